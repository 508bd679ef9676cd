/*
 * Static defaults read across the app: per-tab switches, the player choice, refresh timers in
 * milliseconds and the server address.
 */
package org.welbenix.android;

import org.welbenix.android.AppState.TabType;

/** Build-time settings of the app: the tabs it offers, the timers and the content server. */
public final class AppConfig {
    /** 0 the system VideoView, 1 ExoPlayer. */
    public static int defaultPlayer = 1;
    public static boolean liveEnabled = true;
    public static boolean vodEnabled = true;
    public static boolean historyEnabled = true;
    public static boolean historyTabEnabled = true;
    public static boolean settingsEnabled = true;
    public static boolean homeEnabled = true;
    public static boolean epgEnabled = true;
    /** Show the menu before the guide has loaded. */
    public static boolean epgNonBlocking = false;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, thirty minutes; the guide timer below is one hour.
     */
    public static int channelRefreshInterval = 30 * 60 * 1000;
    public static int epgRefreshInterval = 60 * 60 * 1000;
    public static int seekNoticeSeconds = 10;
    public static TabType startTab = TabType.MENU;
    /** The content and sign-in server; the system property content.server points it elsewhere. */
    public static String serverUrl = System.getProperty("content.server", "http://127.0.0.1:8090");

    private AppConfig() {}
}
