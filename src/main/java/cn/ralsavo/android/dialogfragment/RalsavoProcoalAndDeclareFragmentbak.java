/*
 * Shows the service agreement and privacy notice that asks the user to agree before use.
 * onActivityCreated builds a styled text with two clickable links that open the agreement and
 * policy pages in the in-app browser. Agree calls the callback's agree. Decline either switches
 * the dialog once into a second notice, when needNote is TRUE, or calls notAgree. ButterKnife
 * binds the views in onCreateView and releases them in onDestroyView, and getInstance hands out
 * one shared instance.
 */
package cn.ralsavo.android.dialogfragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.ralsavo.android.R;
import cn.ralsavo.android.http.InterceptorUtil;
import cn.ralsavo.android.x5.QuickUserPrivateBrowserActivity;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;

public class RalsavoProcoalAndDeclareFragmentbak extends DialogFragment {
    public static final String TAG = RalsavoProcoalAndDeclareFragmentbak.class.getSimpleName();
    /**
     * A boxed Boolean; null counts as false because onViewClicked tests it with
     * Boolean.TRUE.equals.
     */
    Boolean needNote;

    public void setNeedNote(Boolean needNote) {
        this.needNote = needNote;
    }

    /**
     * Static, so one instance, with its fields, is shared by every caller of getInstance.
     */
    private static RalsavoProcoalAndDeclareFragmentbak mDeclareFragment;

    public RalsavoProcoalAndDeclareFragmentbak() {
    }

    /**
     * Must be set before either button is tapped, because onViewClicked calls it directly.
     */
    ViewClickCallback viewClickCallback;
    /**
     * 是否点击拒绝 再次弹框
     */
    boolean isNoted;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither an outside tap nor the back key closes the dialog, so only the two buttons end
        // it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        View view = inflater.inflate(R.layout.v3_dialog_declare_protocal, container);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @BindView(R.id.tv_declare_user_protal_desc)
    TextView mTvUserProtol;
    /**
     * The two buttons are bound by numeric id, and the same numbers appear in onViewClicked and
     * the binding class, so all of them must change together.
     */
    @BindView(2131300599)
    TextView tvArgeeNo;
    @BindView(2131300600)
    TextView tvAgreeYes;
    /**
     * The title is looked up by butterknife.R.id.title, so the layout's title view must carry that
     * id.
     */
    @BindView(butterknife.R.id.title)
    TextView tvTitle;
    @BindView(R.id.constraint_declare)
    ConstraintLayout constraint_declare;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views are already set when the text is built.
        super.onActivityCreated(savedInstanceState);
        String name = getResources().getString(R.string.app_name);
        // Each setForegroundColor and setClickSpan call applies to the text appended just before
        // it, so only the two bracketed titles are coloured and clickable. The "appName"
        // placeholder in the first sentence is replaced by the app_name resource.
        SpanUtils sp = SpanUtils.with(mTvUserProtol)
                .appendSpace(10)
                .append("感谢您使用appNameApp！我们非常重视您的个人信息和隐私保护。在您使用本产品前，请仔细阅读".replace("appName", name))
                .append("《服务协议》").setForegroundColor(getResources().getColor(R.color.themeColor))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        // The address comes from a string resource and is passed through
                        // InterceptorUtil.replaceWithFirstServerDomain before it reaches the
                        // browser.
                        intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(getResources().getString(R.string.user_protocal_address)));
                        intent.putExtra("title", "服务协议");
                        intent.setClass(getActivity(), QuickUserPrivateBrowserActivity.class);
                        startActivity(intent);
                    }
                })
                .append("与").append("《隐私政策》").setForegroundColor(getResources().getColor(R.color.themeColor))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.putExtra("url", InterceptorUtil.replaceWithFirstServerDomain(getResources().getString(R.string.private_address)));
                        intent.putExtra("title", "隐私政策");
                        intent.setClass(getActivity(), QuickUserPrivateBrowserActivity.class);
                        startActivity(intent);
                    }
                })
                .append("，我们将严格按照经您同意的各项条款使用您的个人信息。")
                .appendSpace(10)
                .appendLine("如您同意，请点击“同意”并开始接受我们的服务。");
        // create applies the built text to mTvUserProtol, the view the builder was made with.
        sp.create();
        tvAgreeYes.setSelected(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is the smaller of the screen width and 300 dp, and the height wraps its
        // content. For example, at density 3, 300 dp is 900 px, so a 1080 px screen gives 900 and
        // a 720 px screen gives 720.
        constraint_declare.setLayoutParams(new FrameLayout.LayoutParams(Math.min(ScreenUtils.getScreenWidth(),  ConvertUtils.dp2px(300)), -2));
    }

    public static RalsavoProcoalAndDeclareFragmentbak getInstance() {
        if (null == mDeclareFragment) {
            synchronized (RalsavoProcoalAndDeclareFragmentbak.class) {
                if (null == mDeclareFragment) {
                    mDeclareFragment = new RalsavoProcoalAndDeclareFragmentbak();
                }
            }
        }
        return mDeclareFragment;
    }

    @OnClick({2131300599, 2131300600})
    public void onViewClicked(View view) {
        if (view.getId() == 2131300600) {
            viewClickCallback.agree();
        } else if (view.getId() == 2131300599) {
            // The first decline, with needNote TRUE, shows the title, relabels the decline button,
            // and replaces the body with user_private_desc_2. setText drops the spanned text and
            // its two links. Any later decline, or any decline when needNote is not TRUE, calls
            // notAgree.
            if (!isNoted && Boolean.TRUE.equals(needNote)) {
                isNoted = true;
                tvTitle.setVisibility(View.VISIBLE);
                tvArgeeNo.setText("确定退出");
                mTvUserProtol.setText(getResources().getString(R.string.user_private_desc_2));
            } else {
                System.out.println("========viewClickCallback.notAgree=================");
                viewClickCallback.notAgree();
            }
        }
    }

    public void setViewClickCallback(ViewClickCallback viewClickCallback) {
        this.viewClickCallback = viewClickCallback;
    }

    public interface ViewClickCallback {
        void agree();

        void notAgree();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView. The binding throws if unbind is called a
        // second time.
        unbinder.unbind();
    }
}
