package com.welbevia.extend.ad.bean

/**
 * @desc 广告配置-聚量
 */
data class AdConfigProviderBean(
    val ad_id: String?,
    val type: String?,
    val model: String?,
    val boost: Int
)
