// Replacement for BGABanner (cn.bingoogolapple.bgabanner): a ViewPager of pages inflated from one layout, one per model,
// filled by the Adapter, with the current tip text at the bottom, a click Delegate and auto-play every 3 seconds.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000;
    private final ViewPager mPager;
    private final TextView mTip;
    private final List<View> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private List<String> mTips;
    private Adapter mAdapter;
    private Delegate mDelegate;
    private ViewPager.OnPageChangeListener mPageListener;
    private final Runnable mAutoPlay = new Runnable() {
        @Override public void run() {
            // Auto-play jumps from the last page back to the first with a smooth scroll over all
            // pages, and no indicator dots are drawn; BGABanner instead pages endlessly and shows
            // dots.
            if (mViews.size() > 1) mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size(), true);
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context) { this(context, null); }

    public BGABanner(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTip = new TextView(context);
        mTip.setTextColor(0xFFFFFFFF);
        mTip.setSingleLine();
        int p = (int) (8 * context.getResources().getDisplayMetrics().density);
        mTip.setPadding(p, p / 2, p, p / 2);
        addView(mTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mPageListener != null) mPageListener.onPageScrolled(position, offset, offsetPixels);
            }
            @Override public void onPageSelected(int position) {
                showTip(position);
                if (mPageListener != null) mPageListener.onPageSelected(position);
            }
            @Override public void onPageScrollStateChanged(int state) {
                if (mPageListener != null) mPageListener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setAdapter(Adapter adapter) { mAdapter = adapter; }

    public void setDelegate(Delegate delegate) { mDelegate = delegate; }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) { mPageListener = listener; }

    public void setData(int layoutResId, List<?> models, List<String> tips) {
        mModels = models == null ? new ArrayList<>() : new ArrayList<>(models);
        mTips = tips == null ? null : new ArrayList<>(tips);
        mViews.clear();
        for (int i = 0; i < mModels.size(); i++) mViews.add(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
        mPager.setAdapter(new Pages());
        showTip(0);
        restartAutoPlay();
    }

    private void showTip(int position) {
        String tip = mTips != null && position < mTips.size() ? mTips.get(position) : null;
        mTip.setText(tip);
        mTip.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }

    private void restartAutoPlay() {
        removeCallbacks(mAutoPlay);
        if (mViews.size() > 1 && isAttachedToWindow()) postDelayed(mAutoPlay, AUTO_PLAY_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mAutoPlay);
    }

    private class Pages extends PagerAdapter {
        @Override public int getCount() { return mViews.size(); }

        @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final View v = mViews.get(position);
            final Object model = position < mModels.size() ? mModels.get(position) : null;
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            container.addView(v);
            if (mAdapter != null) mAdapter.fillBannerItem(BGABanner.this, v, model, position);
            v.setOnClickListener(view -> {
                if (mDelegate != null) mDelegate.onBannerItemClick(BGABanner.this, v, model, position);
            });
            return v;
        }

        @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) { container.removeView((View) object); }
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
