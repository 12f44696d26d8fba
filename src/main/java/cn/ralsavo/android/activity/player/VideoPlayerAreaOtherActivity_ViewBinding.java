/*
 * Butter Knife binding that looks up four views by id under the activity window or a given root,
 * assigns them to the activity's fields, and nulls them on unbind.
 */
package cn.ralsavo.android.activity.player;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ralsavo.android.R;
import cn.ralsavo.android.widget.QuickEmptyView;

public class VideoPlayerAreaOtherActivity_ViewBinding implements Unbinder {
  private VideoPlayerAreaOtherActivity target;

  public VideoPlayerAreaOtherActivity_ViewBinding(VideoPlayerAreaOtherActivity target) {
    // Binds against the decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayerAreaOtherActivity_ViewBinding(VideoPlayerAreaOtherActivity target,
      View source) {
    this.target = target;

    // A missing id or a mismatched view type makes findRequiredViewAsType throw with the quoted
    // field description.
    target.mIvAdFinish = Utils.findRequiredViewAsType(source, R.id.mIvAdFinish, "field 'mIvAdFinish'", AppCompatImageView.class);
    target.mIvTiepianFinish = Utils.findRequiredViewAsType(source, R.id.mIvTiepianFinish, "field 'mIvTiepianFinish'", AppCompatImageView.class);
    target.mRecyclerViewVideoRecommend = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewVideoRecommend, "field 'mRecyclerViewVideoRecommend'", RecyclerView.class);
    target.mVideoPlayEmptyView = Utils.findRequiredViewAsType(source, R.id.mVideoPlayEmptyView, "field 'mVideoPlayEmptyView'", QuickEmptyView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerAreaOtherActivity target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAdFinish = null;
    target.mIvTiepianFinish = null;
    target.mRecyclerViewVideoRecommend = null;
    target.mVideoPlayEmptyView = null;
  }
}
