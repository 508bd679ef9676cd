/*
 * Maps ExoPlayer state changes onto the same steps as the system player's listeners, so both
 * players drive Spark alike.
 */
package org.welbenix.android;

import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/** ExoPlayer's states: ready as PreparedListener, ended as CompletionListener; an error restarts the stream. */
public class PlayerEventListener implements Player.EventListener {
    private final Spark spark;

    public PlayerEventListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Other states, such as buffering, change nothing.
        if (state == Player.STATE_READY) {
            spark.loadingProgress.setVisibility(View.GONE);
            Spark.handler.sendEmptyMessage(100);
        } else if (state == Player.STATE_ENDED) {
            Spark.playNext(spark, spark.playlistBundle);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The handler acts on 84 only after 3000 ms.
        Spark.handler.sendEmptyMessageDelayed(84, 3000L);
    }
}
