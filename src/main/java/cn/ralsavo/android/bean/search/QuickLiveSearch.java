/*
 * The nested Data mirrors the answer's data object; either list is null when its key is absent.
 */
package cn.ralsavo.android.bean.search;

import java.util.List;

import cn.ralsavo.android.bean.live.PlaybillBean;
import cn.ralsavo.android.bean.live.RalsaVoChannelBean;

/** Live search answer: matching channels and programs. */
public class QuickLiveSearch {
    public Data data;

    public static class Data {
        public List<RalsaVoChannelBean> channel;
        public List<PlaybillBean> playbill;
    }
}
