package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.youth.banner.Banner;

/** The home tab: a banner of VOD posters. */
public class HomeFragment extends Fragment {
    public Banner banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        banner = new Banner(inflater.getContext());
        return banner;
    }
}
