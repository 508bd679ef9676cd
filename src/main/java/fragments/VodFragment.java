/*
 * Builds the VOD tab in code on top of the inflated layout: a column of categories with search and
 * filter keys, the chosen category's items, a letter keyboard, a tag filter and a list of one
 * item's sources. Every list is made of entry TextViews. Their click handlers change the
 * fragment's state (category, query, tag) and then redraw the items through showItems, so the
 * state and the views move together. refresh reads VodLoader.channels and keeps the chosen
 * category and query while they still fit. Choosing a source hands a playlist and a play bundle to
 * the Spark activity.
 */
package fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.studio.svrbin.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.welbenix.android.AppState.PanelState;
import org.welbenix.android.AppState.PlaybackType;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.ChannelBean.SourcesBean;

import loaders.VodLoader;
import support.StringDecoder;

/** The VOD tab: categories, items, search keyboard, filter and an item's detail. */
public class VodFragment extends Fragment {
    /**
     * Static, so they outlive one fragment instance; onCreateView resets keyboardVisible and
     * panelState for each new view.
     */
    public static boolean keyboardVisible;
    public static View filterView;
    public static PanelState panelState;
    public RelativeLayout panelLayout;
    public ViewGroup categoryList;
    public View categoryDetailView;
    public ViewGroup contentList;
    public View contentDetailView;
    public View keyboardView;
    private View browseView;
    private TextView searchView;
    private TextView titleView;
    /**
     * category is null only when the list has no groups; query holds only the keyboard's
     * upper-case letters; tag null means every tag.
     */
    private String category;
    private String query = "";
    private String tag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelLayout = (RelativeLayout) inflater.inflate(R.layout.vod, container, false);
        keyboardVisible = false;
        panelState = null;
        categoryList = panelLayout.findViewById(R.id.vod_categories);
        browseView = panelLayout.findViewById(R.id.vod_browse);
        keyboardView = panelLayout.findViewById(R.id.vod_keyboard);
        filterView = panelLayout.findViewById(R.id.vod_filter);
        categoryDetailView = panelLayout.findViewById(R.id.vod_items);
        // The detail container: its first child is the back entry titleView, its second the
        // sources layout kept as contentDetailView.
        contentList = panelLayout.findViewById(R.id.vod_detail);
        // Clicking it calls showDetail(null), which brings back the categories and items.
        titleView = entry(contentList, "", view -> showDetail(null));
        LinearLayout sources = new LinearLayout(inflater.getContext());
        sources.setOrientation(LinearLayout.VERTICAL);
        contentList.addView(sources);
        contentDetailView = sources;
        for (char c = 'A'; c <= 'Z'; c++) {
            // A fresh String on each pass, since the lambda can't capture the changing char c;
            // with query "AB", a click on B types "ABB".
            String letter = String.valueOf(c);
            entry((ViewGroup) keyboardView, letter, view -> type(query + letter));
        }
        entry((ViewGroup) keyboardView, getString(R.string.vod_clear), view -> type(""));
        // Fills the lists now if VodLoader.channels has loaded; otherwise refresh returns and the
        // lists stay empty until it runs again.
        refresh();
        return panelLayout;
    }

    public void setPanelVisibility(int visibility) {
        if (panelLayout != null) {
            panelLayout.setVisibility(visibility);
        }
    }

    /** Shows the loaded list: the categories, the search and filter keys and the first category's items. */
    public void refresh() {
        if (panelLayout == null || VodLoader.channels == null) {
            return;
        }
        categoryList.removeAllViews();
        // LinkedHashSet drops duplicate groups and keeps first-seen order, so each group gets one
        // entry and its child position equals its index in groups.
        LinkedHashSet<String> groups = new LinkedHashSet<>();
        for (ChannelBean bean : VodLoader.channels.values()) {
            groups.add(bean.group);
        }
        for (String group : groups) {
            entry(categoryList, group, view -> {
                category = group;
                mark(categoryList, view);
                // Rebuilds the filter for the new category at its current visibility, which also
                // clears the tag and redraws the items.
                showFilter(filterView.getVisibility() == View.VISIBLE);
            });
        }
        // Search and filter come after the groups, so group indexes still match child positions;
        // type sets the search entry's text.
        searchView = entry(categoryList, "", view -> {
            keyboardVisible = !keyboardVisible;
            keyboardView.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
        });
        entry(categoryList, getString(R.string.vod_filter), view -> showFilter(filterView.getVisibility() != View.VISIBLE));
        // Keeps the chosen category across reloads while it still exists; otherwise takes the
        // first group, or null for an empty list.
        if (!groups.contains(category)) {
            category = groups.isEmpty() ? null : groups.iterator().next();
        }
        // With category null, indexOf gives -1, getChildAt returns null and mark leaves every
        // entry white.
        mark(categoryList, categoryList.getChildAt(new ArrayList<>(groups).indexOf(category)));
        // Reapplies the current query, which also sets searchView's text; type needs searchView,
        // which only refresh creates.
        type(query);
    }

    private void type(String text) {
        query = text;
        searchView.setText(getString(R.string.vod_search, query));
        showItems();
    }

    /** The chosen category's items whose names hold the typed letters and that carry the chosen tag. */
    private List<ChannelBean> items() {
        List<ChannelBean> items = new ArrayList<>();
        for (ChannelBean bean : VodLoader.channels.values()) {
            // Locale.ROOT upper-casing matches the keyboard's A–Z whatever the device locale, and
            // an empty query matches every name. Example: query "MA" matches "Batman" as "BATMAN".
            if (bean.group.equals(category) && bean.name.toUpperCase(Locale.ROOT).contains(query)
                    && (tag == null || tag.equals(bean.tag))) {
                items.add(bean);
            }
        }
        return items;
    }

    private void showItems() {
        ViewGroup list = (ViewGroup) categoryDetailView;
        list.removeAllViews();
        for (ChannelBean bean : items()) {
            entry(list, bean.name + "  ·  " + bean.tag, view -> showDetail(bean));
        }
    }

    /** The filter (panel g) offers the tags of the category's items; showing or hiding it drops the chosen tag. */
    private void showFilter(boolean shown) {
        ViewGroup filter = (ViewGroup) filterView;
        filter.removeAllViews();
        filter.setVisibility(shown ? View.VISIBLE : View.GONE);
        // showDetail later restores g from the filter's visibility.
        panelState = shown ? PanelState.g : null;
        // Showing or hiding always starts unfiltered; the items redraw before any tag entries
        // exist.
        tag = null;
        showItems();
        if (!shown) {
            return;
        }
        // Tags of the chosen category only, one entry each in first-seen order, after "All", which
        // starts marked.
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        for (ChannelBean bean : VodLoader.channels.values()) {
            if (bean.group.equals(category)) {
                tags.add(bean.tag);
            }
        }
        mark(filter, entry(filter, getString(R.string.vod_all), view -> filter(filter, view, null)));
        for (String value : tags) {
            entry(filter, value, view -> filter(filter, view, value));
        }
    }

    private void filter(ViewGroup filter, View chosen, String value) {
        mark(filter, chosen);
        tag = value;
        showItems();
    }

    /** The chosen entry of a list shows in yellow. */
    private static void mark(ViewGroup list, View chosen) {
        // Every child must be a TextView, as all these lists are filled only by entry; chosen null
        // marks none.
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(list.getChildAt(i) == chosen ? Color.YELLOW : Color.WHITE);
        }
    }

    /** An item's detail (panel f) lists its sources; null goes back to the items. */
    private void showDetail(ChannelBean bean) {
        // Leaving a detail goes back to g while the filter still shows, else to no panel.
        panelState = bean != null ? PanelState.f : filterView.getVisibility() == View.VISIBLE ? PanelState.g : null;
        categoryList.setVisibility(bean == null ? View.VISIBLE : View.GONE);
        browseView.setVisibility(bean == null ? View.VISIBLE : View.GONE);
        contentList.setVisibility(bean == null ? View.GONE : View.VISIBLE);
        ViewGroup sources = (ViewGroup) contentDetailView;
        // Cleared on both open and close, so a reopened detail never shows another item's sources.
        sources.removeAllViews();
        if (bean == null) {
            return;
        }
        titleView.setText(getString(R.string.vod_back, bean.name));
        for (int i = 0; i < bean.sources.size(); i++) {
            // A final copy of i for the lambda.
            int index = i;
            entry(sources, bean.sources.get(i).name, view -> play(bean, index));
        }
    }

    /**
     * Plays a source: a plain http(s) address as type f, any other through the VOD engine as e.
     * Spark reads every value under one hidden key, so the type letter is written last; the
     * playlist of the following episodes ends with their titles, the list that playNext finds.
     */
    private void play(ChannelBean bean, int index) {
        Spark spark = (Spark) requireActivity();
        SourcesBean source = bean.sources.get(index);
        boolean plain = source.address.startsWith("http://") || source.address.startsWith("https://");
        ArrayList<String> addresses = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // The sources after the chosen one, in order: with five sources and index 1, sources 2, 3
        // and 4 fill the three lists at matching positions.
        for (SourcesBean next : bean.sources.subList(index + 1, bean.sources.size())) {
            addresses.add(next.address);
            ids.add(String.valueOf(next.id));
            titles.add(next.name);
        }
        Bundle playlist = new Bundle();
        playlist.putInt(StringDecoder.a(""), 0);
        playlist.putInt(StringDecoder.a(""), bean.id);
        playlist.putString(StringDecoder.a(""), bean.name);
        playlist.putStringArrayList(StringDecoder.a(""), addresses);
        playlist.putStringArrayList(StringDecoder.a(""), ids);
        playlist.putStringArrayList(StringDecoder.a(""), titles);
        // Stored on the activity before play, so the completion listeners find the rest of the
        // list in spark.playlistBundle.
        spark.playlistBundle = playlist;
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.a(""), bean.id);
        bundle.putString(StringDecoder.a(""), bean.name);
        bundle.putString(StringDecoder.a(""), String.valueOf(source.id));
        bundle.putString(StringDecoder.a(""), source.name);
        bundle.putString(StringDecoder.a(""), source.address);
        bundle.putString(StringDecoder.a(""), PanelState.f.name());
        bundle.putString(StringDecoder.a(""), (plain ? PlaybackType.f : PlaybackType.e).name());
        spark.play(bundle);
        spark.setMenuVisible(false);
    }

    /**
     * Builds one white, focusable entry, appends it to parent and returns it so callers can keep
     * it (titleView, searchView) or mark it.
     */
    private TextView entry(ViewGroup parent, String text, View.OnClickListener listener) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setPadding(16, 8, 16, 8);
        view.setFocusable(true);
        view.setBackgroundResource(R.drawable.tab_bg);
        view.setOnClickListener(listener);
        parent.addView(view);
        return view;
    }
}
