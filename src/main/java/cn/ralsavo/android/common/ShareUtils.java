/*
 * Maps one of three bean types onto title, text, image and id. It builds a web-page share whose
 * link comes from CommonUtil.combinationShareUrl(id), then hands it to the named ShareSDK platform
 * with the caller's listener.
 */
package cn.ralsavo.android.common;

import android.app.Activity;

import cn.ralsavo.android.bean.QuickSVVideoPlayBean;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.bean.live.GetChannelBean;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/** Shares a video, short video or live channel as a web page on one ShareSDK platform (Wechat.NAME, QQ.NAME, ...). */
public class ShareUtils {
    /** ShareSDK's share type of a web page (Platform.SHARE_WEBPAGE). */
    private static final int SHARE_WEBPAGE = 4;

    public static void showShare(String platformName, Activity activity, Object shareObject, PlatformActionListener listener) {
        // An object of any other type, or null, leaves all four empty, so the share goes out with
        // an empty title and a link built from an empty id.
        String title = "", text = "", image = "", id = "";
        if (shareObject instanceof QuickVideoPlayBean) {
            QuickVideoPlayBean bean = (QuickVideoPlayBean) shareObject;
            title = bean.name;
            text = bean.intro;
            image = bean.image;
            id = bean.id;
        } else if (shareObject instanceof QuickSVVideoPlayBean) {
            QuickSVVideoPlayBean bean = (QuickSVVideoPlayBean) shareObject;
            title = bean.title;
            image = bean.image;
            id = String.valueOf(bean.id);
        } else if (shareObject instanceof GetChannelBean) {
            GetChannelBean bean = (GetChannelBean) shareObject;
            title = bean.getName();
            image = bean.getImage();
            id = String.valueOf(bean.getChannelId());
        }
        String url = CommonUtil.combinationShareUrl(id);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(SHARE_WEBPAGE);
        sp.setTitle(title);
        // Only QuickVideoPlayBean sets text; for the other types, and for an empty intro, the
        // title doubles as the text.
        sp.setText(text == null || text.isEmpty() ? title : text);
        sp.setImageUrl(image);
        sp.setUrl(url);
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is set before share, so it receives this share's outcome.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }
}
