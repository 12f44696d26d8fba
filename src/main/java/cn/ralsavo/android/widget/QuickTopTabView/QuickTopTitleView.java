/*
 * Builds a title bar by inflating a fixed layout into this LinearLayout, caching its child views
 * once, and exposing setters that change text, icons and visibility, plus getters for callers that
 * need the raw views. Construction always routes through the three-argument constructor, so the
 * layout, colors, bold title and default back icon are in place before any setter runs. A debug
 * path wires a hidden text field to the title so a value can be typed and saved to key-value
 * storage.
 */
package cn.ralsavo.android.widget.QuickTopTabView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.ralsavo.android.R;
import cn.ralsavo.android.manager.MMKVManager;

public class QuickTopTitleView extends LinearLayout {

    /**
     * Same object as this view, because inflate with a non-null root attaches the layout to that
     * root and returns the root.
     */
    private View mRootView;
    private TextView mTvTopTitle;
    private ImageView mIvTopBack;
    private TextView mTvTopEditor;
    private TextView mTvTopExit;
    private ImageView mIvTopRightIcon;
    private ImageView mIvTopHistory;
    private LinearLayout mLlTopSearch;


    public QuickTopTitleView(Context context) {
        this(context, null);
    }

    public QuickTopTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickTopTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.v3_view_top_layout, this);
        mTvTopTitle = mRootView.findViewById(R.id.tv_top_title);
        mIvTopBack = mRootView.findViewById(R.id.iv_top_back);
        mTvTopEditor = mRootView.findViewById(R.id.tv_top_tab_editor);
        mTvTopExit = mRootView.findViewById(R.id.tv_top_tab_exit);
        mIvTopRightIcon = mRootView.findViewById(R.id.iv_top_right_res);
        mLlTopSearch = mRootView.findViewById(R.id.rl_top_search);
        mIvTopHistory = mRootView.findViewById(R.id.iv_top_right_second_res);

        // Colors are applied in code after inflation, so they override whatever the layout file
        // declares for the container and the title.
        mRootView.findViewById(R.id.rlTitleContainer).setBackgroundColor(getResources().getColor(R.color.index_tab_bg_c));
        mTvTopTitle.setTextColor(getResources().getColor(R.color.index_tab_bg));
        // Fake bold thickens the strokes through the paint instead of switching to a bold
        // typeface.
        mTvTopTitle.getPaint().setFakeBoldText(true);
        mIvTopBack.setImageResource(R.drawable.back_24_bc);
    }

    public void setTopTitle(String title) {
        mTvTopTitle.setText(title);
    }

    public void setTopTitle(@StringRes int title) {
        mTvTopTitle.setText(title);
    }

    /**
     * GONE removes the view from layout, so neighbouring views can shift; the right icon setter
     * below uses INVISIBLE instead.
     */
    public void setTopTitleState(boolean show) {
        mTvTopTitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTopSearchState(boolean show) {
        mLlTopSearch.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTopHistoryState(boolean show) {
        mIvTopHistory.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTopBackState(boolean show) {
        mIvTopBack.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTopBackRes(@DrawableRes int drawable) {
        mIvTopBack.setImageResource(drawable);
    }

    public void setTopEditorState(boolean show) {
        mTvTopEditor.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTopEditorTxt(String text) {
        mTvTopEditor.setText(text);
    }


    public void setTopExitState(boolean show) {
        mTvTopExit.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTopExitTxt(String text) {
        mTvTopExit.setText(text);
    }

    /**
     * INVISIBLE keeps the icon's space, so the title and other items stay in place when the icon
     * is hidden.
     */
    public void setTopRightIconState(boolean show) {
        mIvTopRightIcon.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTopRightIconRes(@DrawableRes int drawable) {
        mIvTopRightIcon.setImageResource(drawable);
    }

    /**
     * Replaces any earlier click listener on the back icon; each tap forwards to the given
     * activity's back handling.
     */
    public void setOnLeftClickListener(Activity activity) {
        mIvTopBack.setOnClickListener(v -> activity.onBackPressed());
    }

    public LinearLayout getLlTopSearch() {
        return mLlTopSearch;
    }

    public ImageView getIvTopBack() {
        return mIvTopBack;
    }

    public ImageView getIvTopRightIcon() {
        return mIvTopRightIcon;
    }

    /**
     * Looked up on each call rather than cached; it is the same container that initView recolors.
     */
    public View getContainer() {
        return mRootView.findViewById(R.id.rlTitleContainer);
    }

    public TextView getTopTitle() {
        return mTvTopTitle;
    }

    /**
     * Replaces any click listener on the title. While the field is hidden, taps are counted and
     * the fifth one shows it. The next tap hides it, resets the count and saves the typed text
     * under the same key it was loaded from, so each call starts the field with the last saved
     * value.
     */
    public void setCityCodeForTest() {
        EditText etForTest = mRootView.findViewById(R.id.etForTest);
        etForTest.setText(MMKVManager.getInstance().getString("key_city_code_for_test"));
        // One-element array so the lambda can change the count, since captured locals must be
        // effectively final.
        final int[] clickCount = {0};
        mRootView.findViewById(R.id.tv_top_title).setOnClickListener(v -> {
            if (etForTest.getVisibility() == GONE) {
                ++clickCount[0];
                if (5 == clickCount[0]) {
                    etForTest.setVisibility(VISIBLE);
                }
            } else {
                clickCount[0] = 0;
                etForTest.setVisibility(GONE);
                MMKVManager.getInstance().putString("key_city_code_for_test", etForTest.getText().toString());
            }
        });
    }
}
