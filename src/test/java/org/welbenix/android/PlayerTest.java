/*
 * Tests playback on both engines Spark holds: the platform VideoView backed by Robolectric's
 * ShadowMediaPlayer, and ExoPlayer. The tests reach the static Spark.videoView, Spark.exoPlayer
 * and Spark.handler directly. System-player tests go through playOnSystemPlayer, which performs by
 * hand the surface, prepare and start steps a device would drive. ExoPlayer waits use runUntil so
 * the main clock keeps moving.
 */
package org.welbenix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.welbenix.android.AppState.PlaybackType;

import stubserver.ContentServer;
import support.StringDecoder;
import utils.AppUtils;

public class PlayerTest extends SparkTestBase {
    /** ExoPlayer's thread waits on the main clock. */
    private static void runUntil(BooleanSupplier condition) {
        // Each check first advances the main clock 20 ms, because plain until only runs tasks that
        // are already due. The 10 s real-time limit of until still applies.
        until(() -> {
            idleFor(20);
            return condition.getAsBoolean();
        });
    }

    /** A VOD on the system player: Robolectric's VideoView keeps its listeners and plays on start() alone. */
    private MediaPlayer playOnSystemPlayer() {
        // The value is stored under the StringDecoder.a key before launch, so the activity reads
        // it during setup.
        AppUtils.putInt(StringDecoder.a(""), 0);
        launch();
        spark.viewPager.setCurrentItem(AppState.vodTabIndex, false);
        play(PlaybackType.f);
        // MediaInfo gives the play URL a 600000 ms (10:00) duration and no preparation delay, so
        // the shadow player accepts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(spark.playUrl), new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(Spark.videoView).setDuration(600000);
        // VideoView opens its MediaPlayer only once a surface exists, so every registered callback
        // gets surfaceCreated. The private player is then read by reflection, prepared and started
        // by hand.
        shadowOf(Spark.videoView).getFakeSurfaceHolder().getCallbacks()
                .forEach(c -> c.surfaceCreated(Spark.videoView.getHolder()));
        idle();
        MediaPlayer player = ReflectionHelpers.getField(Spark.videoView, "mMediaPlayer");
        shadowOf(Spark.videoView).getOnPreparedListener().onPrepared(player);
        Spark.videoView.start();
        idle();
        return player;
    }

    /**
     * Both times are 0. Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE.
     */
    private static void touch(int action, float x, float y) {
        Spark.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void systemPlayerPlaysAndTheWheelGoes() {
        MediaPlayer player = playOnSystemPlayer();
        assertTrue(player.isPlaying());
        assertFalse(shown(spark.loadingProgress));
    }

    @Test
    public void exoPlayerLoadsAndErrorAsksRestart() throws Exception {
        launch();
        // The URL points at an image rather than media, so ExoPlayer's load fails. The watchdog
        // runs once on another thread, and get() waits for it and rethrows its failure. A message
        // with what 84 is then expected.
        EventBus.getDefault().post(new CoreEvents.PlayEvent(0, AppConfig.serverUrl + "/data/logo.png"));
        idle();
        assertTrue(Spark.isPlaying());
        Executors.newSingleThreadExecutor().submit(spark.playbackWatchdog).get();
        runUntil(() -> Spark.exoPlayer.getPlayerError() != null);
        assertTrue(Spark.handler.hasMessages(84));
    }

    @Test
    public void progressShowsTimeDurationAndSeekBar() throws Exception {
        // A one-segment HLS playlist of 600 s is served from a temp directory by a second server.
        // Seeking to 150000 ms shows 02:30 of 10:00 and a progress of 25, a quarter.
        Path dir = Files.createTempDirectory("hls");
        Files.write(dir.resolve("v.m3u8"),
                "#EXTM3U\n#EXT-X-TARGETDURATION:600\n#EXTINF:600,\ns.ts\n#EXT-X-ENDLIST\n".getBytes());
        ContentServer hls = ContentServer.start(0, dir.toFile());
        launch();
        play(PlaybackType.f);
        EventBus.getDefault().post(new CoreEvents.PlayEvent(0, hls.url() + "/data/v.m3u8"));
        idle();
        Spark.exoPlayer.seekTo(150000);
        runUntil(() -> spark.durationView.getText().toString().equals("10:00"));
        hls.stop();
        assertEquals("02:30", spark.currentTimeView.getText().toString());
        assertEquals(25, spark.seekBar.getProgress());
    }

    @Test
    public void arrowsSeekOnceAfterAQuietSecond() {
        playOnSystemPlayer();
        // Two key-ups close together give one seek, to 24000 ms, once a quiet 1000 ms of looper
        // time has passed. Another 4000 ms hides the progress bar, and a long press left goes back
        // to 0.
        spark.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        spark.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        assertTrue(shown(spark.overlayInfo));
        idleFor(1000);
        assertEquals(24000, Spark.videoView.getCurrentPosition());
        assertFalse(shown(spark.overlayInfo));
        idleFor(4000);
        assertFalse(shown(spark.progressBarLayout));
        spark.onKeyLongPress(KeyEvent.KEYCODE_DPAD_LEFT, null);
        assertEquals(0, Spark.videoView.getCurrentPosition());
    }

    @Test
    public void okPausesTapResumesMenuToggles() {
        playOnSystemPlayer();
        // KeyEvent(0, ...) is a key down. Centre pauses and shows the status view, a tap at the
        // centre of the 960x540 window resumes, and back brings the tabs again.
        spark.onKeyUp(KeyEvent.KEYCODE_MENU, null);
        assertFalse(shown(spark.tabGroup));
        Spark.videoView.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(Spark.videoView.isPlaying());
        assertTrue(shown(spark.playerStatusView));
        touch(0, 480, 270);
        touch(1, 480, 270);
        assertTrue(Spark.videoView.isPlaying());
        Spark.videoView.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(spark.tabGroup));
    }

    @Test
    public void verticalSwipesSetVolumeAndBrightness() {
        playOnSystemPlayer();
        int volume = spark.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only down and move are sent. A 300 px upward drag at x 900 of 960 raises the volume, and
        // the same drag at x 100 sets brightness above 0.01.
        touch(0, 900, 400);
        touch(2, 901, 100);
        assertTrue(spark.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        touch(0, 100, 400);
        touch(2, 101, 100);
        assertTrue(spark.getWindow().getAttributes().screenBrightness > 0.01F);
    }

    @Test
    public void aStoppedStreamIsRestarted() {
        MediaPlayer player = playOnSystemPlayer();
        // The watchdog is scheduled once playback runs. With playback stopped and
        // playbackCheckTime zeroed, 5000 ms of looper time must yield a new, prepared MediaPlayer.
        assertTrue(spark.playbackWatchdog.scheduledExecutionTime() > 0);
        Spark.videoView.stopPlayback();
        spark.playbackCheckTime = 0;
        idleFor(5000);
        MediaPlayer again = ReflectionHelpers.getField(Spark.videoView, "mMediaPlayer");
        assertNotSame(player, again);
        assertTrue(shadowOf(again).isPrepared());
    }

    @Test
    public void settingTabSwitchesPlayerAndLanguages() {
        launch();
        ListView list = spark.settingFragment.settingList;
        // Rows are clicked with a null view. Row 0 makes the VideoView visible (0 is View.VISIBLE)
        // and labels the player System. Rows 1 and 2 set the audio and subtitle language to fr.
        list.performItemClick(null, 0, 0);
        assertEquals(0, Spark.videoView.getVisibility());
        assertEquals("Player: System", list.getAdapter().getItem(0));
        assertTrue(AppUtils.getBoolean(StringDecoder.a(""), true));
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals("Audio language: fr", list.getAdapter().getItem(1));
        assertEquals("fr", AppUtils.getString(AppState.KEY_SUBTITLE_LANGUAGE, ""));
    }
}
