/*
 * Forwards each Libtvcar callback unchanged to the default EventBus as the matching CoreEvents
 * object.
 */
package org.welbenix.android;

import io.binstream.libtvcar.Libtvcar;

import org.greenrobot.eventbus.EventBus;

/** The VOD engine's events, posted as CoreEvents to Spark. */
public class LibtvcarListener implements Libtvcar.Listener {
    @Override
    public void onPrepared(String url) {
        // Prepared has no code of its own, so 0 is used.
        EventBus.getDefault().post(new CoreEvents.PlayEvent(0, url));
    }

    @Override
    public void onRate(long rate) {
        EventBus.getDefault().post(new CoreEvents.RateEvent(rate));
    }

    @Override
    public void onError(int code, String message) {
        EventBus.getDefault().post(new CoreEvents.ErrorEvent(code, message));
    }
}
