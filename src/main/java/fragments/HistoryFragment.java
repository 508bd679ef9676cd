/*
 * Shows two lists built from HistoryStore's live and VOD queues, and an empty message when both
 * are empty. A click packs the chosen bean's fields into a Bundle and passes it to the Spark
 * activity's play. It then sets the source panel and hides the menu. refresh rebuilds both lists
 * and does nothing before the view exists.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.studio.svrbin.R;

import java.util.ArrayList;
import java.util.List;

import loaders.HistoryStore;

import org.welbenix.android.AppState.PanelState;
import org.welbenix.android.AppState.PlaybackType;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.HistoryBean;

import support.StringDecoder;
import utils.AppUtils;
import utils.LimitedQueue;

/** The history tab: what was watched, live and VOD; choosing an entry plays it again. */
public class HistoryFragment extends Fragment {
    /**
     * Static, so the type of the last replayed entry outlasts this fragment instance; it starts as
     * PlaybackType.c.
     */
    public static PlaybackType currentType = PlaybackType.c;
    public RelativeLayout panelLayout;
    public ListView liveList;
    public ListView vodList;
    public RelativeLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelLayout = (RelativeLayout) inflater.inflate(R.layout.history_fragment, container, false);
        liveList = panelLayout.findViewById(R.id.history_live);
        vodList = panelLayout.findViewById(R.id.history_vod);
        emptyLayout = panelLayout.findViewById(R.id.history_empty);
        // List positions index the queue directly, which holds while the queue is unchanged since
        // refresh built the rows.
        liveList.setOnItemClickListener((parent, view, position, id) -> play(HistoryStore.liveHistory, position));
        vodList.setOnItemClickListener((parent, view, position, id) -> play(HistoryStore.vodHistory, position));
        refresh();
        return panelLayout;
    }

    /** Every key Spark reads is the one hidden key: the entry's type letter, written last, is what stays. */
    private void play(LimitedQueue<HistoryBean> queue, int position) {
        HistoryBean bean = queue.items.get(position);
        // Every type other than c is collapsed into e.
        currentType = bean.type == PlaybackType.c ? PlaybackType.c : PlaybackType.e;
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.a(""), bean.chid);
        bundle.putString(StringDecoder.a(""), bean.name);
        bundle.putString(StringDecoder.a(""), bean.subId);
        bundle.putString(StringDecoder.a(""), bean.subTitle);
        bundle.putString(StringDecoder.a(""), bean.address);
        bundle.putString(StringDecoder.a(""), bean.type.name());
        // The host activity must be Spark, or the cast throws ClassCastException.
        Spark spark = (Spark) requireActivity();
        spark.play(bundle);
        spark.sourcePanel = PanelState.h;
        spark.setMenuVisible(false);
    }

    public void refresh() {
        if (panelLayout != null) {
            // The non-short-circuit | rebuilds both lists even when the first one has rows.
            boolean any = show(liveList, HistoryStore.liveHistory) | show(vodList, HistoryStore.vodHistory);
            emptyLayout.setVisibility(any ? View.GONE : View.VISIBLE);
        }
    }

    private static boolean show(ListView list, LimitedQueue<HistoryBean> queue) {
        List<String> lines = new ArrayList<>();
        for (HistoryBean bean : queue.items) {
            // Type c entries show only the name; the others add position and duration in seconds,
            // e.g. 90000 ms and 3600000 ms become formatTime(90) and formatTime(3600).
            lines.add(bean.type == PlaybackType.c ? bean.name : bean.name + "  "
                    + AppUtils.formatTime(bean.lastPosition / 1000) + " / " + AppUtils.formatTime(bean.duration / 1000));
        }
        list.setAdapter(new ArrayAdapter<>(list.getContext(), R.layout.list_item, lines));
        // An empty list is hidden rather than shown blank.
        list.setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);
        return !lines.isEmpty();
    }

    public void setPanelVisibility(int visibility) {
        // panelLayout is null before onCreateView runs, so early calls do nothing.
        if (panelLayout != null) {
            panelLayout.setVisibility(visibility);
        }
    }
}
