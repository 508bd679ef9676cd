/*
 * Shows a Banner of up to four ChannelBean entries from VodLoader.channels. Each page is a
 * full-size poster loaded with Glide, with the name in large white text at the bottom. refresh
 * runs on view creation and can run again once the channels are loaded. It does nothing while
 * either the banner or the channels are missing.
 */
package fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.welbenix.android.beans.ChannelBean;

import loaders.ConfigLoader;
import loaders.VodLoader;

/** The home tab: a banner of the first VOD items' posters and names. */
public class HomeFragment extends Fragment {
    public Banner banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        banner = new Banner(inflater.getContext());
        banner.setIndicator(new CircleIndicator(inflater.getContext()));
        // Ties the banner to this fragment's lifecycle events.
        banner.addBannerLifecycleObserver(this);
        refresh();
        return banner;
    }

    /** Shows the first four VOD items of the loaded list. */
    public void refresh() {
        if (banner == null || VodLoader.channels == null) {
            return;
        }
        // The order follows the map's values() iteration, so a map of 6 items yields its first 4
        // in that order, and one of 2 yields both.
        List<ChannelBean> items = new ArrayList<>(VodLoader.channels.values());
        // Math.min keeps subList valid for fewer than four items; an empty map gives an empty
        // banner.
        banner.setAdapter(new PosterAdapter(items.subList(0, Math.min(4, items.size()))));
    }

    static class PosterAdapter extends BannerAdapter<ChannelBean, PosterAdapter.Holder> {
        PosterAdapter(List<ChannelBean> items) {
            super(items);
        }

        @Override
        public Holder onCreateHolder(ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            // Each page fills the whole banner.
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new Holder(page);
        }

        @Override
        public void onBindView(Holder holder, ChannelBean data, int position, int size) {
            // The poster path goes through ConfigLoader.resolveUrl first; binding Glide to the
            // image view ties the request to that view.
            Glide.with(holder.poster).load(ConfigLoader.resolveUrl(data.poster)).into(holder.poster);
            holder.name.setText(data.name);
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView poster;
            final TextView name;

            Holder(@NonNull FrameLayout page) {
                super(page);
                // The poster is added before the name, so the text is drawn on top of the image.
                poster = new ImageView(page.getContext());
                poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.addView(poster, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                name = new TextView(page.getContext());
                name.setTextColor(Color.WHITE);
                name.setTextSize(28);
                // Extra bottom padding keeps the name off the bottom edge.
                name.setPadding(24, 24, 24, 48);
                page.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
        }
    }
}
