package org.welbenix.android;

import io.binstream.libtvcar.Libtvcar;

/** The VOD engine's events, posted as CoreEvents to Spark. */
public class LibtvcarListener implements Libtvcar.Listener {
    @Override
    public void onPrepared(String url) {
    }

    @Override
    public void onRate(long rate) {
    }

    @Override
    public void onError(int code, String message) {
    }
}
