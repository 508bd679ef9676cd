/*
 * Hands the end of system-player playback to Spark.playNext with the playlist that
 * VodFragment.play stored on the activity.
 */
package org.welbenix.android;

import android.media.MediaPlayer;

/** The system player reached the end: the next episode plays, if there is one. */
public class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final Spark spark;

    public CompletionListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Spark.playNext(spark, spark.playlistBundle);
    }
}
