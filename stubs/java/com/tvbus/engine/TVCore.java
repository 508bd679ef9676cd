// Stand-in for a native live P2P streaming engine (not rebuilt): reports the given address as the stream address.
package com.tvbus.engine;

import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class TVCore {
    public interface TVListener {
        void onEvent(String event, String data);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile TVListener listener;

    public void setTVListener(TVListener l) {
        listener = l;
    }

    public void start(String address) {
        String json;
        try {
            json = new JSONObject().put("url", address).toString();
        } catch (JSONException e) {
            json = "{}";
        }
        report("prepared", json);
    }

    public void stop() {
        report("stop", "{}");
    }

    public void quit() {
        listener = null; // nothing runs here to stop; events still queued are dropped too
    }

    private void report(String event, String data) {
        main.post(() -> {
            TVListener l = listener; // read at delivery, so nothing is reported after quit()
            if (l != null) {
                l.onEvent(event, data);
            }
        });
    }
}
