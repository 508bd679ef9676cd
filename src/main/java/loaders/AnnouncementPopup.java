package loaders;

import android.view.View;
import android.widget.PopupWindow;

/** The announcement over the screen. */
public class AnnouncementPopup {
    public static final String TAG = "AnnouncementPopup";
    public PopupWindow popupWindow;
    private final View parent;

    public AnnouncementPopup(View parent) {
        this.parent = parent;
    }
}
