/*
 * Two player kinds, each mapped to a playerType string equal to its constant name.
 */
package cn.ralsavo.android.enum_

enum class RalsavoPlayerType(val playerType: String) {
    WEB("WEB"),
    OUTWEB("OUTWEB")
}
