/*
 * Returning true marks the error as handled, so MediaPlayer does not call its completion listener;
 * message 84 replays playUrl after 3 s.
 */
package support;

import android.media.MediaPlayer;

import org.welbenix.android.Spark;

/** An error of the system player: the stream is restarted after a pause. */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public VideoErrorListener(Spark spark) {
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Spark.handler.sendEmptyMessageDelayed(84, 3000L);
        return true;
    }
}
