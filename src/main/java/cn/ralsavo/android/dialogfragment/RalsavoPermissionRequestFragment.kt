/*
 * Shows a centered dialog that cannot be dismissed by back presses or outside touches; it lists
 * permissions through an adapter and offers to open this app's system settings page. The title
 * comes from arguments set by getInstance. onCreateView styles the window and inflates the layout,
 * onActivityCreated binds the title, the list and both buttons, and onStart caps the width. The
 * list shows whatever v2PermissionAdapter holds, because this class never adds items to it. When
 * the fragment is destroyed, it calls AnimHelper.reverseRotationView.
 */
package cn.ralsavo.android.dialogfragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ralsavo.android.R
import cn.ralsavo.android.adapter.QuickPermissionAdapter
import cn.ralsavo.android.common.AnimHelper
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import kotlin.math.min

class RalsavoPermissionRequestFragment : DialogFragment() {
    /**
     * Overwritten from the arguments in onActivityCreated. It becomes null if the arguments have
     * no "title" key.
     */
    var title: String? = ""
    /**
     * Public and created together with the fragment, so callers can set its items before or after
     * the dialog is shown.
     */
    var v2PermissionAdapter: QuickPermissionAdapter =  QuickPermissionAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        title = arguments?.getString("title")

        requireView().findViewById<AppCompatTextView>(R.id.tv_permission_title).text = title
        requireView().findViewById<RecyclerView>(R.id.rcyPermission).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcyPermission).adapter = v2PermissionAdapter
        requireView().findViewById<TextView>(R.id.tv_permission_cancel).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<TextView>(R.id.tv_permission_setting).setOnClickListener {
            // Pairing a "package:" URI with the application-details settings action opens the
            // settings page for this app's own package.
            val packageUri =
                Uri.parse("package:" + requireActivity().packageName)
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = packageUri
            // The activity is started through the hosting activity, so the result for request code
            // 1002 goes to that activity's onActivityResult and not to this fragment. The fragment
            // dismisses itself right after the call.
            activity?.startActivityForResult(intent, 1002)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_permission_setting).isSelected=true

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.gravity = Gravity.CENTER
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With isCancelable false, only the two buttons can close the dialog.
        isCancelable = false
        return inflater.inflate(R.layout.v3_permission, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // The width is the smaller of the screen width and 300dp. For example, at density 3,
            // 300dp is 900px: a 1080px-wide screen gets 900, while a 720px-wide screen gets 720.
            dialog!!.window?.setLayout(
                min(
                    ScreenUtils.getScreenWidth(),
                    ConvertUtils.dp2px(300.0F)
                ), WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destruction, whether a button closed the dialog or its host was torn down.
        AnimHelper.reverseRotationView()
    }

    object PermissionRequestFragmentObj {
        fun getInstance(title: String): RalsavoPermissionRequestFragment {
            val fragment = RalsavoPermissionRequestFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

}
