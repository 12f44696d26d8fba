/*
 * Takes a key at construction and offers decrypt(text, mode), which returns the given text
 * unchanged for any key and mode.
 */
package cn.ralsavo.android.secret

/**
 * Shape of the decryptor of the server-list text (SerConfig.domainRequest). The cipher is not part of this build:
 * the text is handed back as it came, so the list is read when it is served in plain text.
 */
class QuickStringEncrypt(private val key: String) {
    fun decrypt(text: String, mode: Int): String = text
}
