/*
 * Reacts to the system MediaPlayer finishing prepare.
 */
package org.welbenix.android;

import android.media.MediaPlayer;
import android.view.View;

/** The system player is ready: it starts, the loading wheel goes and the progress updates begin. */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final Spark spark;

    public PreparedListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The system MediaPlayer does not start by itself after prepare, so start comes first.
        player.start();
        spark.loadingProgress.setVisibility(View.GONE);
        Spark.handler.sendEmptyMessage(100);
    }
}
