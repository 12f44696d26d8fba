/*
 * Base screen that shows a paged list in a RecyclerView under a pull-to-refresh layout, with
 * optional containers above and below it. initData finds the views, lets the subclass prepare
 * through initBeforeGetData, builds the adapter and layout manager, routes refresh and load-more
 * to the subclass's getData, and then loads page 1 unless lazyLoad is set. Subclasses fetch data
 * in getData and report back through handleListData on success or handleError on failure.
 * mCurrentPage is the shared page counter that refresh, load-more, retry and error handling all
 * move.
 */
package cn.ralsavo.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ralsavo.android.R;
import cn.ralsavo.android.base.BaseAbstractActivity;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.widget.QuickLoadMoreView;
import cn.ralsavo.android.widget.QuickTopTabView.QuickTopTitleView;
import cn.ralsavo.android.widget.QuickVpSwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewActivity<T, P extends BaseViewHolder> extends BaseAbstractActivity {
  protected QuickVpSwipeRefreshLayout swipeRefreshLayout;
  protected RecyclerView recyclerView;
  protected BaseQuickAdapter<T, P> adapter;
  protected RecyclerView.LayoutManager manager;
  protected ProgressBar mLoadingProgressBar;
  protected RecyclerView.ItemDecoration itemDecoration;

  protected RelativeLayout rlParent;
  protected  QuickGlobApplication mApp;
  protected MMKVManager preferenceManager;
  /**
   * When true, initData skips the first getData call, so the subclass must start loading itself.
   * It must be set before that check runs, for example in initBeforeGetData.
   */
  protected boolean lazyLoad = false;
  /**
   * Reset to 0 on pull-to-refresh and not read anywhere in this class.
   */
  protected int repeat = 0;
  /**
   * One-based page counter. Load-more increments it before requesting, and handleError steps it
   * back so that a failed page is requested again.
   */
  protected int mCurrentPage = 1;
  protected FrameLayout flTopView, flBottomView;

  @Override
  public int getLayoutId() {
    return R.layout.v3_fragment_recylerview;
  }


  /**
   * flTopView is only assigned in initData, so calling this earlier fails on a null container.
   */
  protected void addTitleView(String title) {
    QuickTopTitleView topTitleView = new QuickTopTitleView(this);
    topTitleView.setTopTitle(title);
    topTitleView.setTopBackState(true);
    topTitleView.setOnLeftClickListener(mContext);
    flTopView.addView(topTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    flTopView = findViewById(R.id.fl_top_view);
    preferenceManager = MMKVManager.getInstance();
    flBottomView = findViewById(R.id.fl_bottom_view);

    recyclerView = findViewById(R.id.recycler_view);
    mLoadingProgressBar = findViewById(R.id.mLoadingProgressBar);
    rlParent = findViewById(R.id.rl_parent);
    swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    mApp = QuickGlobApplication.getInstance();

    // Runs before getAdapter, getLayoutManager and getItemDecoration, so a subclass can set
    // manager, itemDecoration or lazyLoad here and have them take effect.
    initBeforeGetData();
    adapter = getAdapter();
    // getAdapter must return an adapter that has a load-more module, or this line fails.
    adapter.getLoadMoreModule().setLoadMoreView(new QuickLoadMoreView());
    recyclerView.setLayoutManager(getLayoutManager());
    RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
    if (itemDecoration != null) {
      recyclerView.addItemDecoration(itemDecoration);
    }
    swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.c_black), Color.BLACK);
    if (canRefresh()) {
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // Hides any empty view left from an earlier load, so it is not shown while the list
          // reloads from page 1.
          if (adapter.getEmptyLayout() != null) {
            adapter.getEmptyLayout().setVisibility(View.GONE);
          }
          repeat = 0;
          mCurrentPage = 1;
          getData(mCurrentPage, true);
        }
      });
    }
    // Turns the pull gesture off entirely when canRefresh is false, since no listener was attached
    // in that case.
    swipeRefreshLayout.setEnabled(canRefresh());
    if (canLoadMore()) {
      // Pre-increment: with page 1 showing, the first load-more requests page 2.
      adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getData(++mCurrentPage, false));
    }
    if (!canAutoLoadMore()) {
      adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }
    recyclerView.setAdapter(adapter);
    if (!lazyLoad) {
      getData(mCurrentPage, false);
    }
  }

  protected abstract void initBeforeGetData();

  protected abstract BaseQuickAdapter<T, P> getAdapter();

  protected abstract void getData(int page, boolean refresh);

  /**
   * Example: a load-more for page 3 fails, so mCurrentPage goes back to 2 and the next load-more
   * asks for 3 again. Page 1 never drops below 1.
   */
  protected void handleError() {
    if (mCurrentPage > 1) {
      mCurrentPage--;
    }
    // Guards against a failure reported before initData has built the views and adapter.
    if (swipeRefreshLayout != null && adapter != null) {
      swipeRefreshLayout.setRefreshing(false);
      mLoadingProgressBar.setVisibility(View.GONE);
      adapter.getLoadMoreModule().loadMoreComplete();
    }
  }

  protected boolean showEmpty() {
    return true;
  }

  /**
   * An empty msg leaves the current empty view unchanged. When fromNet is true, a retry button
   * reloads page 1 without the refresh flag.
   */
  protected void setEmpty(String msg, int res, boolean fromNet) {
    if (!showEmpty()) {
      return;
    }
    if (!TextUtils.isEmpty(msg)) {
      if (mContext == null) {
        return;
      }
      View view = LayoutInflater.from(mContext).inflate(R.layout.ralsavo_view_empty, null);
      TextView tvError = view.findViewById(R.id.tv_error);
      ImageView ivThumb = view.findViewById(R.id.iv_thumb);
      if (fromNet) {
        TextView tvRetry = view.findViewById(R.id.tv_retry);
        tvRetry.setVisibility(View.VISIBLE);
        tvRetry.setOnClickListener(v -> {
          mCurrentPage = 1;
          getData(mCurrentPage, false);
        });
      }
      tvError.setText(msg);
      ivThumb.setImageResource(res);
      adapter.setEmptyView(view);
      adapter.getEmptyLayout().setVisibility(View.VISIBLE);
    }
  }

  protected void setEmpty(String msg) {
    if (!showEmpty()) {
      return;
    }
    if (!TextUtils.isEmpty(msg)) {
      if (mContext == null) {
        return;
      }
      View view = LayoutInflater.from(mContext).inflate(R.layout.ralsavo_view_empty, null);
      TextView tvError = view.findViewById(R.id.tv_error);
      tvError.setText(msg);
      adapter.setEmptyView(view);
      adapter.getEmptyLayout().setVisibility(View.VISIBLE);
    }
  }

  protected void setEmpty(String msg, int res) {
    if (!showEmpty()) {
      return;
    }
    if (!TextUtils.isEmpty(msg)) {
      if (mContext == null) {
        return;
      }
      View view = LayoutInflater.from(mContext).inflate(R.layout.ralsavo_view_empty, null);
      TextView tvError = view.findViewById(R.id.tv_error);
      ImageView ivThumb = view.findViewById(R.id.iv_thumb);
      tvError.setText(msg);
      ivThumb.setImageResource(res);
      adapter.setEmptyView(view);
      adapter.getEmptyLayout().setVisibility(View.VISIBLE);
    }
  }

  protected boolean canAutoLoadMore() {
    return true;
  }

  protected boolean canLoadMore() {
    return true;
  }

  protected boolean canRefresh() {
    return true;
  }

  /**
   * Returns the preset manager when there is one. Otherwise it creates a new vertical
   * LinearLayoutManager on each call.
   */
  protected RecyclerView.LayoutManager getLayoutManager() {
    if (manager != null) {
      return manager;
    } else {
      return new LinearLayoutManager(mContext);
    }
  }

  protected RecyclerView.ItemDecoration getItemDecoration() {
    return itemDecoration;
  }

  /**
   * Page 1 replaces the data and stops the refresh spinner. A later page that comes back empty
   * turns load-more off instead of appending. Either way, the load-more state is completed and the
   * progress bar is hidden.
   */
  protected void handleListData(final List<T> listData, int currentPage) {
    if (currentPage == 1) {
      if (CollectionUtils.isListEmpty(listData)) {
        adapter.setNewData(new ArrayList<>());
        // A page 1 with no items clears the list and shows the default empty message.
        setEmpty("暂无内容");
      } else {
        adapter.setNewData(listData);
      }
      swipeRefreshLayout.setRefreshing(false);
    } else {
      if (CollectionUtils.isListEmpty(listData)) {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
      } else {
        adapter.addData(listData);
      }
    }
    adapter.getLoadMoreModule().loadMoreComplete();
    mLoadingProgressBar.setVisibility(View.GONE);
  }

}
