/*
 * Supplies the channel name read from the app's UMENG_CHANNEL manifest meta-data each time it is
 * invoked.
 */
package cn.ralsavo.android.common

import com.blankj.utilcode.util.MetaDataUtils

/**
 * 简介：渠道
 */
internal object LocalChannelProvider : () -> String {
    override fun invoke(): String {
        return MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")
    }
}
