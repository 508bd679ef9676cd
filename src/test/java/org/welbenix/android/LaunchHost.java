/*
 * Plays a scripted session of the Spark activity and writes screenshots instead of asserting
 * anything. A ContentServer serving stubs/data starts first, and its address goes into
 * AppConfig.serverUrl before the activity exists. Each action of launch.actions then works on the
 * live activity or its decor view. Between actions the run helper advances both the Robolectric
 * main-looper clock and real time, so work that other threads post back gets handled. Teardown
 * destroys the activity and only then stops the server.
 */
package org.welbenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ContentServer;

/**
 * "Starts the app": runs the content server stand-in on loopback, points the app at it, launches Spark in
 * Robolectric with real graphics and plays the actions of the system property launch.actions, split by ';':
 *   shot:FILE   render the window to a PNG     tap:X,Y   touch at pixel X,Y
 *   key:NAME    press KEYCODE_NAME (DPAD_DOWN, ENTER, BACK...)   wait:MS   run the main looper for MS ms
 *   text:ID=VALUE   type VALUE into the field with that id name (login_user, login_password, login_code)
 * Not a *Test class, so `mvn test` skips it; run it through AppLauncher.main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-mdpi")
public class LaunchHost {
    @Test
    public void launch() throws Exception {
        // Port 0 lets the server take any free port, and url() returns the real address. The URL
        // must be stored before buildActivity, because setup() already drives the activity through
        // create, start and resume.
        ContentServer server = ContentServer.start(0, new File("stubs/data"));
        AppConfig.serverUrl = server.url();
        ActivityController<Spark> controller = Robolectric.buildActivity(Spark.class).setup();
        Spark activity = controller.get();
        run(500);
        String actions = System.getProperty("launch.actions", "shot:target/screenshots/launch.png");
        for (String action : actions.split(";")) {
            action = action.trim();
            if (action.isEmpty()) continue;
            // The argument is everything after the first colon, so "text:login_user=a:b" gives
            // "login_user=a:b". An action with no colon gets the whole action as its argument and
            // reaches the unknown-action branch.
            String arg = action.substring(action.indexOf(':') + 1);
            if (action.startsWith("shot:")) {
                shot(activity.getWindow().getDecorView(), new File(arg));
            } else if (action.startsWith("tap:")) {
                String[] xy = arg.split(",");
                // With mdpi qualifiers one dp is one pixel, so the window is 960x540 pixels and
                // "tap:480,270" touches its centre.
                tap(activity.getWindow().getDecorView(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (action.startsWith("key:")) {
                // A name such as DPAD_DOWN becomes KEYCODE_DPAD_DOWN. Both a down and an up are
                // sent so handlers on either edge fire, then 50 ms of looper time lets posted work
                // run.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                run(50);
            } else if (action.startsWith("text:")) {
                // The limit of 2 keeps later '=' signs in the value, so "login_password=a=b" types
                // "a=b". No looper time runs after typing.
                String[] idValue = arg.split("=", 2);
                int id = activity.getResources().getIdentifier(idValue[0], "id", activity.getPackageName());
                ((android.widget.TextView) activity.findViewById(id)).setText(idValue[1]);
            } else if (action.startsWith("wait:")) {
                run(Long.parseLong(arg));
            } else {
                // An unknown action throws here, so later actions and the teardown below do not
                // run.
                throw new IllegalArgumentException("unknown action " + action);
            }
        }
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Lets the main looper, its clock and background threads (network, Glide, ExoPlayer) work for ms milliseconds. */
    private static void run(long ms) throws InterruptedException {
        // The loop runs at least once, even for 0 ms. Each turn advances the looper clock 10 ms
        // and sleeps 10 real ms, so run(500) takes about 50 turns. The final idle handles tasks
        // posted during the last sleep without moving the clock.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View root, float x, float y) throws InterruptedException {
        // Both events share down time t and the up is stamped 50 ms later. run(50) then lets the
        // click work that the view posts run.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(50);
    }

    static void shot(View root, File out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap takes the decor view's laid-out size, and a white fill under the drawing
        // keeps transparent areas white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare name such as launch.png a parent directory that can be
        // created.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot " + out.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
