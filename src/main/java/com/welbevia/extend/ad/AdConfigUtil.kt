/*
 * Turns one ad position's configuration into per-provider registrations plus a boost map.
 * prepareAdConfig takes the config from its argument or from adConfigCallback. It records the
 * dispatch mode in TogetherAd's shared dispatch map. For each provider block present, it writes
 * the ad id into that provider's id map and the type and model into the maps here, all keyed by
 * the alias. State is global and mutable, so calls repeated for one alias overwrite the earlier
 * entries.
 */
package com.welbevia.extend.ad

import com.welbevia.ads.core.DispatchType
import com.welbevia.ads.core.TogetherAd
import com.welbevia.ads.gdt.TogetherAdGdt
import com.welbevia.ads.gromore.TogetherAdGroMore
import com.welbevia.ads.ks.TogetherAdKs
import com.welbevia.ads.topon.TogetherAdTopon
import com.welbevia.extend.ad.bean.AdConfigDispatch
import com.welbevia.extend.ad.bean.AdConfigPositionBean

/**
 * @desc 广告配置工具类
 */
object AdConfigUtil {

    /**
     * Supplies a config per alias; returning null makes prepareAdConfig return an empty map.
     */
    interface AdConfigCallback {
        fun getAdConfigPosition(adAlias: String): AdConfigPositionBean?
    }

    /**
     * Must be set before prepareAdConfig is called without adConfigDef, or those calls return an
     * empty map.
     */
    var adConfigCallback: AdConfigCallback? = null

    /**
     * Filled only by prepareAdConfig and keyed by alias; the private setter lets callers change
     * the contents but not replace the map.
     */
    var modeMapGromore = HashMap<String, String>()
        private set
    var typeMapGromore = HashMap<String, String>()
        private set
    var modeMapTopon = HashMap<String, String>()
        private set
    var typeMapTopon = HashMap<String, String>()
        private set
    var modeMapGdt = HashMap<String, String>()
        private set
    var typeMapGdt = HashMap<String, String>()
        private set
    var modeMapFs = HashMap<String, String>()
        private set
    var typeMapFs = HashMap<String, String>()
        private set
    var modeMapKs = HashMap<String, String>()
    var typeMapKs = HashMap<String, String>()


    @JvmOverloads
    fun prepareAdConfig(
        adAlias: String,
        adConfigDef: AdConfigPositionBean? = null,
    ): LinkedHashMap<String, Int> {
        // Keyed by provider type string; LinkedHashMap keeps the insertion order topon, gm, gdt,
        // ks.
        val mBoost = LinkedHashMap<String, Int>()

        // Falls back to the callback when no explicit config is given
        val adConfig = adConfigDef ?: adConfigCallback?.getAdConfigPosition(adAlias) ?: return LinkedHashMap()

        // This return comes before the dispatch step, so a config without ads records no dispatch
        // mode.
        val mAdsBean = adConfig.ads ?: return LinkedHashMap()
        // A dispatch value matching neither type leaves any earlier entry for this alias in place.
        if (adConfig.dispatch == AdConfigDispatch.Priority.getType()) {
            TogetherAd.mDispatchTypeMap.put(adAlias, DispatchType.Priority)
        } else if (adConfig.dispatch == AdConfigDispatch.Proportion.getType()) {
            TogetherAd.mDispatchTypeMap.put(adAlias, DispatchType.Random)
        }

        mAdsBean.apply {
            // Inside each nested apply, this is the string itself, so put stores the value; a null
            // field skips its put and keeps the older entry.
            topon?.apply {
                ad_id?.apply {
                    TogetherAdTopon.idMapTopOn.put(adAlias, this)
                }
                type?.apply {
                    typeMapTopon.put(adAlias, this)
                }
                model?.apply {
                    modeMapTopon.put(adAlias, this)
                }
                // Boost is recorded whenever the block exists, even with a null ad_id; topon boost
                // 3 and gdt boost 1 give {TOPON:3, GDT:1} in that order.
                mBoost[AdProviderType.TOPON.getType()] = boost
            }
            gm?.apply {
                ad_id?.apply {
                    TogetherAdGroMore.idMapGroMore.put(adAlias, this)
                }
                type?.apply {
                    typeMapGromore.put(adAlias, this)
                }
                model?.apply {
                    modeMapGromore.put(adAlias, this)
                }
                mBoost[AdProviderType.GROMORE.getType()] = boost
            }
            gdt?.apply {
                ad_id?.apply {
                    TogetherAdGdt.idMapGDT.put(adAlias, this)
                }
                type?.apply {
                    typeMapGdt.put(adAlias, this)
                }
                model?.apply {
                    modeMapGdt.put(adAlias, this)
                }
                mBoost[AdProviderType.GDT.getType()] = boost
            }
            ks?.apply {
                ad_id?.apply {
                    TogetherAdKs.idMapKs.put(adAlias, this)
                }
                type?.apply {
                    typeMapKs.put(adAlias, this)
                }
                model?.apply {
                    modeMapKs.put(adAlias, this)
                }
                mBoost[AdProviderType.KS.getType()] = boost
            }


        }
        // Empty if the ads object has no provider blocks.
        return mBoost
    }


}
