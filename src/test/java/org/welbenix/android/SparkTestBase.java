/*
 * Shared fixture for the Spark tests. Before each test, a ContentServer on a free port serves
 * stubs/data and static app state is cleared, and launch builds the activity. The helpers drive
 * the Robolectric main looper: idle runs due tasks without moving the clock, idleFor moves it, and
 * until and step also sleep real time so other threads can post back.
 */
package org.welbenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.studio.svrbin.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import loaders.ConfigLoader;
import loaders.ChannelLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.ContentServer;

/** Starts the content server stand-in on loopback, points the app at it and launches Spark. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public abstract class SparkTestBase {
    protected ContentServer server;
    protected ActivityController<Spark> controller;
    protected Spark spark;

    @Before
    public void startServer() throws Exception {
        // Static state left by an earlier test, such as auth info and the core, is cleared so each
        // test signs in afresh against this server.
        server = ContentServer.start(0, new File("stubs/data"));
        AppConfig.serverUrl = server.url();
        ConfigLoader.authInfo = null;
        ChannelLoader.authInfo = null;
        Spark.tvCore = null;
    }

    @After
    public void stopAll() {
        // controller is null when a test never called launch. The activity is destroyed before its
        // server stops.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected Spark launch() {
        controller = Robolectric.buildActivity(Spark.class).setup();
        spark = controller.get();
        idle();
        return spark;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected static void until(BooleanSupplier condition) {
        // The condition is checked before each idle, so a condition that is already true returns
        // at once. After 10 s of real time the wait fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void signIn(String user, String password, String code) {
        ((EditText) spark.findViewById(R.id.login_user)).setText(user);
        ((EditText) spark.findViewById(R.id.login_password)).setText(password);
        ((EditText) spark.findViewById(R.id.login_code)).setText(code);
        spark.findViewById(R.id.login_button).performClick();
    }

    protected static boolean shown(View view) {
        // A null view counts as not shown.
        return view != null && view.isShown();
    }

    /** Like until, but runs due main-looper tasks one by one, to see a state between two. */
    protected static void step(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // When no task is due, it sleeps 10 ms so other threads can post. Otherwise it runs
        // exactly one task and checks again, stopping right after the task that made the condition
        // true. On timeout the loop ends and the final assert reports it.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        org.junit.Assert.assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static void idleFor(long ms) {
        // Moves the main clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Plays as the app writes a Bundle: all its keys are the one hidden key, the type letter is last. */
    protected void play(AppState.PlaybackType type) {
        // One key, from StringDecoder.a, holds the type name, such as "f" for PlaybackType.f. idle
        // then runs what play posted.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(support.StringDecoder.a(""), type.name());
        spark.play(bundle);
        idle();
    }

    @Before
    public void forgetToast() {
        Spark.toastHelper = null;
    }
}
