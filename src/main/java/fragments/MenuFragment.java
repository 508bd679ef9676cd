/*
 * Drives three lists side by side: channel groups from ChannelLoader.channels, the chosen group's
 * channels, and that channel's EpgLoader guide. Focusing or moving in a list sets panelState,
 * highlights the row and refills the lists to its right. Clicking a channel plays it live.
 * Clicking a past programme that has a catchup address plays that recording instead. The private
 * lists and the group and channel indexes must match the adapters, since clicks index them by
 * position.
 */
package fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.studio.svrbin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.welbenix.android.AppState.PanelState;
import org.welbenix.android.AppState.PlaybackType;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean;

import loaders.ChannelLoader;
import loaders.EpgLoader;
import support.StringDecoder;

/** The live tab: channel groups, the chosen group's channels and the chosen channel's guide. */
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
    /**
     * Distinct group names, in the order they first appear among the channels.
     */
    private final List<String> groups = new ArrayList<>();
    /**
     * The channels of groups.get(group) in ChannelLoader order; channelList rows map to it one to
     * one.
     */
    private final List<ChannelBean> channels = new ArrayList<>();
    /**
     * Empty rather than null when a channel has no guide entries.
     */
    private List<EpgLoader.Programme> guide = Collections.emptyList();
    private int group;
    private int channel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelLayout = (RelativeLayout) inflater.inflate(R.layout.menu_panel, container, false);
        backgroundView = panelLayout.findViewById(R.id.menu_background);
        groupList = panelLayout.findViewById(R.id.menu_groups);
        channelList = panelLayout.findViewById(R.id.menu_channels);
        epgList = panelLayout.findViewById(R.id.menu_epg);
        // A null neighbour means no list that way, so left on the groups and right on the guide
        // are left to the list itself.
        track(groupList, PanelState.c, null, channelList);
        track(channelList, PanelState.d, groupList, epgList);
        track(epgList, PanelState.e, channelList, null);
        groupList.setOnItemClickListener((parent, view, position, id) -> showGroup(position));
        channelList.setOnItemClickListener((parent, view, position, id) -> {
            showGuide(position);
            // showGuide runs first so that channel and the guide match the clicked row.
            play(channels.get(position));
        });
        epgList.setOnItemClickListener((parent, view, position, id) -> {
            EpgLoader.Programme programme = guide.get(position);
            // Only past programmes with a catchup address play, as type d under the current
            // channel's id; other rows ignore clicks.
            if (programme.catchup != null && programme.past()) {
                play(channels.get(channel).id, programme.title, programme.catchup, PlaybackType.d);
            }
        });
        refresh();
        return panelLayout;
    }

    /** Focus and selection in a list set the panel state and its selected row; left and right move between lists. */
    private void track(ListView list, PanelState state, ListView left, ListView right) {
        list.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // getSelectedView can be null when nothing is selected; moved then only sets the
                // state.
                moved(list, state, list.getSelectedView(), list.getSelectedItemPosition());
            }
        });
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection changes made in code while another list has focus, such as showGroup's
                // setSelection, do not count as moves.
                if (list.hasFocus()) {
                    moved(list, state, view, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        list.setOnKeyListener((view, keyCode, event) -> {
            // The key is consumed only on key down, and only when the neighbour has rows and takes
            // focus; otherwise the list handles it.
            ListView next = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? left
                    : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? right : null;
            return next != null && event.getAction() == KeyEvent.ACTION_DOWN && next.getCount() > 0
                    && next.requestFocus();
        });
    }

    private void moved(ListView list, PanelState state, View row, int position) {
        panelState = state;
        if (row == null) {
            return;
        }
        View old;
        if (list == groupList) {
            old = selectedGroupView;
            selectedGroupView = row;
            row.setBackgroundResource(R.drawable.group_focus_bg);
            // Refilling only on a different group keeps the channel list and its selection when
            // focus returns to the same group.
            if (position != group) {
                showGroup(position);
            }
        } else if (list == channelList) {
            old = selectedChannelView;
            selectedChannelView = row;
            row.setBackgroundResource(R.drawable.channel_focus_bg);
            // The guide is refilled every time, even for the same channel.
            showGuide(position);
        } else {
            old = selectedEpgView;
            selectedEpgView = row;
            row.setBackgroundResource(R.drawable.epg_focus_bg);
        }
        // The old highlight is cleared only when a different row takes it.
        if (old != null && old != row) {
            old.setBackground(null);
        }
    }

    /** Fills the lists again from the loaded channels and guide, keeping the chosen group and channel. */
    public void refresh() {
        if (groupList == null) {
            return;
        }
        // Rebuilt from scratch on every refresh.
        groups.clear();
        for (ChannelBean bean : ChannelLoader.channels) {
            if (!groups.contains(bean.group)) {
                groups.add(bean.group);
            }
        }
        groupList.setAdapter(adapter(groups));
        if (!groups.isEmpty()) {
            // Saved here because showGroup resets channel to 0 through showGuide(0).
            int kept = channel;
            // A kept index past the end falls back to the first group, e.g. group 5 with 3 groups
            // shows group 0.
            showGroup(group < groups.size() ? group : 0);
            // The kept channel is restored only if the shown group has that many channels.
            if (kept < channels.size()) {
                showGuide(kept);
            }
        }
    }

    private void showGroup(int position) {
        group = position;
        groupList.setSelection(position);
        channels.clear();
        List<String> rows = new ArrayList<>();
        for (ChannelBean bean : ChannelLoader.channels) {
            // Every channel is scanned on each call, so the rows keep ChannelLoader order.
            if (bean.group.equals(groups.get(position))) {
                channels.add(bean);
                rows.add(bean.number + "  " + bean.name);
            }
        }
        channelList.setAdapter(adapter(rows));
        // Groups come from the channels themselves, so each group has at least one channel for
        // this to show.
        showGuide(0);
    }

    private void showGuide(int position) {
        channel = position;
        channelList.setSelection(position);
        // The guide is looked up by the channel's id; a missing entry becomes an empty list.
        List<EpgLoader.Programme> list = EpgLoader.guide.get(channels.get(position).id);
        guide = list != null ? list : Collections.emptyList();
        List<String> rows = new ArrayList<>();
        for (EpgLoader.Programme programme : guide) {
            // Rows of past programmes with a catchup address get the video_play_back label before
            // the title.
            String mark = programme.catchup != null && programme.past() ? getString(R.string.video_play_back) + "  " : "";
            rows.add(programme.start + "-" + programme.end + "  " + mark + programme.title);
        }
        epgList.setAdapter(adapter(rows));
    }

    private ArrayAdapter<String> adapter(List<String> rows) {
        return new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
    }

    /** Plays the channel with this number live and shows it in the lists; no such channel plays nothing. */
    public void playNumber(int number) {
        for (ChannelBean bean : ChannelLoader.channels) {
            if (bean.number == number) {
                // Showing the group first fills channels, so the indexOf on the next line finds
                // the bean; only the first channel with the number is used.
                showGroup(groups.indexOf(bean.group));
                showGuide(channels.indexOf(bean));
                play(bean);
                return;
            }
        }
    }

    private void play(ChannelBean bean) {
        // Live channels play as type c with the channel's own address.
        play(bean.id, bean.name, bean.address, PlaybackType.c);
    }

    /** Every key that Spark.play reads is the hidden one: the type letter, written last, is what it gets. */
    private void play(int id, String name, String address, PlaybackType type) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.a(""), id);
        bundle.putString(StringDecoder.a(""), name);
        bundle.putString(StringDecoder.a(""), address);
        bundle.putString(StringDecoder.a(""), type.name());
        ((Spark) requireActivity()).play(bundle);
    }

    public void setPanelVisibility(int visibility) {
        // panelLayout is null before onCreateView runs, so early calls do nothing.
        if (panelLayout != null) {
            panelLayout.setVisibility(visibility);
        }
    }
}
