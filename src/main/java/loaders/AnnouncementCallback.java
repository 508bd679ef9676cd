package loaders;

import com.lzy.okgo.callback.StringCallback;

import org.welbenix.android.Spark;

/** Answer of the announcement request. */
public class AnnouncementCallback extends StringCallback {
    private final AnnouncementPopup popup;
    private final Spark spark;

    public AnnouncementCallback(AnnouncementPopup popup, Spark spark) {
        this.popup = popup;
        this.spark = spark;
    }

    @Override
    public void onSuccess(String body) {
    }
}
