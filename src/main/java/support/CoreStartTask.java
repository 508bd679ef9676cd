/*
 * run returns only when Libtvcar.run does, so it must run off the UI thread.
 */
package support;

import io.binstream.libtvcar.Libtvcar;

/** Runs the VOD engine on its own thread until it is released. */
public class CoreStartTask implements Runnable {
    @Override
    public void run() {
        Libtvcar.run();
    }
}
