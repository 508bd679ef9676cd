/*
 * Builds a dialog without a system title entirely in code. It stacks an optional icon beside the
 * title, then the message, then a row with a positive and a negative button. Builder's public
 * text, icon and listener fields must be set before create, since create reads them only once.
 * show and dismiss report to DialogManager, so dismissAll can close every open InfoDialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with an icon, a title, a message and two buttons. */
public class InfoDialog extends Dialog {
    public InfoDialog(Context context) {
        super(context);
        // Must come before any content is set; the title the user sees is the TextView built in
        // create.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        DialogManager.INSTANCE.shown(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager.INSTANCE.dismissed(this);
    }

    public static class Builder {
        public String message;
        public int iconRes;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public Button positiveButton;
        private final Context context;
        /**
         * Stays null unless setTitle is called, which leaves the title view empty.
         */
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            title = context.getString(resId);
            return this;
        }

        public InfoDialog create() {
            InfoDialog dialog = new InfoDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(32, 32, 32, 32);
            LinearLayout head = new LinearLayout(context);
            head.setGravity(Gravity.CENTER_VERTICAL);
            // An iconRes of 0 means no icon, so no ImageView is added.
            if (iconRes != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconRes);
                head.addView(icon);
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            head.addView(titleView);
            layout.addView(head);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            layout.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            // Only the positive button is kept, in positiveButton, for callers to reach after
            // create.
            positiveButton = button(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // Both buttons are always added, even when their text is null.
            button(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        private Button button(InfoDialog dialog, LinearLayout parent, String text,
                DialogInterface.OnClickListener listener, int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(view -> {
                // With a listener, the dialog stays open unless that listener dismisses it;
                // without one, a click just dismisses it.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
            parent.addView(button);
            return button;
        }
    }
}
