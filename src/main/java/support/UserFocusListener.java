/*
 * USER has no panel branch, so focus only sets the background and turns the pager.
 */
package support;

import org.welbenix.android.AppState.TabType;
import org.welbenix.android.Spark;

/** Focus on the user tab: see MenuFocusListener. */
public class UserFocusListener extends MenuFocusListener {
    public UserFocusListener(Spark spark) {
        super(spark, TabType.USER);
    }
}
