/*
 * Checks the first screen after launch: the tab bar, the user tab and a focused login field. It
 * also checks that with live turned off, the last pager page still checks the home tab.
 */
package org.welbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.studio.svrbin.R;

import org.junit.Test;

public class StartTest extends SparkTestBase {
    @Test
    public void startsAndShowsTheSignInPage() {
        launch();
        assertTrue(shown(spark.tabGroup));
        assertTrue(shown(spark.rbUser));
        assertEquals(AppState.userTabIndex, spark.viewPager.getCurrentItem());
        assertEquals(0, spark.userFragment.pager.getCurrentItem());
        assertTrue(shown(spark.findViewById(R.id.login_user)));
        assertTrue(spark.findViewById(R.id.login_user).hasFocus());
    }

    @Test
    public void withoutLiveTheHomePageStillHasItsTab() {
        // liveEnabled is static and must be set before launch, and finally restores it for later
        // tests.
        AppConfig.liveEnabled = false;
        try {
            launch();
            spark.viewPager.setCurrentItem(spark.pagerAdapter.getCount() - 1, false);
            idle();
            assertTrue(spark.rbHome.isChecked());
        } finally {
            AppConfig.liveEnabled = true;
        }
    }
}
