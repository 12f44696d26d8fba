/*
 * Shows the titbit parts in a plain RecyclerView and reports the one picked. getInstance packs the
 * parts, the playing index and the full-player flag into the arguments. onCreateView rebuilds the
 * adapter from these arguments each time, so when the view is recreated the highlight falls back
 * to the index from the arguments.
 */
package cn.ralsavo.android.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.adapter.QuickTitbitFgAdapter
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.event.QuickTitbitSelectEvent
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/** The titbit page of the parts panel: one row per titbit, the playing one highlighted; a tap plays it and closes the panel. */
class RalsavoTitbitPartsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The unchecked cast holds only for arguments built by getInstance, which stores an
        // ArrayList.
        val parts = requireArguments().getSerializable("parts") as List<QuickVideoPart>
        val fullPlayer = requireArguments().getBoolean("full_player")
        val adapter = QuickTitbitFgAdapter()
        adapter.setSelectIndex(requireArguments().getInt("position"))
        adapter.setList(parts)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectIndex(position)
            adapter.notifyDataSetChanged()
            // The second argument is one of two fixed labels, chosen by fullPlayer.
            EventBus.getDefault().post(QuickTitbitSelectEvent(position, if (fullPlayer) "全屏选择播放" else "半屏选择播放"))
            (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
        }
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            this.adapter = adapter
        }
    }

    companion object TitbitPartsFragmentObj {
        fun getInstance(parts: List<QuickVideoPart>, position: Int, fullPlayer: Boolean): RalsavoTitbitPartsFragment =
            RalsavoTitbitPartsFragment().apply {
                arguments = Bundle().apply {
                    // Copied into an ArrayList because the List interface is not Serializable; the
                    // copy also keeps later changes to the caller's list out of the arguments.
                    putSerializable("parts", ArrayList(parts) as Serializable)
                    putInt("position", position)
                    putBoolean("full_player", fullPlayer)
                }
            }
    }
}
