package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import org.welbenix.android.AppState.PlaybackType;

/** The history tab: what was watched, live and VOD. */
public class HistoryFragment extends Fragment {
    public static PlaybackType currentType = PlaybackType.c;
    public RelativeLayout panelLayout;
    public ViewGroup liveList;
    public ViewGroup vodList;
    public RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelLayout = new RelativeLayout(inflater.getContext());
        return panelLayout;
    }

    public void refresh() {
    }

    public void setPanelVisibility(int visibility) {
        if (panelLayout != null) {
            panelLayout.setVisibility(visibility);
        }
    }
}
