package org.welbenix.android;

import com.google.android.exoplayer2.Player;

/** ExoPlayer's state changes and errors. */
public class PlayerEventListener implements Player.EventListener {
    private final Spark spark;

    public PlayerEventListener(Spark spark) {
        this.spark = spark;
    }
}
