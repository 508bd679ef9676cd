/*
 * Runs on the given looper and turns numbered messages from Spark's loaders, players and timers
 * into view changes and further loads; it also receives the live engine's events. Sign-in goes
 * through messages 10, CONFIG_LOADED and CONFIG_FAILED: a loaded config must pass the expiry check
 * in configLoaded before the live service, the core and the list loads start, and a failure
 * returns to the sign-in page. Message 100, sent when playback starts, starts the progress
 * updater, the watchdog timer and a CHECK_PLAYBACK loop that re-arms itself. Every field it reads
 * or changes belongs to the Spark it was built with.
 */
package org.welbenix.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.studio.svrbin.R;
import com.tencent.mars.xlog.Log;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.welbenix.android.beans.AuthInfo;

import loaders.ConfigLoader;
import support.StringDecoder;

/** Spark's handler: the messages of its loaders, players and timers; also the live engine's listener. */
public class TvListener extends Handler implements TVCore.TVListener {
    public static final int CONFIG_LOADED = 11;
    public static final int CONFIG_FAILED = 12;
    public static final int CHANNELS_LOADED = 19;
    public static final int VOD_LOADED = 23;
    /** Repeats Spark.checkPlayback while something plays. */
    public static final int CHECK_PLAYBACK = 101;

    public final Spark spark;
    /**
     * Created on the first message 100 that finds a playbackWatchdog and kept after that, so the
     * watchdog is scheduled only once per listener; it is a daemon timer, so it does not keep the
     * process alive.
     */
    private Timer watchdogTimer;

    /**
     * handleMessage runs on the thread of this looper, and it changes views, so the looper must
     * belong to the thread that owns those views.
     */
    public TvListener(Spark spark, Looper looper) {
        super(looper);
        this.spark = spark;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                spark.checkNetwork();
                break;
            case 8:
                Spark.loadConfig(spark);
                break;
            case 10:
                showSignIn();
                break;
            case CONFIG_LOADED:
                configLoaded();
                break;
            case CONFIG_FAILED:
                // msg.obj must hold the error text as a String; any other type throws
                // ClassCastException here.
                spark.showToast((String) msg.obj, 1);
                showSignIn();
                break;
            case 81:
                spark.startPlayback(msg.getData().getString(StringDecoder.a("")));
                break;
            case 99:
                Spark.showCoreError(spark, msg.arg1);
                break;
            case 201:
                spark.loadingProgress.setVisibility(View.GONE);
                break;
            case 651:
                Log.i(Spark.TAG, "announcement failed");
                break;
            case 22:
                Spark.postToast(spark.getString(R.string.vod_failed), 1);
                break;
            case VOD_LOADED:
                spark.vodFragment.refresh();
                spark.homeFragment.refresh();
                break;
            case 271:
                spark.hideSubtitlePanel();
                break;
            case 18:
                Spark.loadChannels(spark);
                break;
            case CHANNELS_LOADED:
                spark.menuFragment.refresh();
                // Typed channel numbers are accepted only from here on, once the menu holds the
                // loaded list; the EPG load follows.
                Spark.numberInputEnabled = true;
                Spark.loadEpg(spark);
                break;
            case 20:
            case 21:
                Spark.postToast(R.string.channel_list_error);
                break;
            case 30:
                spark.rootLayout.setVisibility(View.VISIBLE);
                spark.menuFragment.refresh();
                Spark.showMenu(spark);
                break;
            case 32:
                Spark.loadEpg(spark);
                break;
            case 202:
                // Plays the gathered number, then resets it to 0 so the next digits start a new
                // number.
                spark.menuFragment.playNumber(spark.channelNumberInput);
                spark.channelNumberInput = 0;
                break;
            case 84:
                // Restarts the last address; before anything has played playUrl is null and the
                // message does nothing. VideoErrorListener sends this message 3 s after a player
                // error.
                if (spark.playUrl != null) {
                    spark.startPlayback(spark.playUrl);
                }
                break;
            case 93:
                seek(msg.arg1);
                break;
            case 94:
                Spark.hideOverlayInfo(spark);
                break;
            case 96:
                spark.progressBarLayout.setVisibility(View.GONE);
                break;
            case 100:
                // Removing before posting keeps a single progressUpdater in the queue even when
                // message 100 arrives again.
                removeCallbacks(spark.progressUpdater);
                post(spark.progressUpdater);
                // First run after 10 s, then every 10 s.
                if (watchdogTimer == null && spark.playbackWatchdog != null) {
                    watchdogTimer = new Timer(true);
                    watchdogTimer.schedule(spark.playbackWatchdog, 10000L, 10000L);
                }
                // Dropping a pending check first keeps repeated starts from running loops side by
                // side; the first check comes 5 s later.
                removeMessages(CHECK_PLAYBACK);
                sendEmptyMessageDelayed(CHECK_PLAYBACK, 5000L);
                break;
            case CHECK_PLAYBACK:
                Spark.checkPlayback(spark);
                // Re-arms every 5 s, so only removeMessages(CHECK_PLAYBACK) ends the loop.
                sendEmptyMessageDelayed(CHECK_PLAYBACK, 5000L);
                break;
            case 105:
                spark.viewPager.setCurrentItem(AppState.vodTabIndex, false);
                break;
            case 112:
                spark.viewPager.setCurrentItem(AppState.historyTabIndex, false);
                break;
            case 250:
                spark.showToast(msg.getData().getString(StringDecoder.a("")), msg.arg2);
                break;
            case 260:
                // Null until a toast has been shown, so there is nothing to cancel before that.
                if (Spark.toastHelper != null) {
                    Spark.toastHelper.toast.cancel();
                }
                break;
            default:
                break;
        }
    }

    /** Message 93: the gathered offset becomes one seek on the current player. */
    private void seek(int seconds) {
        // ExoPlayer positions are long milliseconds; the offset in seconds is scaled and the
        // result is clamped at 0. At 5000 ms with an offset of -10, the sum is -5000 and the seek
        // goes to 0.
        if (Spark.playerType == 1 && Spark.exoPlayer != null) {
            Spark.exoPlayer.seekTo(Math.max(0L, Spark.exoPlayer.getCurrentPosition() + seconds * 1000L));
        } else if (Spark.videoView != null) {
            Spark.videoView.seekTo(Math.max(0, Spark.videoView.getCurrentPosition() + seconds * 1000));
        }
        // Cleared so the next run of seek keys starts gathering from zero.
        spark.seekOffset = 0;
    }

    /**
     * Shows the root, the tab bar and the user tab, then page 0 of the user fragment, the sign-in
     * page that the tests check after a failed sign-in.
     */
    private void showSignIn() {
        spark.rootLayout.setVisibility(View.VISIBLE);
        spark.tabGroup.setVisibility(View.VISIBLE);
        spark.rbUser.setVisibility(View.VISIBLE);
        spark.viewPager.setCurrentItem(AppState.userTabIndex, false);
        spark.rbUser.setChecked(true);
        spark.userFragment.showPage(0);
    }

    /** The expiry check stays in force: an expired account gets the dialog and nothing is loaded. */
    private void configLoaded() {
        // An account page is shown before the check, so it appears even for an expired account.
        AuthInfo info = ConfigLoader.authInfo;
        spark.rbUser.setVisibility(View.VISIBLE);
        spark.userFragment.showPage(1);
        if (expired(info)) {
            Spark.showExpireDialog(spark);
            return;
        }
        // The service starts and a new TVCore is stored before initCore is called; none of this
        // runs for an expired account.
        spark.startService(new Intent(spark, TVService.class));
        SpkApplication.setTvCore(new TVCore());
        spark.initCore();
        Spark.loadChannels(spark);
        Spark.loadVod(spark, null);
        Spark.loadAnnouncement(spark);
        Spark.loadLogo(spark, ConfigLoader.resolveUrl(info.logo));
    }

    static boolean expired(AuthInfo info) {
        try {
            // Parsing gives the start of the expire day in the default time zone; adding 86400000
            // ms (one day) moves the end to the start of the next day, so the account stays valid
            // through its last day.
            long end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(info.expire).getTime() + 86400000L;
            return end <= System.currentTimeMillis();
        } catch (ParseException | NullPointerException e) {
            return true;
        }
    }

    /** An event of the live engine: Spark reads it, and the play address and errors go on as CoreEvents. */
    @Override
    public void onEvent(String event, String data) {
        // Spark sees every event first, whether or not the data is JSON.
        Spark.handleCoreEvent(spark, event, data);
        try {
            JSONObject object = new JSONObject(data);
            // A url wins over a code; optInt gives 0 when code is absent or not a number, and such
            // data becomes an InfoEvent carrying the event name.
            if (object.has("url")) {
                EventBus.getDefault().post(new CoreEvents.PlayEvent(0, object.getString("url")));
            } else if (object.optInt("code") != 0) {
                EventBus.getDefault().post(new CoreEvents.ErrorEvent(object.optInt("code"), object.optString("message")));
            } else {
                EventBus.getDefault().post(new CoreEvents.InfoEvent(0, event));
            }
        } catch (JSONException e) {
            // Data that is not JSON is only logged, after Spark has already handled it.
            Log.i(Spark.TAG, e.toString());
        }
    }
}
