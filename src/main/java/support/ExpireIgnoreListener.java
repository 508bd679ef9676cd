/*
 * configLoaded returned before starting the core or any load, so closing leaves Spark.tvCore unset
 * and the activity running.
 */
package support;

import android.content.DialogInterface;

import org.welbenix.android.Spark;

/** "Ignore" on the expiry dialog: only closes it; nothing is loaded or played. */
public class ExpireIgnoreListener implements DialogInterface.OnClickListener {
    public ExpireIgnoreListener(Spark spark) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
