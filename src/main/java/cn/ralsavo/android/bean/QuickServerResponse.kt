/*
 * Carries one server reply: a numeric code, message text and an untyped data payload.
 */
package cn.ralsavo.android.bean

class QuickServerResponse(val messageCode: Int, val message: String, val data: Any)
