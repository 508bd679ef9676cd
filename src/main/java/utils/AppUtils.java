/*
 * Static helpers with no state of their own; the preference calls all go to one private "settings"
 * file fetched through SpkApplication's context on each call. Reads fall back to the default when
 * a key is missing or holds another type, and writes are applied at once in memory and saved in
 * the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.studio.svrbin.R;

import dialogs.InfoDialog;

import org.welbenix.android.SpkApplication;
import org.welbenix.android.Spark;

import java.util.Locale;

/** Formatting, the app's preferences and small helpers of Spark. */
public final class AppUtils {
    private AppUtils() {}

    /** Seconds as H:MM:SS, or MM:SS under an hour. */
    public static String formatTime(int seconds) {
        // 3725 s gives 1 h, 2 min and 5 s, so "1:02:05"; 75 s has no hours and gives "01:15".
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    /** Bytes per second as KB/s or MB/s. */
    public static String formatRate(long bytesPerSecond) {
        // At 1048576 bytes/s and above the rate is shown in MB/s with one decimal (1572864 gives
        // "1.5 MB/s"); below that, whole KB/s by integer division (1500 gives "1 KB/s").
        if (bytesPerSecond >= 1024L * 1024L) {
            return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / 1048576.0);
        }
        return String.format(Locale.US, "%d KB/s", bytesPerSecond / 1024L);
    }

    private static SharedPreferences preferences() {
        return SpkApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The stored int, or the default when there is none or the key holds another type. */
    public static Integer getInt(String key, int defaultValue) {
        // A key stored with another type throws ClassCastException in SharedPreferences; it is
        // caught and the default returned.
        try {
            return preferences().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue) {
        try {
            return preferences().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            return preferences().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putInt(String key, int value) {
        // apply makes the value readable at once and writes the file in the background.
        preferences().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    public static boolean hasTouchScreen(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /** Asks before leaving: exit ends the engines and the activity, cancel only closes. */
    public static void showExitDialog(Spark spark) {
        InfoDialog.Builder builder = new InfoDialog.Builder(spark);
        builder.setTitle(R.string.exit_title);
        builder.iconRes = R.mipmap.info_l;
        builder.positiveText = spark.getString(R.string.Exit);
        // Exit dismisses before spark.release; cancel needs no listener of its own.
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            spark.release();
        };
        builder.negativeText = spark.getString(R.string.cancel);
        builder.create().show();
        // Focus starts on the exit button once the dialog shows.
        builder.positiveButton.requestFocus();
    }
}
