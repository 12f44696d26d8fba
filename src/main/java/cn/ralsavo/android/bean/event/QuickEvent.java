/*
 * Generic event made of a string action key and an optional payload of any type. Receivers compare
 * getAction() with the constants in the nested Action interface and cast getData() to whatever
 * type that action carries.
 */
package cn.ralsavo.android.bean.event;

/**
 * describe:事件对象
 *
 */

public class QuickEvent {
    private String action;
    private Object data;

    /**
     * Action-only form: data stays null, so getData() returns null for events built this way.
     */
    public QuickEvent(String action) {
        this.action = action;
    }

    public QuickEvent(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    /**
     * The payload is returned as Object. The caller must know the concrete type for the action and
     * cast it; a wrong type fails with ClassCastException at the cast.
     */
    public Object getData() {
        return data;
    }

    /**
     * 事件标识
     */
    public interface Action {
        /**
         * 首页刷新H5事件
         */
        String EA_REFRESH_HTML = "event_action_refresh_html";

        /**
         * 首页ViewPager切换的事件(以便父页面切换到子页面)
         */
        String EA_INDEX_VIEWPAGER = "ea_index_viewpager";

        /**
         * 首页刷新VIP信息事件
         */
        String EA_REFRESH_VIP_INFO = "event_action_refresh_vip_info";

        /**
         * 显示激励视频事件
         */
        String EA_SHOW_REWARD = "show_reward";

        /**
         * 显示激励视频事件来自播放器
         */
        String EA_SHOW_REWARD_PLAYER = "show_reward_player";


        /**
         * 显示激励视频页面
         */
        String EA_SHOW_VideoAdDialog = "show_ad_dialog";

        /**
         * 显示激励视频页面来自播放器
         */
        String EA_SHOW_VideoAdDialog_PLAYER = "show_ad_dialog_player";


        /**
         * Action keys are matched as plain strings, so each value must stay distinct from every
         * other key in this interface, or two actions would be handled as one.
         */
        String EA_DISMISS_VideoAdDialog_PLAYER = "dismiss_ad_dialog_player";

        /**
         * 刷新视频播放页面事件
         */
        String EA_REFRESH_VIDEO_PLAYER = "event_action_refresh_video_player";

        /**
         * 搜索转折sid
         */
        String EVENT_SEARCH_CONVERSE = "search_converse";


        /**
         * 定制页更多点击事件
         */
        String EA_DRAMA_MORE = "event_drama_more";
        /**
         * 定制页-切换页面事件
         */
        String EA_SWITCH_DRAMA = "event_switch_drama";


        String EA_AD_INTER = "event_action_ad_inter";

        //微信支付
        String EA_WX_PAY = "event_action_wx_pay";

        /**
         * 红包事件
         */
        String EA_RED_PACKET = "event_action_red_packet";

        //商城支付回调
        String EA_MALL_PAY_RESULT = "event_action_mall_pay_result";


        String EA_SHOW_INST = "show_inst";


    }
}
