/*
 * Hosts one list fragment in batch-edit mode and drives it from a shared bar with close,
 * select-all and delete. The fragmentType extra picks the favorites, history or reservation
 * fragment, which is created with defaultEdit = true. An unknown type throws in initData.
 * Select-all and delete clicks are forwarded to the hosted fragment by its type.
 * QuickViewRefreshEvent posts come back through EventBus and update the bar's labels and colors.
 */
package cn.ralsavo.android.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import cn.ralsavo.android.R
import cn.ralsavo.android.base.BaseAbstractActivity
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.event.QuickViewRefreshEvent
import cn.ralsavo.android.fragment.QuickHistoryFragment
import cn.ralsavo.android.fragment.QuickKandanFragment
import cn.ralsavo.android.fragment.live.QuickProgramOrderFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//批量编辑（收藏、历史、预定）
class QuickEditManyActivity : BaseAbstractActivity() {
    companion object {
        /**
         * selectTab must be supplied for 收藏 and 历史, whose branches dereference it with !!.
         */
        fun action2EditMany(context: Context, fragmentType: String, selectTab: QuickPagerTitle) {
            val intent = Intent(context, QuickEditManyActivity::class.java)
            intent.putExtra("fragmentType", fragmentType)
            intent.putExtra("selectTab", selectTab)
            context.startActivity(intent)
        }

        fun action2EditManyDownloaded(context: Context,videoID:String) {
            val intent = Intent(context, QuickEditManyActivity::class.java)
            intent.putExtra("fragmentType", "下载")
            intent.putExtra("videoID", videoID)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_editmany
    }

    private var fragmentType: String? = null      //"预定","收藏","历史"
    private var fragment: Fragment? = null
    private var selectTab: QuickPagerTitle? = null

    override fun initData(savedInstanceState: Bundle?) {
        // Registered before the fragment is added so its events are not missed; unregistered in
        // onDestroy before super.
        EventBus.getDefault().register(this)
        receiveArguments()

        //初始内容
        val transaction = supportFragmentManager.beginTransaction()
        // A missing selectTab throws for 收藏 and 历史; 预定 does not use it.
        fragment = when (fragmentType) {
            "收藏" -> QuickKandanFragment.getInstance(selectTab!!, defaultEdit = true)
            "历史" -> QuickHistoryFragment.getInstance(selectTab!!, defaultEdit = true)
            "预定" -> QuickProgramOrderFragment.getInstance(defaultEdit = true)
            else -> throw  IllegalArgumentException("illegal fragmentType:$fragmentType")
        }
        // commitAllowingStateLoss lets the add go through even if state has already been saved.
        transaction.add(R.id.fl_edit_container, fragment!!).commitAllowingStateLoss()

        /**
         * 功能区域：
         *    关闭、全选、删除
         */
        //关闭
        findViewById<TextView>(R.id.tv_edit_close).setOnClickListener {
            finish()
        }

        //全选、取消全选
        findViewById<TextView>(R.id.tv_edit_choose_all).setOnClickListener { v ->
            val tv = v as TextView
            // The label switches to whichever of the two strings differs from the current text;
            // for example, "全选" becomes "取消全选", and any other text becomes "全选".
            val nextTxt = listOf("全选", "取消全选").firstOrNull {
                it != tv.text
            }
            tv.text = nextTxt
            // A null or unknown fragment falls into else and the click does nothing.
            fragment.let {
                when (it) {
                    is QuickKandanFragment -> it.selectAll()
                    is QuickHistoryFragment -> it.selectAll()
                    is QuickProgramOrderFragment -> it.selectAll()
                    else -> {}
                }
            }
        }

        //删除
        findViewById<TextView>(R.id.tv_edit_delete).setOnClickListener {
            fragment.let {
                when (it) {
                    is QuickKandanFragment -> it.delete()
                    is QuickHistoryFragment -> it.delete()
                    is QuickProgramOrderFragment -> it.delete()
                    else -> {}
                }
            }
        }

        findViewById<ConstraintLayout>(R.id.cl_editmany_header).setBackgroundColor(resources.getColor(R.color.index_tab_bg_c))
        findViewById<TextView>(R.id.tv_edit_close).setTextColor(resources.getColor(R.color.black))
    }

    private fun receiveArguments() {
        fragmentType = intent.getStringExtra("fragmentType")
        selectTab = intent.getSerializableExtra("selectTab") as? QuickPagerTitle
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveSelectChange(refreshEvent: QuickViewRefreshEvent) {
        refreshEvent.let {
            // An empty list resets the label to select-all in a dimmed color.
            if (it.dataSize == 0) {
                findViewById<TextView>(R.id.tv_edit_choose_all).text = resources.getString(R.string.select_all)
                findViewById<TextView>(R.id.tv_edit_choose_all).setTextColor(Color.parseColor("#79000000"))
            } else {
                findViewById<TextView>(R.id.tv_edit_choose_all).text =
                        if (!refreshEvent.isSelectedAll) resources.getString(R.string.cancel_all_select) else resources.getString(R.string.select_all)
                findViewById<TextView>(R.id.tv_edit_choose_all).setTextColor(Color.parseColor("#000000"))
            }

            // The delete label shows the count and turns black when items are marked; for example,
            // delSize 3 gives "删除(3)", and 0 gives a dimmed "删除".
            findViewById<TextView>(R.id.tv_edit_delete).setTextColor(
                    if (refreshEvent.delSize == 0) Color.parseColor("#79000000") else Color.parseColor("#000000")
            )
            findViewById<TextView>(R.id.tv_edit_delete).text = "删除${if (refreshEvent.delSize == 0) "" else "(" + refreshEvent.delSize + ")"}"
        }
    }
}
