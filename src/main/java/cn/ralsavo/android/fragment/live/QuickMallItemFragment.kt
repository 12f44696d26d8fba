/*
 * Shows a three-column grid of discounted items from Gson-parsed maps passed in through the
 * fragment arguments. Each cell binds an image, a name, a sold-out marker, a sale price converted
 * from cents, a subsidy amount and a struck-through face price. Tapping an item that is in stock
 * writes extra keys into that item's map, opens BuyMember2Activity and records an analytics event.
 */
package cn.ralsavo.android.fragment.live

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ralsavo.android.R
import cn.ralsavo.android.activity.pay.BuyMember2Activity
import cn.ralsavo.android.base.BaseFragment
import cn.ralsavo.android.common.GlideUtil
import cn.ralsavo.android.common.JU
import cn.ralsavo.android.common.LogicUtil
import cn.ralsavo.android.common.UmengEvent
import cn.ralsavo.android.util.setVisible

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.internal.LinkedTreeMap

import java.util.ArrayList

class QuickMallItemFragment : BaseFragment() {

    companion object {
        fun getInstance(list: ArrayList<LinkedTreeMap<String, Any>>) : QuickMallItemFragment{
            val fragment = QuickMallItemFragment()
            val bundle = Bundle()
            // Stored under "list", which initData reads back and casts to the same type.
            bundle.putSerializable("list", list)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_rv
    }

    override fun initData(savedInstanceState: Bundle?) {


        val list = requireArguments().getSerializable("list")
        // Runs against view!!, so it needs the fragment's view to exist when initData is called.
        view!!.findViewById<RecyclerView>(R.id.providerCommRv).layoutManager = GridLayoutManager(mContext,3)
        view!!.findViewById<RecyclerView>(R.id.providerCommRv).adapter = getAdapter(list as ArrayList<LinkedTreeMap<String,Any>>)
    }

    fun getAdapter(list :ArrayList<LinkedTreeMap<String, Any>>): BaseQuickAdapter<LinkedTreeMap<String,Any>, BaseViewHolder> {
        return object :
            BaseQuickAdapter<LinkedTreeMap<String,Any>, BaseViewHolder>(R.layout.item_mall_discounts, list) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: BaseViewHolder, item: LinkedTreeMap<String,Any>) {
                GlideUtil.loadImageView(
                    holder.itemView.context,
                    JU.s(item, "itemImage"),
                    holder.getView(R.id.ivVipItem),
                    true
                )
                holder.setText(R.id.tvVipItemName, JU.s(item, "itemName"))

                // A quantity of zero or less shows the sold-out overlay; the click handler checks
                // the same condition.
                holder.getView<View>(R.id.ivVipSaleAll).setVisible(JU.i(item, "itemQuantity") <= 0)
                // itemPrice is read in cents, so 1990 becomes 19.9.
                val price = JU.i(item, "itemPrice") / 100f
                SpanUtils.with(holder.getView(R.id.tvPrice)).append("¥")
                    .append(LogicUtil.formatPrice("$price"))
                    .setFontSize(ConvertUtils.sp2px(18f))
                    .create()

                // itemFace is truncated to two decimals before the sale price is subtracted. For
                // example, itemFace 25.999 with price 19.9 gives 25.99 - 19.9, about 6.09, as a
                // float.
                val subPrice = (JU.d(item, "itemFace") * 100).toInt() / 100f - price
                holder.setText(R.id.tvPriceSub, "已补¥${LogicUtil.formatPrice("$subPrice")}")

                SpanUtils.with(holder.getView(R.id.tvPriceOrigin))
                    .append("官网价¥" + JU.i2s(item, "itemFace"))
                    .setStrikethrough()
                    .create()
                holder.itemView.setOnClickListener(View.OnClickListener {
                    // A sold-out item only shows a toast and opens nothing.
                    if (JU.i(item, "itemQuantity") <= 0) {
                        LogicUtil.showToastShort("该商品已抢光啦~")
                        return@OnClickListener
                    }
                    // This changes the adapter's own map, so repeated taps overwrite the same
                    // three keys. platformPrice is stored as the Float sale price, not the
                    // original cents value.
                    val itemObj =item as MutableMap<String,Any>
                    itemObj["titleText"] = JU.s(item, "rechargeDesc")
                    itemObj["platformPrice"] = price
                    itemObj["officialOnlinePrice"] = JU.s(item, "itemFace")
                    // The enriched map is passed along with the discount-section label, then the
                    // tap is logged with the category and item name joined by a space.
                    BuyMember2Activity.Obj.action(item,"特惠专区")

                    //统计
                    UmengEvent.commonStatistics(
                        "shop_count_discount",
                        "discountclick",
                        JU.s(item,"categName") + " " + JU.s(item,"itemName")
                    )

                })
            }
        }
    }
}
