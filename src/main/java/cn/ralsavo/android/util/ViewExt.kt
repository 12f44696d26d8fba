/*
 * Visibility helpers that accept a nullable view and do nothing on null; setVisible and
 * changeVisible choose VISIBLE or GONE, never INVISIBLE. JvmName makes Java callers reach them as
 * static methods on ViewExtKt.
 */
@file:JvmName("ViewExtKt")

package cn.ralsavo.android.util

import android.view.View

// Visibility helpers, called both as extensions (v.gone()) and as plain functions (gone(v)).

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/** Shown when true, gone otherwise. */
fun View?.setVisible(show: Boolean) = if (show) visible() else gone()

/** Shown when true, gone otherwise. */
fun View?.changeVisible(show: Boolean) = setVisible(show)

fun View.isGone(): Boolean = visibility == View.GONE

/**
 * Kotlin compiles the extension gone() to a static gone(View), the same JVM signature as this
 * function, so each plain wrapper needs its own JvmName to avoid a clash.
 */
@JvmName("goneOf")
fun gone(v: View?) = v.gone()

@JvmName("visibleOf")
fun visible(v: View?) = v.visible()

@JvmName("setVisibleOf")
fun setVisible(v: View?, show: Boolean) = v.setVisible(show)

@JvmName("changeVisibleOf")
fun changeVisible(v: View?, show: Boolean) = v.changeVisible(show)
