/*
 * Binds a live channel card in a multi-type list and toggles its favorite state. convert loads the
 * rounded cover, title, VIP tag and program name, and reads the local LitePal collection store to
 * mark the heart icon. A tap on the card opens the live detail screen. A tap on
 * iv_channel_favorite reads the same store, flips the icon and saves or deletes the local record.
 * It then mirrors that change to the server for logged-in users and sets a changed flag in MMKV.
 */
package cn.ralsavo.android.adapter.provider

import android.view.View
import android.widget.ImageView
import cn.ralsavo.android.R
import cn.ralsavo.android.activity.live.QuickQuickLiveDetailActivity
import cn.ralsavo.android.bean.QuickLiveChannelFollowBean
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.bean.live.QuickIndexHotMultiItemBean
import cn.ralsavo.android.common.CU
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.Kits
import cn.ralsavo.android.common.QuickGlobApplication
import cn.ralsavo.android.common.QuickLitePalUtils
import cn.ralsavo.android.common.QuickLiveUtils
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.http.ApiLive
import cn.ralsavo.android.manager.MMKVManager
import cn.ralsavo.android.manager.UserManager
import cn.ralsavo.android.util.showToastShort
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson

class ChannelItemProvider : BaseItemProvider<QuickIndexHotMultiItemBean>() {

    /**
     * Read once when the provider is created, then passed to CU.getImagex with both image fields
     * to pick the cover URL.
     */
    private val configBean : LiveConfigBean = CU.getConfigBean()

    init {
        // Registering this id routes taps on the heart icon to onChildClick instead of onClick.
        addChildClickViewIds(R.id.iv_channel_favorite)
    }

    override fun convert(helper: BaseViewHolder, item: QuickIndexHotMultiItemBean) {
        val quickLiveBean = item.hotChannelBean
        val url = CU.getImagex(configBean, quickLiveBean.image, quickLiveBean.imagex)
        GlideUtil.loadImage4Corner(
            context,
            QuickLiveUtils.domainToUrl(url),
            helper.getView(R.id.iv_image),
            true,
            8
        )
        helper.setText(R.id.tv_title, quickLiveBean.name)
            .setVisible(R.id.tv_vip, quickLiveBean.isVip)
            .setText(R.id.tv_desc, quickLiveBean.programName?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.no_program))

        // A channel counts as favorited when at least one stored collection matches its id; both
        // null and an empty list mean not favorited.
        val favorite = QuickLitePalUtils.findAllCollectionFromId(quickLiveBean.id).isNullOrEmpty().not()

        val ivChannelFavorite = helper.getView<ImageView>(R.id.iv_channel_favorite)
        ivChannelFavorite.isSelected = favorite
    }

    override val layoutId: Int get() {
        return R.layout.v3_item_live_channel_favorite
    }

    override val itemViewType: Int get() {
        // The multi-type adapter uses this value to send rows of this type to this provider.
        return 1
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: QuickIndexHotMultiItemBean, position: Int) {
        val id = data.hotChannelBean.id
        val name = data.hotChannelBean.name
        QuickQuickLiveDetailActivity.intentLive(context, id.toString(), name,"分类_直播列表")
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: QuickIndexHotMultiItemBean, position: Int) {
        when (view.id) {
            R.id.iv_channel_favorite ->{
                val bean = data.hotChannelBean.convert2GetChannelBean()
                // State is re-read from the store at click time rather than taken from the icon,
                // so the toggle follows what is actually saved.
                val favorite = QuickLitePalUtils.findAllCollectionFromId(bean.channelId).isNullOrEmpty().not()
                // The icon is flipped before the store and server calls, which gives immediate
                // feedback.
                view.isSelected = !favorite
                if (!favorite) {
                    QuickLitePalUtils.saveCollection(bean)
                    addFollow(bean)
                    MMKVManager.getInstance().putBoolean("CHANNEL_GROUP_MINE_CHANAGED",true)
                    showToastShort("收藏成功")
                    //event
                    UmengEvent.live_collection_add(context, bean.name)
                } else {
                    QuickLitePalUtils.deleteCollectionFromId(bean.channelId)
                    delFollow(bean)
                    showToastShort("取消收藏成功")
                    MMKVManager.getInstance().putBoolean("CHANNEL_GROUP_MINE_CHANAGED",true)
                    UmengEvent.live_collection_cancel(QuickGlobApplication.getInstance(), bean.name)
                }
            }
        }
    }

    private fun addFollow(channelBean: GetChannelBean){
        // Guests keep only the local favorite, and nothing is sent to the server.
        if (!UserManager.isLogin()) return

        // A stored live_temporary value that is not an integer, for example "abc", becomes 0
        // through toIntOrNull.
        val temporaryId = MMKVManager.getInstance().getString("live_temporary").toIntOrNull()?:0
        // The whole channel bean is sent as JSON, together with a timestamp from
        // Kits.Date.getYmdhms.
        val channelFollowBean = QuickLiveChannelFollowBean(temporaryId, channelBean.channelId,1, Gson().toJson(channelBean), Kits.Date.getYmdhms(System.currentTimeMillis()))
        val beanList = mutableListOf<QuickLiveChannelFollowBean>()
        beanList.add(channelFollowBean)
        // Success is ignored and only errors are toasted; the local record saved earlier stays
        // either way.
        ApiLive.addFollow(beanList, object :ApiLive.CommonCallback<String>{
            override fun onSuccess(t: String) {
            }

            override fun onError(errMsg: String) {
                showToastShort(errMsg)
            }
        })
    }
    private fun delFollow(channelBean: GetChannelBean){
        if (!UserManager.isLogin()) return

        val temporaryId = MMKVManager.getInstance().getString("live_temporary").toIntOrNull()?:0
        // Removal sends only the temporary id, the channel id and the value 1 used in addFollow,
        // without the JSON payload or timestamp.
        val channelFollowBean = QuickLiveChannelFollowBean(temporaryId, channelBean.channelId,1)
        val beanList = mutableListOf<QuickLiveChannelFollowBean>()
        beanList.add(channelFollowBean)
        ApiLive.delFollow(beanList, object : ApiLive.CommonCallback<String>{
            override fun onSuccess(t: String) {
                showToastShort("取消收藏成功")
            }

            override fun onError(errMsg: String) {
                showToastShort(errMsg)
            }

        })
    }
}
