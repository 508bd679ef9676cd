/*
 * Singleton registry that InfoDialog reports to on show and dismiss. dialog is the last one shown,
 * and it keeps that value even after the dialog closes.
 */
package dialogs;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/** Keeps the dialog shown last, and every open one so that they can be closed together. */
public enum DialogManager {
    INSTANCE;

    public Dialog dialog;
    private final List<Dialog> open = new ArrayList<>();

    public void shown(Dialog shown) {
        dialog = shown;
        if (!open.contains(shown)) {
            open.add(shown);
        }
    }

    public void dismissed(Dialog closed) {
        open.remove(closed);
    }

    public void dismissAll() {
        // Iterates a copy, because each dismiss calls back into dismissed, which removes from
        // open.
        for (Dialog each : new ArrayList<>(open)) {
            each.dismiss();
        }
        open.clear();
    }
}
