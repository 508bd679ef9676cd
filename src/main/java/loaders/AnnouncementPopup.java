/*
 * Holds the view an announcement is anchored on and, once show has run, the PopupWindow it opened.
 */
package loaders;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import dialogs.MessagePopup;

/** The announcement over the screen. */
public class AnnouncementPopup {
    public static final String TAG = "AnnouncementPopup";
    /**
     * Replaced by each show; null before the first.
     */
    public PopupWindow popupWindow;
    private final View parent;

    public AnnouncementPopup(View parent) {
        this.parent = parent;
    }

    /** Shows the title and text in the middle of the parent, grey where an error is red; a touch outside closes it. */
    public void show(String title, String text) {
        // A new MessagePopup on every call, centred on the parent's window.
        popupWindow = new MessagePopup(parent.getContext(), title, text);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xE0202020));
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
