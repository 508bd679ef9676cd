// Stand-in for a native VOD/catch-up streaming engine with its own sign-in (plain stand-in):
// run() serves queued starts and reports each address as the stream address; it downloads nothing.
package io.binstream.libtvcar;

import java.util.concurrent.LinkedBlockingQueue;

public class Libtvcar {
    public interface Listener {
        void onPrepared(String url);

        void onRate(long rate);

        void onError(int code, String message);
    }

    private static final String END = new String("end"); // queue marker, compared by identity
    private static final LinkedBlockingQueue<String> QUEUE = new LinkedBlockingQueue<>();
    private static volatile String authUrl;
    private static volatile Listener listener;
    private static volatile boolean running;

    public static void setAuthURL(String url) {
        authUrl = url;
    }

    // The account and options are for the engine's own sign-in, which this stand-in does not make.
    public static void setUsername(String user) {
    }

    public static void setPassword(String pass) {
    }

    public static void setOption(String key, String value) {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static long init() {
        if (listener == null || authUrl == null) {
            return -1;
        }
        QUEUE.clear();
        running = true;
        return 0;
    }

    public static long run() {
        try {
            for (String address = QUEUE.take(); address != END; address = QUEUE.take()) {
                Listener l = listener;
                if (l != null) {
                    l.onPrepared(address);
                    l.onRate(0); // nothing is downloaded
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    public static void release() {
        running = false;
        QUEUE.clear();
        QUEUE.offer(END);
    }

    public static void start(String address) {
        Listener l = listener;
        if (!running) {
            if (l != null) {
                l.onError(-1, "engine not running");
            }
            return;
        }
        QUEUE.offer(address);
    }
}
