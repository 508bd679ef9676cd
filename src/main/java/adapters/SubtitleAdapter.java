/*
 * Lists subtitle tracks as plain focusable text rows, with the chosen one in yellow and the rest
 * in white. A click records its position and redraws every row so the highlight moves. It then
 * hands the subtitle's URL and code to the Spark activity through tellID in a Bundle.
 */
package adapters;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean.SourcesBean.SubtitlesBean;

import support.StringDecoder;

/** The subtitle list shown over the video; choosing an entry tells Spark its code (read under the one hidden key). */
public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.Holder> {
    /**
     * Public and starts at 0, so the first row shows as chosen until a click or other code changes
     * it.
     */
    public int selectedPosition;
    private final List<SubtitlesBean> subtitles;
    private final Spark spark;

    public SubtitleAdapter(List<SubtitlesBean> subtitles, Spark spark) {
        this.subtitles = subtitles;
        this.spark = spark;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(24, 8, 24, 8);
        view.setTextSize(18);
        view.setFocusable(true);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SubtitlesBean subtitle = subtitles.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(subtitle.getCode());
        view.setTextColor(position == selectedPosition ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(v -> {
            // Read from the holder at click time rather than from the bound position, since the
            // row may have moved since binding.
            selectedPosition = holder.getBindingAdapterPosition();
            // A full refresh, because both the old and the new chosen rows must change colour.
            notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.a(""), subtitle.getUrl());
            bundle.putString(StringDecoder.a(""), subtitle.getCode());
            spark.tellID(bundle);
        });
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
