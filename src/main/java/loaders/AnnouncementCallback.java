/*
 * Turns the server's JSON answer into a call to AnnouncementPopup.show, and sends both failed
 * requests and unreadable bodies down the same onError path.
 */
package loaders;

import com.lzy.okgo.callback.StringCallback;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.welbenix.android.Spark;

/** Answer of the announcement request: {"title", "text"}; shown when there is a text, 651 when it fails. */
public class AnnouncementCallback extends StringCallback {
    private final AnnouncementPopup popup;

    public AnnouncementCallback(AnnouncementPopup popup, Spark spark) {
        this.popup = popup;
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            // A missing text becomes "", so an answer without one shows nothing and counts as no
            // error.
            String text = object.optString("text");
            if (!text.isEmpty()) {
                popup.show(object.optString("title"), text);
            }
        } catch (JSONException e) {
            // A malformed body is handled like a failed request: logged under the popup's tag and
            // reported as 651.
            onError(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        Log.i(AnnouncementPopup.TAG, String.valueOf(error));
        Spark.handler.sendEmptyMessage(651);
    }
}
