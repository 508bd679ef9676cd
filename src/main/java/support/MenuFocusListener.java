/*
 * Each tab view gets one of these listeners, keyed by a TabType; the subclasses only pick the
 * type. On focus the view gets the tab background, the tab's fragment panel is made visible where
 * it has one, and the pager moves to every index that AppState.tabMap gives for the type.
 */
package support;

import android.view.View;

import com.studio.svrbin.R;

import java.util.Map;

import org.welbenix.android.AppState;
import org.welbenix.android.AppState.TabType;
import org.welbenix.android.Spark;

/** A focused tab turns the pager to its page, shows its panel (hidden with the menu) and its focus again; the other tabs' listeners extend it. */
public class MenuFocusListener implements View.OnFocusChangeListener {
    protected final Spark spark;
    /**
     * Fixed at construction; it picks both the panel and the pager page.
     */
    private final TabType tab;

    public MenuFocusListener(Spark spark) {
        this(spark, TabType.MENU);
    }

    protected MenuFocusListener(Spark spark, TabType tab) {
        this.spark = spark;
        this.tab = tab;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing, so the panel stays as it was.
        if (!hasFocus) {
            return;
        }
        view.setBackgroundResource(R.drawable.tab_bg);
        // Only MENU, VOD and HISTORY have panels; other types skip this step.
        if (tab == TabType.MENU) {
            spark.menuFragment.setPanelVisibility(View.VISIBLE);
        } else if (tab == TabType.VOD) {
            spark.vodFragment.setPanelVisibility(View.VISIBLE);
        } else if (tab == TabType.HISTORY) {
            spark.historyFragment.setPanelVisibility(View.VISIBLE);
        }
        // tabMap maps page index to type, so the index is found by scanning the values; the move
        // has no animation and is skipped when the pager is already there.
        for (Map.Entry<Integer, TabType> entry : AppState.tabMap.entrySet()) {
            if (entry.getValue() == tab && spark.viewPager.getCurrentItem() != entry.getKey()) {
                spark.viewPager.setCurrentItem(entry.getKey(), false);
            }
        }
    }
}
