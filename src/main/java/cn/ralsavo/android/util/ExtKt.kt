/*
 * Collects extension helpers for lists, view animation, TextView compound drawables, ViewPager2
 * and EditText listeners, and keyed access on untyped objects. The four setDrawableX wrappers all
 * pass a slot index to setDrawableImpl. It turns a resource id into a sized, optionally tinted
 * Drawable through the two res2drawable overloads and replaces only that slot. The keyed accessors
 * from s to putAll hand each call to JU unchanged.
 */
package cn.ralsavo.android.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewpager2.widget.ViewPager2

import cn.ralsavo.android.common.JU

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Gives null for an empty list instead of throwing as first() would.
 */
fun <T> List<T>.fst(): T? {
    return if (this.isEmpty()) {
        null
    } else this.first()
}

fun <T> List<T>.list2str(flag: String = ","): String {
    // Puts flag before every element except index 0, so [1, 2, 3] with the default flag gives
    // "1,2,3" and an empty list gives "".
    return this.foldIndexed("") { index, acc, t -> "$acc${if (index == 0) "" else flag}$t" }
}

/**
 * Turns the view at constant speed, one full turn every duration milliseconds, with no end; the
 * animator is not returned to the caller.
 */
fun View.startRotate(duration: Long = 2000L) {
    ObjectAnimator.ofFloat(this, "rotation", 0f, 360F).apply {
        setDuration(duration)
        interpolator = LinearInterpolator();
        repeatCount = ObjectAnimator.INFINITE
        start()
    }
}

/**
 * Acts only when the direct parent is a ConstraintLayout. Cloning keeps all existing constraints,
 * so only this view's ratio, for example "16:9", changes; the lookup uses the view's id.
 */
fun View.setConstraintRatio(ratio: String) {
    val lt = this.parent as? ConstraintLayout
    if (lt != null) {
        val set = ConstraintSet()
        set.clone(lt)
        set.setDimensionRatio(this.id, ratio)
        set.applyTo(lt)
    }
}

/**
 * Each axis goes from 1 to scaleUpFactor and back to 1 within one duration, so the defaults grow
 * the view 20% once a second. The repeat count is set on the two child animators, and the started
 * set is returned so the caller can cancel it.
 */
fun View.pulseAnimationSmooth(
    scaleUpFactor: Float = 1.2f,
    repeatCount: Int = ValueAnimator.INFINITE,
    duration: Long = 1000L
): AnimatorSet {
    this.clearAnimation()
    val scaleUpX = ObjectAnimator.ofFloat(this, "scaleX", 1f, scaleUpFactor, 1f)
    val scaleUpY = ObjectAnimator.ofFloat(this, "scaleY", 1f, scaleUpFactor, 1f)

    scaleUpX.repeatCount = repeatCount
    scaleUpY.repeatCount = repeatCount

    return AnimatorSet().apply {
        playTogether(scaleUpX, scaleUpY)
        setDuration(duration)
        start()
    }
}

/**
 * Replaces the slot given by position and keeps the other three; any position outside 0 to 3
 * leaves all four as they were. Width and height are pixel bounds, and drawablePadding is applied
 * without dp conversion.
 */
fun TextView.setDrawable(
    bitmap: Bitmap,
    position: Int = 0/*0-left, 1-top, 2-right, 3-bottom*/,
    width: Int = bitmap.width,
    height: Int = bitmap.height,
    drawablePadding: Int = 0
) {
    val drawable = BitmapDrawable(resources, bitmap).apply {
        setBounds(0, 0, width, height)
    }
    val drawables = compoundDrawables
    setCompoundDrawables(
        if (position == 0) drawable else drawables[0],
        if (position == 1) drawable else drawables[1],
        if (position == 2) drawable else drawables[2],
        if (position == 3) drawable else drawables[3]
    )
    this.compoundDrawablePadding = drawablePadding
}

fun TextView.setDrawableLeft(
    @DrawableRes resId: Int, dpW: Int, dpH: Int,
    dpPadding: Int,
    @ColorRes resTintColor: Int = -1
) {
    setDrawableImpl(this, 0, resId, dpW, dpH, dpPadding, resTintColor)
}

fun TextView.setDrawableTop(
    @DrawableRes resId: Int, dpW: Int, dpH: Int,
    dpPadding: Int,
    @ColorRes resTintColor: Int = -1
) {
    setDrawableImpl(this, 1, resId, dpW, dpH, dpPadding, resTintColor)
}

fun TextView.setDrawableRight(
    @DrawableRes resId: Int, dpW: Int, dpH: Int,
    dpPadding: Int,
    @ColorRes resTintColor: Int = -1
) {
    setDrawableImpl(this, 2, resId, dpW, dpH, dpPadding, resTintColor)
}

fun TextView.setDrawableBottom(
    @DrawableRes resId: Int, dpW: Int, dpH: Int,
    dpPadding: Int,
    @ColorRes resTintColor: Int = -1
) {
    setDrawableImpl(this, 3, resId, dpW, dpH, dpPadding, resTintColor)
}

/**
 * Reads the current drawables first so only slot pos changes. Unlike setDrawable, the size and
 * padding are dp values converted to pixels.
 */
private fun setDrawableImpl(
    view: TextView,
    pos: Int/*0-left, 1-top, 2-right, 3-bottom*/,
    @DrawableRes resId: Int,
    dpW: Int,
    dpH: Int,
    dpPadding: Int,
    @ColorRes resTintColor: Int = -1
) {
    val drawables = view.compoundDrawables
    val resrc = res2drawable(
        view.context,
        resId,
        dpW.toFloat(),
        dpH.toFloat(),
        resTintColor
    )
    when (pos) {
        0 -> view.setCompoundDrawables(resrc, drawables[1], drawables[2], drawables[3])
        1 -> view.setCompoundDrawables(drawables[0], resrc, drawables[2], drawables[3])
        2 -> view.setCompoundDrawables(drawables[0], drawables[1], resrc, drawables[3])
        3 -> view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], resrc)
    }
    view.compoundDrawablePadding = ConvertUtils.dp2px(dpPadding.toFloat())
}

private fun res2drawable(
    ctx: Context,
    @DrawableRes resId: Int,
    dpW: Float,
    dpH: Float,
    @ColorRes resTintColor: Int = -1
): Drawable? {
    // A negative id gives null, which clears the chosen slot.
    if (resId < 0) {
        return null
    }
    return res2drawable(ctx, ctx.resources.getDrawable(resId), dpW, dpH, resTintColor)
}

// A negative width or height keeps the drawable's minimum size on that axis.
private fun res2drawable(
    ctx: Context,
    drawable: Drawable?,
    dpW: Float,
    dpH: Float,
    @ColorRes resTintColor: Int = -1
): Drawable? {
    drawable ?: return null
    // setCompoundDrawables draws at these bounds, so they set the displayed size.
    drawable.setBounds(
        0,
        0,
        if (dpW < 0) drawable.minimumWidth else ConvertUtils.dp2px(dpW),
        if (dpH < 0) drawable.minimumHeight else ConvertUtils.dp2px(dpH)
    )
    // Tints only for a positive color resource, so the default -1 skips tinting.
    if (resTintColor > 0) {
        DrawableCompat.wrap(drawable).mutate().let {
            DrawableCompat.setTint(it, ContextCompat.getColor(ctx, resTintColor))
        }
    }
    return drawable
}

/**
 * Sends every page event to the indicator when one is given, and also reports selected positions
 * to onPageSelected. Each call registers one more callback.
 */
fun ViewPager2.bindMagicIndicator(magicIndicator: MagicIndicator?, onPageSelected: ((Int) -> Unit)? = null) {
    this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            magicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            magicIndicator?.onPageSelected(position)
            onPageSelected?.invoke(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            magicIndicator?.onPageScrollStateChanged(state)
        }
    })
}

fun EditText.onTextChange(callback: (String) -> Unit) {
    this.addTextChangedListener(object: TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // The callback receives the full current text, and a null Editable arrives as "null".
        override fun afterTextChanged(s: Editable?) {
            callback(s.toString())
        }
    })
}

/**
 * For a two-item list, pos 5 or -1 gives "" instead of throwing.
 */
fun List<String>.safeGet(pos: Int): String {
    if (pos in this.indices) {
        return this[pos]
    }
    return ""
}

fun Any?.s(key: String): String = JU.s(this, key)
fun Any?.i(key: String): Int = JU.i(this, key)
fun Any?.i2s(key: String): String = JU.i2s(this, key)
fun Any?.b(key: String): Boolean = JU.b(this, key)
fun Any?.m(key: String): Any = JU.m(this, key)
fun <T> Any?.al(key: String): T = JU.al<T>(this, key)
fun Any?.remove(key: String): Any? = JU.remove(this, key)
fun Any?.put(key: String, value: Any?) {
    JU.put(this, key, value)
}
fun Any?.putAll(map: Map<String, Any?>) {
    JU.put(this, map)
}

fun String?.replaceIfSelfEmpty(value: String): String {
    // null and empty both fall back to value, so any receiver that reaches the return is non-null.
    if (ObjectUtils.isEmpty(this)) {
        return value
    }
    return this!!
}

fun String?.replaceFromSrc(value: String): String {
    // A non-empty value wins; otherwise the receiver is returned and must be non-null.
    if (ObjectUtils.isNotEmpty(value)) {
        return value
    }
    return this!!
}

/**
 * True only for a Map receiver that contains key; null and non-map receivers give false.
 */
fun Any?.hasKey(key: String?): Boolean {
    val map = this as? Map<Any?, Any?>
    return if (map != null) {
        map.containsKey(key)
    } else {
        false
    }
}
