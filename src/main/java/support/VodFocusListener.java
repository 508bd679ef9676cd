/*
 * VOD is one of the three tabs whose panel is shown on focus.
 */
package support;

import org.welbenix.android.AppState.TabType;
import org.welbenix.android.Spark;

/** Focus on the vod tab: see MenuFocusListener. */
public class VodFocusListener extends MenuFocusListener {
    public VodFocusListener(Spark spark) {
        super(spark, TabType.VOD);
    }
}
