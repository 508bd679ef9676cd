/*
 * Robolectric tests of the watch history and the disk cache. They play items of PlaybackType c and
 * f, set position and duration by hand as progressUpdater would, and go back to the menu, which
 * records the entry. The history tab's lists, resuming from the stored position, keeping the
 * history over a restart, and DiskCache expiry, removal, clearing on sign-out and its limits are
 * all checked.
 */
package org.welbenix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import cache.DiskCache;

import com.studio.svrbin.R;

import loaders.HistoryStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.AppState.PanelState;
import org.welbenix.android.AppState.PlaybackType;

import support.StringDecoder;
import utils.AppUtils;

public class HistoryTest extends SparkTestBase {
    /** A VOD on the system player watched to 60 s (kept as progressUpdater does), then the menu. */
    private void watch() {
        AppUtils.putInt(StringDecoder.a(""), 0);
        launch();
        play(PlaybackType.f);
        spark.setMenuVisible(false);
        // Milliseconds: 60 s of 600 s, shown as "01:00 / 10:00".
        spark.lastPosition = 60000;
        spark.duration = 600000;
        back();
    }

    private static void back() {
        Spark.videoView.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void choose() {
        spark.historyFragment.vodList.performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void playsAreKeptForTheNextStart() {
        launch();
        signIn("demo", "demo123", "");
        until(() -> Spark.tvCore != null);
        play(PlaybackType.c);
        play(PlaybackType.f);
        spark.lastPosition = 60000;
        spark.duration = 600000;
        spark.saveHistory();
        DiskCache cache = Spark.diskCache;
        controller.pause().stop().destroy();
        // Clearing the history held in memory forces the next launch to read it from disk.
        HistoryStore.liveHistory = HistoryStore.vodHistory = null;
        launch();
        // The cache object is kept across activity restarts.
        assertSame(cache, Spark.diskCache);
        assertEquals(PlaybackType.c, HistoryStore.liveHistory.items.get(0).type);
        assertEquals(600000, HistoryStore.vodHistory.items.get(0).duration);
        assertEquals(60000, HistoryStore.vodHistory.items.get(0).lastPosition);
    }

    @Test
    public void historyTabListsEntriesOrSaysNothing() {
        launch();
        // 0 is View.VISIBLE and 8 is View.GONE: the empty notice shows until something has played,
        // and the live list stays hidden with only a VOD entry.
        assertEquals(0, spark.historyFragment.emptyLayout.getVisibility());
        play(PlaybackType.f);
        assertEquals(8, spark.historyFragment.emptyLayout.getVisibility());
        assertEquals(8, spark.historyFragment.liveList.getVisibility());
        assertEquals("f  00:00 / 00:00", spark.historyFragment.vodList.getAdapter().getItem(0));
    }

    @Test
    public void anEntryPlaysAgainWhereItStopped() {
        watch();
        assertEquals("f  01:00 / 10:00", spark.historyFragment.vodList.getAdapter().getItem(0));
        choose();
        assertEquals(PanelState.h, spark.sourcePanel);
        assertEquals(60000, Spark.videoView.getCurrentPosition());
        assertEquals(spark.getString(R.string.Seek_to_last_position_notice), ShadowToast.getTextOfLatestToast());
        // The seek notice toast is cancelled once AppConfig.seekNoticeSeconds have passed.
        idleFor(AppConfig.seekNoticeSeconds * 1000);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // Stopping 5 s before the end makes the resume point AppConfig.seekNoticeSeconds before
        // the duration instead of the stored position.
        spark.lastPosition = 595000;
        spark.duration = 600000;
        back();
        choose();
        assertEquals(600000 - AppConfig.seekNoticeSeconds * 1000, Spark.videoView.getCurrentPosition());
    }

    @Test
    public void menuOverItReturnsToHistory() {
        watch();
        choose();
        spark.viewPager.setCurrentItem(0, false);
        back();
        assertEquals(AppState.historyTabIndex, spark.viewPager.getCurrentItem());
        assertTrue(shown(spark.historyFragment.vodList));
    }

    @Test
    public void diskCacheExpiresRemovesClearsAndLimits() throws Exception {
        launch();
        DiskCache cache = Spark.diskCache;
        cache.put("a", "1", 1);
        // The third argument is the lifetime in seconds: "a" lives 1 s and "b" 60 s.
        cache.put("b", "2", 60);
        cache.remove("b");
        assertNull(cache.get("b"));
        assertEquals("1", cache.get("a"));
        // 1100 ms passes the 1 s lifetime of "a".
        Thread.sleep(1100);
        assertNull(cache.get("a"));
        cache.put("c", "3", 60);
        // Sign-out also clears the cache.
        spark.findViewById(R.id.logout_button).performClick();
        assertNull(cache.get("c"));
        // With these limits a second entry pushes out the first, and a 2000-byte value is not kept
        // at all.
        cache = new DiskCache(spark.getCacheDir(), 1000, 1);
        cache.put("x", "x", 60);
        Thread.sleep(20);
        cache.put("y", "y", 60);
        assertNull(cache.get("x"));
        cache.put("z", new byte[2000], 60);
        assertNull(cache.get("z"));
    }
}
