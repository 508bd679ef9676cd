/*
 * Static holder of the VOD map, null until VodCallback first stores one.
 */
package loaders;

import java.util.HashMap;

import org.welbenix.android.beans.ChannelBean;

/** The VOD items, by id, in the order the list gives them. */
public class VodLoader {
    public static final String TAG = "VodLoader";
    public static HashMap<Integer, ChannelBean> channels;
}
