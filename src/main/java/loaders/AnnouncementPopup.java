package loaders;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The announcement over the screen. */
public class AnnouncementPopup {
    public static final String TAG = "AnnouncementPopup";
    public PopupWindow popupWindow;
    private final View parent;

    public AnnouncementPopup(View parent) {
        this.parent = parent;
    }

    /** Shows the title and text in the middle of the parent; a touch outside closes it. */
    public void show(String title, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(title == null || title.isEmpty() ? text : title + "\n\n" + text);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(32, 32, 32, 32);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xE0202020));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
