/*
 * APPS has no panel branch in MenuFocusListener, so focus only sets the background and turns the
 * pager.
 */
package support;

import org.welbenix.android.AppState.TabType;
import org.welbenix.android.Spark;

/** Focus on the apps tab: see MenuFocusListener. */
public class AppsFocusListener extends MenuFocusListener {
    public AppsFocusListener(Spark spark) {
        super(spark, TabType.APPS);
    }
}
