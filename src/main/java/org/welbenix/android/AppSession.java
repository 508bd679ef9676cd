/*
 * The constructor fills static session values from the context; they stay empty strings until
 * then.
 */
package org.welbenix.android;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.welbenix.android.AppState.ConnectionState;

/** What the session knows of the device: the player engine, the user agent and the locale. */
public class AppSession {
    public static ConnectionState playerEngine = ConnectionState.EXO;
    public static String userAgent = "";
    public static String language = "";
    public static String country = "";

    public AppSession(Context context) {
        // The first locale of the configuration.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        language = locale.getLanguage();
        country = locale.getCountry();
        // Example: package "a.b", release "11" and model "X" give "a.b/11 (X)".
        userAgent = context.getPackageName() + "/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
    }
}
