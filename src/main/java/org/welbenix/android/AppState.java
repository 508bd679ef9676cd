/*
 * Constants and static state shared across the app: preference keys, the tab map and tab
 * positions, and enums for player, playback kind, panel, tab and engine error codes.
 */
package org.welbenix.android;

import java.util.HashMap;

/** Shared state of the app: the kinds of player, playback and panel, the tabs and the preference keys. */
public final class AppState {
    public static final String KEY_LOGIN_MODE = "login_mode";
    public static final String KEY_ACTIVATION_CODE = "activation_code";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_SUBTITLE_LANGUAGE = "subtitle_language";
    public static final String KEY_AUDIO_LANGUAGE = "audio_language";

    /** Tab position → tab, filled by Spark.onCreate from the enabled tabs. */
    public static HashMap<Integer, TabType> tabMap = new HashMap<>();
    /**
     * -1 until set.
     */
    public static int vodTabIndex = -1;
    public static int historyTabIndex = -1;
    public static int userTabIndex = -1;
    public static int settingTabIndex = -1;
    public static int homeTabIndex = -1;

    private AppState() {}

    /** Which player shows the stream. */
    public enum ConnectionState { EXO, SYSTEM }

    /** c live, d catch-up, e VOD through the engine, f VOD by plain URL. */
    public enum PlaybackType { c, d, e, f }

    /** c groups, d channels, e guide, f VOD detail, g VOD filter, h history. */
    public enum PanelState { c, d, e, f, g, h }

    /** The tabs of the pager; TabPageListener checks the button of each. */
    public enum TabType { MENU, VOD, HISTORY, USER, APPS, SETTING, HOME }

    /** Error codes the engines report. */
    public enum TabIndex {
        /**
         * Each constant carries its numeric code, read through code.
         */
        CHANNEL_OFFLINE(2), NOT_LOGGED_IN(3), LOGIN_EXPIRED(4), REPEATED_LOGON(5);

        public final int code;

        TabIndex(int code) {
            this.code = code;
        }
    }
}
