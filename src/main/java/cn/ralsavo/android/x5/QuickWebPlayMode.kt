/*
 * Integer constants for web play modes: default, phone, pad and PC.
 */
package cn.ralsavo.android.x5

class QuickWebPlayMode {
    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_PHONE = 1// 手机模式
        const val MODE_PAD = 2// PAD模式
        const val MODE_PC = 3 //PC模式
    }
}
