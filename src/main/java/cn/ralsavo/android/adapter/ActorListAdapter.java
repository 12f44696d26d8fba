/*
 * A list adapter that binds each actor bean into the actor item layout, setting its name text and
 * loading its image as a circular avatar.
 */
package cn.ralsavo.android.adapter;

import android.widget.ImageView;

import cn.ralsavo.android.R;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.common.GlideUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ActorListAdapter extends BaseQuickAdapter<QuickVideoPlayBean.ActorsBean, BaseViewHolder> {

    public ActorListAdapter() {
        super(R.layout.item_list_actor_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickVideoPlayBean.ActorsBean item) {

        helper.setText(R.id.tv_actor_name, item.name);

        // The image is loaded with the top activity as context, not the adapter's own context.
        GlideUtil.loadCircleImg(ActivityUtils.getTopActivity(), item.image, (ImageView) helper.getView(R.id.iv_actor_avatar), true);

    }
}
