/*
 * A Glide bitmap transformation that center-crops to the requested size and then rounds every
 * corner by one pixel radius fixed at construction. equals, hashCode and updateDiskCacheKey all
 * depend on that radius alone, so Glide reuses cached results only between transforms with the
 * same radius.
 */
package cn.ralsavo.android.common;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Center-crop, then round all corners by a radius given in dp. */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "cn.ralsavo.android.common.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(int dp) {
        // The dp value becomes px through the system display density, rounded: 8 dp at density
        // 2.75 gives 22 px.
        radius = Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
