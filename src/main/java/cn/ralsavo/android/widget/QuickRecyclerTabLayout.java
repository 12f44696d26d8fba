/*
 * Horizontally scrolling row of TextView tabs built from a ViewPager's page titles. Page changes
 * from the pager and setCurrentItem() both go through select(), which records mCurrent, restyles
 * every tab, scrolls the chosen tab toward the center and triggers a redraw; dispatchDraw then
 * paints the indicator under mCurrent. Style setters store their value and call restyle() or
 * invalidate(), so they apply to existing tabs at once and to tabs built later.
 */
package cn.ralsavo.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable tab strip bound to a ViewPager: one tab per page title, the selected tab styled (color, size, bold) and
 * underlined by an indicator; tapping a tab turns the pager.
 */
public class QuickRecyclerTabLayout extends HorizontalScrollView {
    /**
     * Holds the tabs in pager order, so child index equals page index throughout this class.
     */
    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    /**
     * Index of the selected tab, read by restyle() and dispatchDraw(); an index with no tab leaves
     * every tab unselected and draws no indicator.
     */
    private int mCurrent;
    private int mTextSize, mTextSizeSelect;
    private int mTextBold;
    private int mIndicatorWidth, mIndicatorHeight, mIndicatorRadius;
    /**
     * Per-tab colors, used only when mColorState is null and the tab's index is inside both
     * arrays.
     */
    private int[] mSelectedColors, mNormalColors;
    private ColorStateList mColorState;
    /**
     * Background resource for tabs; 0 means none is applied when tabs are built.
     */
    private int mTabBg;
    private boolean mScrollable = true;

    public QuickRecyclerTabLayout(Context context) {
        this(context, null);
    }

    public QuickRecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the view's width when the tabs together are narrower.
        setFillViewport(true);
        // Clears the will-not-draw flag so the view's own drawing runs.
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Default size 15dp converted to px, because styleTab sets sizes in COMPLEX_UNIT_PX; at
        // density 3 that is 45px.
        mTextSize = mTextSizeSelect = (int) (15 * density);
        mIndicatorHeight = (int) (3 * density);
        mIndicatorPaint.setColor(Color.parseColor("#FB8C00"));
    }

    /**
     * Only onPageSelected is handled, so the indicator jumps to a page once it is selected rather
     * than following the swipe.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager keeps it from driving this strip after a rebind.
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        mTabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // The pager's adapter must be set before this call; without one there are zero tabs and
        // only select() runs.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            if (mTabBg != 0) tab.setBackgroundResource(mTabBg);
            tab.setOnClickListener(v -> {
                // Taps do nothing while mScrollable is false or no pager is bound.
                if (mScrollable && mViewPager != null) mViewPager.setCurrentItem(index);
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Styles the tabs for the pager's current page right away, since onPageSelected fires only
        // on a later change.
        select(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int index, boolean smoothScroll) {
        if (mViewPager != null) mViewPager.setCurrentItem(index, smoothScroll);
        // select() is also called directly because the pager notifies only when the page actually
        // changes; repeating it for the same index just reapplies the same styles.
        select(index);
    }

    private void select(int position) {
        mCurrent = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) styleTab((TextView) mTabs.getChildAt(i), i, i == position);
        View tab = mTabs.getChildAt(position);
        // Posted so widths are measured before scrolling; the target centers the tab, e.g. tab
        // left 300, tab width 100 and view width 400 give scrollX 150, and the scroll view clamps
        // targets past either end.
        if (tab != null) post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        invalidate();
    }

    private void styleTab(TextView tab, int index, boolean selected) {
        tab.setSelected(selected);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mTextSizeSelect : mTextSize);
        tab.setTypeface(mTextBold == 2 || (mTextBold == 1 && selected) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Color precedence: one state list for all tabs, else the per-index arrays when both cover
        // this index, else the built-in selected and normal colors.
        if (mColorState != null) {
            tab.setTextColor(mColorState);
        } else if (mSelectedColors != null && mNormalColors != null && index < mSelectedColors.length && index < mNormalColors.length) {
            tab.setTextColor(selected ? mSelectedColors[index] : mNormalColors[index]);
        } else {
            tab.setTextColor(selected ? Color.parseColor("#3A4149") : Color.parseColor("#B0B3B6"));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabs.getChildAt(mCurrent);
        // A zero or negative height hides the indicator, as does an mCurrent with no tab.
        if (tab == null || mIndicatorHeight <= 0) return;
        // Width 0 follows the tab's text area: e.g. a 120px tab with 12px padding on each side
        // gets a 96px indicator, centered so its left edge sits at the tab's left plus 12.
        int width = mIndicatorWidth > 0 ? mIndicatorWidth : tab.getWidth() - tab.getPaddingLeft() - tab.getPaddingRight();
        float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
        // Drawn along the bottom edge in content coordinates, so it scrolls together with the
        // tabs.
        RectF rect = new RectF(left, getHeight() - mIndicatorHeight, left + width, getHeight());
        canvas.drawRoundRect(rect, mIndicatorRadius, mIndicatorRadius, mIndicatorPaint);
    }

    /**
     * Re-applies the styles to every existing tab for the current selection after a style setting
     * changes.
     */
    private void restyle() {
        for (int i = 0; i < mTabs.getChildCount(); i++) styleTab((TextView) mTabs.getChildAt(i), i, i == mCurrent);
        invalidate();
    }

    public int getTextSize() {
        return mTextSize;
    }

    /** Size (px) of the tabs not selected. */
    public void setTextSize(int px) {
        mTextSize = px;
        restyle();
    }

    public int getTextSizeSelect() {
        return mTextSizeSelect;
    }

    /** Size (px) of the selected tab. */
    public void setTextSizeSelect(int px) {
        mTextSizeSelect = px;
        restyle();
    }

    /** 0: no tab bold, 1: the selected tab bold, 2: every tab bold. */
    public void setTextBold(int mode) {
        mTextBold = mode;
        restyle();
    }

    /** Text colors per tab: when selected and when not. */
    public void setTextColorList(int[] selectedColors, int[] normalColors) {
        mSelectedColors = selectedColors;
        mNormalColors = normalColors;
        restyle();
    }

    /** One color state list (selected / not) for all tabs. */
    public void setSingleColorState(ColorStateList colors) {
        mColorState = colors;
        restyle();
    }

    public void setTabBg(int resId) {
        mTabBg = resId;
        // Applied to tabs already built as well; tabs built later pick it up from mTabBg in
        // setViewPager.
        for (int i = 0; i < mTabs.getChildCount(); i++) mTabs.getChildAt(i).setBackgroundResource(resId);
    }

    public int getIndicatorColor() {
        return mIndicatorPaint.getColor();
    }

    public int getIndicatorWidth() {
        return mIndicatorWidth;
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    /** Indicator width (px); 0 follows the tab's text. */
    public void setIndicatorWidth(int px) {
        mIndicatorWidth = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    public void setIndicatorRadius(int px) {
        mIndicatorRadius = px;
        invalidate();
    }

    /** False while the page is in edit mode: taps on the tabs do nothing. */
    public void setScrollable(boolean scrollable) {
        // Only tab clicks check this flag; swiping the pager itself is not affected here.
        mScrollable = scrollable;
    }
}
