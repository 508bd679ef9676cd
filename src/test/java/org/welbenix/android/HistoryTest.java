package org.welbenix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.KeyEvent;

import cache.DiskCache;

import com.studio.svrbin.R;

import java.io.File;
import java.nio.file.Files;

import loaders.HistoryStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.AppState.PanelState;
import org.welbenix.android.AppState.PlaybackType;
import org.welbenix.android.beans.HistoryBean;

import utils.AppUtils;
import utils.LimitedQueue;
import support.StringDecoder;

public class HistoryTest extends SparkTestBase {
    /** A VOD on the system player watched up to position of 600 s (what progressUpdater keeps), then the menu. */
    private void watch(int position) {
        AppUtils.putInt(StringDecoder.a(""), 0);
        launch();
        spark.viewPager.setCurrentItem(AppState.historyTabIndex, false);
        idle();
        play(PlaybackType.f);
        spark.setMenuVisible(false);
        spark.lastPosition = position;
        spark.duration = 600000;
        Spark.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void playsAreRecordedAndComeBackAtTheNextStart() {
        launch();
        signIn("demo", "demo123", "");
        until(() -> Spark.tvCore != null);
        play(PlaybackType.c);
        play(PlaybackType.f);
        spark.lastPosition = 60000;
        spark.duration = 600000;
        spark.saveHistory();
        LimitedQueue<HistoryBean> vod = (LimitedQueue<HistoryBean>) Spark.diskCache.get(HistoryStore.KEY_VOD);
        assertEquals(60000, vod.items.get(0).lastPosition);
        assertEquals(600000, vod.items.get(0).duration);
        DiskCache cache = Spark.diskCache;
        controller.pause().stop().destroy();
        HistoryStore.liveHistory = null;
        HistoryStore.vodHistory = null;
        launch();
        assertSame(cache, Spark.diskCache);
        assertEquals(PlaybackType.c, HistoryStore.liveHistory.items.get(0).type);
        assertEquals(60000, HistoryStore.vodHistory.items.get(0).lastPosition);
    }

    @Test
    public void historyTabListsWhatWasWatchedOrSaysThereIsNothing() {
        launch();
        assertTrue(spark.historyFragment.emptyLayout.getVisibility() == 0);
        play(PlaybackType.f);
        assertEquals(8, spark.historyFragment.emptyLayout.getVisibility());
        assertEquals(8, spark.historyFragment.liveList.getVisibility());
        assertEquals("f  00:00 / 00:00", spark.historyFragment.vodList.getAdapter().getItem(0));
    }

    @Test
    public void choosingAnEntryPlaysItAgainFromWhereItStoppedWithTheNotice() {
        watch(60000);
        assertEquals("f  01:00 / 10:00", spark.historyFragment.vodList.getAdapter().getItem(0));
        spark.historyFragment.vodList.performItemClick(null, 0, 0);
        idle();
        assertEquals(PanelState.h, spark.sourcePanel);
        assertEquals(60000, Spark.videoView.getCurrentPosition());
        assertEquals(spark.getString(R.string.Seek_to_last_position_notice), ShadowToast.getTextOfLatestToast());
        idleFor(AppConfig.seekNoticeSeconds * 1000);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void anEntryNearlyOverStartsTheNoticeTimeBeforeTheEnd() {
        watch(595000);
        spark.historyFragment.vodList.performItemClick(null, 0, 0);
        idle();
        assertEquals(600000 - AppConfig.seekNoticeSeconds * 1000, Spark.videoView.getCurrentPosition());
    }

    @Test
    public void theMenuOverAVideoFromHistoryReturnsToTheHistoryTab() {
        watch(60000);
        shadowOf(spark.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        spark.historyFragment.vodList.performItemClick(null, 0, 0);
        idle();
        assertFalse(shown(spark.tabGroup));
        spark.viewPager.setCurrentItem(0, false);
        Spark.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(AppState.historyTabIndex, spark.viewPager.getCurrentItem());
        assertTrue(shown(spark.historyFragment.vodList));
    }

    @Test
    public void diskCacheExpiresRemovesClearsAtLogoutAndKeepsItsLimits() throws Exception {
        launch();
        DiskCache cache = Spark.diskCache;
        cache.put("a", "1", 1);
        cache.put("b", "2", 60);
        assertEquals("1", cache.get("a"));
        cache.remove("b");
        assertNull(cache.get("b"));
        Thread.sleep(1100);
        assertNull(cache.get("a"));
        cache.put("c", "3", 60);
        spark.findViewById(R.id.logout_button).performClick();
        assertNull(cache.get("c"));
        DiskCache small = new DiskCache(Files.createTempDirectory("c").toFile(), 1000, 2);
        for (String key : new String[] {"x", "y", "z"}) {
            small.put(key, key, 60);
            Thread.sleep(20);
        }
        assertNull(small.get("x"));
        assertEquals("z", small.get("z"));
        small.put("w", new byte[2000], 60);
        assertNull(small.get("w"));
    }
}
