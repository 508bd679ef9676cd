package org.welbenix.android;

import android.media.MediaPlayer;

/** The system player reached the end. */
public class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final Spark spark;

    public CompletionListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
    }
}
