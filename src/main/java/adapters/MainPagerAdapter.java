/*
 * Serves a fixed list of fragments as pager pages and records in currentFragment the page fragment
 * the pager last made primary, so other code can reach the visible tab. Only the current page's
 * fragment is resumed; the others stay started.
 */
package adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The tabs' pages; currentFragment is the one shown. */
public class MainPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public Fragment currentFragment;

    public MainPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
