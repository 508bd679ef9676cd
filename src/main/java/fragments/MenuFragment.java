package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import org.welbenix.android.AppState.PanelState;

/** The live tab: channel groups, their channels and a channel's guide. */
public class MenuFragment extends Fragment {
    public RelativeLayout panelLayout;
    public View backgroundView;
    public ListView groupList;
    public ListView channelList;
    public ListView epgList;
    public View selectedGroupView;
    public View selectedChannelView;
    public View selectedEpgView;
    public PanelState panelState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelLayout = new RelativeLayout(inflater.getContext());
        backgroundView = panelLayout;
        return panelLayout;
    }

    public void setPanelVisibility(int visibility) {
        if (panelLayout != null) {
            panelLayout.setVisibility(visibility);
        }
    }
}
