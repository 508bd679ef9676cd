/*
 * Keeps the application context in a static field set in onCreate, so getContext returns null
 * before onCreate has run. setTvCore swaps the live engine held in Spark.tvCore.
 */
package org.welbenix.android;

import android.app.Application;
import android.content.Context;

import com.tvbus.engine.TVCore;

/** The Application: the app-wide context and the live engine in use. */
public class SpkApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    /** Hands the live engine to Spark, its events to Spark's handler; null quits the one in use. */
    public static void setTvCore(TVCore core) {
        // Quits the old engine only when a different one or null replaces it; passing the current
        // engine again only re-sets its listener.
        if (Spark.tvCore != null && Spark.tvCore != core) {
            Spark.tvCore.quit();
        }
        Spark.tvCore = core;
        if (core != null) {
            // Spark.handler must implement TvListener, or this cast throws.
            core.setTVListener((TvListener) Spark.handler);
        }
    }

    /** Extra option for the VOD engine; none is set. */
    public static String getCoreOption() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
