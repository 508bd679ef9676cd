package utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Folds the pages like an accordion as the pager turns. */
public class AccordionTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Pages left of centre (position below 0) shrink toward their left edge, the others toward
        // their right; at -0.25 or 0.25 the scale is 0.75.
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
