/*
 * Tests the VOD flow against the served catalogue. start signs in and waits for categories and the
 * menu, then the helpers click child views by text prefix. The tests cover list loading and its
 * failure, narrowing by category, search and filter, playback through the engine or straight, the
 * next episode, subtitles and the home banner.
 */
package org.welbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fragments.HomeFragment;
import fragments.VodFragment;

import java.util.ArrayList;

import loaders.ConfigLoader;
import loaders.VodLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.AppState.PanelState;
import org.welbenix.android.AppState.PlaybackType;

public class VodTest extends SparkTestBase {
    private VodFragment vod;

    private void start() {
        // The VOD list is static, and nulling it makes this launch load it from the current
        // server.
        VodLoader.channels = null;
        launch();
        signIn("demo", "demo123", "");
        vod = spark.vodFragment;
        // Waits until the category list has child views and the menu tab shows, both of which come
        // only after sign-in.
        until(() -> vod.categoryList.getChildCount() > 0 && shown(spark.rbMenu));
    }

    private static int count(View group) {
        return ((ViewGroup) group).getChildCount();
    }

    /**
     * Clicks the first child whose text starts with text, so a listed "Episode 1" would win over a
     * later "Episode 10". Every child must be a TextView, and no match fails with the text as its
     * message.
     */
    private static void click(View group, String text) {
        for (int i = 0; i < count(group); i++) {
            View view = ((ViewGroup) group).getChildAt(i);
            if (((TextView) view).getText().toString().startsWith(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Picks a category, then an item in its detail view, then a source. Each click idles before
     * the next view is read.
     */
    private void choose(String category, String item, String source) {
        click(vod.categoryList, category);
        click(vod.categoryDetailView, item);
        click(vod.contentDetailView, source);
    }

    @Test
    public void vodListLoadsAndTheTabShowsPerConfig() {
        start();
        assertEquals("City Lights", VodLoader.channels.get(4).name);
        assertTrue(shown(spark.rbVod));
        spark.rbVod.setVisibility(View.GONE);
        // With rbVod hidden and VoD turned off in the config, showMenu must leave the tab hidden.
        ConfigLoader.authInfo.service.enabledVoD = false;
        Spark.showMenu(spark);
        assertFalse(shown(spark.rbVod));
    }

    @Test
    public void aFailedListShowsAnError() {
        start();
        // Pointing the vod URL at a missing file makes loadVod fail and show its error as a toast.
        ConfigLoader.authInfo.urls.put("vod", "/data/none.json");
        Spark.loadVod(spark, null);
        until(() -> "The video list could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoriesKeyboardFilterAndDetail() {
        start();
        assertEquals(3, count(vod.categoryDetailView));
        click(vod.categoryList, "Series");
        assertEquals(2, count(vod.categoryDetailView));
        click(vod.categoryList, "Movies");
        click(vod.categoryList, "Search");
        assertTrue(VodFragment.keyboardVisible && shown(vod.keyboardView));
        click(vod.keyboardView, "I");
        assertEquals(2, count(vod.categoryDetailView));
        click(vod.keyboardView, "L");
        assertEquals(1, count(vod.categoryDetailView));
        click(vod.keyboardView, "Clear");
        click(vod.categoryList, "Filter");
        assertEquals(PanelState.g, VodFragment.panelState);
        click(VodFragment.filterView, "Drama");
        assertEquals(2, count(vod.categoryDetailView));
        click(vod.categoryList, "Series");
        click(vod.categoryDetailView, "City Lights");
        assertEquals(PanelState.f, VodFragment.panelState);
        assertTrue(shown(vod.contentList) && !shown(vod.categoryList));
        assertEquals(3, count(vod.contentDetailView));
    }

    @Test
    public void aSourcePlaysThroughTheEngineOrStraight() {
        start();
        // A source played through the engine gets address e, and once the loading wheel hides the
        // rate reads 0 KB/s and the tabs are hidden. Ocean Story plays straight as type f.
        choose("Movies", "Night Run", "Full film");
        until(() -> "e".equals(spark.playUrl));
        until(() -> spark.loadingProgress.getVisibility() == View.GONE);
        assertEquals("0 KB/s", spark.downloadRateView.getText().toString());
        assertTrue(shown(spark.playLayout) && !shown(spark.tabGroup));
        spark.setMenuVisible(true);
        choose("Movies", "Ocean Story", "Full film");
        assertEquals(PlaybackType.f, spark.playbackType);
        assertEquals("f", spark.playUrl);
    }

    @Test
    public void theNextEpisodePlaysAtTheEnd() {
        start();
        choose("Series", "City Lights", "Episode 2");
        // Episode 2 has Episode 3 as its next title. Completion clears playUrl before the next
        // episode starts as e. After that there is no next title and playNext returns false.
        assertEquals("Episode 3", spark.getNextTitle(spark.playlistBundle));
        until(() -> spark.playUrl != null);
        shadowOf(Spark.videoView).getOnCompletionListener().onCompletion(null);
        assertNull(spark.playUrl);
        until(() -> "e".equals(spark.playUrl));
        assertNull(spark.getNextTitle(spark.playlistBundle));
        assertFalse(Spark.playNext(spark, spark.playlistBundle));
    }

    @Test
    public void subtitlesListChooseHideAndToggle() {
        start();
        choose("Series", "City Lights", "Episode 1");
        assertNull(spark.subtitles);
        assertFalse(shown(spark.subtitleLayout));
        // This source has no subtitles of its own, so the list is filled from the fifth VOD
        // entry's first source.
        spark.subtitles = new ArrayList<>(VodLoader.channels.get(4).sources.get(0).getSubtitles());
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        spark.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
        assertTrue(shown(spark.subtitleLayout));
        // The list has had no layout pass yet. Measuring and laying it out at 960x60 creates the
        // row views, so row 1 can be clicked.
        spark.subtitleList.measure(0, 0);
        spark.subtitleList.layout(0, 0, 960, 60);
        spark.subtitleList.getChildAt(1).performClick();
        assertEquals(1, spark.subtitleAdapter.selectedPosition);
        assertEquals("/data/city-lights-1.fr.srt", spark.subtitleUrl);
        // 8000 ms of looper time hides the subtitle layout, and MENU then shows and hides it
        // again.
        idleFor(8000);
        assertFalse(shown(spark.subtitleLayout));
        spark.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
        assertTrue(shown(spark.subtitleLayout));
        spark.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
        assertFalse(shown(spark.subtitleLayout));
    }

    @Test
    public void theHomeBannerShowsTheFirstItemsAndMoves() {
        start();
        HomeFragment home = spark.homeFragment;
        assertEquals(4, home.banner.getRealCount());
        spark.viewPager.setCurrentItem(AppState.homeTabIndex, false);
        idleFor(100);
        int item = home.banner.getCurrentItem();
        // After 100 ms on the home tab, DPAD_RIGHT on rbHome must move the banner one item on and
        // its indicator to position 1.
        spark.onKey(spark.rbHome, KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(item + 1, home.banner.getCurrentItem());
        assertEquals(1, home.banner.getIndicatorConfig().getCurrentPosition());
    }
}
