/*
 * Handles a drama picked from a category tab's list by opening DramaPlayActivity with its id and
 * title. The BooleanRef is shared with the caller, so every callback holding the same Ref is
 * blocked while it is set. The reset runs on the main thread one second later.
 */
package cn.ralsavo.android.fragment.index

import android.app.Activity
import android.os.Handler
import android.os.Looper

import cn.ralsavo.android.activity.DramaPlayActivity

import com.bytedance.djxdemo.main.MyDramaListFragment
import com.bytedance.sdk.djx.model.DJXDrama

import kotlin.jvm.internal.Ref

/**
 * Tap on a drama of a category tab: opens the player, then ignores further taps on the tab for
 * 1000 ms.
 */
class TabLayoutDramaCallback(
    private val isClick: Ref.BooleanRef,
    private val fragment: IndexDramaFragment
) : MyDramaListFragment.ICallBack {
    override fun dataCallback(obj: Any) {
        if (!isClick.element) {
            isClick.element = true
            // obj must be a DJXDrama; any other type throws ClassCastException.
            val bean = obj as DJXDrama
            DramaPlayActivity.actionDrama(bean.id, 1, fragment.activity as Activity, bean.title)
            Handler(Looper.getMainLooper()).postDelayed({ isClick.element = false }, 1000)
        }
    }
}
