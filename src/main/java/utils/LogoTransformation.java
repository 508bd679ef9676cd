/*
 * A Glide transformation whose identity is its radius: equals, hashCode and the disk cache key all
 * depend on it alone. Two instances with the same radius therefore share cached results, while a
 * new radius makes Glide transform and cache the bitmap again.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds the corners of the logo by the given radius in pixels. */
public class LogoTransformation extends BitmapTransformation {
    private static final String ID = "utils.LogoTransformation";
    private final int radius;

    public LogoTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The target size is not used; the corners are rounded on the bitmap as given, and the
        // pool supplies the result bitmap.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is ID followed by the radius, so radius 8 gives "utils.LogoTransformation8", and
        // a change of radius gives a new cache entry.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object other) {
        // Matches the cache key: equal objects give equal hashes and equal keys.
        return other instanceof LogoTransformation && ((LogoTransformation) other).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
