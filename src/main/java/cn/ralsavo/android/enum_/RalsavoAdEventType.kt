/*
 * Five ad event kinds, each carrying its lowercase string form in type.
 */
package cn.ralsavo.android.enum_

enum class RalsavoAdEventType(val type: String) {
    SHOW("show"),
    RELOAD("reload"),
    PAUSE("pause"),
    RESUME("resume"),
    DESTROY("destroy")
}
