/*
 * Defers a LogicUtil.translationX call on the two image views with the stored start and end
 * values.
 */
package cn.ralsavo.android.common

import android.widget.ImageView

internal class TranslationXRunnable(private val view: ImageView, private val ivTranX: ImageView, private val start: Float, private val end: Float) : () -> Unit {
    override fun invoke() {
        LogicUtil.translationX(view, ivTranX, start, end)
    }
}
