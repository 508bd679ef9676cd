/*
 * Wraps one Toast so that Spark can keep it and cancel it later, as TvListener's message 260 does.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/** The toast Spark shows and shows again; type 0 is short, any other long. */
public class ToastHelper {
    public final Toast toast;

    private ToastHelper(Toast toast) {
        this.toast = toast;
    }

    public static ToastHelper make(Context context, String text, int type) {
        return new ToastHelper(Toast.makeText(context, text, type == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG));
    }
}
