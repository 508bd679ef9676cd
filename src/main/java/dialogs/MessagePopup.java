/*
 * A popup sized to its content, built in code as a white title over a white text on a dark red
 * background. Because it is focusable and outside-touchable, it takes key input while open and
 * closes on a touch outside. textView is public so the text can change after construction.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A popup with a title and a text over the screen; a touch outside closes it. */
public class MessagePopup extends PopupWindow {
    public final TextView textView;

    public MessagePopup(Context context, String title, String text) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        layout.addView(titleView);
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);
        setContentView(layout);
        // The high byte is alpha, 0xE0 of 0xFF, so the background is slightly see-through.
        setBackgroundDrawable(new ColorDrawable(0xE0301010));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
