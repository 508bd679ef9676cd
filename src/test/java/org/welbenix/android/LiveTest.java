/*
 * Tests the live-TV flow against the served data: sign-in, the group, channel and guide lists of
 * MenuFragment, the playback type chosen per channel or programme, typed channel numbers, timed
 * reloads and focus-driven panel states. Most tests begin with signedIn and then drive the main
 * looper through the click, key, idleFor, until and step helpers.
 */
package org.welbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.svrbin.R;

import dialogs.MessagePopup;
import fragments.MenuFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import loaders.ChannelLoader;
import loaders.EpgLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.welbenix.android.AppState.PanelState;
import org.welbenix.android.AppState.PlaybackType;

/** Hidden bundle keys: an engine gets the type letter as its address. */
public class LiveTest extends SparkTestBase {
    @Before
    public void clearLists() {
        ChannelLoader.channels = new ArrayList<>();
        EpgLoader.guide = new HashMap<>();
    }

    /**
     * step stops right after the main-looper task that shows rbMenu and leaves later queued work
     * unrun. The non-blocking guide test relies on that to see an empty guide.
     */
    private MenuFragment signedIn() throws InterruptedException {
        launch();
        signIn("demo", "demo123", "");
        step(() -> shown(spark.rbMenu));
        return spark.menuFragment;
    }

    private static String row(ListView list, int position) {
        return (String) list.getAdapter().getItem(position);
    }

    /**
     * getChildAt counts visible children, so position matches the adapter only while the list
     * shows its first row. idle then runs the click work that was posted.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /**
     * Sends only a key down, with 50 ms of looper time before and after, so delayed handlers
     * between keys can run.
     */
    private void key(int code) {
        idleFor(50);
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idleFor(50);
    }

    @Test
    public void listShowsGroupsChannelsAndGuide() throws Exception {
        MenuFragment menu = signedIn();
        assertEquals("News", row(menu.groupList, 0));
        assertEquals("2  World Report", row(menu.channelList, 1));
        assertEquals("20:00-21:00  Catch-up  Evening News", row(menu.epgList, 0));
        click(menu.groupList, 1);
        assertEquals("3  Stadium One", row(menu.channelList, 0));
        assertEquals("00:00-24:00  Match Replays", row(menu.epgList, 1));
    }

    @Test
    public void guideIsSavedAndMenuShowsWhenItIsDone() throws Exception {
        MenuFragment menu = signedIn();
        // With the blocking guide, sign-in has already cached it as epg.json and given channel 1
        // three entries, and the guide list is visible.
        assertTrue(new File(spark.getCacheDir(), "epg.json").isFile());
        assertEquals(3, EpgLoader.guide.get(1).size());
        assertTrue(shown(menu.epgList));
    }

    @Test
    public void nonBlockingGuideShowsMenuBeforeIt() throws Exception {
        // The flag is static, and finally restores it so a failure here cannot leave later tests
        // non-blocking.
        AppConfig.epgNonBlocking = true;
        try {
            MenuFragment menu = signedIn();
            assertTrue(EpgLoader.guide.isEmpty());
            // Right after sign-in the guide is still empty, and until keeps running the looper
            // until its three rows arrive.
            until(() -> menu.epgList.getCount() == 3);
        } finally {
            AppConfig.epgNonBlocking = false;
        }
    }

    @Test
    public void channelPlaysLiveAndEngineErrorShows() throws Exception {
        click(signedIn().channelList, 1);
        // A live channel plays with type c, and playUrl holds that type letter itself.
        until(() -> spark.playUrl != null);
        assertEquals(PlaybackType.c, spark.playbackType);
        assertEquals("c", spark.playUrl);
        ((TvListener) Spark.handler).onEvent("error", "{\"code\":" + AppState.TabIndex.CHANNEL_OFFLINE.code + "}");
        // The engine error carries CHANNEL_OFFLINE's code as JSON. The popup comes through the
        // looper, so the test waits for a MessagePopup whose text starts with the offline message.
        until(() -> shadowOf(spark.getApplication()).getLatestPopupWindow() instanceof MessagePopup
                && ((MessagePopup) shadowOf(spark.getApplication()).getLatestPopupWindow()).textView.getText()
                        .toString().startsWith("This channel is offline"));
        assertTrue(shadowOf(spark.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aTabShowsItsListsAfterTheMenuHidOverAPlay() throws Exception {
        MenuFragment menu = signedIn();
        play(PlaybackType.f);
        // Hiding and showing the menu during f playback must still let each focused tab show its
        // panel, and this must hold again after a channel click.
        spark.setMenuVisible(false);
        spark.setMenuVisible(true);
        spark.rbMenu.requestFocus();
        assertTrue(shown(menu.panelLayout));
        spark.rbHistory.requestFocus();
        assertTrue(shown(spark.historyFragment.panelLayout));
        click(menu.channelList, 1);
        spark.setMenuVisible(false);
        spark.setMenuVisible(true);
        spark.rbVod.requestFocus();
        assertTrue(shown(spark.vodFragment.panelLayout));
    }

    @Test
    public void pastProgrammeWithCatchUpPlaysAsD() throws Exception {
        MenuFragment menu = signedIn();
        // Guide row 1 plays nothing, while row 0, the catch-up programme, plays with type d.
        click(menu.epgList, 1);
        assertNull(spark.playUrl);
        click(menu.epgList, 0);
        until(() -> "d".equals(spark.playUrl));
        assertEquals(PlaybackType.d, spark.playbackType);
    }

    @Test
    public void typedNumberPlaysItsChannelAfterTwoSeconds() throws Exception {
        MenuFragment menu = signedIn();
        // Typing 0 then 4 shows 4, and nothing plays yet. After 2000 ms of looper time channel 4
        // plays, the typed number resets to 0 and its row is selected.
        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_4);
        assertEquals("4", spark.mainInfo.getText().toString());
        assertNull(spark.playUrl);
        idleFor(2000);
        until(() -> "c".equals(spark.playUrl));
        assertEquals(0, spark.channelNumberInput);
        assertEquals("4  Track and Field", row(menu.channelList, menu.channelList.getSelectedItemPosition()));
    }

    @Test
    public void timersReloadAndFailedReloadKeepsListWithError() throws Exception {
        MenuFragment menu = signedIn();
        // Sign-in leaves a message with what 32 on Spark.handler. After one refresh interval,
        // ChannelLoader.channels is a new object, checked by identity.
        assertTrue(Spark.handler.hasMessages(32));
        Object first = ChannelLoader.channels;
        idleFor(AppConfig.channelRefreshInterval);
        until(() -> ChannelLoader.channels != first);
        Object second = ChannelLoader.channels;
        // With the server stopped, the clock moves one interval without running tasks. step then
        // runs tasks until a message with what 250 is queued, and the old list object and its
        // three groups remain.
        server.stop();
        ShadowSystemClock.advanceBy(Duration.ofMillis(AppConfig.channelRefreshInterval));
        step(() -> Spark.handler.hasMessages(250));
        assertSame(second, ChannelLoader.channels);
        assertEquals(3, menu.groupList.getCount());
    }

    @Test
    public void focusSetsPanelStateAndSelectedRows() throws Exception {
        MenuFragment menu = signedIn();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(PanelState.c, menu.panelState);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Sports", ((TextView) menu.selectedGroupView).getText().toString());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(PanelState.d, menu.panelState);
        assertEquals("3  Stadium One", ((TextView) menu.selectedChannelView).getText().toString());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(PanelState.e, menu.panelState);
        // Once state e is reached, hiding and showing the menu must return focus to the guide, and
        // the backgrounds must come from the focused guide row and focused-state drawables.
        spark.setMenuVisible(false);
        assertFalse(shown(menu.epgList));
        spark.setMenuVisible(true);
        assertTrue(menu.epgList.hasFocus());
        assertEquals(R.drawable.epg_focus_bg, shadowOf(menu.selectedEpgView.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.loginsuccess_2, shadowOf(menu.backgroundView.getBackground()).getCreatedFromResId());
    }
}
