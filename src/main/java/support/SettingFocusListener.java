/*
 * SETTING has no panel branch, so focus only sets the background and turns the pager.
 */
package support;

import org.welbenix.android.AppState.TabType;
import org.welbenix.android.Spark;

/** Focus on the setting tab: see MenuFocusListener. */
public class SettingFocusListener extends MenuFocusListener {
    public SettingFocusListener(Spark spark) {
        super(spark, TabType.SETTING);
    }
}
