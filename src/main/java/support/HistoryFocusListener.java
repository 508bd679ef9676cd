/*
 * HISTORY is one of the three tabs whose fragment panel is shown on focus.
 */
package support;

import org.welbenix.android.AppState.TabType;
import org.welbenix.android.Spark;

/** Focus on the history tab: see MenuFocusListener. */
public class HistoryFocusListener extends MenuFocusListener {
    public HistoryFocusListener(Spark spark) {
        super(spark, TabType.HISTORY);
    }
}
