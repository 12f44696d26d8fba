/*
 * Glide transformation that rounds each corner separately. key() joins the crop flag and the
 * corner values, so equals, hashCode and the disk cache key agree, and equal settings reuse cached
 * results.
 */
package cn.ralsavo.android.common.other

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds each corner by its own radius (px: top-left, top-right, bottom-right, bottom-left), center-cropping first when isCropFirst. */
class GlideEveryRoundTransform(private val isCropFirst: Boolean, private val corners: FloatArray) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Center-cropping first fills outWidth by outHeight, so the rounded corners sit at the
        // target's edges.
        val src = if (isCropFirst) TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) else toTransform
        // Missing entries count as 0, so a shorter array leaves the remaining corners square.
        fun c(i: Int) = corners.getOrElse(i) { 0f }
        return TransformationUtils.roundedCorners(pool, src, c(0), c(1), c(2), c(3))
    }

    private fun key() = "GlideEveryRoundTransform$isCropFirst${corners.contentToString()}"

    override fun equals(other: Any?) = other is GlideEveryRoundTransform && other.key() == key()

    override fun hashCode() = key().hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }
}
