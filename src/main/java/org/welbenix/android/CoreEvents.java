/*
 * Immutable holders, one per kind of engine event, each with only final fields set in its
 * constructor.
 */
package org.welbenix.android;

/** Events of the engines, posted on EventBus to Spark. */
public final class CoreEvents {
    private CoreEvents() {}

    public static class StateEvent {
        public final int code;

        public StateEvent(int code) {
            this.code = code;
        }
    }

    public static class InfoEvent {
        public final int code;
        public final String message;

        public InfoEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class ErrorEvent {
        public final int code;
        public final String message;

        public ErrorEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * LibtvcarListener posts this with code 0 and the URL the engine prepared.
     */
    public static class PlayEvent {
        public final int code;
        public final String url;

        public PlayEvent(int code, String url) {
            this.code = code;
            this.url = url;
        }
    }

    /**
     * The rate exactly as Libtvcar.Listener.onRate hands it over.
     */
    public static class RateEvent {
        public final long rate;

        public RateEvent(long rate) {
            this.rate = rate;
        }
    }

    public static class MessageEvent {
        public final String value;

        public MessageEvent(String value) {
            this.value = value;
        }
    }
}
