/*
 * A plain RadioGroup under its own name; the two-argument constructor is what layout inflation
 * calls.
 */
package org.welbenix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** The tab bar. */
public class AutoLayoutRadioGroup extends RadioGroup {
    public AutoLayoutRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
