/*
 * Butter Knife binding that assigns five views found under the activity's window, or under a given
 * root, to the activity's fields, and nulls them again on unbind.
 */
package cn.ralsavo.android.activity.player;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ralsavo.android.R;
import cn.ralsavo.android.widget.QuickEmptyView;

public class QuickVideoPlayerOther2Activity_ViewBinding implements Unbinder {
  private QuickVideoPlayerOther2Activity target;

  public QuickVideoPlayerOther2Activity_ViewBinding(QuickVideoPlayerOther2Activity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public QuickVideoPlayerOther2Activity_ViewBinding(QuickVideoPlayerOther2Activity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type.
    target.mIvAdFinish = Utils.findRequiredViewAsType(source, R.id.mIvAdFinish, "field 'mIvAdFinish'", AppCompatImageView.class);
    target.mIvTiepianFinish = Utils.findRequiredViewAsType(source, R.id.mIvTiepianFinish, "field 'mIvTiepianFinish'", AppCompatImageView.class);
    target.mRecyclerViewVideoRecommend = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewVideoRecommend, "field 'mRecyclerViewVideoRecommend'", RecyclerView.class);
    target.mVideoPlayEmptyView = Utils.findRequiredViewAsType(source, R.id.mVideoPlayEmptyView, "field 'mVideoPlayEmptyView'", QuickEmptyView.class);
    target.mTvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'mTvToast'", TextView.class);
  }

  @Override
  public void unbind() {
    QuickVideoPlayerOther2Activity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAdFinish = null;
    target.mIvTiepianFinish = null;
    target.mRecyclerViewVideoRecommend = null;
    target.mVideoPlayEmptyView = null;
    target.mTvToast = null;
  }
}
