package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/** The setting tab. */
public class SettingFragment extends Fragment {
    public ListView settingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingList = new ListView(inflater.getContext());
        return settingList;
    }
}
