package adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean.SourcesBean.SubtitlesBean;

/** The subtitle list shown over the video. */
public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.Holder> {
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
        return new Holder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(subtitles.get(position).getCode());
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
