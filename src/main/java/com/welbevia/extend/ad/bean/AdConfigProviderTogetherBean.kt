package com.welbevia.extend.ad.bean

/**
 * @desc 广告配置-各个渠道
 */
data class AdConfigProviderTogetherBean(
    val gdt: AdConfigProviderBean?,
    val ks: AdConfigProviderBean?,
    val gm: AdConfigProviderBean?,
    val mg: AdConfigProviderBean?,
    val topon: AdConfigProviderBean?,
)
