// Replacement for SmartRefreshLayout (the published AARs are built on the old support library and cannot load with androidx):
// a FrameLayout around a list that asks for more when the list reaches its end and refreshes on a pull down at its top.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true, loadMoreWhenNotFull = true, autoLoadMore = true;
    private RefreshState state = RefreshState.None;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshState getState() {
        return state;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    /**
     * The state goes back to None at once; the library first animates its header or footer closed.
     */
    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) state = RefreshState.None;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) state = RefreshState.None;
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    boolean full = recyclerView.canScrollVertically(-1);
                    if (autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1) && (full || loadMoreWhenNotFull)) loadMore();
                }
            });
        }
    }

    private void loadMore() {
        if (enableLoadMore && loadMoreListener != null && state == RefreshState.None) {
            state = RefreshState.Loading;
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Unlike the library, nothing is dragged or drawn and there is no header or footer: touches
     * are only watched, never taken, and a refresh or load starts once the finger has moved a
     * sixth of the layout's height.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            if (dy > getHeight() / 6f && !content.canScrollVertically(-1) && enableRefresh && refreshListener != null
                    && state == RefreshState.None) {
                state = RefreshState.Refreshing;
                refreshListener.onRefresh(this);
            } else if (dy < -getHeight() / 6f && !content.canScrollVertically(1)) {
                loadMore();
            }
        }
        return false;
    }
}
