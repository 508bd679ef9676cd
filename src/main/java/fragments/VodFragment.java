package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import org.welbenix.android.AppState.PanelState;

/** The VOD tab: categories, items, search keyboard, filter and an item's detail. */
public class VodFragment extends Fragment {
    public static boolean keyboardVisible;
    public static View filterView;
    public static PanelState panelState;
    public RelativeLayout panelLayout;
    public ViewGroup categoryList;
    public View categoryDetailView;
    public ViewGroup contentList;
    public View contentDetailView;
    public View keyboardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelLayout = new RelativeLayout(inflater.getContext());
        return panelLayout;
    }

    public void setPanelVisibility(int visibility) {
        if (panelLayout != null) {
            panelLayout.setVisibility(visibility);
        }
    }
}
