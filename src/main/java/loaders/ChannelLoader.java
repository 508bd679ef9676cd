/*
 * Static holders shared with the loaders: ChannelCallback replaces channels, and ConfigLoader
 * copies its AuthInfo here after sign-in.
 */
package loaders;

import java.util.ArrayList;
import java.util.List;

import org.welbenix.android.beans.AuthInfo;
import org.welbenix.android.beans.ChannelBean;

/** The live channel list. */
public class ChannelLoader {
    public static final String TAG = "ChannelLoader";
    public static AuthInfo authInfo;
    /** The last list loaded; a failed load keeps it. */
    public static List<ChannelBean> channels = new ArrayList<>();
}
