/*
 * Holds a two-page ViewPager whose pages are fixed views: the sign-in form and the account info.
 * signIn stores the chosen sign-in mode and credentials in preferences, then asks Spark to load
 * the config. The info page's button calls Spark's logout. showPage records the wanted page even
 * before the view exists, and onCreateView applies it, so it may be called at any point in the
 * fragment's life.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.studio.svrbin.R;

import org.welbenix.android.AppState;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.AuthInfo;

import loaders.ConfigLoader;
import utils.AppUtils;

/** The user tab: page 0 signs in with a user name and password or an activation code, page 1 shows the account. */
public class UserFragment extends Fragment {
    public ViewPager pager;
    public LoginView loginView;
    private View infoView;
    /**
     * Remembered so that a page chosen before onCreateView is shown when the pager is built.
     */
    private int shownPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Spark spark = (Spark) requireActivity();
        // The layout's root must be a LoginView, or the cast throws.
        loginView = (LoginView) inflater.inflate(R.layout.user_login, container, false);
        infoView = inflater.inflate(R.layout.user_info, container, false);
        loginView.findViewById(R.id.login_button).setOnClickListener(view -> signIn(spark));
        infoView.findViewById(R.id.logout_button).setOnClickListener(view -> spark.logout());
        pager = new ViewPager(inflater.getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The pages are the views themselves, so the object from instantiateItem is
                // compared by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                View page = position == 0 ? loginView : infoView;
                // The same two views are reused; destroyItem removes them, so they can be added
                // again without already having a parent.
                parent.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                parent.removeView((View) object);
            }
        });
        showPage(shownPage);
        return pager;
    }

    /** Stores how to sign in, then loads the config with it; a code wins over a user name. */
    private void signIn(Spark spark) {
        String code = text(R.id.login_code);
        // Any non-blank code selects mode 2 and leaves the stored user name and password as they
        // were; only an empty code stores both fields under mode 1.
        if (!code.isEmpty()) {
            AppUtils.putInt(AppState.KEY_LOGIN_MODE, 2);
            AppUtils.putString(AppState.KEY_ACTIVATION_CODE, code);
        } else {
            AppUtils.putInt(AppState.KEY_LOGIN_MODE, 1);
            AppUtils.putString(AppState.KEY_USERNAME, text(R.id.login_user));
            AppUtils.putString(AppState.KEY_PASSWORD, text(R.id.login_password));
        }
        Spark.loadConfig(spark);
    }

    private String text(int id) {
        // Trimmed, so input of only spaces counts as empty.
        return ((EditText) loginView.findViewById(id)).getText().toString().trim();
    }

    /** Page 0 the sign-in page, focused; page 1 the account of the config. */
    public void showPage(int page) {
        shownPage = page;
        if (pager == null) {
            return;
        }
        AuthInfo info = ConfigLoader.authInfo;
        // Without authInfo the info page keeps whatever text it showed before.
        if (page == 1 && info != null) {
            ((TextView) infoView.findViewById(R.id.user_name)).setText(info.user);
            ((TextView) infoView.findViewById(R.id.user_expire)).setText(getString(R.string.user_expire, info.expire));
        }
        // Passing false switches pages without the slide animation.
        pager.setCurrentItem(page, false);
        if (page == 0) {
            // once the page is laid out in the pager
            loginView.post(loginView::requestDefaultFocus);
        }
    }

    /** The sign-in page. */
    public static class LoginView extends LinearLayout {
        public LoginView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void requestDefaultFocus() {
            // Focus starts in the user name field.
            findViewById(R.id.login_user).requestFocus();
        }
    }
}
