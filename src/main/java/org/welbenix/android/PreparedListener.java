package org.welbenix.android;

import android.media.MediaPlayer;

/** The system player is ready. */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final Spark spark;

    public PreparedListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
    }
}
