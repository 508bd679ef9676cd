/*
 * a returns its argument unchanged, so callers get exactly the text they pass.
 */
package support;

/** The app's hidden strings pass through here; they stay hidden, and each is handed back as it is. */
public final class StringDecoder {
    private StringDecoder() {}

    public static String a(String text) {
        return text;
    }
}
