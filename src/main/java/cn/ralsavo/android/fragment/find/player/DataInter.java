/*
 * Collects the string keys and negative int codes that the player's covers, receivers and
 * controllers use to share state and events. ReceiverKey names each registered receiver, and Key
 * names the shared values that receivers read and write. Event and PrivateEvent hold the codes
 * sent with events. Key and Event extend playerbase's InterKey and InterEvent, so these constants
 * sit alongside that library's own.
 */
package cn.ralsavo.android.fragment.find.player;

import com.kk.taurus.playerbase.assist.InterEvent;
import com.kk.taurus.playerbase.assist.InterKey;

/**
 * <p>描述：数据交互层</p>
 */
public interface DataInter {

    /**
     * Its single key, "lock_back", matches no string in Key, so it can share a Bundle with those
     * values without overwriting one.
     */
    interface BundlerKey {

        /**
         * 播放器cover锁屏后是否能点击返回，它是由接收器分发的bundle，接收器bundle类型。
         */
        String KEY_LOCK_BACK = "lock_back";
    }

    interface PrivateEvent {
        /**
         * The value -201 is also used by Event.EVENT_CODE_VIDEO_COMPLETE, so the two codes are
         * equal as ints.
         */
        int EVENT_CODE_UPDATE_SEEK = -201;
    }

    /**
     *<p>描述：接收器的key,用来标识注册集合中不同的接收器</p>
     */
    interface ReceiverKey {
        /**
         * All 15 receiver keys end in "_cover" and are distinct. The key is what picks out one
         * receiver in the registered set, so a new cover needs a string not already used here.
         */
        String KEY_ERROR_COVER          = "error_cover";

        String KEY_LOADING_COVER = "loading_cover";

        String KEY_CONTROLLER_COVER = "controller_cover";

        String KEY_GESTURE_COVER = "gesture_cover";

        String KEY_COMPLETE_COVER = "complete_cover";

        String KEY_FALSITY_COVER = "falsity_cover";

        String KEY_WEB_PLAYER_COVER = "web_player_cover";

        String KEY_FUNSHION_PLAYER_COVER = "funshion_player_cover";

        String KEY_MIGU_PLAYER_COVER = "migu_player_cover";

        String KEY_TENCENT_PLAYER_COVER = "tencent_player_cover";

        String KEY_SCREEN_COVER = "screen_cover";

        //        搜狐播放器分类
        String KEY_SOUHU_PLAYER_COVER = "souhu_player_cover";
//        pptv播放器
        String KEY_PPTV_PLAYER_COVER = "pptv_player_cover";

        /**
         * Like every key in this group, these two values have to stay unique to keep their
         * receivers apart.
         */
        String KEY_AD_COVER =  "ad_cover";

        String KEY_CLOSE_COVER =  "close_cover";


    }

    /**
     * <p>描述：如果想让该组件同时兼容{@link IPlayer}和{@link IAdPlayer}状态，最好定义以下key，在不同的播发器中用同一的key。</p>
     */
    interface Key extends InterKey {
        /**
         * int，播放器当前的状态有哪些的key
         * 播放器状态,对应值为 {@link StateGetter#getState()}，具体类型：{@link IPlayer.PlayerState}
         */
        String KEY_VIDEO_PLAY_STATE     = "key_video_play_state";

        /**
         * KEY_VIDEO_PLAY and KEY_VIDEO_REPLAY are separate strings, so a value stored under one is
         * never read back through the other.
         */
        String KEY_VIDEO_PLAY = "key_video_play";

        String KEY_VIDEO_REPLAY = "key_video_replay";

        /**
         * 是否为大屏，一般用于监听屏幕显示状态的key
         */
        String KEY_IS_LANDSCAPE         = "isLandscape";

        /**
         * 是否显示next播放按钮
         */
        String KEY_IS_HAS_NEXT = "is_has_next";

        /**
         * This has its own string, apart from KEY_IS_HAS_NEXT, so the two next-play flags can hold
         * different values at the same time.
         */
        String KEY_NO_SHOW_NEXT_PLAY = "no_show_next_play";

        /**
         * 是否一次性播放，仅一次性播放显示锁。
         */
        String KEY_DISPOSABLE_VIDEO = "key_dispoable_video";

        /**
         * 控制器是否动态更新进度
         */
        String KEY_TIMER_UPDATE_ENABLE  = "timer_update_enable";

        /**
         * 控制器开关
         */

        String KEY_TOGGLE_CONTROL = "key_toggle_control";
        /**
         * 视频时长
         */
        String KEY_CURRENT_VIDEO_TOTAL_POSITION = "total_play_position";

        /**
         * 是否允许播放手势
         */
        String KEY_PLAY_GESTURE_ENABLE = "key_player_gesture_enable";

        /**
         * The two web-play keys use different prefixes ("key_web_thumb" and "web_play_auto"), so
         * lookups must use the constants rather than a string built from the names.
         */
        String KEY_WEB_PLAY_THUMB = "key_web_thumb";

        String KEY_WEB_PLAY_AUTO = "web_play_auto";
        /**
         * 控制器--是否处于播放状态
         */
        String KEY_VIDEO_PLAYER_CONTROL_STATE = "key_player_state";

        /**
         * 控制器顶部是否允许显示状态
         */
        String KEY_CONTROLLER_TOP_ENABLE = "controller_top_enable";

        /**
         * 控制器顶部是否允许返回按钮
         */
        String KEY_CONTROLLER_TOP_BACK_ENABLE = "controller_top_back_enable";


        /**
         * 控制器底部状态
         */
        String KEY_VIDEO_PLAYER_CONTROL_STATE_BOTTOM = "key_player_state_bottom";

        /**
         * 控制器--是否投屏
         */
        String KEY_VIDEO_PLAYER_SCREEN_TV_STATE = "key_player_screen_tv_state";

        /**
         * 超清，韩剧。。等
         */
        String KEY_VIDEO_PLAYER_EPISODE_STATE = "key_video_player_episode_state";

        /**
         * 视频播放定位
         */
        String KEY_CURRENT_VIDEO_POSITION = "current_play_position";

        /**
         * 视频缓冲结束显示
         */
        String KEY_BUFFERING_END    = "buffering_end";

        /**
         * 视频是否自动全屏
         */
        String KEY_VIDEO_PLAYER_OFFLINE_STATE = "key_video_player_offline_state";
        /**
         * 是否开启锁
         */
        String KEY_PLAYING_LOCK           = "playing_lock";
        /**
         * 锁设置
         */
        String KEY_LOCK_SET = "key_lock_set";


        /**
         * From here on the string values mostly drop the "key_" prefix that their constant names
         * carry, so the constant, not its name, gives the stored key.
         */
        String KEY_PLAYER_DEFINITION = "player_definition_name";

        String KEY_DATA_SOURCE = "data_source";

        String KEY_SCREEN_STATE = "screen_state";

        String KEY_SCREEN_SHOW = "screen_show";

        String KEY_SCREEN_DEVICE_NAME = "screen_device_name";

        String KEY_FUNSHION_PAUSE_WHEN_4G = "key_funshion_pause_when_4g";

        String KEY_VIDEO_FAVOR_STATE = "video_favor_state";

        String KEY_4G_Network_SHOW = "4g_network_show";

        /**
         * The four third_player lifecycle keys (start, pause, stop and release) are four separate
         * entries, one per action.
         */
        String KEY_THIRD_PLAYER_START = "third_player_start";

        String KEY_THIRD_PLAYER_PAUSE = "third_player_pause";

        String KEY_THIRD_PLAYER_STOP = "third_player_stop";

        String KEY_THIRD_PLAYER_RELEASE = "third_player_release";

        String KEY_THIRD_PLAYER_DEFINITIONS = "third_player_definitions";

        String KEY_THIRD_PLAYER_DEFINITION = "third_player_definition";

        String KEY_THIRD_UPDATE_SEEK_BAR = "third_update_seek_bar";

        String KEY_THIRD_SEEK_PROGRESS = "third_seek_progress";

        /**
         * 是否是点击了即点即播
         */
        String KEY_THIRD_PLAYER_START_BY_HAND = "key_third_player_start_by_hand";

        /**
         * Each of the show keys that follow is a separate flag per cover or part. The error cover
         * has two of them, one for the no-source case.
         */
        String KEY_FALSITY_COVER_SHOW = "falsity_cover_show";

        String KEY_LOADING_COVER_SHOW = "loading_cover_show";

        String KEY_COMPLETE_COVER_SHOW = "complete_cover_show";

        String KEY_ERROR_COVER_SHOW = "error_cover_show";

        String KEY_ERROR_COVER_SHOW_NO_SOURCE = "error_cover_show_no_source";

        String KEY_ERROR_SHOW = "error_show";

        String KEY_FALSITY_SWITCH_PART_SHOW = "falsity_switch_part_show";

        String KEY_COMPLETE_SHOW = "complete_show";

        String KEY_WEB_PLAY_COVER_SHOW = "web_play_cover_show";

        String KEY_WEB_PLAY_BUTTON_SHOW = "web_play_button_show";

        String KEY_FALSITY_BACK_SHOW = "falsity_back_show";

        String KEY_NETWORK_RESOURCE = "network_resource";

        /**
         * The three controller switches below are independent keys: one for the lock and two for
         * the screen-switch behaviours.
         */
        String KEY_CONTROLLER_LOCK_ENABLE = "controller_lock_enable";

        String KEY_CONTROLLER_SCREEN_CLICK_SWITCH_ENABLE = "screen_click_switch_enable";

        String KEY_CONTROLLER_SCREEN_SWITCH_ENABLE = "screen_switch_enable";

        //播放广告的id
        String KEY_AD_REPORT_ID = "ad_report_source_id";
        //广告数据
        String KEY_AD_DATA_BEAN = "ad_data_bean";

        /**
         * Together with the ad id, ad data and completion keys, this forms the group of ad-related
         * entries.
         */
        String KEY_AD_TIEPIAN_LOGIC = "ad_tiepian_logic";
        //广告是否完成
        String KEY_AD_COMPLETED = "ad_completed";

    }


    /**
     * <p>描述：{@link BaseEventProducer}通过{@link BaseEventReceiver#onReceiverEvent(int, Bundle)}的形式</p>
     * 发送事件的code，同样如果想让该组件同时兼容{@link IPlayer}和{@link IAdPlayer}，最好定义以下code，
     * 更新事件在不同{@link IEvent}中尽量用同一的code兼容。
     */
    interface Event extends InterEvent {
        /**
         * 关闭控制器事件。
         */
        int EVENT_CODE_REQUEST_CLOSE = -101;

        /**
         * 对应{@link Activity#onBackPressed()}
         */
        int EVENT_CODE_REQUEST_BACK = -100;

        /**
         * 切换横竖屏事件。
         */
        int EVENT_CODE_REQUEST_TOGGLE_SCREEN = -104;
        /**
         * 小窗播放事件。
         */
        int EVENT_CODE_SMALL_WINDOW = -204;

        /**
         * 投屏事件。
         */
        int EVENT_CODE_SCREEN_TV = -203;

        /**
         * 请求下一个。
         */
        int EVENT_CODE_REQUEST_NEXT = -106;

        /**
         * Every code declared in Event is negative, and no two of them share a value; together
         * they run from -100 to -205.
         */
        int EVENT_CODE_FAVOR_VIDEO = -188;

        /**
         * 返回播放异常
         */
        int EVENT_CODE_ERROR_SHOW = -111;

        /**
         * 报错
         */
        int EVENT_CODE_REPORT_ERROR = -199;

        /**
         * 搜狐播放下线通知
         */
        int EVENT_FALSITY_PLAY = -205;

        /**
         * 关屏，离开直播间操作
         */
        int EVENT_CODE_CLOSE_SCREEN = -120;

        int EVENT_CODE_REQUEST_LOCK = -122;
        /**
         * 切换清晰度
         */
        int EVENT_CODE_SWITCH_DEFINITION = -166;

        /**
         * 切换链接
         */
        int EVENT_CODE_SWITCH_SELECTION = -177;

        /**
         * {@link ReceiverGroup}新增加接收器时发送的事件。
         */
        int EVENT_CODE_RECEIVER_ADD     = -133;


        /**
         * 视频播放完成
         */
        int EVENT_CODE_VIDEO_COMPLETE = -201;

        /**
         * Replay's -200 is one above EVENT_CODE_VIDEO_COMPLETE's -201, and it differs from every
         * other code declared in this group.
         */
        int EVENT_CODE_VIDEO_REPLAY = -200;
        //        网页播放事件
        int EVENT_CODE_WEB_PLAY = -202;

        //-----------------funshion actionCode----------------------------//
        int EVENT_CODE_FS_DATA_SOURCE = -144;

        /**
         * The two codes under the funshion divider, -144 and -155, do not collide with any other
         * code declared in Event.
         */
        int EVENT_CODE_COMPLETE_NEXT = -155;
    }
}
