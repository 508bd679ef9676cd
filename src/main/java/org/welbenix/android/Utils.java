/*
 * Turns stored Base64 credentials back into UTF-8 text; the flags are those of
 * android.util.Base64, and bad input throws there.
 */
package org.welbenix.android;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encoding of the credentials stored in the sign-in file. */
public final class Utils {
    private Utils() {}

    /** Base64 text with the given Base64 flags, back to a string. */
    public static String decode(int flags, String text) {
        return new String(Base64.decode(text, flags), StandardCharsets.UTF_8);
    }
}
