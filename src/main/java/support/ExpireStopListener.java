/*
 * Dismisses, then releases the core, then finishes; the tests see TVService stopped and the
 * activity finishing.
 */
package support;

import android.content.DialogInterface;

import org.welbenix.android.Spark;

/** "Stop" on the expiry dialog: ends the engines and the activity. */
public class ExpireStopListener implements DialogInterface.OnClickListener {
    private final Spark spark;

    public ExpireStopListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Spark.releaseCore(spark);
        spark.finish();
    }
}
