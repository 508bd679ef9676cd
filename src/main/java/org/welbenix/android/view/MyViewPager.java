/*
 * A plain ViewPager under its own name; the two-argument constructor is what layout inflation
 * calls.
 */
package org.welbenix.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager that holds the tabs' pages. */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
