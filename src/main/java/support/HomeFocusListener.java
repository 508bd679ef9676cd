/*
 * HOME has no panel branch, so focus only sets the background and turns the pager.
 */
package support;

import org.welbenix.android.AppState.TabType;
import org.welbenix.android.Spark;

/** Focus on the home tab: see MenuFocusListener. */
public class HomeFocusListener extends MenuFocusListener {
    public HomeFocusListener(Spark spark) {
        super(spark, TabType.HOME);
    }
}
