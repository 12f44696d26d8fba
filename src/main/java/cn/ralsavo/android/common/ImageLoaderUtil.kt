/*
 * Wraps Glide so a call site can load a model, such as a drawable resource or an image address,
 * into an ImageView with a chosen shape. Each loader builds one RequestOptions with an optional
 * shape transform, the disk cache strategy, and the placeholder and error images from
 * setPlaceholderErrorImage. It then runs Glide.with(context).load(model).apply(options).into(iv).
 * The shaped loaders differ only in their transform: GlideEveryRoundTransform, RoundedCorners with
 * a dp-converted radius, GlideRoundTransform, or circleCrop. downloadImage skips the ImageView and
 * hands a Bitmap to a callback instead.
 */
package cn.ralsavo.android.common

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.widget.ImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.common.other.GlideEveryRoundTransform
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Image loder util
 *
 */
object ImageLoaderUtil {

    @JvmStatic
    @JvmOverloads
    fun loadImage(
        context: Context,
        model: Any?,
        iv: ImageView,
        resDef: Int = -1,
        resErr: Int = -1,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ) {
        val options = RequestOptions().apply {
            diskCacheStrategy(strategy)
            setPlaceholderErrorImage(this, resDef, resErr)
        }
        Glide.with(context)
            .load(model)
            .apply(options)
            .into(iv)
    }

    /**
     * 圆角图片
     * @param context
     * @param model
     * @param iv
     * @param corners      各个角的圆角
     * @param resDef
     * @param resErr
     * @param strategy
     */
    @JvmStatic
    @JvmOverloads
    fun loadEveryCorner(
        context: Context,
        model: Any?,
        iv: ImageView,
        corners: FloatArray,
        resDef: Int = -1,
        resErr: Int = -1,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ) {
        // Passes false as isCropFirst; loadCropEveryCorner below differs only by passing true.
        loadCropEveryCornerImpl(context, model, iv, corners, false, resDef, resErr, strategy)
    }

    /**
     * 中心裁剪，圆角图片
     * @param context
     * @param model
     * @param iv
     * @param corners      各个角的圆角
     * @param resDef
     * @param resErr
     * @param strategy
     */
    @JvmStatic
    @JvmOverloads
    fun loadCropEveryCorner(
        context: Context,
        model: Any?,
        iv: ImageView,
        corners: FloatArray,
        resDef: Int = -1,
        resErr: Int = -1,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ) {
        loadCropEveryCornerImpl(context, model, iv, corners, true, resDef, resErr, strategy)
    }

    private fun loadCropEveryCornerImpl(
        context: Context,
        model: Any?,
        iv: ImageView,
        corners: FloatArray,
        isCropFirst: Boolean,
        resDef: Int = -1,
        resErr: Int = -1,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ){
        // corners and isCropFirst go unchanged to GlideEveryRoundTransform, the only transform in
        // this request, so the array's layout is whatever that transform expects.
        val options = RequestOptions.bitmapTransform(
            GlideEveryRoundTransform(
                isCropFirst, corners
            )
        ).apply {
            diskCacheStrategy(strategy)
            setPlaceholderErrorImage(this, resDef, resErr)
        }
        Glide.with(context)
            .load(model)
            .apply(options)
            .into(iv)
    }

    /**
     * 圆角
     * @param context
     * @param model    可以是本地Drawable资源，也可以是网络图片的地址
     * @param iv
     * @param cornerSize
     * @param resDef 默认占位图
     * @param resErr 加载错误的占位图
     * @param strategy
     */
    @JvmStatic
    @JvmOverloads
    fun loadRoundCorner(
        context: Context,
        model: Any?,
        iv: ImageView,
        cornerSize: Int,
        resDef: Int = -1,
        resErr: Int = -1,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ) {
        // The radius is cornerSize in dp converted to pixels and held at no less than 1, because
        // Glide's RoundedCorners rejects a radius of 0. For example, cornerSize 0 gives 0 *
        // density + 0.5, which truncates to 0 and is then raised to 1.
        val options = RequestOptions.bitmapTransform(
            RoundedCorners(
                dp2px(cornerSize.toFloat()).coerceAtLeast(1)
            )
        ).apply {
            diskCacheStrategy(strategy)
            setPlaceholderErrorImage(this, resDef, resErr)
        }
        Glide.with(context)
            .load(model)
            .apply(options)
            .into(iv)
    }

    /**
     * 中心裁剪,圆角图片
     * @param context
     * @param model
     * @param iv
     * @param cornerSize
     * @param resDef
     * @param resErr
     * @param strategy
     */
    @JvmStatic
    @JvmOverloads
    fun loadCropRoundCorner(
        context: Context,
        model: Any?,
        iv: ImageView,
        cornerSize: Int,
        resDef: Int = -1,
        resErr: Int = -1,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ) {
        // Unlike loadRoundCorner, cornerSize reaches GlideRoundTransform without dp2px conversion
        // and is only clamped to at least 1.
        val options = RequestOptions.bitmapTransform(
            GlideRoundTransform(
                cornerSize.coerceAtLeast(1)
            )
        ).apply {
            diskCacheStrategy(strategy)
            setPlaceholderErrorImage(this, resDef, resErr)
        }
        Glide.with(context)
            .load(model)
            .apply(options)
            .into(iv)
    }


    /**
     * 中心裁剪，圆形图片
     * @param context
     * @param model
     * @param iv
     * @param resDef
     * @param resErr
     * @param strategy
     */
    @JvmStatic
    @JvmOverloads
    fun loadCircleImage(
        context: Context,
        model: Any?,
        iv: ImageView,
        resDef: Int = -1,
        resErr: Int = -1,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ) {
        val options = RequestOptions().apply {
            // circleCrop center-crops and masks to a circle, so the result is round whatever the
            // source aspect ratio.
            circleCrop()
            diskCacheStrategy(strategy)
            setPlaceholderErrorImage(this, resDef, resErr)
        }
        Glide.with(context)
            .load(model)
            .apply(options)
            .into(iv)
    }

    @JvmStatic
    fun downloadImage(context: Context, model: Any?, callback: (Any?) -> Unit){
        val options = RequestOptions().apply {
            // Disk caching is off for this request, so nothing is read from or written to Glide's
            // disk cache.
            diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        Glide.with(context)
            .load(model)
            .apply(options)
            .into(object : SimpleTarget<Drawable>(){
                // The callback runs only when the load succeeds. onLoadFailed is not overridden,
                // so a failed load never calls it.
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // ImageUtils.drawable2Bitmap converts the Drawable, so the callback's Any?
                    // argument receives a Bitmap.
                    callback.invoke(ImageUtils.drawable2Bitmap(resource))
                }
            })
    }

    /**
     * 设置加载失败的图和默认占位图
     * @param options
     * @param resDef
     * @param resErr
     * @return
     */
    private fun setPlaceholderErrorImage(
        options: RequestOptions,
        resDef: Int,
        resErr: Int
    ): RequestOptions{
        // A value below 0 leaves that image unset, 0 selects R.drawable.ic_default, and a positive
        // value is used as the resource ID. For example, resDef 0 with resErr -1 sets only the
        // default placeholder.
        var optionsNew = options
        if(resDef >= 0){
            optionsNew = optionsNew.placeholder(if(resDef > 0) resDef else R.drawable.ic_default)
        }
        if(resErr >= 0){
            optionsNew = optionsNew.error(if(resErr > 0) resErr else R.drawable.ic_default)
        }
        return optionsNew
    }

    /**
     * Value of dp to value of px.
     *
     * @param dpValue The value of dp.
     * @return value of px
     */
    private fun dp2px(dpValue: Float): Int {
        // Density comes from the system display metrics, not from a Context. Adding 0.5 before
        // truncation rounds to the nearest pixel for non-negative input: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
