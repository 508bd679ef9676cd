/*
 * Robolectric tests of sign-in, expiry, sign-out, the network check, the announcement, the logo
 * and the exit dialog, built on SparkTestBase's launch, signIn, until, idle and server. They drive
 * the app through stored preferences, key events and clicks on dialog texts, and check the user
 * pager page, toasts, Spark's fields and whether the activity is finishing. Dialogs are found
 * through DialogManager, which keeps the last dialog shown.
 */
package org.welbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.studio.svrbin.R;
import com.tvbus.engine.TVService;

import dialogs.DialogManager;
import dialogs.InfoDialog;

import loaders.ConfigLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import utils.AppUtils;

public class AccountAndDialogsTest extends SparkTestBase {
    @Before
    public void forgetDialogs() {
        // DialogManager is a shared instance that outlives a test, so it is cleared to keep
        // dialog() from seeing a dialog of an earlier test.
        DialogManager.INSTANCE.dialog = null;
    }

    private void signedIn(String user, String password, String code) {
        launch();
        signIn(user, password, code);
        // Waits for the config, then idles so the posted CONFIG_LOADED message is handled before
        // any assertion.
        until(() -> ConfigLoader.authInfo != null);
        idle();
    }

    private static InfoDialog dialog() {
        Dialog dialog = DialogManager.INSTANCE.dialog;
        // Null when no dialog exists or it was closed, so assertNull(dialog()) means the dialog is
        // gone.
        return dialog != null && dialog.isShowing() ? (InfoDialog) dialog : null;
    }

    /** The first text view under the view whose text holds the given text. */
    private static TextView find(View view, String text) {
        // Depth first, with the view itself checked before its children; a text containing the
        // target is enough.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(int text) {
        // Finds the button by its resource text and clicks it, then idles so work posted by the
        // listener runs; with no dialog open this throws.
        find(dialog().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text)).performClick();
        idle();
    }

    private void back() {
        // Sends Back to the setting tab's view, which opens the exit dialog.
        spark.rbSetting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void signInWithPasswordLoadsTheConfigAndGoesOn() {
        signedIn("demo", "demo123", "");
        assertEquals(1, spark.userFragment.pager.getCurrentItem());
        assertEquals("demo", ((TextView) spark.findViewById(R.id.user_name)).getText().toString());
        assertTrue(Spark.tvCore != null);
        assertTrue(spark.channelLoader != null);
        // From the sign-in page, right on the user tab turns back to the account page.
        spark.userFragment.pager.setCurrentItem(0);
        spark.rbUser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, spark.userFragment.pager.getCurrentItem());
    }

    @Test
    public void signInWithActivationCode() {
        signedIn("", "", "DEMO-CODE-1");
        assertEquals(1, spark.userFragment.pager.getCurrentItem());
        assertEquals("demo", ConfigLoader.authInfo.user);
    }

    @Test
    public void wrongPasswordOrCodeShowsAnErrorAndKeepsTheSignInPage() {
        launch();
        signIn("demo", "wrong", "");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("401"));
        forgetToast(); // the same text within 5 s would not show again
        signIn("", "", "NO-SUCH-CODE");
        // Two toasts in all: the wrong password and the unknown code.
        until(() -> ShadowToast.shownToastCount() == 2);
        assertNull(ConfigLoader.authInfo);
        assertEquals(0, spark.userFragment.pager.getCurrentItem());
        assertTrue(shown(spark.findViewById(R.id.login_user)));
    }

    @Test
    public void noServerShowsAnErrorAndKeepsTheSignInPage() {
        launch();
        // Stopping the server before sign-in makes the config load fail.
        server.stop();
        signIn("demo", "demo123", "");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(ConfigLoader.authInfo);
        assertEquals(0, spark.userFragment.pager.getCurrentItem());
    }

    @Test
    public void storedSignInLoadsAtOnce() {
        // Login mode 1 with a stored name and password makes launch sign in with no input.
        AppUtils.putInt(AppState.KEY_LOGIN_MODE, 1);
        AppUtils.putString(AppState.KEY_USERNAME, "viewer");
        AppUtils.putString(AppState.KEY_PASSWORD, "viewer123");
        launch();
        until(() -> shown(spark.rbMenu));
        assertEquals("viewer", ConfigLoader.authInfo.user);
        assertTrue(shown(spark.rbUser));
        assertEquals(1, spark.userFragment.pager.getCurrentItem());
        assertEquals("viewer", ((TextView) spark.findViewById(R.id.user_name)).getText().toString());
        assertTrue(Spark.tvCore != null);
    }

    @Test
    public void expiredAccountIgnoreOnlyClosesTheDialog() {
        signedIn("expired", "expired123", "");
        assertTrue(find(dialog().getWindow().getDecorView(), spark.getString(R.string.expire_error)) != null);
        press(R.string.ignore);
        assertNull(dialog());
        // Nothing was started for an expired account, so the core and the channel loader stay
        // null.
        assertNull(Spark.tvCore);
        assertNull(spark.channelLoader);
        assertFalse(spark.isFinishing());
    }

    @Test
    public void expiredAccountStopEndsTheEnginesAndTheActivity() {
        signedIn("expired", "expired123", "");
        press(R.string.stop_player);
        // The stop button releases the core, which stops TVService.
        assertEquals(TVService.class.getName(),
                shadowOf(spark.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(spark.isFinishing());
    }

    @Test
    public void signOutForgetsTheAccount() {
        signedIn("demo", "demo123", "");
        spark.findViewById(R.id.logout_button).performClick();
        assertNull(ConfigLoader.authInfo);
        // Sign-out resets the login mode, so the next start asks again.
        assertEquals(0, (int) AppUtils.getInt(AppState.KEY_LOGIN_MODE, 0));
        assertTrue(spark.isFinishing());
    }

    @Test
    public void noNetworkAsksAndExitEnds() {
        // With no active network, launch shows the netNo dialog.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        launch();
        assertTrue(find(dialog().getWindow().getDecorView(), spark.getString(R.string.netNo)) != null);
        press(R.string.Exit);
        assertTrue(spark.isFinishing());
    }

    @Test
    public void announcementShowsAndStopClosesIt() {
        signedIn("demo", "demo123", "");
        until(() -> spark.announcementPopup.popupWindow != null);
        assertTrue(spark.announcementPopup.popupWindow.isShowing());
        assertTrue(find(spark.announcementPopup.popupWindow.getContentView(), "Maintenance tonight") != null);
        controller.pause().stop();
        assertFalse(spark.announcementPopup.popupWindow.isShowing());
    }

    @Test
    public void announcementFailureShowsNothing() {
        signedIn("demo", "demo123", "");
        // Points the announcement at a missing file; the failure reaches TvListener's message 651,
        // which only logs.
        ConfigLoader.authInfo.urls.put("announcement", "/data/none.json");
        Spark.loadAnnouncement(spark);
        until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("announcement failed")));
        assertNull(spark.announcementPopup.popupWindow);
    }

    @Test
    public void logoLoadsIntoTheLogoView() {
        signedIn("demo", "demo123", "");
        until(() -> spark.logoView.getDrawable() != null);
    }

    @Test
    public void backOnATabAsksBeforeLeaving() {
        launch();
        back();
        press(R.string.cancel);
        assertNull(dialog());
        assertFalse(spark.isFinishing());
        back();
        press(R.string.Exit);
        // Leaving completes only after delayed work; the clock moves 1 s before the check.
        idleFor(1000);
        assertTrue(spark.released && spark.isFinishing());
    }

    @Test
    public void dialogManagerKeepsTheLastAndStopClosesAll() {
        signedIn("expired", "expired123", "");
        Dialog expiry = dialog();
        back();
        Dialog exit = dialog();
        // A second dialog does not close the first; stopping the activity closes both.
        assertTrue(exit != expiry && expiry.isShowing());
        controller.pause().stop();
        assertFalse(expiry.isShowing() || exit.isShowing());
    }
}
