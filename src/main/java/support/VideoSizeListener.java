/*
 * Keeps the latest frame size in pixels on Spark each time ExoPlayer reports one; the rotation and
 * pixel ratio are dropped.
 */
package support;

import com.google.android.exoplayer2.video.VideoListener;

import org.welbenix.android.Spark;

/** The size of the video that ExoPlayer plays. */
public class VideoSizeListener implements VideoListener {
    private final Spark spark;

    public VideoSizeListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        spark.streamWidth = width;
        spark.streamHeight = height;
    }
}
