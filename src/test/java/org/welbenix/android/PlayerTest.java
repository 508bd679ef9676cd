package org.welbenix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;

import com.google.android.exoplayer2.Player;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.welbenix.android.AppState.PlaybackType;

import stubserver.ContentServer;
import support.StringDecoder;
import utils.AppUtils;

public class PlayerTest extends SparkTestBase {
    /** ExoPlayer's own thread waits on the main clock: it moves 20 ms a step. */
    private static void runUntil(BooleanSupplier condition) {
        until(() -> {
            idleFor(20);
            return condition.getAsBoolean();
        });
    }

    private static void send81(String url) {
        Bundle data = new Bundle();
        data.putString(StringDecoder.a(""), url);
        android.os.Message message = Spark.handler.obtainMessage(81);
        message.setData(data);
        message.sendToTarget();
        idle();
    }

    /**
     * A VOD on the system player. Robolectric's VideoView gets its surface and opens a MediaPlayer, prepared
     * from the media given for the URL; the shadow keeps the listeners, so it hands Spark's the player; it
     * counts only VideoView.start() as playing, so the view is started.
     */
    private MediaPlayer playOnSystemPlayer() {
        AppUtils.putInt(StringDecoder.a(""), 0);
        launch();
        spark.viewPager.setCurrentItem(AppState.vodTabIndex, false);
        play(PlaybackType.f);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(spark.playUrl), new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(Spark.videoView).setDuration(600000);
        FakeSurfaceHolder holder = shadowOf(Spark.videoView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        MediaPlayer player = ReflectionHelpers.getField(Spark.videoView, "mMediaPlayer");
        shadowOf(Spark.videoView).getOnPreparedListener().onPrepared(player);
        Spark.videoView.start();
        idle();
        return player;
    }

    private static void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        Spark.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    @Test
    public void systemPlayerPlaysTheUrlAndTheWheelGoesWhenPrepared() {
        MediaPlayer player = playOnSystemPlayer();
        assertEquals("f", spark.playUrl);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, Spark.videoView.getVisibility());
        assertEquals(View.INVISIBLE, Spark.playerView.getVisibility());
        assertFalse(shown(spark.loadingProgress));
    }

    @Test
    public void exoPlayerLoadsTheStreamAndAnErrorBringsTheRestart() {
        launch();
        send81(AppConfig.serverUrl + "/data/logo.png");
        assertEquals(Player.STATE_BUFFERING, Spark.exoPlayer.getPlaybackState());
        assertTrue(Spark.isPlaying());
        runUntil(() -> Spark.exoPlayer.getPlayerError() != null);
        assertTrue(Spark.handler.hasMessages(84));
        idleFor(3000);
        assertEquals(Player.STATE_BUFFERING, Spark.exoPlayer.getPlaybackState());
        assertNull(Spark.exoPlayer.getPlayerError());
    }

    @Test
    public void progressShowsTimeDurationAndSeekBar() throws Exception {
        File dir = Files.createTempDirectory("hls").toFile();
        Files.write(new File(dir, "v.m3u8").toPath(),
                "#EXTM3U\n#EXT-X-TARGETDURATION:600\n#EXTINF:600,\ns.ts\n#EXT-X-ENDLIST\n".getBytes());
        ContentServer hls = ContentServer.start(0, dir);
        launch();
        play(PlaybackType.f);
        send81(hls.url() + "/data/v.m3u8");
        Spark.exoPlayer.seekTo(150000);
        runUntil(() -> spark.durationView.getText().toString().equals("10:00"));
        hls.stop();
        assertEquals("02:30", spark.currentTimeView.getText().toString());
        assertEquals(25, spark.seekBar.getProgress());
        assertTrue(shown(spark.progressBarLayout));
    }

    @Test
    public void arrowKeysGatherOneSeekAfterAQuietSecondAndLongLeftGoesBackToTheStart() {
        playOnSystemPlayer();
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        spark.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        spark.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        assertEquals(24, spark.seekOffset);
        assertTrue(shown(spark.overlayInfo));
        idleFor(1000);
        assertEquals(24000, Spark.videoView.getCurrentPosition());
        assertEquals(0, spark.seekOffset);
        assertFalse(shown(spark.overlayInfo));
        assertTrue(shown(spark.progressBarLayout));
        idleFor(4000);
        assertFalse(shown(spark.progressBarLayout));
        spark.onKeyLongPress(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0, Spark.videoView.getCurrentPosition());
    }

    @Test
    public void okPausesATapResumesAndMenuKeyAndBackHideAndShowTheMenu() {
        playOnSystemPlayer();
        spark.onKeyUp(KeyEvent.KEYCODE_MENU, key(KeyEvent.KEYCODE_MENU));
        assertFalse(shown(spark.tabGroup));
        Spark.videoView.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(Spark.videoView.isPlaying());
        assertTrue(shown(spark.playerStatusView));
        touch(MotionEvent.ACTION_DOWN, 480, 270);
        touch(MotionEvent.ACTION_UP, 480, 270);
        assertTrue(Spark.videoView.isPlaying());
        assertFalse(shown(spark.playerStatusView));
        Spark.videoView.dispatchKeyEvent(key(KeyEvent.KEYCODE_BACK));
        assertTrue(shown(spark.tabGroup));
        assertFalse(Spark.videoView.isPlaying());
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeft() {
        playOnSystemPlayer();
        int volume = spark.audioManager.getStreamVolume(3);
        touch(MotionEvent.ACTION_DOWN, 900, 400);
        touch(MotionEvent.ACTION_MOVE, 901, 100);
        assertTrue(spark.audioManager.getStreamVolume(3) > volume);
        assertTrue(spark.overlayInfo.getText().toString().startsWith("Volume"));
        touch(MotionEvent.ACTION_DOWN, 100, 400);
        touch(MotionEvent.ACTION_MOVE, 101, 100);
        assertTrue(spark.getWindow().getAttributes().screenBrightness > 0.01F);
        assertTrue(spark.overlayInfo.getText().toString().startsWith("Brightness"));
    }

    @Test
    public void aStreamThatStopsIsRestarted() {
        MediaPlayer player = playOnSystemPlayer();
        assertTrue(spark.playbackWatchdog.scheduledExecutionTime() > 0);
        Spark.videoView.stopPlayback();
        spark.playbackCheckTime = 0;
        idleFor(5000);
        assertNotSame(player, ReflectionHelpers.getField(Spark.videoView, "mMediaPlayer"));
        assertTrue(shadowOf((MediaPlayer) ReflectionHelpers.getField(Spark.videoView, "mMediaPlayer")).isPrepared());
    }

    @Test
    public void toastsShowAndTheResumeNoticeEnds() {
        launch();
        Spark.postToast("Hello toast", 0);
        idle();
        assertEquals("Hello toast", ShadowToast.getTextOfLatestToast());
        Spark.handler.sendEmptyMessage(260);
        idle();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void settingTabSwitchesThePlayerAndTheLanguages() {
        launch();
        ListView list = spark.settingFragment.settingList;
        assertEquals("Player: ExoPlayer", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(0, Spark.playerType);
        assertEquals(View.VISIBLE, Spark.videoView.getVisibility());
        assertEquals(View.INVISIBLE, Spark.playerView.getVisibility());
        assertEquals("Player: System", list.getAdapter().getItem(0));
        assertTrue(AppUtils.getBoolean(StringDecoder.a(""), true));
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertEquals("Audio language: fr", list.getAdapter().getItem(1));
        assertEquals("fr", AppUtils.getString(AppState.KEY_SUBTITLE_LANGUAGE, ""));
    }
}
