/*
 * Runs the main screen of the app: a tabbed menu laid over a full-screen video area that plays
 * streams through either Android's VideoView or ExoPlayer, chosen by the static playerType. play()
 * takes a Bundle that describes a channel or a video, moves its entry in the watch history, and
 * starts the stream through TVCore, through Libtvcar, or by posting message 81 to the shared
 * handler. Core callbacks (handleCoreEvent and the EventBus onMessageEvent methods) turn status
 * and errors into handler messages and fields that checkPlayback and the progress runnable read
 * back. Much of the state is static, including both players, the handler, stopped, playerType and
 * coreStatus, so onCreate must build the handler and both players before applyPlayerType runs.
 * Key, touch and click callbacks drive the menus, seeking, volume, brightness and pause, and
 * onStop tears everything down through release().
 */
package org.welbenix.android;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.studio.svrbin.R;
import com.tencent.mars.xlog.Log;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVService;
import com.youth.banner.util.BannerUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import io.binstream.libtvcar.Libtvcar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TimerTask;

import org.welbenix.android.AppState.ConnectionState;
import org.welbenix.android.AppState.PanelState;
import org.welbenix.android.AppState.PlaybackType;
import org.welbenix.android.AppState.TabIndex;
import org.welbenix.android.AppState.TabType;
import org.welbenix.android.beans.AuthInfo;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.HistoryBean;
import org.welbenix.android.view.AutoLayoutRadioGroup;
import org.welbenix.android.view.MyViewPager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.MainPagerAdapter;
import adapters.SubtitleAdapter;

import cache.DiskCache;

import dialogs.DialogManager;
import dialogs.InfoDialog;
import dialogs.MessagePopup;

import fragments.AppsFragment;
import fragments.HistoryFragment;
import fragments.HomeFragment;
import fragments.MenuFragment;
import fragments.SettingFragment;
import fragments.UserFragment;
import fragments.VodFragment;

import loaders.AnnouncementCallback;
import loaders.AnnouncementPopup;
import loaders.ChannelCallback;
import loaders.ChannelLoader;
import loaders.ConfigLoader;
import loaders.EpgCallback;
import loaders.EpgLoader;
import loaders.HistoryStore;
import loaders.VodCallback;
import loaders.VodLoader;

import support.AppsFocusListener;
import support.CoreStartTask;
import support.ExpireIgnoreListener;
import support.ExpireStopListener;
import support.HistoryFocusListener;
import support.HomeFocusListener;
import support.MenuFocusListener;
import support.SettingFocusListener;
import support.StringDecoder;
import support.UserFocusListener;
import support.VideoErrorListener;
import support.VideoSizeListener;
import support.VodFocusListener;

import toast.ToastHelper;

import utils.AccordionTransformer;
import utils.AppUtils;
import utils.LogoTransformation;

/**
 * The activity registers itself as the key, click, touch and focus listener of its own views, so
 * input from the root layout, the tab buttons and both player views all arrives in onKey, onClick
 * and onTouch; onFocusChange and onTouchEvent are deliberately empty.
 */
public class Spark extends AutoLayoutActivity implements View.OnKeyListener, View.OnClickListener, View.OnTouchListener,
        View.OnFocusChangeListener {
    /**
     * Wall-clock times, from System.currentTimeMillis, at which handleCoreEvent last stored
     * exoSource and nativeSource.
     */
    public static long exoSourceTime;
    public static long nativeSourceTime;
    public static long sourceTime;
    /**
     * The two player engines live side by side; only the one selected by playerType is shown and
     * driven, and release() nulls videoView and playerView but only stops and releases exoPlayer.
     */
    public static VideoView videoView;
    public static SimpleExoPlayer exoPlayer;
    public static PlayerView playerView;
    /**
     * Together with lastToastTime and currentToastTime this lets showToast skip re-showing the
     * same text within a short interval.
     */
    public static String lastToastText;
    /**
     * Shared handler built in onCreate on the main looper; postToast silently drops its message
     * while this is still null, and the other static helpers post to it without checking.
     */
    public static Handler handler;
    /**
     * Only null-checked before history lists are written to diskCache; the lists themselves live
     * in the static fields of HistoryStore.
     */
    public static HistoryStore historyStore;
    public static DisplayMetrics displayMetrics;
    /**
     * Opened or reused in onCreate; play(), saveHistory() and logout() write or clear it.
     */
    public static DiskCache diskCache;
    /**
     * Set from a core event of type 2 in handleCoreEvent, one field per player engine, each with
     * its own timestamp.
     */
    public static String nativeSource;
    public static String exoSource;
    /**
     * Last non-zero error code taken from a core event of type 4; it is also sent as arg1 of
     * message 99.
     */
    public static int errorCode;
    public static final String TAG = StringDecoder.a("");
    /**
     * When true, onKeyDown collects digit keys into channelNumberInput instead of swallowing them.
     */
    public static boolean numberInputEnabled = false;
    public static int volumePercent = 100;
    public static boolean volumeBoost = false;
    /**
     * Position in subtitles picked by findSubtitleUrl; showSubtitleList scrolls to it and marks it
     * selected.
     */
    public static int subtitleIndex = 0;
    public static boolean shuttingDown = false;
    public static boolean ccEnabled = false;
    /**
     * True while the tab bar and panels are on screen; setMenuVisible flips it, and the key and
     * touch handlers branch on it to decide whether keys go to the menu or to the player.
     */
    public static boolean menuVisible = true;
    public static TVCore tvCore = null;
    /**
     * Filled from a core event of type 1: the info text, the time it arrived and its code, with -1
     * when the code is absent.
     */
    public static String channelInfo = "";
    public static long channelInfoTime = 0L;
    public static long channelInfoCode = 0L;
    /**
     * True from play() or stopPlayback() until startPlayback(); the watchdog and checkPlayback do
     * nothing while it is set, so a deliberate stop never triggers a restart.
     */
    public static boolean stopped = true;
    /**
     * Last state or error code from the core events, or -1000 after a rate event; play() refuses
     * to start types c, d and e while it equals the repeated-logon code.
     */
    public static int coreStatus = 0;
    /**
     * 0 selects VideoView and 1 selects ExoPlayer; applyPlayerType reloads it from preferences,
     * and every playback method branches on it.
     */
    public static int playerType = AppConfig.defaultPlayer;
    public static ToastHelper toastHelper = null;
    public static long lastToastTime = 0L;
    public static long currentToastTime = 0L;
    public List<Fragment> fragments;
    /**
     * Stream volume captured at touch-down, so each move event computes the new volume from this
     * start value rather than adding up small steps.
     */
    public float startVolume;
    public RadioButton rbMenu;
    public RadioButton rbVod;
    public RadioButton rbHistory;
    public RadioButton rbUser;
    /**
     * stallCount, downloadSpeed, uploadSpeed, peerCount, bufferLevel and lossRate are all
     * refreshed by a core event of type 3; checkPlayback reads stallCount and lossRate.
     */
    public int stallCount;
    public RadioButton rbApps;
    public int downloadSpeed;
    public RadioButton rbSetting;
    public int uploadSpeed;
    public RadioButton rbHome;
    public int peerCount;
    public MenuFragment menuFragment;
    public int bufferLevel;
    public VodFragment vodFragment;
    /**
     * Stream width, height, bitrate and fps come from a core event of type 0, with -1 meaning the
     * field was missing.
     */
    public int streamWidth;
    public HistoryFragment historyFragment;
    public int streamHeight;
    public UserFragment userFragment;
    public int streamBitrate;
    public SettingFragment settingFragment;
    public int streamFps;
    public HomeFragment homeFragment;
    public MainPagerAdapter pagerAdapter;
    public FrameLayout rootLayout;
    public ImageView playerStatusView;
    public FrameLayout playLayout;
    public TextView programName;
    public FrameLayout subtitleLayout;
    public RelativeLayout downloadLayout;
    public RecyclerView subtitleList;
    public TextView downloadRateView;
    public SubtitleAdapter subtitleAdapter;
    public RelativeLayout progressBarLayout;
    public LinearLayoutManager subtitleLayoutManager;
    public ProgressBar loadingProgress;
    public ImageView logoView;
    public TextView currentTimeView;
    public ConfigLoader configLoader;
    public TextView durationView;
    public ChannelLoader channelLoader;
    public SeekBar seekBar;
    public VodLoader vodLoader;
    public TextView overlayInfo;
    public EpgLoader epgLoader;
    public TextView mainInfo;
    public AnnouncementPopup announcementPopup;
    /**
     * Playlist state read by progressUpdater through getNextTitle; its index entry is advanced by
     * playNext.
     */
    public Bundle playlistBundle;
    public TextView loadingView;
    /**
     * Kept so tellID can change the preferred audio and text language of the running ExoPlayer
     * without rebuilding it.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * History entry of the item play() last started; saveHistory copies lastPosition and duration
     * into it, and startPlayback resumes from it.
     */
    public HistoryBean currentHistory;
    /**
     * Panel the current item was launched from, taken from the play() bundle; setMenuVisible uses
     * it to reopen the matching panel and focus.
     */
    public PanelState sourcePanel;
    /**
     * Read from preferences with true as the default; when false, every vertical swipe changes
     * volume and brightness is never touched.
     */
    public boolean gestureEnabled;
    public AudioManager audioManager;
    public int maxVolume;
    /**
     * Smaller screen side in pixels, set on the first touch and used as the full-swipe scale for
     * volume and brightness.
     */
    public int screenSize;
    public MyViewPager viewPager;
    /**
     * Raw touch-down coordinates; every later move or up event is measured against them, not
     * against the previous event.
     */
    public float touchStartY;
    public AutoLayoutRadioGroup tabGroup;
    public float touchStartX;
    public String currentTitle = "";
    /**
     * Channel number typed so far on the remote; each digit multiplies it by ten and adds the new
     * digit.
     */
    public int channelNumberInput = 0;
    /**
     * Key codes 0 to 9 in order, so keyCode - KEYCODE_0 gives the digit value.
     */
    public List<Integer> digitKeyCodes = Arrays.asList(new Integer[]{KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9});
    /**
     * Subtitle URL chosen for the current item; startPlayback merges it into HLS playback when it
     * is not null.
     */
    public String subtitleUrl = null;
    /**
     * URL last handed to startPlayback; play() clears it, and tellID uses it to restart the same
     * stream with new language settings.
     */
    public String playUrl = null;
    /**
     * For type e items, a list whose first entry has no URL followed by the source's own
     * subtitles; null for other types or when the source has none.
     */
    public List<ChannelBean.SourcesBean.SubtitlesBean> subtitles = null;
    public int channelId = 0;
    public String sourceId = null;
    /**
     * Set on the first down of MENU or DPAD_LEFT and cleared when a long press or MENU release is
     * handled.
     */
    public boolean keyTracking = false;
    /**
     * Counters of quick repeated clicks on the VOD, setting and history tabs, each with the time
     * of its last click; onClick maintains them.
     */
    public int vodClickCount = 0;
    public long vodClickTime = 0L;
    public int settingClickCount = 0;
    public long settingClickTime = 0L;
    public int historyClickCount = 0;
    public long historyClickTime = 0L;
    /**
     * The first brightness swipe seeds the window brightness from the system setting; later swipes
     * adjust the window value directly.
     */
    public boolean firstBrightnessChange = true;
    /**
     * Set by release() so onStop does not run the teardown a second time.
     */
    public boolean released = false;
    public int lossRate = 0;
    /**
     * checkPlayback only checks for a stalled player after this time; startPlayback sets it to now
     * plus 8000 ms, and play() sets it to Long.MAX_VALUE for type c until the stream URL arrives.
     */
    public long playbackCheckTime = 0L;
    /**
     * Set by togglePause and setMenuVisible when playback is held; the watchdog, checkPlayback and
     * seekByGesture skip work while it is true.
     */
    public boolean paused = false;
    /**
     * Seconds accumulated over quick successive seekBy calls; it travels as arg1 of the delayed
     * message 93.
     */
    public int seekOffset = 0;
    public PlaybackType playbackType = PlaybackType.c;
    /**
     * Positions and duration in milliseconds; lastPosition is what saveHistory stores as the
     * resume point.
     */
    public int currentPosition = 0;
    public int duration = 0;
    public int lastPosition = 0;
    /**
     * Refreshes the on-screen time, seek bar and next-item notice once a second while ExoPlayer is
     * playing a non-c item; it reposts itself every time, even when nothing is updated.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // All four conditions are needed: the view fields belong to the ExoPlayer path, type c
            // items have no meaningful duration here, and a paused player would keep redrawing the
            // same values.
            if (exoPlayer != null && playbackType != PlaybackType.c && playerType == 1 && exoPlayer.getPlayWhenReady()) {
                lastPosition = currentPosition = (int) exoPlayer.getCurrentPosition();
                duration = (int) exoPlayer.getDuration();
                int bufferedPercent = exoPlayer.getBufferedPercentage();
                if (duration > 0) {
                    int position = currentPosition;
                    // Progress is a percentage of the duration, e.g. 30000 ms into a 120000 ms
                    // item gives 30000 * 100 / 120000 = 25.
                    int progress = position * 100 / duration;
                    currentTimeView.setText(AppUtils.formatTime(position / 1000));
                    durationView.setText(AppUtils.formatTime(duration / 1000));
                    seekBar.setProgress(progress);
                    seekBar.setSecondaryProgress(bufferedPercent);
                    StringDecoder.a("");
                    StringDecoder.a("");
                    StringDecoder.a("");
                    // getNextTitle returns null when there is no playlist or it is exhausted,
                    // which suppresses the notice below.
                    String nextTitle = getNextTitle(playlistBundle);
                    // Announce the next episode during the last 20 seconds
                    if (duration - currentPosition < 20000 && nextTitle != null) {
                        String notice = getString(R.string.video_playback_auto_start_next);
                        programName.setText(String.format(StringDecoder.a(""), notice, nextTitle));
                        // Keeps the progress bar visible for 2 s; repeated ticks in the last 20 s
                        // keep pushing the hide message forward.
                        showProgressBar(2000);
                    }
                }
            }
            // Posting again at the end of run keeps the loop going for as long as the handler
            // exists, whatever branch was taken above.
            handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Periodic check meant for a Timer: when playback should be running but isPlaying() says
     * otherwise, it asks the handler to act through message 84; release() cancels it.
     */
    public TimerTask playbackWatchdog = new TimerTask() {
        @Override
        public void run() {
            if (!stopped && !Spark.this.paused && !isPlaying()) {
                Log.i(StringDecoder.a(""), StringDecoder.a(""));
                // Removing any pending 84 first means at most one such request is queued however
                // often the check fires.
                handler.removeMessages(84);
                handler.sendEmptyMessage(84);
            }
        }
    };

    /**
     * Turns a core error code into a centred popup; the not-logged-in and login-expired codes
     * share one message, and any code without a message shows nothing.
     */
    public static void showCoreError(Spark spark, int code) {
        String message;
        if (code == TabIndex.CHANNEL_OFFLINE.code) {
            message = spark.getString(R.string.channel_offline);
        } else if (code != TabIndex.NOT_LOGGED_IN.code && code != TabIndex.LOGIN_EXPIRED.code) {
            // Only the repeated-logon code gets its own text; every other unmatched code leaves
            // the message empty.
            if (code == TabIndex.REPEATED_LOGON.code) {
                message = spark.getString(R.string.user_repeated_logon);
            } else {
                message = "";
            }
        } else {
            message = spark.getString(R.string.user_no_login);
        }
        if (!message.isEmpty()) {
            // The code is appended to the text so the popup shows which error occurred.
            String text = message + StringDecoder.a("") + code + StringDecoder.a("");
            new MessagePopup(spark.getApplicationContext(), spark.getString(R.string.errorTitle), text)
                    .showAtLocation(spark.rootLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Hides both the transient overlay text and the channel-number text, fading each out only if
     * it was visible so hidden views are not animated.
     */
    public static void hideOverlayInfo(Spark spark) {
        if (spark.overlayInfo.getVisibility() == View.VISIBLE) {
            spark.overlayInfo.startAnimation(AnimationUtils.loadAnimation(spark, android.R.anim.fade_out));
        }
        spark.overlayInfo.setVisibility(View.GONE);
        if (spark.mainInfo.getVisibility() == View.VISIBLE) {
            spark.mainInfo.startAnimation(AnimationUtils.loadAnimation(spark, android.R.anim.fade_out));
        }
        spark.mainInfo.setVisibility(View.GONE);
    }

    /**
     * Shows the expired-account dialog with an ignore button and a stop button, each handled by
     * its own listener class that receives this activity.
     */
    public static void showExpireDialog(Spark spark) {
        InfoDialog.Builder builder = new InfoDialog.Builder(spark);
        builder.setTitle(R.string.expire_error);
        builder.message = StringDecoder.a("");
        builder.iconRes = R.mipmap.error;
        String ignoreText = spark.getResources().getString(R.string.ignore);
        String stopText = spark.getResources().getString(R.string.stop_player);
        ExpireIgnoreListener ignoreListener = new ExpireIgnoreListener(spark);
        builder.positiveText = ignoreText;
        builder.positiveListener = ignoreListener;
        ExpireStopListener stopListener = new ExpireStopListener(spark);
        builder.negativeText = stopText;
        builder.negativeListener = stopListener;
        builder.create().show();
    }

    /**
     * Same core teardown as the middle of release(): clears the core held by SpkApplication, stops
     * TVService and releases Libtvcar when VOD is enabled.
     */
    public static void releaseCore(Spark spark) {
        SpkApplication.setTvCore(null);
        spark.stopService(new Intent(spark, TVService.class));
        if (AppConfig.vodEnabled) {
            Libtvcar.release();
        }
    }

    /**
     * Parses a core event whose data is JSON and stores its values in static or instance fields;
     * returns true when the event was consumed and false for bad JSON, unknown names or events
     * that do not apply.
     */
    public static boolean handleCoreEvent(Spark spark, String event, String data) {
        Log.i(TAG, StringDecoder.a("") + event + StringDecoder.a("") + data);
        JSONObject object;
        try {
            // An unparseable payload leaves object null, which skips every branch and returns
            // false.
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        if (object != null) {
            int eventType;
            // Each case matches the hash first and then confirms with equals, so a hash collision
            // cannot select the wrong type; unmatched names get -1, which passes every test below
            // and ends in return false.
            switch (event.hashCode()) {
                case -1336895037:
                    if (event.equals(StringDecoder.a(""))) {
                        eventType = 1;
                        break;
                    }
                    eventType = -1;
                    break;
                case -1013260499:
                    if (event.equals(StringDecoder.a(""))) {
                        eventType = 3;
                        break;
                    }
                    eventType = -1;
                    break;
                case -1012956543:
                    if (event.equals(StringDecoder.a(""))) {
                        eventType = 4;
                        break;
                    }
                    eventType = -1;
                    break;
                case 105869425:
                    if (event.equals(StringDecoder.a(""))) {
                        eventType = 5;
                        break;
                    }
                    eventType = -1;
                    break;
                case 1214334062:
                    if (event.equals(StringDecoder.a(""))) {
                        eventType = 0;
                        break;
                    }
                    eventType = -1;
                    break;
                case 1490401084:
                    if (event.equals(StringDecoder.a(""))) {
                        eventType = 2;
                        break;
                    }
                    eventType = -1;
                    break;
                default:
                    eventType = -1;
                    break;
            }
            if (eventType != 0) {
                // Type 1 records channel info with its arrival time; the code defaults to -1 when
                // absent.
                if (eventType == 1) {
                    channelInfo = object.optString(StringDecoder.a(""), "");
                    channelInfoTime = System.currentTimeMillis();
                    channelInfoCode = object.optInt(StringDecoder.a(""), -1);
                    return true;
                }
                if (eventType != 2) {
                    // Type 3 replaces all the network and buffer statistics at once, each
                    // defaulting to 0, which checkPlayback later reads.
                    if (eventType == 3) {
                        spark.lossRate = object.optInt(StringDecoder.a(""), 0);
                        spark.downloadSpeed = object.optInt(StringDecoder.a(""), 0);
                        spark.uploadSpeed = object.optInt(StringDecoder.a(""), 0);
                        spark.peerCount = object.optInt(StringDecoder.a(""), 0);
                        spark.bufferLevel = object.optInt(StringDecoder.a(""), 0);
                        spark.stallCount = object.optInt(StringDecoder.a(""), 0);
                        return true;
                    }
                    if (eventType != 4) {
                        // Type 5 is acknowledged without any change.
                        if (eventType == 5) {
                            return true;
                        }
                    } else if ((errorCode = object.optInt(StringDecoder.a(""), 0)) != 0) {
                        Message message = new Message();
                        // Message 99 with the code in arg1 is the same form that play() and the
                        // ErrorEvent handler post.
                        message.what = 99;
                        message.arg1 = errorCode;
                        handler.sendMessage(message);
                        return true;
                    }
                } else if (object.optString(StringDecoder.a(""), null) != null) {
                    exoSource = object.optString(StringDecoder.a(""), null);
                    exoSourceTime = System.currentTimeMillis();
                    if (AppSession.playerEngine == ConnectionState.EXO) {
                        Log.i(TAG, StringDecoder.a("") + exoSource);
                        return true;
                    }
                } else if (object.optString(StringDecoder.a(""), null) != null) {
                    nativeSource = object.optString(StringDecoder.a(""), null);
                    nativeSourceTime = System.currentTimeMillis();
                    if (AppSession.playerEngine == ConnectionState.SYSTEM) {
                        Log.i(TAG, StringDecoder.a("") + nativeSource);
                        return true;
                    }
                }
            } else {
                // Type 0 stores the stream format; the event only counts as consumed when the
                // bitrate was present, that is not -1.
                spark.streamWidth = object.optInt(StringDecoder.a(""), -1);
                spark.streamHeight = object.optInt(StringDecoder.a(""), -1);
                spark.streamBitrate = object.optInt(StringDecoder.a(""), -1);
                spark.streamFps = object.optInt(StringDecoder.a(""), -1);
                if (spark.streamBitrate != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the channel logo with Glide into logoView, cached on disk at high priority; a null or
     * empty URL leaves the current image unchanged.
     */
    public static void loadLogo(Spark spark, String url) {
        if (url != null && !url.isEmpty()) {
            Glide.with(spark).load(url)
                    .transform(new LogoTransformation(spark, 25))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .into(spark.logoView);
        }
    }

    /**
     * Reports whether the VM heap has less than 10 MB of headroom, in whole megabytes: e.g. a 256
     * MB max with 250 MB used leaves 6 and returns true.
     */
    public static boolean isLowMemory() {
        Runtime runtime = Runtime.getRuntime();
        long usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        long maxMemory = runtime.maxMemory() / 1048576L;
        long availableMemory = maxMemory - usedMemory;
        Log.i(TAG, "" + maxMemory);
        Log.i(TAG, StringDecoder.a("") + usedMemory);
        Log.i(TAG, StringDecoder.a("") + availableMemory);
        return availableMemory < 10L;
    }

    /**
     * For ExoPlayer, buffering counts as playing as long as playWhenReady is set, so the watchdog
     * and checkPlayback do not restart a stream that is merely rebuffering.
     */
    public static boolean isPlaying() {
        if (playerType == 0) {
            VideoView view = videoView;
            return view != null && view.isPlaying();
        }
        SimpleExoPlayer player = exoPlayer;
        return player != null && player.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == Player.STATE_READY || exoPlayer.getPlaybackState() == Player.STATE_BUFFERING);
    }

    /**
     * Shortcut that posts a resource string with type 0.
     */
    public static void postToast(int resId) {
        postToast(SpkApplication.getContext().getString(resId), 0);
    }

    /**
     * Packs the text into a Bundle on message 250 with the type in arg2, so the toast is shown on
     * the handler's thread.
     */
    public static void postToast(String text, int type) {
        Message message = new Message();
        message.what = 250;
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.a(""), text);
        message.setData(bundle);
        message.arg2 = type;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Reloads playerType from preferences, stops the engine being switched away from, swaps which
     * view is visible and records the engine in AppSession; both views must already exist, which
     * is why onCreate calls this after building them.
     */
    public static void applyPlayerType() {
        if ((playerType = AppUtils.getInt(StringDecoder.a(""), AppConfig.defaultPlayer).intValue()) == 1) {
            Log.i(TAG, StringDecoder.a(""));
            if (videoView != null && videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setVisibility(View.INVISIBLE);
            playerView.setVisibility(View.VISIBLE);
            AppSession.playerEngine = ConnectionState.EXO;
        } else {
            Log.i(TAG, StringDecoder.a(""));
            if (playerView != null && exoPlayer.getPlayWhenReady()) {
                exoPlayer.stop(true);
            }
            playerView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            AppSession.playerEngine = ConnectionState.SYSTEM;
        }
    }

    /**
     * Starts the config load when stored credentials exist; otherwise it tries to import a
     * username and password from a properties file and posts message 10 when that fails.
     */
    public static void loadConfig(Spark spark) {
        if (spark.configLoader == null) {
            spark.configLoader = new ConfigLoader(spark);
        }
        ConfigLoader loader = spark.configLoader;
        boolean ready = false;
        // Login mode 2 needs an activation code and mode 1 needs a username; either one is enough
        // to load straight away.
        if (AppUtils.getInt(AppState.KEY_LOGIN_MODE, 0).intValue() == 2
                && !AppUtils.getString(AppState.KEY_ACTIVATION_CODE, "").equals("")) {
            loader.load();
        } else if (AppUtils.getInt(AppState.KEY_LOGIN_MODE, 0).intValue() == 1
                && !AppUtils.getString(AppState.KEY_USERNAME, "").equals("")) {
            loader.load();
        } else {
            Log.i(ConfigLoader.TAG, StringDecoder.a(""));
            // Import credentials from a stored properties file if one exists
            Properties properties = new Properties();
            try {
                // With no properties file at all, ready becomes true and loading goes ahead
                // without credentials; with a file, both values must decode to non-empty strings.
                if (loader.context.getFileStreamPath(StringDecoder.a("")).exists()) {
                    FileInputStream stream = loader.context.openFileInput(StringDecoder.a(""));
                    properties.load(stream);
                    stream.close();
                    String userName;
                    if (properties.getProperty(StringDecoder.a("")) != null) {
                        userName = Utils.decode(0, properties.getProperty(StringDecoder.a("")));
                    } else {
                        userName = "";
                    }
                    String password;
                    if (properties.getProperty(StringDecoder.a("")) != null) {
                        password = Utils.decode(0, properties.getProperty(StringDecoder.a("")));
                    } else {
                        password = "";
                    }
                    if (!userName.equals("") && !password.equals("")) {
                        Log.i(ConfigLoader.TAG, StringDecoder.a("") + userName);
                        // Imported credentials are saved as login mode 1 so the next start takes
                        // the direct path above.
                        AppUtils.putInt(AppState.KEY_LOGIN_MODE, 1);
                        AppUtils.putString(AppState.KEY_USERNAME, userName);
                        AppUtils.putString(AppState.KEY_PASSWORD, password);
                        ready = true;
                    }
                } else {
                    ready = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.i(ConfigLoader.TAG, StringDecoder.a(""));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (ready) {
                loader.load();
            } else {
                handler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * Fetches the channel list through OkGo with the app's user agent; an empty URL posts 20 and a
     * request setup failure posts 21.
     */
    public static void loadChannels(Spark spark) {
        if (spark.channelLoader == null) {
            spark.channelLoader = new ChannelLoader();
        }
        ChannelLoader loader = spark.channelLoader;
        // Locking on the loader keeps two calls from building requests for the same loader at the
        // same time; the request is tagged with it so it can be cancelled as a group.
        synchronized (loader) {
            String url = ConfigLoader.getUrl(ConfigLoader.UrlType.CHANNELS);
            if (url.isEmpty()) {
                Log.i(ChannelLoader.TAG, StringDecoder.a(""));
                handler.sendEmptyMessage(20);
            } else {
                try {
                    OkGo.get(url)
                            .removeHeader(StringDecoder.a(""))
                            .headers(StringDecoder.a(""), AppSession.userAgent)
                            .tag(loader)
                            .cacheMode(CacheMode.NO_CACHE).execute(new ChannelCallback(loader));
                } catch (Exception e) {
                    Log.i(ChannelLoader.TAG, StringDecoder.a(""));
                    handler.sendEmptyMessage(21);
                }
            }
        }
        // The refresh is rescheduled as message 18 whatever the outcome above, unless the interval
        // is 0 or negative.
        int interval = AppConfig.channelRefreshInterval;
        if (interval > 0) {
            handler.sendEmptyMessageDelayed(18, interval);
        }
    }

    /**
     * Fetches the EPG when it is enabled and reschedules itself through message 32; when EPG is
     * disabled it posts 30 at once.
     */
    public static void loadEpg(Spark spark) {
        if (AppConfig.epgEnabled) {
            if (spark.epgLoader == null) {
                spark.epgLoader = new EpgLoader();
            }
            EpgLoader loader = spark.epgLoader;
            synchronized (loader) {
                String url = ConfigLoader.getUrl(ConfigLoader.UrlType.EPG);
                if (url.isEmpty()) {
                    Log.i(EpgLoader.TAG, StringDecoder.a(""));
                } else {
                    // In non-blocking mode message 30 is sent before the download, so whatever
                    // waits on 30 does not wait for the EPG.
                    if (AppConfig.epgNonBlocking) {
                        handler.sendEmptyMessage(30);
                    }
                    try {
                        OkGo.get(url)
                                .removeHeader(StringDecoder.a(""))
                                .headers(StringDecoder.a(""), AppSession.userAgent)
                                .tag(loader)
                                .cacheKey(EpgLoader.TAG)
                                .cacheMode(CacheMode.NO_CACHE)
                                .execute(new EpgCallback(loader, SpkApplication.getContext().getCacheDir().getAbsolutePath(),
                                        StringDecoder.a("")));
                    } catch (Exception e) {
                        Log.i(EpgLoader.TAG, StringDecoder.a(""));
                        handler.sendEmptyMessage(30);
                    }
                }
            }
            // Removing a pending 32 first keeps a single refresh scheduled even when this runs
            // more than once.
            handler.removeMessages(32);
            handler.sendEmptyMessageDelayed(32, AppConfig.epgRefreshInterval);
        } else {
            handler.sendEmptyMessage(30);
        }
    }

    /**
     * Fetches the VOD list through OkGo; both an empty URL and a request setup failure post
     * message 22.
     */
    public static void loadVod(Spark spark, String category) {
        if (spark.vodLoader == null) {
            spark.vodLoader = new VodLoader();
        }
        VodLoader loader = spark.vodLoader;
        synchronized (loader) {
            String url = ConfigLoader.getUrl(ConfigLoader.UrlType.VOD);
            if (url.isEmpty()) {
                Log.i(VodLoader.TAG, StringDecoder.a(""));
                handler.sendEmptyMessage(22);
            } else {
                try {
                    OkGo.get(url)
                            .removeHeader(StringDecoder.a(""))
                            .headers(StringDecoder.a(""), AppSession.userAgent)
                            .tag(loader)
                            .cacheMode(CacheMode.NO_CACHE).execute(new VodCallback(loader));
                } catch (Exception e) {
                    Log.i(VodLoader.TAG, StringDecoder.a(""));
                    handler.sendEmptyMessage(22);
                }
            }
        }
    }

    /**
     * Creates a fresh announcement popup on each call and keeps it so onStop can dismiss it; an
     * empty URL fetches nothing, and a setup failure posts 651.
     */
    public static void loadAnnouncement(Spark spark) {
        AnnouncementPopup popup = new AnnouncementPopup(spark.rootLayout);
        spark.announcementPopup = popup;
        String url = ConfigLoader.getUrl(ConfigLoader.UrlType.ANNOUNCEMENT);
        if (!url.isEmpty()) {
            try {
                OkGo.get(url)
                        .removeHeader(StringDecoder.a(""))
                        .headers(StringDecoder.a(""), AppSession.userAgent)
                        .tag(popup)
                        .cacheMode(CacheMode.NO_CACHE).execute(new AnnouncementCallback(popup, spark));
            } catch (Exception e) {
                Log.i(AnnouncementPopup.TAG, StringDecoder.a(""));
                handler.sendEmptyMessage(651);
            }
        }
    }

    /**
     * Periodic health check: when not paused or stopped, it halts a type c stream that is stalling
     * badly and requests a restart through message 84 when the grace time has passed and nothing
     * plays.
     */
    public static void checkPlayback(Spark spark) {
        StringDecoder.a("");
        if (!spark.paused && !stopped) {
            // A live stream that keeps stalling with heavy loss is stopped
            if (spark.playbackType == PlaybackType.c && spark.stallCount > 15 && spark.lossRate > 50) {
                if (playerType == 0 && videoView != null) {
                    videoView.stopPlayback();
                }
                if (playerType == 1 && exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);
                }
                Log.i(TAG, StringDecoder.a(""));
            }
            // playbackCheckTime gives startPlayback an 8 s grace period, and is Long.MAX_VALUE for
            // type c until the stream URL arrives, so a stream still starting is not restarted.
            if (System.currentTimeMillis() > spark.playbackCheckTime) {
                StringDecoder.a("");
                StringDecoder.a("");
                StringDecoder.a("");
                StringDecoder.a("");
                if (!isPlaying()) {
                    Log.i(TAG, StringDecoder.a(""));
                    // As in the watchdog, removing first leaves only one 84 pending.
                    handler.removeMessages(84);
                    handler.sendEmptyMessage(84);
                }
            }
        }
    }

    /**
     * When the menu is hidden this only moves focus to the active player view; when it is shown,
     * it reveals the tab bar, makes the enabled tabs visible and selects the configured start tab.
     */
    public static void showMenu(Spark spark) {
        Log.i(TAG, StringDecoder.a("") + menuVisible);
        if (!menuVisible) {
            if (playerType == 0 && videoView != null) {
                videoView.requestFocus();
                return;
            }
            if (playerType == 1 && playerView != null) {
                playerView.requestFocus();
            }
        } else {
            spark.tabGroup.setVisibility(View.VISIBLE);
            if (AppConfig.liveEnabled) {
                spark.rbMenu.setVisibility(View.VISIBLE);
            }
            if (AppConfig.liveEnabled && AppConfig.historyEnabled) {
                spark.rbHistory.setVisibility(View.VISIBLE);
            }
            // The VOD tab appears only when VOD is enabled in the app config and the login
            // response's service also allows VoD.
            if (AppConfig.vodEnabled) {
                AuthInfo authInfo = ConfigLoader.authInfo;
                if (authInfo != null) {
                    AuthInfo.ServiceBean service = authInfo.service;
                    if (service != null && service.enabledVoD) {
                        spark.rbVod.setVisibility(View.VISIBLE);
                    }
                }
            }
            Log.i(TAG, StringDecoder.a("") + AppConfig.startTab);
            // Only the MENU, VOD and HOME start tabs are handled; any other start tab leaves the
            // pager where it is.
            if (AppConfig.startTab == TabType.MENU) {
                Log.i(TAG, StringDecoder.a(""));
                spark.viewPager.setCurrentItem(0, false);
                spark.rbMenu.setChecked(true);
                spark.rbMenu.requestFocusFromTouch();
            } else if (AppConfig.startTab == TabType.VOD) {
                Log.i(TAG, StringDecoder.a(""));
                spark.viewPager.setCurrentItem(AppState.vodTabIndex, false);
                spark.rbVod.setChecked(true);
                spark.rbVod.requestFocusFromTouch();
            } else if (AppConfig.startTab == TabType.HOME) {
                Log.i(TAG, StringDecoder.a(""));
                spark.viewPager.setCurrentItem(AppState.homeTabIndex, false);
                spark.rbHome.setChecked(true);
                spark.rbHome.requestFocusFromTouch();
                spark.rbHome.requestFocus();
            }
        }
    }

    /**
     * Starts the playlist entry at the bundle's current index and advances that index in the same
     * bundle, so successive calls walk through the list; returns false when the bundle is null or
     * the index is past the end.
     */
    public static boolean playNext(Spark spark, Bundle bundle) {
        boolean started = false;
        if (bundle != null) {
            int index = bundle.getInt(StringDecoder.a(""));
            ArrayList<String> addresses = bundle.getStringArrayList(StringDecoder.a(""));
            // With index equal to the list size the playlist is finished, and nothing is started.
            if (addresses != null && addresses.size() > index) {
                int chid = bundle.getInt(StringDecoder.a(""));
                Bundle next = new Bundle();
                next.putInt(StringDecoder.a(""), chid);
                next.putString(StringDecoder.a(""), bundle.getString(StringDecoder.a(""), ""));
                // Address, id and title are all read at the same index, so the parallel lists must
                // have the same order and at least index + 1 entries.
                String address = bundle.getStringArrayList(StringDecoder.a("")).get(index);
                next.putString(StringDecoder.a(""), address);
                String idKey = StringDecoder.a("");
                next.putString(idKey, bundle.getStringArrayList(StringDecoder.a("")).get(index));
                String titleKey = StringDecoder.a("");
                next.putString(titleKey, bundle.getStringArrayList(StringDecoder.a("")).get(index));
                next.putString(StringDecoder.a(""), bundle.getString(StringDecoder.a("")));
                // The type is chosen from the address prefix: either of the two prefixes gives
                // PlaybackType e, anything else gives f, which decides in play() whether Libtvcar
                // or message 81 starts it.
                next.putString(StringDecoder.a(""),
                        (!address.startsWith(StringDecoder.a("")) && !address.startsWith(StringDecoder.a(""))
                                ? PlaybackType.f
                                : PlaybackType.e).name());
                started = true;
                // The index is advanced before play() runs, so getNextTitle, called later from
                // progressUpdater, already points at the following entry.
                bundle.putInt(StringDecoder.a(""), index + 1);
                spark.play(next);
            }
        }
        return started;
    }

    /**
     * Checks the active network; with a connection it posts message 8 to continue, without one it
     * shows a dialog offering network settings or exit.
     */
    @SuppressLint("NewApi")
    public void checkNetwork() {
        int showDialog = 0;
        Log.i(TAG, StringDecoder.a("") + "false");
        NetworkInfo activeNetworkInfo = getSystemService(ConnectivityManager.class)
                .getActiveNetworkInfo();
        boolean exitOnDismiss = true;
        String message;
        // The network must be connected and available; a null NetworkInfo counts as offline.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
            message = "";
            exitOnDismiss = false;
        } else {
            message = getString(R.string.netNo);
            showDialog = 1;
        }
        // The dialog only appears when offline, where exitOnDismiss stays true, so its negative
        // button always reads Exit and finishes the activity.
        if (showDialog != 0) {
            InfoDialog.Builder builder = new InfoDialog.Builder(this);
            builder.setTitle(R.string.netInfo);
            builder.message = message;
            builder.iconRes = R.mipmap.info_l;
            String setupText = getResources().getString(R.string.Setup);
            String continueText = getResources().getString(R.string.ContinueStr);
            String negativeText = exitOnDismiss ? getResources().getString(R.string.Exit) : continueText;
            // Setup tries to open a settings screen through an intent action and then finishes
            // this activity whether or not that start succeeded.
            DialogInterface.OnClickListener setupListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Spark.this.startActivity(new Intent(StringDecoder.a("")));
                    } catch (Exception e) {
                        Log.i(StringDecoder.a(""), e.toString());
                    }
                    dialog.dismiss();
                    Spark.this.finish();
                }
            };
            builder.positiveText = setupText;
            builder.positiveListener = setupListener;
            // Copied to a final local because the anonymous listener can only capture effectively
            // final values.
            final boolean exit = exitOnDismiss;
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (exit) {
                        Spark.this.finish();
                    } else {
                        Spark.handler.sendEmptyMessage(8);
                    }
                }
            };
            builder.negativeText = negativeText;
            builder.negativeListener = negativeListener;
            builder.create().show();
            // Focus goes to the positive button so a remote's centre key lands on Setup.
            builder.positiveButton.requestFocus();
        } else {
            handler.sendEmptyMessage(8);
        }
    }

    /**
     * Turns a horizontal swipe into a seek for non-c items; angle is the vertical-to-horizontal
     * ratio from onTouch and distance is in centimetres, with its sign giving direction.
     */
    public final void seekByGesture(float angle, float distance) {
        if (playbackType == PlaybackType.c) {
            return;
        }
        // Only flat swipes, ratio at most 0.5, of at least 1 cm seek; steeper or shorter moves are
        // left to the volume, brightness and tap handling.
        if (!(angle > 0.5) && !(Math.abs(distance) < 1.0F)) {
            int length;
            int position;
            if (playerType == 0) {
                if (videoView != null && !videoView.isPlaying() || paused) {
                    return;
                }
                length = videoView.getDuration();
                position = videoView.getCurrentPosition();
            } else {
                // ExoPlayer must be set to play and not paused, otherwise a swipe does nothing.
                if (!exoPlayer.getPlayWhenReady() || paused) {
                    return;
                }
                length = (int) exoPlayer.getDuration();
                position = (int) exoPlayer.getCurrentPosition();
            }
            // The step grows with the fourth power of the swipe distance
            double sign = Math.signum(distance);
            double step = Math.pow(distance / 8.0F, 4.0) * 600000.0 + 3000.0;
            // Worked example: 2 cm gives (2/8)^4 * 600000 + 3000 = 5343.75, so offset 5343 ms; 4
            // cm gives 40500 ms, which seekBy later caps at 30 s.
            int offset = (int) (step * sign);
            // Forward seeks stop at the end: at 590 s of a 600 s item, a 20 s step becomes 10 s.
            if (offset > 0 && position + offset > length) {
                offset = length - position;
            }
            // Backward seeks stop at 0 by seeking exactly -position; the milliseconds are then
            // truncated to whole seconds for seekBy, so -5343 ms becomes -5.
            seekBy((offset < 0 && position + offset < 0 ? -position : offset) / 1000);
        }
    }

    /**
     * Hides the navigation bar, and from KitKat on also the status bar; it is called again on
     * window focus and after playback starts because the system can bring the bars back.
     */
    public void hideSystemUi() {
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Picks the subtitle URL for the current item: first any entry whose code contains the saved
     * subtitle language, then one containing the device language plus country, and last an exact
     * match on the audio language; the chosen position goes into subtitleIndex.
     */
    public final String findSubtitleUrl() {
        Log.i(TAG, StringDecoder.a(""));
        if (subtitles == null) {
            return null;
        }
        String savedLanguage = AppUtils.getString(AppState.KEY_SUBTITLE_LANGUAGE,
                AppSession.language + "" + AppSession.country);
        Log.i(TAG, StringDecoder.a("") + savedLanguage);
        String[] languages = new String[2];
        int index = 0;
        languages[0] = savedLanguage;
        languages[1] = AppSession.language + "" + AppSession.country;
        // Both passes use indexOf, so a code only has to contain the language text, and the first
        // matching entry in list order wins.
        for (int i = 0; i < 2; i++) {
            String language = languages[i];
            for (int j = 0; j < subtitles.size(); j++) {
                if (subtitles.get(j).getCode().indexOf(language) >= 0) {
                    Log.i(TAG, "" + j + "" + subtitles.get(j).getCode());
                    subtitleIndex = j;
                    return subtitles.get(j).getUrl();
                }
            }
        }
        // The audio-language pass needs an exact match, unlike the passes above.
        String audioLanguage = AppUtils.getString(AppState.KEY_AUDIO_LANGUAGE, AppSession.language);
        Log.i(TAG, StringDecoder.a("") + audioLanguage);
        for (; index < subtitles.size(); index++) {
            if (subtitles.get(index).getCode().equals(audioLanguage)) {
                Log.i(TAG, "" + index + "" + subtitles.get(index).getCode());
                subtitleIndex = index;
                return subtitles.get(index).getUrl();
            }
        }
        // With no match subtitleIndex keeps its previous value and no subtitle URL is used.
        return null;
    }

    /**
     * Hides the subtitle chooser and gives focus back to the player view only while something is
     * playing.
     */
    public final void hideSubtitlePanel() {
        Log.i(TAG, StringDecoder.a("") + isPlaying() + StringDecoder.a("") + subtitleIndex);
        subtitleLayout.setVisibility(View.GONE);
        if (playerType == 1 && playerView != null && isPlaying()) {
            playerView.requestFocus();
        } else if (playerType == 0 && videoView != null && isPlaying()) {
            videoView.requestFocus();
        }
    }

    /**
     * Builds the notice text for the next playlist entry from a prefix and the title at the
     * current index; returns null without a bundle, without a title list or when the index is past
     * the end.
     */
    public final String getNextTitle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        int index = bundle.getInt(StringDecoder.a(""));
        ArrayList<String> titles = bundle.getStringArrayList(StringDecoder.a(""));
        if (titles == null) {
            return null;
        }
        if (titles.size() <= index) {
            return null;
        }
        return bundle.getString(StringDecoder.a(""), "") + StringDecoder.a("") + titles.get(index);
    }

    /**
     * Starts a channel or video described by the bundle: stops the current player (which saves its
     * history), moves or creates the history entry, then starts the stream through TVCore,
     * Libtvcar or message 81 by type, and resets the on-screen info.
     */
    public final void play(Bundle bundle) {
        int chid = bundle.getInt(StringDecoder.a(""));
        String name = bundle.getString(StringDecoder.a(""), "");
        String subId = bundle.getString(StringDecoder.a(""));
        String subTitle = bundle.getString(StringDecoder.a(""), "");
        String address = bundle.getString(StringDecoder.a(""));
        // PlaybackType.valueOf and PanelState.valueOf throw if the bundle holds a missing or
        // unknown name, so every caller must supply valid enum names.
        this.playbackType = PlaybackType.valueOf(bundle.getString(StringDecoder.a("")));
        sourcePanel = PanelState.valueOf(bundle.getString(StringDecoder.a("")));
        Log.i(TAG, "" + chid);
        Log.i(TAG, StringDecoder.a("") + name);
        Log.i(TAG, StringDecoder.a("") + subId);
        Log.i(TAG, StringDecoder.a("") + subTitle);
        Log.i(TAG, StringDecoder.a("") + address);
        Log.i(TAG, StringDecoder.a("") + this.playbackType);
        Log.i(TAG, StringDecoder.a("") + sourcePanel);
        Log.i(TAG, StringDecoder.a("") + coreStatus);
        // Subtitle state is cleared first so a non-e item never inherits the previous item's
        // subtitles.
        channelId = chid;
        sourceId = subId;
        subtitles = null;
        subtitleUrl = null;
        if (this.playbackType == PlaybackType.e) {
            // Subtitle list of the selected source, led by an entry without url
            List<ChannelBean.SourcesBean.SubtitlesBean> list = null;
            if (VodLoader.channels != null) {
                ChannelBean bean = VodLoader.channels.get(channelId);
                if (bean != null) {
                    List<ChannelBean.SourcesBean> sources = bean.getSources();
                    if (sources != null) {
                        Iterator<ChannelBean.SourcesBean> iterator = sources.iterator();
                        ChannelBean.SourcesBean source = null;
                        while (iterator.hasNext()) {
                            ChannelBean.SourcesBean candidate = iterator.next();
                            // sourceId must parse as an int here, otherwise parseInt throws before
                            // anything is played.
                            if (candidate.getId() == Integer.parseInt(sourceId)) {
                                source = candidate;
                                break;
                            }
                        }
                        if (source != null) {
                            List<ChannelBean.SourcesBean.SubtitlesBean> sourceSubtitles = source.getSubtitles();
                            if (sourceSubtitles != null && sourceSubtitles.size() != 0) {
                                list = new ArrayList<>();
                                // The placeholder at position 0 has a null URL, so choosing it
                                // turns subtitles off, and the source's own subtitles start at
                                // position 1.
                                ChannelBean.SourcesBean.SubtitlesBean noSubtitle = new ChannelBean.SourcesBean.SubtitlesBean();
                                noSubtitle.setCode(StringDecoder.a(""));
                                noSubtitle.setUrl(null);
                                list.add(0, noSubtitle);
                                for (int i = 0; i < sourceSubtitles.size(); i++) {
                                    list.add(sourceSubtitles.get(i));
                                }
                                Log.i(TAG, StringDecoder.a("") + list.size());
                            }
                        }
                    }
                }
            }
            // subtitles stays null when the channel, source or its subtitle list is missing or
            // empty, which later hides the subtitle chooser.
            subtitles = list;
            subtitleUrl = findSubtitleUrl();
            Log.i(TAG, StringDecoder.a("") + subtitleUrl);
            Log.i(TAG, StringDecoder.a("") + subtitleIndex);
        }
        StringDecoder.a("");
        // stopped is set before stopPlayers so the watchdog and checkPlayback stay quiet during
        // the switch.
        stopped = true;
        // stopPlayers also calls saveHistory, which still sees the previous currentHistory and
        // positions, so the old item's resume point is stored before currentHistory is replaced
        // below.
        stopPlayers();
        StringDecoder.a("");
        Log.i(TAG, StringDecoder.a(""));
        if (playerType == 0 && videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        } else if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
        playLayout.setVisibility(View.VISIBLE);
        StringDecoder.a("");
        Log.i(HistoryStore.TAG, StringDecoder.a("") + chid + " " + subId);
        // Take the entry out of the history; it is added again below
        HistoryBean history = null;
        if (HistoryStore.vodHistory != null) {
            Iterator iterator = HistoryStore.asList(HistoryStore.vodHistory.toArray()).iterator();
            while (iterator.hasNext()) {
                HistoryBean candidate = (HistoryBean) iterator.next();
                if (candidate.chid == chid && candidate.subId.equals(subId)) {
                    history = candidate;
                    break;
                }
            }
            if (history != null) {
                Log.i(HistoryStore.TAG, StringDecoder.a("") + history.lastPosition);
                // Removing the old entry and offering it again below updates its place in the
                // history list instead of adding a duplicate.
                HistoryStore.vodHistory.items.remove(history);
            }
        }
        // The live history is searched only when the VOD history held no match, so an entry is
        // taken from at most one list.
        if (history == null) {
            if (HistoryStore.liveHistory != null) {
                Iterator iterator = HistoryStore.asList(HistoryStore.liveHistory.toArray()).iterator();
                while (iterator.hasNext()) {
                    HistoryBean candidate = (HistoryBean) iterator.next();
                    if (candidate.chid == chid && candidate.subId.equals(subId)) {
                        history = candidate;
                        break;
                    }
                }
                if (history != null) {
                    Log.i(HistoryStore.TAG, StringDecoder.a("") + history.lastPosition);
                    HistoryStore.liveHistory.items.remove(history);
                }
            }
        }
        this.currentHistory = history;
        // A new entry starts with position and duration 0, so nothing is resumed for a first play.
        if (history == null) {
            HistoryBean created = new HistoryBean();
            this.currentHistory = created;
            created.lastPosition = 0;
            created.duration = 0;
            StringDecoder.a("");
        }
        HistoryBean current = this.currentHistory;
        current.chid = chid;
        current.name = name;
        current.subId = subId;
        current.subTitle = subTitle;
        current.date = new Date();
        current.type = this.playbackType;
        current.address = address;
        StringDecoder.a("");
        PlaybackType type = current.type;
        // Types d, e and f go to the VOD history with a resume notice; type c goes to the live
        // history; any other type is not recorded.
        if (PlaybackType.d != type && type != PlaybackType.e && type != PlaybackType.f) {
            if (type == PlaybackType.c) {
                if (historyStore != null) {
                    HistoryStore.liveHistory.offer(current);
                    diskCache.remove(HistoryStore.KEY_LIVE);
                    diskCache.put(HistoryStore.KEY_LIVE, HistoryStore.liveHistory, 315360000);
                }
            }
        } else {
            // When there is a resume point the notice is shown and message 260 follows after the
            // same number of seconds.
            if (current.lastPosition > 0) {
                postToast(SpkApplication.getContext().getString(R.string.Seek_to_last_position_notice),
                        AppConfig.seekNoticeSeconds);
                handler.sendEmptyMessageDelayed(260, AppConfig.seekNoticeSeconds * 1000);
            }
            if (historyStore != null) {
                HistoryStore.vodHistory.offer(this.currentHistory);
                diskCache.remove(HistoryStore.KEY_VOD);
                diskCache.put(HistoryStore.KEY_VOD, HistoryStore.vodHistory, 315360000);
            }
        }
        StringDecoder.a("");
        // Refreshed here so the history tab shows the item just moved or added.
        historyFragment.refresh();
        StringDecoder.a("");
        // An empty address ends play() here: history is updated but no stream starts and the
        // on-screen info is left unchanged.
        if (address != null && !address.equals("")) {
            playUrl = null;
            PlaybackType currentType = this.playbackType;
            if (currentType == PlaybackType.c) {
                Log.i(TAG, StringDecoder.a("") + address);
                // Types c, d and e are refused while the core reports a repeated logon; message 99
                // carries that code so the error is shown instead.
                if (coreStatus == TabIndex.REPEATED_LOGON.code) {
                    Log.i(TAG, StringDecoder.a(""));
                    Message message = new Message();
                    message.what = 99;
                    message.arg1 = TabIndex.REPEATED_LOGON.code;
                    handler.sendMessage(message);
                    return;
                }
                // Long.MAX_VALUE holds checkPlayback off until startPlayback sets a real deadline
                // once the stream URL arrives.
                playbackCheckTime = Long.MAX_VALUE;
                tvCore.start(address);
            } else if (currentType != PlaybackType.d && currentType != PlaybackType.e || !AppConfig.vodEnabled) {
                if (currentType != PlaybackType.f) {
                    return;
                }
                Log.i(TAG, StringDecoder.a("") + address);
                this.currentPosition = 0;
                this.lastPosition = 0;
                duration = 0;
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString(StringDecoder.a(""), address);
                message.what = 81;
                message.setData(data);
                // Type f hands its address directly to message 81, the same message the PlayEvent
                // handler posts with a core URL.
                handler.sendMessage(message);
            } else {
                if (coreStatus == TabIndex.REPEATED_LOGON.code) {
                    Log.i(TAG, StringDecoder.a(""));
                    Message message = new Message();
                    message.what = 99;
                    message.arg1 = TabIndex.REPEATED_LOGON.code;
                    handler.sendMessage(message);
                    return;
                }
                if (tvCore != null) {
                    Log.i(TAG, StringDecoder.a(""));
                    // The TVCore stream is stopped before Libtvcar starts so the two cores do not
                    // run at once.
                    tvCore.stop();
                }
                // A non-zero port saved in preferences replaces the first match of a fixed pattern
                // in the address; with 0 the address is used as given.
                int port = AppUtils.getInt(StringDecoder.a(""), 0);
                if (port != 0) {
                    address = address.replaceFirst(StringDecoder.a(""), StringDecoder.a("") + port + StringDecoder.a(""));
                    Log.i(TAG, StringDecoder.a("") + address);
                }
                this.currentPosition = 0;
                this.lastPosition = 0;
                duration = 0;
                Libtvcar.start(address);
            }
            // The spinner is shown at once; the time and title fields below are reset so values
            // from the previous item do not linger.
            loadingProgress.setVisibility(View.VISIBLE);
            PlaybackType shownType = this.playbackType;
            if (shownType == PlaybackType.d) {
                currentTimeView.setText(StringDecoder.a(""));
                durationView.setText(StringDecoder.a(""));
                // With an empty subTitle startsWith is always true, so only the prefix and name
                // are shown; otherwise the subtitle is appended unless the name already begins
                // with it.
                if (name.startsWith(subTitle)) {
                    name = getString(R.string.video_play_back) + StringDecoder.a("") + name;
                } else {
                    name = getString(R.string.video_play_back) + StringDecoder.a("") + name
                            + StringDecoder.a("") + subTitle;
                }
            } else if (shownType == PlaybackType.e) {
                currentTimeView.setText(StringDecoder.a(""));
                durationView.setText(StringDecoder.a(""));
                if (name.startsWith(subTitle)) {
                    name = getString(R.string.video_vod) + StringDecoder.a("") + name;
                } else {
                    name = getString(R.string.video_vod) + StringDecoder.a("") + name + StringDecoder.a("")
                            + subTitle;
                }
            } else if (shownType == PlaybackType.c) {
                currentTimeView.setText(R.string.buffer);
                durationView.setText(StringDecoder.a(""));
                name = getString(R.string.video_live) + StringDecoder.a("") + name;
            } else if (shownType == PlaybackType.f) {
                currentTimeView.setText(StringDecoder.a(""));
                durationView.setText(StringDecoder.a(""));
                if (name.startsWith(subTitle)) {
                    name = getString(R.string.video_vod) + StringDecoder.a("") + name;
                } else {
                    name = getString(R.string.video_vod) + StringDecoder.a("") + name + StringDecoder.a("")
                            + subTitle;
                }
            }
            programName.setText(name);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            // Resets the rate text and shows the progress bar with no hide timer before message
            // 100 goes out.
            showDownloadRate(StringDecoder.a(""));
            showProgressBar(0);
            handler.sendEmptyMessage(100);
            // Type e items with subtitles open the chooser immediately so a subtitle can be picked
            // at start.
            if (this.playbackType == PlaybackType.e && subtitles != null) {
                showSubtitleList();
            } else {
                subtitleLayout.setVisibility(View.GONE);
            }
            StringDecoder.a("");
        }
    }

    /**
     * Final teardown: cancels network requests and the watchdog, stops both players, stops the
     * core service and Libtvcar, marks released and finishes the activity one second later.
     */
    public final void release() {
        Log.i(TAG, StringDecoder.a(""));
        Log.i(TAG, StringDecoder.a(""));
        OkGo.getInstance().cancelAll();
        if (this.playbackWatchdog != null) {
            this.playbackWatchdog.cancel();
            this.playbackWatchdog = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        // exoPlayer is released but the static field keeps the released instance, unlike videoView
        // and playerView, which are nulled.
        if (exoPlayer != null) {
            exoPlayer.stop(true);
            exoPlayer.release();
        }
        if (playerView != null) {
            playerView = null;
        }
        audioManager = null;
        SpkApplication.setTvCore(null);
        stopService(new Intent(this, TVService.class));
        if (AppConfig.vodEnabled) {
            Libtvcar.release();
        }
        OkGo.getInstance().cancelAll();
        Log.i(TAG, StringDecoder.a(""));
        released = true;
        // new Handler() binds to the calling thread's looper, so when called from onStop the
        // finish runs on the main thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Spark.this.finish();
                Log.i(StringDecoder.a(""), StringDecoder.a(""));
            }
        }, 1000L);
    }

    /**
     * Copies the latest position and duration into currentHistory for types d, e and f, writes the
     * live, VOD and favourites lists to the disk cache and refreshes the history tab; does nothing
     * when no item has been played.
     */
    public void saveHistory() {
        Log.i(TAG, StringDecoder.a("") + this.currentHistory);
        if (this.currentHistory != null) {
            Log.i(TAG, StringDecoder.a("") + this.lastPosition);
            Log.i(TAG,
                    StringDecoder.a("") + this.currentHistory.type.name() + " "
                            + this.lastPosition + " " + this.duration);
            int position = this.lastPosition;
            // Both values must be positive; a zero position or unknown duration keeps the
            // previously saved resume point.
            if (position > 0) {
                int length = this.duration;
                if (length > 0) {
                    HistoryBean history = this.currentHistory;
                    PlaybackType type = history.type;
                    if (type == PlaybackType.d || type == PlaybackType.e || type == PlaybackType.f) {
                        history.duration = length;
                        history.lastPosition = position;
                        Log.i(TAG, StringDecoder.a("") + this.currentHistory.lastPosition);
                    }
                }
            }
            // Each list is removed before it is put again, so the cache holds exactly one current
            // copy per key.
            if (historyStore != null) {
                Log.i(HistoryStore.TAG, StringDecoder.a(""));
                diskCache.remove(HistoryStore.KEY_LIVE);
                diskCache.put(HistoryStore.KEY_LIVE, HistoryStore.liveHistory, 315360000);
                diskCache.remove(HistoryStore.KEY_VOD);
                diskCache.put(HistoryStore.KEY_VOD, HistoryStore.vodHistory, 315360000);
                diskCache.remove(HistoryStore.KEY_FAVORITES);
                diskCache.put(HistoryStore.KEY_FAVORITES, HistoryStore.favorites, 315360000);
            }
            historyFragment.refresh();
            Log.i(TAG, StringDecoder.a("") + this.currentHistory);
        }
    }

    /**
     * Collects seek requests in seconds, shows the running total, and only sends the actual seek
     * as message 93 after a second without another call.
     */
    public final void seekBy(int seconds) {
        showProgressBar(5000);
        // Each single step is capped at 30 s in either direction, but seekOffset can grow past
        // that across repeated presses.
        if (seconds > 30) {
            seconds = 30;
        } else if (seconds < -30) {
            seconds = -30;
        }
        // e.g. three right presses of 24 s each within a second add up to 72, and one message 93
        // carries 72.
        seekOffset += seconds;
        showOverlayInfo(String.format(StringDecoder.a(""), StringDecoder.a(seekOffset >= 0 ? "" : ""),
                AppUtils.formatTime(Math.abs(seekOffset))), 1000);
        if (handler.hasMessages(93)) {
            handler.removeMessages(93);
        }
        // The seek itself happens once the keys have been quiet for a second
        Message message = new Message();
        message.what = 93;
        message.arg1 = seekOffset;
        handler.sendMessageDelayed(message, 1000L);
    }

    /**
     * Shows the rate text, making its layout visible first if it was gone.
     */
    public final void showDownloadRate(String text) {
        if (downloadLayout.getVisibility() == View.GONE) {
            downloadLayout.setVisibility(View.VISIBLE);
        }
        downloadRateView.setText(text);
    }

    /**
     * Applies a language choice from the bundle: one kind updates the audio and text language of
     * the track selector and is saved as the audio language, any other kind saves a subtitle
     * language and reselects the subtitle URL; a running stream is then restarted.
     */
    public void tellID(Bundle bundle) {
        String language = bundle.getString(StringDecoder.a(""));
        String kind = bundle.getString(StringDecoder.a(""));
        String url = bundle.getString(StringDecoder.a(""));
        Log.i(TAG, StringDecoder.a("") + language + StringDecoder.a("") + kind + StringDecoder.a("") + url);
        Log.i(TAG, StringDecoder.a("") + AppUtils.getString(AppState.KEY_AUDIO_LANGUAGE, AppSession.language));
        if (kind.equals(StringDecoder.a(""))) {
            AppUtils.putString(AppState.KEY_AUDIO_LANGUAGE, language);
            // 1279 by 719 keeps the selector below 1280x720 tracks, as set in onCreate, so the
            // language change does not alter the size limit.
            this.trackSelector.setParameters(this.trackSelector.buildUponParameters()
                    .setMaxVideoSize(1279, 719)
                    .setPreferredTextLanguage(language)
                    .setPreferredAudioLanguage(language));
        } else {
            subtitleUrl = url;
            AppUtils.putString(AppState.KEY_SUBTITLE_LANGUAGE, language);
            // findSubtitleUrl overwrites the value set two lines above with the entry matching the
            // newly saved language.
            subtitleUrl = findSubtitleUrl();
        }
        // saveHistory first records the current position, so startPlayback resumes from there; the
        // restart is needed because subtitles are merged only when the source is prepared.
        if (playUrl != null) {
            saveHistory();
            startPlayback(playUrl);
        }
    }

    /**
     * Shows overlay text and schedules message 94 after delay ms, replacing any earlier pending
     * 94, so only the latest text's timer counts.
     */
    public final void showOverlayInfo(String text, int delay) {
        overlayInfo.setVisibility(View.VISIBLE);
        overlayInfo.setText(text);
        Message message = handler.obtainMessage(94);
        handler.removeMessages(94);
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Shows the progress bar and, for a positive delay, schedules its hide as message 96,
     * replacing an earlier one; a delay of 0 adds no timer but also leaves an earlier pending 96
     * in place.
     */
    public void showProgressBar(int delay) {
        progressBarLayout.setVisibility(View.VISIBLE);
        if (delay > 0) {
            handler.removeMessages(96);
            handler.sendEmptyMessageDelayed(96, delay);
        }
    }

    /**
     * Builds a new adapter over subtitles, shows the chooser with focus on it, preselects
     * subtitleIndex and schedules message 271 eight seconds later.
     */
    public final void showSubtitleList() {
        Log.i(TAG, StringDecoder.a(""));
        Log.i(TAG, StringDecoder.a("") + subtitleIndex);
        subtitleAdapter = null;
        if (subtitles != null && !subtitles.isEmpty()) {
            try {
                subtitleAdapter = new SubtitleAdapter(subtitles, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (subtitleAdapter != null) {
                subtitleList.setAdapter(subtitleAdapter);
            }
            subtitleLayout.setVisibility(View.VISIBLE);
            if (subtitleList != null) {
                subtitleList.requestFocus();
                subtitleList.requestFocusFromTouch();
                // Without a chosen URL the lookup runs again only to set subtitleIndex for the
                // selection below.
                if (subtitleUrl == null) {
                    findSubtitleUrl();
                }
                // The index is used only when it is within the adapter's range.
                if (subtitleIndex < subtitleAdapter.getItemCount()) {
                    subtitleList.scrollToPosition(subtitleIndex);
                    subtitleAdapter.selectedPosition = subtitleIndex;
                }
            }
            // Each call restarts the 8 s timer, so reopening the chooser extends its time on
            // screen.
            handler.removeMessages(271);
            handler.sendEmptyMessageDelayed(271, 8000L);
        }
    }

    /**
     * Shows a toast, reusing one ToastHelper; the same text is shown again only after 2000 ms for
     * type 0 or 5000 ms for other types, counted from the previous call, while different text
     * replaces the current toast at once.
     */
    public void showToast(String text, int type) {
        int interval = 5000;
        if (type == 0) {
            interval = 2000;
        }
        if (toastHelper == null) {
            (toastHelper = ToastHelper.make(this, text, type)).toast.show();
            lastToastText = text;
            currentToastTime = System.currentTimeMillis();
        } else {
            currentToastTime = System.currentTimeMillis();
            if (text.equals(lastToastText)) {
                // Because lastToastTime is updated on every call, the same text posted every
                // second is never shown again until a gap longer than the interval.
                if (currentToastTime - lastToastTime > interval) {
                    toastHelper.toast.show();
                }
            } else {
                lastToastText = text;
                toastHelper.toast.setText(text);
                toastHelper.toast.show();
            }
        }
        lastToastTime = currentToastTime;
    }

    /**
     * Hands a URL to the active engine, resuming from the saved history position for types d, e
     * and f; for ExoPlayer it uses an HLS source when the URL contains a marker, merged with the
     * chosen subtitle, and a progressive source otherwise.
     */
    public final void startPlayback(String url) {
        this.playUrl = url;
        Log.i(TAG, "" + url);
        // checkPlayback will not ask for a restart within the first 8 s.
        playbackCheckTime = System.currentTimeMillis() + 8000L;
        if (playerStatusView.getVisibility() == View.VISIBLE) {
            playerStatusView.setVisibility(View.GONE);
        }
        // Clearing stopped here re-enables the watchdog and checkPlayback for the new stream.
        stopped = false;
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, AppSession.userAgent, null);
        HistoryBean history = this.currentHistory;
        int startPosition;
        if (history != null) {
            PlaybackType type = history.type;
            if ((type == PlaybackType.e || type == PlaybackType.d || type == PlaybackType.f)
                    && (startPosition = history.lastPosition) > 0) {
                Log.i(TAG, StringDecoder.a("") + startPosition);
                Log.i(TAG, StringDecoder.a("") + this.currentHistory.lastPosition + "" + this.currentHistory.duration);
                // Resuming too close to the end starts the notice period before the end instead
                if (history.duration > 0 && history.duration - history.lastPosition < AppConfig.seekNoticeSeconds * 1000) {
                    Log.i(TAG, StringDecoder.a("") + (history.duration - history.lastPosition));
                    // e.g. with a notice of 5 s, a 600000 ms item saved at 598000 restarts at
                    // 595000; if the item is shorter than the notice the start is clamped to 0.
                    startPosition = this.currentHistory.duration - AppConfig.seekNoticeSeconds * 1000;
                    if (startPosition < 0) {
                        startPosition = 0;
                    }
                    Log.i(TAG, StringDecoder.a("") + startPosition);
                }
            } else {
                startPosition = 0;
            }
        } else {
            startPosition = 0;
        }
        Log.i(TAG, StringDecoder.a("") + startPosition);
        StringDecoder.a("");
        StringDecoder.a("");
        if (playerType == 1) {
            if (url.indexOf(StringDecoder.a("")) >= 0 && exoPlayer != null) {
                StringDecoder.a("");
                Log.i(TAG, StringDecoder.a(""));
                HlsMediaSource source = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
                if (this.subtitleUrl != null) {
                    // A subtitle URL containing the marker after its first character is resolved
                    // through ConfigLoader before use.
                    if (this.subtitleUrl.indexOf(StringDecoder.a("")) > 0) {
                        this.subtitleUrl = ConfigLoader.resolveUrl(this.subtitleUrl);
                    }
                    Log.i(TAG, StringDecoder.a("") + this.subtitleUrl);
                    Uri subtitleUri = Uri.parse(this.subtitleUrl);
                    Format format = Format.createTextSampleFormat(null, StringDecoder.a(""), Format.NO_VALUE, StringDecoder.a(""));
                    // Subtitle load errors are treated as end of stream, so a broken subtitle URL
                    // does not stop the video.
                    MediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                            .setTreatLoadErrorsAsEndOfStream(true)
                            .createMediaSource(subtitleUri, format, C.TIME_UNSET);
                    MediaSource[] sources = {source, subtitleSource};
                    MergingMediaSource mergedSource = new MergingMediaSource(sources);
                    // Merging plays the video and subtitle sources together; this prepare keeps
                    // position and state, unlike the calls without subtitles, which reset both.
                    exoPlayer.prepare(mergedSource, false, false);
                } else {
                    exoPlayer.prepare(source, true, true);
                }
            } else {
                Log.i(TAG, StringDecoder.a(""));
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                Uri uri = Uri.parse(url);
                ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .createMediaSource(uri);
                exoPlayer.prepare(source, true, true);
            }
            exoPlayer.setPlayWhenReady(true);
            // The seek comes after setPlayWhenReady so prepare has the source before the position
            // is applied.
            if (startPosition > 0) {
                Log.i(TAG, StringDecoder.a("") + startPosition);
                exoPlayer.seekTo(startPosition);
            }
        } else if (playerType == 0 && videoView != null) {
            Log.i(TAG, StringDecoder.a(""));
            StringDecoder.a("");
            if (url.indexOf(StringDecoder.a("")) >= 0) {
                StringDecoder.a("");
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put(StringDecoder.a(""), AppSession.userAgent);
            // The headers overload of setVideoURI is only used from Lollipop on; older systems get
            // the URL without the user agent header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.i(TAG, StringDecoder.a("") + AppSession.userAgent);
                videoView.setVideoURI(Uri.parse(url), headers);
            } else {
                videoView.setVideoURI(Uri.parse(url));
            }
            if (startPosition > 0) {
                Log.i(TAG, StringDecoder.a("") + startPosition);
                videoView.seekTo(startPosition);
            }
        }
        hideSystemUi();
    }

    /**
     * Returns false when the login response has no service; otherwise, with VOD enabled, it
     * configures Libtvcar with the auth URL, credentials, an optional option and a listener, and
     * starts CoreStartTask on a new thread when init returns 0.
     */
    public boolean initCore() {
        AuthInfo authInfo = ConfigLoader.authInfo;
        if (authInfo != null && authInfo.service != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            getSystemService(ActivityManager.class).getMemoryInfo(info);
            long memoryShare = info.totalMem / 1024L / 1024L / 15L;
            if (AppConfig.vodEnabled) {
                Log.i(TAG, StringDecoder.a("") + ConfigLoader.authInfo.service.auth_url_sdk);
                Libtvcar.setAuthURL(ConfigLoader.authInfo.service.auth_url_sdk);
                Log.i(TAG, StringDecoder.a("") + AppUtils.getString(AppState.KEY_USERNAME, ""));
                Libtvcar.setUsername(AppUtils.getString(AppState.KEY_USERNAME, ""));
                Libtvcar.setPassword(AppUtils.getString(AppState.KEY_PASSWORD, ""));
                String option = SpkApplication.getCoreOption();
                Log.i(TAG, StringDecoder.a("") + option);
                if (option != null) {
                    Libtvcar.setOption(StringDecoder.a(""), option);
                }
                Libtvcar.setListener(new LibtvcarListener());
                if (Libtvcar.init() == 0L) {
                    new Thread(new CoreStartTask()).start();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Stops the active player (saving history), stops TVCore only for type c, and marks the player
     * stopped so nothing restarts it.
     */
    public final void stopPlayback() {
        Log.i(TAG, StringDecoder.a(""));
        stopPlayers();
        if (this.playbackType == PlaybackType.c && tvCore != null) {
            tvCore.stop();
        }
        stopped = true;
    }

    /**
     * On Android 9 only, before normal dispatch, reflection sets a boolean field on an object held
     * by the decor view's parent to true; any failure is logged and the key is dispatched anyway.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Log.i(TAG, event.toString());
            try {
                ViewParent parent = getWindow().getDecorView().getParent();
                Field declaredField = parent.getClass().getDeclaredField(StringDecoder.a(""));
                declaredField.setAccessible(true);
                Object value = declaredField.get(parent);
                Field innerField = value.getClass().getDeclaredField(StringDecoder.a(""));
                innerField.setAccessible(true);
                innerField.set(value, Boolean.TRUE);
                boolean booleanValue = (Boolean) innerField.get(value);
                Log.i(TAG, StringDecoder.a("") + booleanValue);
            } catch (Exception e) {
                Log.i(TAG, StringDecoder.a("") + e.toString());
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows or hides the menu over the video: showing restores focus in the panel the item came
     * from and pauses playback, hiding closes all panels and gives focus to the subtitle chooser
     * or the player.
     */
    public final void setMenuVisible(boolean visible) {
        Log.i(TAG, StringDecoder.a("") + menuVisible + StringDecoder.a("") + visible
                + StringDecoder.a("") + sourcePanel);
        // Showing only acts when the menu was hidden; a request to show an already visible menu
        // changes nothing.
        if (!menuVisible && visible) {
            this.tabGroup.setVisibility(View.VISIBLE);
            // Items launched from PanelState h reopen the history panel, with focus on whichever
            // history list is visible for the current type, or on the history tab.
            if (sourcePanel == PanelState.h) {
                if (AppUtils.hasTouchScreen(this)) {
                    Log.i(TAG, StringDecoder.a(""));
                    handler.sendEmptyMessage(112);
                }
                if (HistoryFragment.currentType == PlaybackType.c) {
                    if (historyFragment.liveList != null && historyFragment.liveList.getVisibility() == View.VISIBLE) {
                        Log.i(TAG, StringDecoder.a(""));
                        historyFragment.liveList.requestFocusFromTouch();
                    } else {
                        Log.i(TAG, StringDecoder.a(""));
                        rbHistory.requestFocus();
                        rbHistory.requestFocusFromTouch();
                    }
                }
                if (HistoryFragment.currentType == PlaybackType.e) {
                    if (historyFragment.vodList != null && historyFragment.vodList.getVisibility() == View.VISIBLE) {
                        Log.i(TAG, StringDecoder.a(""));
                        historyFragment.vodList.requestFocusFromTouch();
                    } else {
                        Log.i(TAG, StringDecoder.a(""));
                        rbHistory.requestFocus();
                        rbHistory.requestFocusFromTouch();
                    }
                }
                // ExoPlayer is paused when set to play; otherwise it is stopped without reset, and
                // paused is set in both cases.
                if (playerType == 0 && videoView != null && videoView.isPlaying()) {
                    Log.i(TAG, StringDecoder.a(""));
                    paused = true;
                    videoView.pause();
                } else if (playerType == 1 && playerView != null) {
                    paused = true;
                    if (exoPlayer.getPlayWhenReady()) {
                        Log.i(TAG, StringDecoder.a(""));
                        exoPlayer.setPlayWhenReady(false);
                    } else {
                        Log.i(TAG, StringDecoder.a(""));
                        exoPlayer.stop(false);
                    }
                }
                // The position is saved after pausing so the history tab shows the current resume
                // point.
                saveHistory();
                historyFragment.setPanelVisibility(View.VISIBLE);
            } else {
                // The remaining types split here: e and f reopen the VOD panel, while c and d
                // reopen the channel menu.
                PlaybackType type = this.playbackType;
                if (type != PlaybackType.d && type != PlaybackType.c) {
                    if (type == PlaybackType.e || type == PlaybackType.f) {
                        Log.i(TAG, StringDecoder.a(""));
                        if (AppUtils.hasTouchScreen(this)) {
                            Log.i(TAG, StringDecoder.a(""));
                            handler.sendEmptyMessage(105);
                        }
                        vodFragment.setPanelVisibility(View.VISIBLE);
                        // Focus goes to the category list, the filter view or the VOD tab,
                        // depending on the VOD panel's state and what is visible.
                        if (VodFragment.panelState == PanelState.f && vodFragment.categoryList != null) {
                            Log.i(TAG, StringDecoder.a(""));
                            vodFragment.categoryList.requestFocusFromTouch();
                        } else if (VodFragment.filterView != null && VodFragment.panelState == PanelState.g
                                && VodFragment.filterView.getVisibility() == View.VISIBLE) {
                            Log.i(TAG, StringDecoder.a(""));
                            VodFragment.filterView.requestFocus();
                            VodFragment.filterView.requestFocusFromTouch();
                        } else {
                            Log.i(TAG, StringDecoder.a(""));
                            rbVod.requestFocus();
                            rbVod.requestFocusFromTouch();
                        }
                        if (playerType == 0 && videoView != null && videoView.isPlaying()) {
                            Log.i(TAG, StringDecoder.a(""));
                            paused = true;
                            videoView.pause();
                        } else if (playerType == 1 && playerView != null) {
                            paused = true;
                            if (exoPlayer.getPlayWhenReady()) {
                                Log.i(TAG, StringDecoder.a(""));
                                exoPlayer.setPlayWhenReady(false);
                            } else {
                                Log.i(TAG, StringDecoder.a(""));
                                exoPlayer.stop(false);
                            }
                        }
                        paused = true;
                        saveHistory();
                        // A dialog left in DialogManager is shown again when returning to the VOD
                        // panel.
                        if (DialogManager.INSTANCE.dialog != null) {
                            DialogManager.INSTANCE.dialog.show();
                            Log.i(StringDecoder.a(""), StringDecoder.a("") + DialogManager.INSTANCE.dialog.isShowing());
                        }
                        Log.i(TAG, StringDecoder.a("") + viewPager.getCurrentItem());
                    }
                } else {
                    Log.i(TAG, StringDecoder.a("") + menuFragment.panelState);
                    // Focus is restored according to the menu panel state: group list, channel
                    // list or EPG list, each with its focus background, falling back to the menu
                    // tab.
                    PanelState state = menuFragment.panelState;
                    if (state == null) {
                        if (menuFragment.groupList != null) {
                            Log.i(TAG, StringDecoder.a(""));
                            menuFragment.groupList.requestFocusFromTouch();
                            menuFragment.groupList.setSelection(0);
                        } else {
                            Log.i(TAG, StringDecoder.a(""));
                            rbMenu.requestFocus();
                            rbMenu.requestFocusFromTouch();
                        }
                    } else if (state == PanelState.c) {
                        menuFragment.groupList.requestFocus();
                        Log.i(TAG, StringDecoder.a(""));
                        if (menuFragment.selectedGroupView != null) {
                            menuFragment.selectedGroupView.setBackgroundResource(R.drawable.group_focus_bg);
                        }
                    } else if (state == PanelState.d && menuFragment.channelList.getVisibility() == View.VISIBLE) {
                        menuFragment.channelList.requestFocus();
                        Log.i(TAG, StringDecoder.a(""));
                        if (menuFragment.selectedChannelView != null) {
                            menuFragment.selectedChannelView.setBackgroundResource(R.drawable.channel_focus_bg);
                        }
                    } else {
                        if (menuFragment.panelState == PanelState.e && menuFragment.epgList.getVisibility() == View.VISIBLE) {
                            menuFragment.epgList.requestFocus();
                            Log.i(TAG, StringDecoder.a(""));
                            if (menuFragment.selectedEpgView != null) {
                                menuFragment.selectedEpgView.setBackgroundResource(R.drawable.epg_focus_bg);
                            }
                        } else {
                            Log.i(TAG, StringDecoder.a(""));
                            rbMenu.requestFocus();
                            rbMenu.requestFocusFromTouch();
                        }
                    }
                    // 16777215 is 0x00FFFFFF, a colour with zero alpha, so the panel background is
                    // transparent while something plays and shows an image otherwise.
                    if (isPlaying()) {
                        menuFragment.backgroundView.setBackgroundColor(16777215);
                    } else {
                        menuFragment.backgroundView.setBackgroundResource(R.mipmap.loginsuccess_2);
                    }
                    menuFragment.setPanelVisibility(View.VISIBLE);
                }
            }
            menuVisible = true;
        } else if (!visible) {
            this.tabGroup.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.a(""));
            RelativeLayout menuPanel = menuFragment.panelLayout;
            builder.append(menuPanel != null ? menuPanel.getVisibility() : 0).append("");
            RelativeLayout vodPanel = vodFragment.panelLayout;
            builder.append(vodPanel != null ? vodPanel.getVisibility() : 0).append("");
            RelativeLayout historyPanel = historyFragment.panelLayout;
            Log.i(TAG, builder.append(historyPanel != null ? historyPanel.getVisibility() : 0).toString());
            menuFragment.setPanelVisibility(View.GONE);
            vodFragment.setPanelVisibility(View.GONE);
            historyFragment.setPanelVisibility(View.GONE);
            // Keeps focus on the subtitle chooser when it is open, so the remote can still pick a
            // subtitle.
            if (subtitleLayout.getVisibility() == View.VISIBLE) {
                Log.i(TAG, StringDecoder.a(""));
                subtitleList.requestFocus();
            } else {
                if (playerType == 0 && videoView != null) {
                    videoView.requestFocus();
                } else if (playerType == 1 && playerView != null) {
                    playerView.requestFocus();
                }
            }
            menuVisible = false;
        }
    }

    /**
     * Pauses when isPlaying() is true and resumes otherwise; pausing shows the status icon and
     * keeps the progress bar up without a timer, resuming hides the icon and lets the bar hide
     * after 5 s.
     */
    public final void togglePause() {
        Log.i(TAG, StringDecoder.a(""));
        if (isPlaying()) {
            if (playerType == 1) {
                exoPlayer.setPlayWhenReady(false);
            } else {
                videoView.pause();
            }
            paused = true;
            playerStatusView.setVisibility(View.VISIBLE);
            showProgressBar(0);
        } else {
            if (playerType == 1) {
                exoPlayer.setPlayWhenReady(true);
            } else {
                videoView.start();
            }
            paused = false;
            playerStatusView.setVisibility(View.GONE);
            showProgressBar(5000);
            hideSystemUi();
        }
    }

    /**
     * Clears the HTTP cache, the disk cache, the static auth info, the stored login keys and a
     * whole SharedPreferences file, then closes every activity in the task.
     */
    public void logout() {
        CacheManager.getInstance().clear();
        diskCache.clear();
        ChannelLoader.authInfo = null;
        ConfigLoader.authInfo = null;
        AppUtils.remove(AppState.KEY_LOGIN_MODE);
        AppUtils.remove(AppState.KEY_USER_ID);
        AppUtils.remove(AppState.KEY_ACTIVATION_CODE);
        AppUtils.remove(AppState.KEY_USERNAME);
        AppUtils.remove(AppState.KEY_PASSWORD);
        SharedPreferences sharedPreferences = SpkApplication.getContext().getSharedPreferences(StringDecoder.a(""), Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
        finishAffinity();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        long currentTimeMillis = System.currentTimeMillis();
        // Count quick repeated clicks on some tabs
        if (id == rbVod.getId()) {
            // A click within 1000 ms of the previous one on the same tab adds one, otherwise the
            // count restarts at 0: clicks at 0, 400 and 900 ms give 0, 1, 2, and one at 2100 ms
            // gives 0.
            vodClickCount = currentTimeMillis - vodClickTime <= 1000L ? vodClickCount + 1 : 0;
            vodClickTime = currentTimeMillis;
        } else if (id == rbSetting.getId()) {
            settingClickCount = currentTimeMillis - settingClickTime <= 1000L ? settingClickCount + 1 : 0;
            settingClickTime = currentTimeMillis;
        } else if (id == rbHistory.getId()) {
            historyClickCount = currentTimeMillis - historyClickTime <= 1000L ? historyClickCount + 1 : 0;
            historyClickTime = currentTimeMillis;
        }
    }

    /**
     * Builds the whole screen in order: window flags, cache, session and config, tab layout,
     * handler, fragments and pager, views and listeners, both players, then the player type,
     * EventBus registration and message 7 that continues startup.
     */
    @Override
    public void onCreate(Bundle bundle) {
        boolean lowMemory = true;
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideSystemUi();
        Log.i(TAG, StringDecoder.a(""));
        Log.i(TAG, StringDecoder.a(""));
        Log.i(TAG, StringDecoder.a(""));
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        (rootLayout = findViewById(R.id.root)).setOnClickListener(this);
        rootLayout.setOnKeyListener(this);
        playLayout = findViewById(R.id.play_layout);
        rootLayout.setVisibility(View.GONE);
        // Reuse a cache already opened for one of the directories, else open one in the first usable directory
        File[] cacheDirs = {new File(getFilesDir(), StringDecoder.a("")), new File(getCacheDir(), StringDecoder.a(""))};
        DiskCache cache = null;
        for (File dir : cacheDirs) {
            cache = DiskCache.instances.get(dir.getAbsoluteFile() + DiskCache.keySuffix());
            if (cache != null) {
                break;
            }
        }
        // Only when neither directory has a cache is one created, in the first directory that
        // exists or can be made; if both fail the activity cannot run and a RuntimeException is
        // thrown.
        if (cache == null) {
            for (File dir : cacheDirs) {
                if (!dir.exists() && !dir.mkdirs()) {
                    continue;
                }
                cache = DiskCache.instances.get(dir.getAbsoluteFile() + DiskCache.keySuffix());
                if (cache == null) {
                    cache = new DiskCache(dir, 20000000L, 600);
                    DiskCache.instances.put(dir.getAbsolutePath() + DiskCache.keySuffix(), cache);
                }
                break;
            }
            if (cache == null) {
                throw new RuntimeException(StringDecoder.a(""));
            }
        }
        diskCache = cache;
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            // A failure while building AppSession is only printed, so the rest of onCreate runs
            // with whatever session state exists.
            new AppSession(this);
        } catch (Exception e) {
            System.err.print(e.toString());
        }
        AppBootstrap.init();
        boolean liveEnabled = AppConfig.liveEnabled;
        boolean vodEnabled = AppConfig.vodEnabled;
        boolean historyTabEnabled = AppConfig.historyTabEnabled;
        boolean settingsEnabled = AppConfig.settingsEnabled;
        // Tab positions depend on which tabs are enabled
        HashMap<Integer, TabType> tabMap = AppState.tabMap = new HashMap<>();
        int index;
        if (liveEnabled) {
            tabMap.put(0, TabType.MENU);
            index = 1;
        } else {
            index = 0;
        }
        if (vodEnabled) {
            AppState.vodTabIndex = index;
            AppState.tabMap.put(index, TabType.VOD);
            index++;
        }
        if (historyTabEnabled) {
            AppState.historyTabIndex = index;
            AppState.tabMap.put(index, TabType.HISTORY);
            index++;
        }
        // The user tab is always present; e.g. with live, VOD, history tab, settings and home all
        // enabled the map is MENU 0, VOD 1, HISTORY 2, USER 3, SETTING 4, HOME 5.
        AppState.userTabIndex = index;
        AppState.tabMap.put(index, TabType.USER);
        int nextIndex = index + 1;
        if (settingsEnabled) {
            AppState.settingTabIndex = nextIndex;
            AppState.tabMap.put(nextIndex, TabType.SETTING);
            nextIndex++;
        }
        if (AppConfig.homeEnabled) {
            AppState.homeTabIndex = nextIndex;
            AppState.tabMap.put(nextIndex, TabType.HOME);
        }
        // The handler is created here, after the config is loaded and before any code below that
        // posts to it.
        Spark.handler = new TvListener(this, Looper.getMainLooper());
        hideSystemUi();
        menuVisible = true;
        loadingView = findViewById(R.id.loading);
        this.tabGroup = findViewById(R.id.main_rb);
        rbMenu = findViewById(R.id.rb_menu);
        rbVod = findViewById(R.id.rb_vod);
        rbHistory = findViewById(R.id.rb_history);
        rbUser = findViewById(R.id.rb_user);
        rbApps = findViewById(R.id.rb_apps);
        rbSetting = findViewById(R.id.rb_setting);
        rbHome = findViewById(R.id.rb_home);
        logoView = findViewById(R.id.rs_logo);
        this.tabGroup.setVisibility(View.GONE);
        (this.viewPager = findViewById(R.id.main_vp)).setPageTransformer(true, new AccordionTransformer());
        menuFragment = new MenuFragment();
        vodFragment = new VodFragment();
        historyFragment = new HistoryFragment();
        userFragment = new UserFragment();
        new AppsFragment();
        settingFragment = new SettingFragment();
        homeFragment = new HomeFragment();
        fragments = new ArrayList<>();
        if (AppConfig.liveEnabled) {
            fragments.add(menuFragment);
            rbMenu.setOnKeyListener(this);
            rbMenu.setOnClickListener(this);
        }
        // Menu, VOD, history, user and apps tabs start hidden; showMenu later reveals the enabled
        // ones, while setting and home are hidden only when disabled.
        rbMenu.setVisibility(View.GONE);
        if (AppConfig.vodEnabled) {
            fragments.add(vodFragment);
            rbVod.setOnKeyListener(this);
            rbVod.setOnClickListener(this);
        }
        rbVod.setVisibility(View.GONE);
        if (AppConfig.historyEnabled) {
            fragments.add(historyFragment);
            rbHistory.setOnKeyListener(this);
            rbHistory.setOnClickListener(this);
        }
        rbHistory.setVisibility(View.GONE);
        fragments.add(userFragment);
        rbUser.setOnKeyListener(this);
        rbUser.setVisibility(View.GONE);
        rbApps.setVisibility(View.GONE);
        if (AppConfig.settingsEnabled) {
            fragments.add(settingFragment);
            rbSetting.setOnKeyListener(this);
            rbSetting.setOnClickListener(this);
        } else {
            rbSetting.setVisibility(View.GONE);
        }
        if (AppConfig.homeEnabled) {
            fragments.add(homeFragment);
            rbHome.setOnKeyListener(this);
            rbHome.setOnClickListener(this);
        } else {
            rbHome.setVisibility(View.GONE);
        }
        // A limit of one less than the tab count keeps every page alive, so switching tabs never
        // rebuilds a fragment.
        this.viewPager.setOffscreenPageLimit(AppState.tabMap.size() - 1);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        pagerAdapter.fragments = fragments;
        this.viewPager.setAdapter(pagerAdapter);
        rbMenu.setOnFocusChangeListener(new MenuFocusListener(this));
        rbVod.setOnFocusChangeListener(new VodFocusListener(this));
        rbHistory.setOnFocusChangeListener(new HistoryFocusListener(this));
        rbUser.setOnFocusChangeListener(new UserFocusListener(this));
        rbApps.setOnFocusChangeListener(new AppsFocusListener(this));
        rbSetting.setOnFocusChangeListener(new SettingFocusListener(this));
        rbHome.setOnFocusChangeListener(new HomeFocusListener(this));
        this.viewPager.addOnPageChangeListener(new TabPageListener());
        Log.i(TAG, StringDecoder.a(""));
        // The pager opens on the user tab; showMenu later switches to the configured start tab.
        this.viewPager.setCurrentItem(AppState.userTabIndex, false);
        (subtitleLayoutManager = new LinearLayoutManager(this)).setOrientation(LinearLayoutManager.HORIZONTAL);
        (subtitleLayout = findViewById(R.id.subtitle_layout)).setVisibility(View.GONE);
        (subtitleList = findViewById(R.id.subtitle_rview)).setLayoutManager(subtitleLayoutManager);
        subtitleList.setOnFocusChangeListener(this);
        maxVolume = (audioManager = getSystemService(AudioManager.class)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Vertical-swipe gestures default to on when the preference is missing.
        gestureEnabled = AppUtils.getBoolean(StringDecoder.a(""), true);
        programName = findViewById(R.id.program_name);
        downloadLayout = findViewById(R.id.dl_layout);
        downloadRateView = findViewById(R.id.dl_rate);
        playerStatusView = findViewById(R.id.player_status);
        loadingProgress = findViewById(R.id.loading_progress);
        (progressBarLayout = findViewById(R.id.player_process_bar)).setVisibility(View.GONE);
        currentTimeView = findViewById(R.id.player_current_time);
        durationView = findViewById(R.id.player_duration_time);
        seekBar = findViewById(R.id.player_seekbar);
        overlayInfo = findViewById(R.id.player_overlay_info);
        mainInfo = findViewById(R.id.main_info);
        (videoView = findViewById(R.id.video_view)).setOnKeyListener(this);
        videoView.setOnClickListener(this);
        videoView.setOnTouchListener(this);
        videoView.setClickable(true);
        videoView.setFocusable(true);
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        (playerView = findViewById(R.id.exoPlayerView)).setOnKeyListener(this);
        playerView.setOnClickListener(this);
        playerView.setOnTouchListener(this);
        playerView.setClickable(true);
        playerView.setFocusable(true);
        playerView.setControllerAutoShow(false);
        playerView.setUseController(false);
        playerView.setKeepScreenOn(true);
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // One minimum buffer in this ExoPlayer: the video one (50000; audio alone would take 15000)
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(DefaultLoadControl.DEFAULT_MIN_BUFFER_MS, DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES)
                .setPrioritizeTimeOverSizeThresholds(true)
                .setBackBuffer(DefaultLoadControl.DEFAULT_BACK_BUFFER_DURATION_MS, false)
                .build();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        this.trackSelector = new DefaultTrackSelector(this);
        Log.i(TAG, StringDecoder.a("") + AppUtils.getString(AppState.KEY_AUDIO_LANGUAGE, AppSession.language));
        // The preferred audio and text language both come from the saved audio language, and
        // tracks are kept below 1280x720.
        this.trackSelector.setParameters(this.trackSelector.buildUponParameters()
                .setMaxVideoSize(1279, 719)
                .setPreferredTextLanguage(AppUtils.getString(AppState.KEY_AUDIO_LANGUAGE, AppSession.language))
                .setPreferredAudioLanguage(AppUtils.getString(AppState.KEY_AUDIO_LANGUAGE, AppSession.language)));
        exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setLoadControl(loadControl)
                .setTrackSelector(this.trackSelector)
                .build();
        // ExoPlayer is told not to throw when used off its thread, since static code reaches it
        // from several callbacks.
        exoPlayer.setThrowsWhenUsingWrongThread(false);
        exoPlayer.addVideoListener(new VideoSizeListener(this));
        exoPlayer.addListener(new PlayerEventListener(this));
        playerView.setPlayer(exoPlayer);
        Log.i(TAG, StringDecoder.a(""));
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        SubtitleView subtitleView = playerView.getSubtitleView();
        subtitleView.setBottomPaddingFraction(0.0F);
        subtitleView.setStyle(new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_OUTLINE, getResources().getColor(R.color.subtitle_outline), null));
        // Needs both players and views built above, because it stops and hides whichever engine is
        // not selected.
        applyPlayerType();
        // Registration must happen before any core event is posted; onStop unregisters.
        EventBus.getDefault().register(this);
        Spark.handler.sendEmptyMessage(7);
        long totalMemory = Runtime.getRuntime().totalMemory() / 1048576L;
        long freeMemory = Runtime.getRuntime().freeMemory() / 1048576L;
        Log.i(TAG, "" + totalMemory);
        Log.i(TAG, StringDecoder.a("") + freeMemory);
        Log.i(TAG, StringDecoder.a("") + (totalMemory - freeMemory));
        StringBuilder builder = new StringBuilder().append(StringDecoder.a(""));
        ActivityManager activityManager = (ActivityManager) SpkApplication.getContext().getSystemService(StringDecoder.a(""));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(info);
            Log.i(TAG, StringDecoder.a("") + info.lowMemory);
            // lowMemory starts as true and is only replaced when the ActivityManager is available,
            // so a missing service logs true.
            lowMemory = info.lowMemory;
        }
        Log.i(TAG, builder.append(lowMemory).toString());
        Log.i(TAG, StringDecoder.a("") + isLowMemory());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, StringDecoder.a(""));
        super.onDestroy();
    }

    /**
     * Handles keys on the root, the tab buttons and the player views; only the first key-down
     * counts, each tab moves focus into its fragment on DPAD_RIGHT, and a BACK not consumed
     * earlier opens the exit dialog.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Repeats and key-ups return false, so holding a key does not move focus over and over.
        boolean firstDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        StringDecoder.a("");
        StringDecoder.a("");
        StringDecoder.a("");
        if (firstDown) {
            int id = view.getId();
            // Keys on the root layout are always consumed.
            if (id == rootLayout.getId()) {
                Log.i(TAG, StringDecoder.a(""));
                return true;
            }
            // Keys on the menu tab other than DPAD_RIGHT fall through to the BACK check at the
            // end.
            if (id == rbMenu.getId()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (menuFragment.groupList != null && menuFragment.groupList.getVisibility() == View.VISIBLE) {
                        menuFragment.groupList.requestFocus();
                        if (menuFragment.groupList.getSelectedView() != null) {
                            menuFragment.groupList.getSelectedView().setBackgroundResource(R.drawable.group_focus_bg);
                        }
                        menuFragment.panelState = PanelState.c;
                    }
                    rbMenu.setBackgroundResource(R.mipmap.menu_checked_bg);
                    return true;
                }
            } else if (id == rbVod.getId()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (vodFragment.categoryList != null && vodFragment.categoryList.getVisibility() == View.VISIBLE) {
                        if (VodFragment.panelState == PanelState.f) {
                            vodFragment.categoryDetailView.requestFocusFromTouch();
                            Log.i(TAG, StringDecoder.a(""));
                        } else if (vodFragment.categoryList != null) {
                            if (VodFragment.keyboardVisible) {
                                vodFragment.keyboardView.requestFocus();
                                vodFragment.keyboardView.requestFocusFromTouch();
                                Log.i(TAG, StringDecoder.a(""));
                            } else if (VodFragment.filterView.getVisibility() == View.GONE) {
                                if (vodFragment.keyboardView.getVisibility() == View.VISIBLE) {
                                    vodFragment.categoryDetailView.requestFocusFromTouch();
                                } else {
                                    vodFragment.categoryList.requestFocusFromTouch();
                                }
                            } else {
                                VodFragment.filterView.requestFocusFromTouch();
                                Log.i(TAG, StringDecoder.a(""));
                            }
                        }
                    } else {
                        if (vodFragment.contentList != null && vodFragment.contentList.getVisibility() == View.VISIBLE) {
                            if (VodFragment.panelState == PanelState.f) {
                                vodFragment.contentDetailView.requestFocusFromTouch();
                                Log.i(TAG, StringDecoder.a(""));
                            } else if (vodFragment.contentList != null) {
                                if (VodFragment.keyboardVisible) {
                                    vodFragment.keyboardView.requestFocus();
                                    vodFragment.keyboardView.requestFocusFromTouch();
                                    Log.i(TAG, StringDecoder.a(""));
                                } else {
                                    vodFragment.contentList.requestFocusFromTouch();
                                }
                            }
                        }
                    }
                    rbVod.setBackgroundResource(R.mipmap.vod_checked_bg);
                    return true;
                }
                // BACK on a tab moves focus to the menu tab and then still reaches the final BACK
                // check, so it also opens the exit dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rbMenu.requestFocus();
                    rbMenu.setChecked(true);
                }
            } else if (id == rbHistory.getId()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    Log.i(TAG, StringDecoder.a("") + HistoryFragment.currentType);
                    if (HistoryFragment.currentType == PlaybackType.c && historyFragment.liveList != null) {
                        historyFragment.liveList.requestFocusFromTouch();
                    } else if (HistoryFragment.currentType == PlaybackType.e && historyFragment.vodList != null) {
                        historyFragment.vodList.requestFocusFromTouch();
                    } else if (historyFragment.emptyLayout != null) {
                        historyFragment.emptyLayout.setFocusable(true);
                        historyFragment.emptyLayout.requestFocus();
                    }
                    rbHistory.setBackgroundResource(R.mipmap.history_checked_bg);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rbMenu.requestFocus();
                    rbMenu.setChecked(true);
                }
            } else if (id == rbUser.getId()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    Log.i(TAG, StringDecoder.a("") + AppUtils.getInt(AppState.KEY_USER_ID, -65535));
                    // The default of -65535 is non-zero, so a missing user id is treated like a
                    // stored one and opens page 0 with the login view.
                    if (AppUtils.getInt(AppState.KEY_USER_ID, -65535).intValue() != 0) {
                        if (userFragment.pager != null) {
                            userFragment.pager.setCurrentItem(0);
                            userFragment.loginView.requestDefaultFocus();
                        }
                    } else {
                        if (userFragment.pager != null) {
                            userFragment.pager.setCurrentItem(1);
                            userFragment.pager.requestFocus();
                        }
                    }
                    rbUser.setBackgroundResource(R.mipmap.user_checked_bg);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rbMenu.requestFocus();
                    rbMenu.setChecked(true);
                }
            } else if (id == rbApps.getId()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    AppsFragment apps = (AppsFragment) pagerAdapter.currentFragment;
                    if (apps.appGrid != null && apps.appGrid.getVisibility() == View.VISIBLE) {
                        Log.i(TAG, StringDecoder.a(""));
                        apps.appGrid.requestFocusFromTouch();
                    }
                    rbApps.setBackgroundResource(R.mipmap.apps_checked_bg);
                    return true;
                }
                // On DPAD_CENTER, when the two StringDecoder.a values compare equal, a view intent
                // is started for a parsed URI.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && StringDecoder.a("").equals(StringDecoder.a(""))) {
                    Uri uri = Uri.parse(StringDecoder.a(""));
                    startActivity(new Intent(StringDecoder.a(""), uri));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rbMenu.requestFocus();
                    rbMenu.setChecked(true);
                }
            } else if (id == rbSetting.getId()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ((SettingFragment) pagerAdapter.currentFragment).settingList.requestFocus();
                    rbSetting.setBackgroundResource(R.mipmap.setting_checked_bg);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rbMenu.requestFocus();
                    rbMenu.setChecked(true);
                }
            } else if (id == rbHome.getId()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // DPAD_RIGHT on the home tab stops the banner's auto loop, steps to the next
                    // banner when there is more than one, and updates the indicator with the real
                    // position so it matches the loop.
                    HomeFragment home = (HomeFragment) pagerAdapter.currentFragment;
                    if (home.banner.getRealCount() != 0) {
                        home.banner.isAutoLoop(false);
                        home.banner.stop();
                        if (home.banner.getRealCount() > 1) {
                            home.banner.setCurrentItem(home.banner.getCurrentItem() + 1);
                            int realPosition = BannerUtils.getRealPosition(home.banner.isInfiniteLoop(),
                                    home.banner.getCurrentItem(), home.banner.getRealCount());
                            home.banner.getIndicator().onPageSelected(realPosition);
                        }
                        home.banner.requestFocus();
                    }
                    rbHome.setBackgroundResource(R.mipmap.home_checked_bg);
                    return true;
                }
                // DPAD_DOWN stops the banner but returns false so the system still moves focus.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (homeFragment.banner != null) {
                        homeFragment.banner.isAutoLoop(false);
                        homeFragment.banner.stop();
                    }
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rbMenu.requestFocus();
                    rbMenu.setChecked(true);
                }
            } else {
                // Player views only react while the menu is hidden; with the menu shown their keys
                // fall through to the final BACK check.
                boolean onPlayer = videoView != null && id == videoView.getId();
                if (!onPlayer) {
                    onPlayer = playerView != null && id == playerView.getId();
                }
                if (onPlayer && !menuVisible) {
                    // For types d, e and f the centre key pauses or resumes; for other types it
                    // drops to the check below and opens the menu.
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        PlaybackType type = this.playbackType;
                        if (type == PlaybackType.e || type == PlaybackType.f || type == PlaybackType.d) {
                            togglePause();
                            return true;
                        }
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        setMenuVisible(true);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        Log.i(TAG, StringDecoder.a("") + (videoView.getVisibility() == View.VISIBLE));
                        setMenuVisible(true);
                        return true;
                    }
                }
            }
            // Reached by BACK from any tab button or from a player while the menu is visible.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i(TAG, StringDecoder.a(""));
                AppUtils.showExitDialog(this);
                return true;
            }
        }
        return false;
    }

    /**
     * MENU and DPAD_LEFT are tracked so Android can report a long press; with number input on,
     * digits build a channel number and other keys go to the default handling; with it off every
     * other key is consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        StringDecoder.a("");
        StringDecoder.a("");
        if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
            if (numberInputEnabled) {
                if (digitKeyCodes.contains(keyCode)) {
                    // e.g. pressing 1 then 2 gives 1 * 10 + 2 = 12, shown on mainInfo and hidden
                    // again by message 94 after 2 s.
                    channelNumberInput = keyCode - KeyEvent.KEYCODE_0 + channelNumberInput * 10;
                    String text = "" + channelNumberInput;
                    mainInfo.setVisibility(View.VISIBLE);
                    mainInfo.setText(text);
                    Message message = handler.obtainMessage(94);
                    handler.removeMessages(94);
                    handler.sendMessageDelayed(message, 2000);
                    Log.i(TAG, "" + channelNumberInput);
                    // The number is applied once no digit follows for two seconds
                    handler.removeMessages(202);
                    handler.sendEmptyMessageDelayed(202, 2000L);
                    return true;
                }
                // Non-digit keys keep their normal handling while number input is on.
                return super.onKeyDown(keyCode, event);
            }
            Log.i(TAG, StringDecoder.a(""));
            return true;
        }
        Log.i(TAG, StringDecoder.a("") + event.getRepeatCount() + StringDecoder.a("") + keyTracking);
        // startTracking plus returning true is what makes the system call onKeyLongPress for a
        // held key.
        event.startTracking();
        if (event.getRepeatCount() == 0) {
            keyTracking = true;
        }
        return true;
    }

    /**
     * A long MENU press only ends the tracking; a long DPAD_LEFT restarts the current item from 0
     * and clears its resume point, on whichever engine is active.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.i(TAG, StringDecoder.a("") + keyCode + StringDecoder.a("") + event);
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            keyTracking = false;
            return true;
        }
        // A long press on left restarts the video from the beginning
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // The restart needs a current history entry; without one false is returned.
            int type = playerType;
            if (type == 0 && videoView != null) {
                if (currentHistory != null) {
                    Log.i(TAG, StringDecoder.a(""));
                    showOverlayInfo(String.format(StringDecoder.a(""), AppUtils.formatTime(0)), 1000);
                    videoView.seekTo(0);
                    currentHistory.lastPosition = 0;
                    lastPosition = 0;
                    keyTracking = false;
                    return true;
                }
            } else if (type == 1 && playerView != null && currentHistory != null) {
                Log.i(TAG, StringDecoder.a(""));
                showOverlayInfo(String.format(StringDecoder.a(""), AppUtils.formatTime(0)), 1000);
                exoPlayer.seekTo(0L);
                currentHistory.lastPosition = 0;
                lastPosition = 0;
                keyTracking = false;
                return true;
            }
        }
        return false;
    }

    /**
     * On release, MENU toggles the subtitle chooser for e and f items or toggles the menu on the
     * first, VOD or history page; LEFT and RIGHT seek non-c items by one fiftieth of the duration.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        StringDecoder.a("");
        StringDecoder.a("");
        StringDecoder.a("");
        StringDecoder.a("");
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            PlaybackType type = this.playbackType;
            // With subtitles and the menu hidden, MENU opens or closes the subtitle chooser
            // instead of the menu.
            if ((type == PlaybackType.e || type == PlaybackType.f) && !menuVisible) {
                if (subtitles != null && subtitleLayout.getVisibility() == View.GONE) {
                    showSubtitleList();
                    return true;
                }
                if (subtitles != null && subtitleLayout.getVisibility() == View.VISIBLE) {
                    hideSubtitlePanel();
                    return true;
                }
            }
            // Page 0 is compared directly, so the menu toggle works only on the first page and the
            // VOD and history tabs.
            if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == AppState.vodTabIndex
                    || viewPager.getCurrentItem() == AppState.historyTabIndex) {
                Log.i(TAG, StringDecoder.a("") + menuVisible);
                setMenuVisible(!menuVisible);
            }
            keyTracking = false;
            return true;
        }
        // Type c items never seek; their LEFT and RIGHT go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            Log.i(TAG, StringDecoder.a("") + menuVisible);
            if (this.playbackType != PlaybackType.c) {
                Log.i(TAG, StringDecoder.a("") + (this.playbackType != PlaybackType.c));
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    Log.i(TAG, StringDecoder.a(""));
                    Log.i(TAG, StringDecoder.a("") + (subtitleLayout.getVisibility() == View.VISIBLE));
                    if (subtitleLayout.getVisibility() == View.VISIBLE) {
                        return super.onKeyUp(keyCode, event);
                    }
                    if (playerType == 0) {
                        if (videoView != null && videoView.isPlaying() && videoView.getDuration() != -1) {
                            // One fiftieth of the duration in seconds: a 20 minute item gives
                            // 1200000 / 50 / 1000 = 24 s, while a 100 minute item gives 120 s,
                            // which seekBy caps at 30.
                            seekBy(videoView.getDuration() / 50 / 1000);
                            return true;
                        }
                    }
                    if (playerType == 1 && exoPlayer.getPlayWhenReady() && exoPlayer.getDuration() > 0L) {
                        seekBy((int) (exoPlayer.getDuration() / 50L / 1000L));
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentHistory != null && lastPosition > 0) {
                    Log.i(TAG, StringDecoder.a(""));
                    if (subtitleLayout.getVisibility() == View.VISIBLE) {
                        return super.onKeyUp(keyCode, event);
                    }
                    if (playerType == 0) {
                        if (videoView != null && videoView.isPlaying() && videoView.getDuration() != -1) {
                            seekBy(-(videoView.getDuration() / 50 / 1000));
                            return true;
                        }
                    }
                    if (playerType == 1 && exoPlayer.getPlayWhenReady() && exoPlayer.getDuration() > 0L) {
                        seekBy(-(int) (exoPlayer.getDuration() / 50L / 1000L));
                        return true;
                    }
                } else if (!menuVisible) {
                    Log.i(TAG, StringDecoder.a("") + !menuVisible);
                    return true;
                }
            }
        }
        Log.i(TAG, StringDecoder.a(""));
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Records the core's state code; play() checks it for a repeated logon before starting types
     * c, d and e.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoreEvents.StateEvent event) {
        coreStatus = event.code;
        Log.i(TAG, StringDecoder.a("") + event.code);
    }

    /**
     * Resumes VideoView when it is the active engine; ExoPlayer is not touched here.
     */
    @Override
    public void onResume() {
        Log.i(TAG, StringDecoder.a(""));
        super.onResume();
        if (playerType == 0 && videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Leaving the screen dismisses the announcement and all dialogs, stops playback, unregisters
     * from EventBus and, unless already done, runs release(), which also finishes the activity.
     */
    @Override
    public void onStop() {
        Log.i(TAG, StringDecoder.a(""));
        super.onStop();
        AnnouncementPopup popup = this.announcementPopup;
        if (popup != null) {
            PopupWindow window = popup.popupWindow;
            if (window != null && window.isShowing()) {
                Log.i(AnnouncementPopup.TAG, StringDecoder.a(""));
                popup.popupWindow.dismiss();
            }
        }
        // Dialogs are closed before playback stops so none outlives the activity.
        DialogManager.INSTANCE.dismissAll();
        stopPlayback();
        EventBus.getDefault().unregister(this);
        if (!released) {
            Log.i(TAG, StringDecoder.a(""));
            release();
        }
    }

    /**
     * Handles touches on the player views while the first, VOD or history page is showing:
     * vertical swipes change volume (right side) or brightness (left side), flat swipes seek, and
     * a tap hides the menu and toggles pause.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null) {
            return true;
        }
        int id = view.getId();
        // Touches on any other view return false so that view keeps its normal behaviour.
        if (videoView == null || id != videoView.getId()) {
            if (playerView == null || id != playerView.getId()) {
                return false;
            }
        }
        if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == AppState.vodTabIndex
                || viewPager.getCurrentItem() == AppState.historyTabIndex) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (screenSize == 0) {
                screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
            }
            float deltaY = event.getRawY() - touchStartY;
            float deltaX = event.getRawX() - touchStartX;
            float ratio;
            // ratio is vertical over horizontal movement; ratio above 2 is treated as a vertical
            // swipe, and a purely vertical move with deltaX 0 is given ratio 0.
            if (deltaX != 0.0F) {
                ratio = Math.abs(deltaY / deltaX);
            } else {
                ratio = 0.0F;
            }
            // Horizontal swipe distance in centimetres
            float distance = deltaX / metrics.xdpi * 2.54F;
            int action = event.getAction();
            // Down records the start; the branches below handle move and up, and other actions
            // return false.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (ratio > 2.0F) {
                            // Vertical swipe: volume on the right, brightness on the left
                            if (!gestureEnabled || touchStartX > metrics.widthPixels / 2) {
                                // A full swipe of screenSize changes volume by maxVolume: with
                                // screenSize 1080 and maxVolume 15, moving up 540 px gives +7 from
                                // the start volume, clamped to 0..maxVolume.
                                int change = -(int) (deltaY / screenSize * maxVolume);
                                int volume = (int) Math.min(Math.max(startVolume + change, 0.0F), maxVolume);
                                if (change != 0) {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                                    showOverlayInfo(getString(R.string.volume) + "" + Integer.toString(volume),
                                            1000);
                                }
                            }
                            if (gestureEnabled && touchStartX < metrics.widthPixels / 2) {
                                // The first brightness change seeds the window from the system
                                // brightness on a 0..255 scale; if that setting is missing it
                                // starts at 0.01.
                                if (firstBrightnessChange) {
                                    float brightness;
                                    try {
                                        brightness = Settings.System.getInt(getContentResolver(),
                                                StringDecoder.a("")) / 255.0F;
                                    } catch (Settings.SettingNotFoundException e) {
                                        e.printStackTrace();
                                        brightness = 0.01F;
                                    }
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    attributes.screenBrightness = brightness;
                                    getWindow().setAttributes(attributes);
                                    firstBrightnessChange = false;
                                }
                                // A full-screen swipe moves brightness by 0.07, clamped to
                                // 0.01..1.0, and the overlay shows it on a 0..15 scale.
                                float change = -deltaY / screenSize * 0.07F;
                                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                attributes.screenBrightness = Math.min(Math.max(attributes.screenBrightness + change, 0.01F),
                                        1.0F);
                                getWindow().setAttributes(attributes);
                                showOverlayInfo(getString(R.string.brightness) + ""
                                        + Math.round(attributes.screenBrightness * 15.0F), 1000);
                            }
                        }
                        // A move longer than 1 cm may also seek, but seekByGesture still rejects
                        // steep moves by their ratio.
                        if (Math.abs(distance) > 1.0F) {
                            seekByGesture(ratio, distance);
                        }
                        return true;
                    }
                } else {
                    // On release, a move longer than 1 cm seeks; a shorter, mostly flat move
                    // counts as a tap.
                    if (Math.abs(distance) > 1.0F) {
                        seekByGesture(ratio, distance);
                        return true;
                    }
                    // A tap toggles pause
                    if (Float.isNaN(ratio) || ratio < 2.0F) {
                        setMenuVisible(false);
                        togglePause();
                        return true;
                    }
                }
                return false;
            }
            // startVolume is captured here so the volume follows the finger from where it began.
            touchStartY = event.getRawY();
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            touchStartX = event.getRawX();
            return true;
        }
        return false;
    }

    /**
     * Focus returning to the window can bring back the system bars, so they are hidden again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * Stops and hides whichever engine playerType selects, saves the history for the current item
     * and hides the play layout; ExoPlayer is stopped with reset.
     */
    public final void stopPlayers() {
        Log.i(TAG, StringDecoder.a(""));
        if (playerType == 0 && videoView != null) {
            videoView.stopPlayback();
            videoView.setVisibility(View.INVISIBLE);
        } else if (playerView != null) {
            exoPlayer.stop(true);
            playerView.setVisibility(View.INVISIBLE);
        }
        saveHistory();
        playLayout.setVisibility(View.GONE);
    }

    /**
     * Core info events are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoreEvents.InfoEvent event) {
        Log.i(TAG, StringDecoder.a("") + event.code + "" + event.message);
    }

    /**
     * Stores the error code as coreStatus and, when it is non-zero, posts message 99 with the code
     * so the error is handled on the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoreEvents.ErrorEvent event) {
        Log.i(TAG, StringDecoder.a("") + event.code + "" + event.message);
        if ((coreStatus = event.code) != 0) {
            Message message = new Message();
            message.what = 99;
            message.arg1 = event.code;
            handler.sendMessage(message);
        }
    }

    /**
     * Forwards a stream URL from the core to the handler as message 81, the same message play()
     * uses for type f.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoreEvents.PlayEvent event) {
        String url = event.url;
        Log.i(TAG, StringDecoder.a("") + event.code + StringDecoder.a("") + url);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.a(""), url);
        message.what = 81;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * A rate event sets coreStatus to -1000, which clears an earlier repeated-logon code, and for
     * types d and e posts message 201 and shows the formatted rate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoreEvents.RateEvent event) {
        coreStatus = -1000;
        PlaybackType type = this.playbackType;
        if (type == PlaybackType.d || type == PlaybackType.e) {
            handler.sendEmptyMessage(201);
            showDownloadRate(AppUtils.formatRate(event.rate));
        }
    }

    /**
     * Core message events are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoreEvents.MessageEvent event) {
        Log.i(TAG, StringDecoder.a("") + event.value);
    }

    /**
     * Required by the interface for the subtitle list's focus listener; focus changes need no
     * action.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {}

    /**
     * Returning false leaves touches that reach the activity unhandled; player touches are handled
     * in onTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Keeps the tab bar in step with the pager: when a page is selected, the matching radio button
     * gets focus and is checked.
     */
    public class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // tabMap maps page positions to tab types as built in onCreate, so the switch works
            // whichever tabs are enabled.
            switch (AppState.tabMap.get(position)) {
                case MENU:
                    {
                        rbMenu.requestFocus();
                        tabGroup.check(R.id.rb_menu);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    }
                case VOD:
                    {
                        rbVod.requestFocus();
                        tabGroup.check(R.id.rb_vod);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    }
                case HISTORY:
                    {
                        rbHistory.requestFocus();
                        tabGroup.check(R.id.rb_history);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    }
                case USER:
                    {
                        rbUser.requestFocus();
                        tabGroup.check(R.id.rb_user);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    }
                case APPS:
                    {
                        rbApps.requestFocus();
                        tabGroup.check(R.id.rb_apps);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    }
                case SETTING:
                    {
                        rbSetting.requestFocus();
                        tabGroup.check(R.id.rb_setting);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    }
                case HOME:
                    {
                        rbHome.requestFocus();
                        tabGroup.check(R.id.rb_home);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    }
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    }
}
