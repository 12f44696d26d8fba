/*
 * A Glide transformation that center-crops and then rounds a chosen set of corners, picked by
 * CornerType, each by the same pixel radius. The radius and the corner type together form the
 * identity that Glide keys its memory and disk caches on, through equals, hashCode and
 * updateDiskCacheKey.
 */
package cn.ralsavo.android.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Center-crop, then round the corners of the given type by a radius in px. */
public class GlideRoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "cn.ralsavo.android.common.GlideRoundedCornersTransform";

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final float radius;
    private final CornerType cornerType;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        boolean all = cornerType == CornerType.ALL;
        // A corner takes the radius when ALL or a side touching it is chosen: RIGHT with radius 12
        // gives tl 0, tr 12, br 12, bl 0, and a null type rounds nothing.
        float tl = all || cornerType == CornerType.TOP || cornerType == CornerType.LEFT ? radius : 0;
        float tr = all || cornerType == CornerType.TOP || cornerType == CornerType.RIGHT ? radius : 0;
        float br = all || cornerType == CornerType.BOTTOM || cornerType == CornerType.RIGHT ? radius : 0;
        float bl = all || cornerType == CornerType.BOTTOM || cornerType == CornerType.LEFT ? radius : 0;
        return TransformationUtils.roundedCorners(pool, cropped, tl, tr, br, bl);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform && ((GlideRoundedCornersTransform) o).radius == radius
                && ((GlideRoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // The key text joins ID, the float and the enum name, as in ID + "12.0TOP", so TOP and
        // BOTTOM at the same radius never share a cache entry.
        return (ID + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
