/*
 * Collects app analytics and sends each event through the Umeng MobclickAgent, as a set of static
 * helpers that any screen can call. Most methods copy their arguments into a small attribute map,
 * often turning a numeric video category code into a Chinese label, and fire one named event; the
 * commonStatistics overloads also trim the event name and echo the event to the log. Several
 * reporters keep state across calls. MMKV and SpManager values limit the device report to once,
 * and the third-party-app check and the short-form VIP report to once per day. The pull-app record
 * written by pullAppStatistics is sent and cleared later by pullAppBackFlowStatistics. The ad
 * lifecycle reporters share getAdName and getAdId to tag each event with a provider and placement
 * id.
 */
package cn.ralsavo.android.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import cn.ralsavo.android.R;
import cn.ralsavo.android.bean.QuickPagerTitle;
import cn.ralsavo.android.bean.QuickSVVideoPlayBean;
import cn.ralsavo.android.bean.QuickSourceWeight;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.fragment.QuickClassifyFragment;
import cn.ralsavo.android.fragment.QuickMallNewFragment;
import cn.ralsavo.android.fragment.index.QuickIndexFragment;
import cn.ralsavo.android.fragment.mine.QuickMineFragment;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.SpManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.welbevia.ads.gdt.TogetherAdGdt;
import com.welbevia.ads.gromore.TogetherAdGroMore;
import com.welbevia.ads.ks.TogetherAdKs;
import com.welbevia.ads.topon.TogetherAdTopon;
import com.welbevia.extend.ad.AdConfigUtil;
import com.welbevia.extend.ad.AdProviderType;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Only static members, so no instance is needed. Every event is sent with either a caller-supplied
 * Context or QuickGlobApplication.getInstance(), which lets the helpers that take no Context run
 * anywhere the application object exists.
 */
public class UmengEvent {
    /**
     * Extra attribute key for play_finish_count, set through setPlaySource. When it is non-empty,
     * playFinishCount puts the same progress value under this key as well as under "finish", so
     * one event carries both the overall bucket and the per-source bucket.
     */
    private static String gSource = "";

    /**
     * Value that dramaHomePageClick reports under the HomePage_Click attribute; while it is empty,
     * that method sends nothing.
     */
    public static String dramaHomePageValue = "";

    /**
     * Read only by customModuleClickcount, which reports a click only when this equals one fixed
     * module title exactly.
     */
    public static String gCurrentHomeModule = "";


    /**
     * The string values in this block are the event ids the analytics service receives. Changing a
     * value changes the event name that is sent, while renaming a constant does not.
     */
    public static final String LOAGIN_SUCCESS = "Login_Succeed";    //登录成功次数
    public static final String KEY_NEW_USER_BOOT = "AppLaunch_NewUser_TimeConsuming_Event";//新用户
    public static final String KEY_OLD_USER_BOOT = "AppLaunch_OldUser_TimeConsuming_Event";//老用户
    public static final String KEY_Aliyun_EmasService_Event = "Aliyun_EmasService_Event";//阿里云推送Event
    public static final String KEY_Aliyun_EmasService_Register_Event = "Aliyun_EmasService_Register_Event";//阿里云推送注册Event
    public static final String KEY_SHOP_GOODS_OTHER_MSG = "shop_goods_other_msg";
    public static final String KEY_SHOP_GOODS_BUY_CLICK = "shop_goods_buy_click";
    public static final String KEY_SHOP_GOODS_PAY_COMPLETE = "shop_goods_pay_complete";
    public static final String KEY_SHOP_GOODS_PAY_CLICK = "shop_goods_pay_click";
    public static final String KEY_SHOP_GUIDANCE = "shop_guidance";
    public static final String KEY_SHOP_ORDER_COUNT = "shop_order_count";
    public static final String KEY_SHOW_COUNT = "shop_count";
    public static final String KEY_SHOP_GOODS_BUY_LOGIN = "shop_goods_buy_login";
    /**
     * Shared by both ppVip1to7 overloads. The two-argument one sends a single key/value at most
     * once per day per key, and the four-argument one sends a full map on every call.
     */
    public static final String KEY_1_TO_7 = "Pp_Vip_1mao_Entry_Purchase_Statistics";
    public static final String BOOT_STATISTIC = "Boot_Statistic";
    public static final String PROTOCAL_STATISTIC = "Protocal_Statistic";
    public static final String KEY_CPU_ABI = "cpu_abi";
    public static final String NEW_LOCATION_STATISTICS = "New_Location_Statistics";
    public static final String LOCATION_MONITOR = "Location_Monitor";
    public static final String Permission_Statistic = "Permission_Statistic";
    //HOME
    public static final String HOME_MODEL_SWITCH_CHANGE = "Change_Link";
    /**
     * Holds the same string as HomePage_ClickCount, so events sent under either constant end up
     * under one event id.
     */
    public static final String HOME_MODEL_PAGE_CLICK_COUNT = "HomePage_ClickCount";
    public static final String HOME_MODEL_WEB_PLAY_COUNT = "Web_PlayCount";
    public static final String HOME_MODEL_MORE_LINK = "More_Link";
    public static final String AD_HOMEPAGE_SHOW = "AD_HomePage_Show";//广告_首页弹出广告_展示次数
    public static final String AD_HOMEPAGE_CLICK = "AD_HomePage_Click";//广告_首页弹出广告_点击次数
    /**
     * The _NAME strings are not event ids. homeAdPage compares its location argument with
     * AD_HOMEPAGE_SHOW_NAME to choose between the show and click events, and sends the string
     * itself as the location attribute.
     */
    public static final String AD_HOMEPAGE_SHOW_NAME = "广告_首页弹出广告_展示次数";//广告_首页弹出广告_展示次数
    public static final String AD_HOMEPAGE_CLICK_NAME = "广告_首页弹出广告_点击次数";//广告_首页弹出广告_点击次数



    /**
     * 首页按钮
     */
    public static final String HomePage_ClickCount = "HomePage_ClickCount";
    /**
     * 启动时间统计
     */
    public static final String BOOT_TIME_STATISTICS = "Boot_Time_Statistics";
    /**
     * 儿童模式使用统计
     */
    public static final String CHILDREN_MODE_STATISTICS = "children_mode";
    /**
     * 定位统计
     */
    public static final String LOCATION_COUNT = "Location_Count";

    /**
     * 搜索失败回退定位
     */
    public static final String SEARCH_FAILED_LOCATION = "search_failed_location";

    public static final String Search_ClickCount = "Search_ClickCount";
    /**
     * Banner点击次数
     */
    public static final String Banner_ClickCount = "Banner_ClickCount";
    /**
     * 电影选择
     */
    public static final String Film_Select = "Film_Select";

    public static final String Film_TableClass_Scan = "Film_TableClass_Scan";

    /**
     * Chosen by video_play_times when the bean's categoryId is 3. The other *_PlayCount constants
     * below are picked the same way from codes 2, 6, 7, 23, 25 and 26.
     */
    public static final String Film_PlayCount = "Film_PlayCount";


    /**
     * 直播版块
     * Living_TableClass_Scan
     * Living_PlayCount
     * Living_MineWatchList_Scan
     */
    public static final String Living_TableClass_Scan = "Living_TableClass_Scan";
    public static final String Living_MineWatchList_Scan = "Living_MineWatchList_Scan";


    /**
     * 点播版块
     * VOD_WatchHistory_Scan
     * VOD_MineWatchList_Scan
     * VOD_Download_ChooseSource
     * VOD_Player_ChooseSource
     */
    public static final String VOD_WatchHistory_Scan = "VOD_WatchHistory_Scan";
    public static final String VOD_MineWatchList_Scan = "VOD_MineWatchList_Scan";

    public static final String Setting_Scan = "Setting_Scan";

    // 综艺选择
    public static final String Variety_Select = "Variety_Select";

    public static final String Variety_TableClass_Scan = "Variety_TableClass_Scan";

    //电视剧选择
    public static final String TVShow_Select = "TVShow_Select";

    public static final String TVShow_TableClass_Scan = "TVShow_TableClass_Scan";

    // 动漫选择
    public static final String Cartoon_Select = "Cartoon_Select";

    public static final String Cartoon_TableClass_Scan = "Cartoon_TableClass_Scan";

    // 少儿选择
    public static final String Children_Select = "Children_Select";
    public static final String Children_TableClass_Scan = "Children_TableClass_Scan";

    //纪录片选择
    public static final String Documentary_Select = "Documentary_Select";
    public static final String Documentary_TableClass_Scan = "Documentary_TableClass_Scan";

    //收藏
    public static final String MineWacthList_SV_ADD = "short_video_add_collection";//短视频收藏添加
    public static final String MineWacthList_SV_Delete = "short_video_delete_collection";//短视频收藏删除

    public static final String MineWacthList_Add = "MineWacthList_Add";
    public static final String MineWacthList_Delete = "MineWacthList_Delete";
    public static final String VOD_Download_ChooseSource = "VOD_Download_ChooseSource";
    public static final String VOD_Player_ChooseSource = "VOD_Player_ChooseSource";
    /**
     * 专题详情浏览
     */
    public static final String Subject_DetailScan = "Subject_DetailScan";
    /**
     * 电视剧播放次数
     */
    public static final String TVShow_PlayCount = "TVShow_PlayCount";
    /**
     * 视频分享次数
     */
    public static final String Share_Count = "Video_Share";
    /**
     * 评论点赞次数
     */
    public static final String Likes_ClickCount = "Likes_ClickCount";
    /**
     * 视频下载画质
     */
    public static final String Download_VideoQuality = "Download_VideoQuality";
    /**
     * 登录入口点击次数
     */
    public static final String Lading_ClickCount = "Lading_ClickCount";


    public static final String Push_Scan = "Push_Scan";
    public static final String Navigation_Scan = "Navigation_Scan";
    /**
     * 视频来源播放次数
     */
    public static final String SourceOfVideo_PlayCount = "SourceOfVideo_PlayCount";
    /**
     * 搜索分类浏览
     */
    public static final String Search_ClassScan = "Search_ClassScan";
    public static final String MineDownload_Scan = "MineDownload_Scan";
    public static final String Player_ChannelChange = "Player_ChannelChange";
    /**
     * 动漫播放次数
     */
    public static final String Cartoon_PlayCount = "Cartoon_PlayCount";
    /**
     * video_play_times sends these per category (7, 23, 25 and 26 respectively).
     * Information_PlayCount is the only event here that code 23 reaches.
     */
    public static final String Variety_PlayCount = "Variety_PlayCount";
    public static final String Information_PlayCount = "Information_PlayCount";
    public static final String Children_PlayCount = "Children_PlayCount";
    public static final String Documentary_PlayCount = "Documentary_PlayCount";
    public static final String Feedback_ClickCount = "Feedback_ClickCount";
    public static final String Find_PlayCount = "Find_PlayCount";
    public static final String EVENT_AD_CLICK = "AD_POLY_CLICK";//点击广告
    public static final String EVENT_AD_SHOW = "AD_POLY_SHOW";//显示广告
    public static final String EVENT_AD_REQUEST = "AD_POLY_REQUEST";//请求广告
    public static final String POLY_AD_FAIL = "POLY_AD_FAIL";//广告失败
    public static final String NONE_AD_REQUEST = "NONE_AD_REQUEST";//无广告请求

    public static final String EVENT_DLNA = "DLAN";
    public static final String EVENT_SEARCH_KEYWORD_FAILED = "search_keyword_failed";
    public static final String EVENT_SEARCH_SUCCESS = "search_success";
    public static final String EVENT_SEARCH_CONVERSE = "search_converse";

    //用户满意度
    public static final String USER_SATIS_ACTION = "user_satis_action";
    public static final String Player_Download = "Player_Download";
    public static final String Player_ChooseNumber_Playing = "Player_ChooseNumber_Playing";
    public static final String Player_Actor_Scan = "Player_Actor_Scan";
    public static final String Player_Introduction_Scan = "Player_Introduction_Scan";
    public static final String Player_NumberChange = "Player_NumberChange";
    public static final String Player_ReconmmendVideo_Play = "Player_ReconmmendVideo_Play";
    public static final String Player_Pause = "Player_Pause";
    public static final String Player_Comment_praise = "Player_Comment_praise";

    // 播放器画质切换
    public static final String Film_Player_VideoQuality = "Film_Player_VideoQuality";
    public static final String Cartoon_Player_VideoQuality = "Cartoon_Player_VideoQuality";
    public static final String Children_Player_VideoQuality = "Children_Player_VideoQuality";
    public static final String Documentary_Player_VideoQuality = "Documentary_Player_VideoQuality";
    public static final String Variety_Player_VideoQuality = "Variety_Player_VideoQuality";
    public static final String TVShow_Player_VideoQuality = "TVShow_Player_VideoQuality";


    public static final String Player_Error = "Player_Error";
    // 锁屏
    public static final String Player_LockScreen = "Player_LockScreen";

    //快播首页弹窗点击
    public static final String BYTEDANCE_MODULE_CLICK = "bytedance_module_click";

    /////////////////////////////////////////////////////////////////////////////
    //////////////////              以下为内部统计               ////////////////
    /////////////////////////////////////////////////////////////////////////////
    public static final String BROWSER_PAGE_IN = "browser_page_in";
    public static final String BROWSER_USE_TIME = "browser_use_time";
    public static final String BROWSER_PAGE_CLOSE = "browser_page_close";
    public static final String BROWSER_URL_CAPTURE_SUCC = "browser_url_capture_succ";
    public static final String BROWSER_UA_CHANGE = "browser_ua_change";
    public static final String BROWSER_ERROR_REPORT = "browser_error_report";
    public static final String BROWSER_PAGE_RELOAD = "browser_page_reload";
    public static final String BROWSER_TOUPING_PAGE_IN = "browser_touping_page_in";
    public static final String BROWSER_TOUPING_CLICK = "browser_touping_click";

    public static final String DETAIL_USER_SHOW = "detail_user_show";
    public static final String HOME_USER_SHOW = "home_user_show";
    //短视频---------------------------------------------------------------------
    public static final String ShortVideo_PlayCount = "short_video_play_count"; //短视频播放次数统计(次)

    ///////////////////////////////////////////
    public static final String SHORT_SHOW_DETAIL_COUNT = "shortshow_detail_count"; //短剧详情展示
    public static final String SHORT_VIDEO_DETAIL_COUNT = "shortvideo_detail_count"; //短视频详情展示
    //////////////////////////////////////////

    //====================================
    //====================================
    private static void showKeyParams(String key, Map params) {
        // Only writes a debug line under the TEST tag, with the map printed by its toString; a
        // null map prints as "null". The event itself is sent by the caller, so a missing log line
        // does not mean a missing event.
        String value = "---------> " + key + " " + params;
        Logger.ii("TEST", value);
    }

    /**
     * Log counterpart for events sent with a plain string label instead of a map.
     */
    private static void showKeyValue(String key, String value) {
        String result = "---------> " + key + " " + value;
        Logger.ii("TEST", result);
    }


    /**
     * Built lazily on the first getAdName call and never rebuilt afterwards.
     */
    private static Map<String, String> sMapAdName;

    /**
     * Turns a provider type string into the short tag used in every ad event attribute. Only
     * TOPON, KS and GROMORE have entries, so any other string, including null, yields "unknown".
     * The result is used both alone (the *_source attributes) and as the prefix of the *_position
     * and Fail_reason attributes.
     */
    private static String getAdName(String downType) {
        if (sMapAdName == null) {
            sMapAdName = new HashMap<>();
            sMapAdName.put(AdProviderType.TOPON.getType(), "topon");
            sMapAdName.put(AdProviderType.KS.getType(), "ks");
            sMapAdName.put(AdProviderType.GROMORE.getType(), "gm");
        }
        // containsKey is checked before get, so a missing type returns the fixed "unknown" text
        // instead of null.
        if (sMapAdName.containsKey(downType)) {
            return sMapAdName.get(downType);
        } else {
            return "unknown";
        }
    }

    /**
     * Builds "<provider>_<placement id>". The placement id is whatever the matching TogetherAd
     * singleton's id map holds for the position. For example, a TOPON type with position "p" gives
     * "topon_" followed by the TopOn id mapped to "p". An unrecognised name gives the empty
     * string.
     */
    private static String getAdId(String name,String position) {
        // The provider string is compared with equals on each AdProviderType constant in turn, so
        // the first match wins and a null name falls through to the empty result.
        if (AdProviderType.TOPON.getType().equals(name)) {
            return "topon" + "_" + TogetherAdTopon.INSTANCE.getIdMapTopOn().get(position);
        } else if (AdProviderType.GDT.getType().equals(name)) {
            return "gdt" + "_" + TogetherAdGdt.INSTANCE.getIdMapGDT().get(position);
        } else if (AdProviderType.KS.getType().equals(name)) {
            return "ks" + "_" + TogetherAdKs.INSTANCE.getIdMapKs().get(position);
        } else if (AdProviderType.GROMORE.getType().equals(name)) {
            return "gm" + "_" + TogetherAdGroMore.INSTANCE.getIdMapGroMore().get(position);
        } else {
            return "";
        }
    }

    /**
     * Classifies an ad failure message by substring. If it contains any of the three fixed codes,
     * adFailed treats it as a render failure; otherwise it is a request failure. Matching is by
     * contains, so a longer number such as "15000" also matches "500". msg must be non-null
     * because contains is called on it directly.
     */
    public static boolean isRenderFail(String msg) {
        return msg.contains("500") || msg.contains("40025") || msg.contains("612");
    }

    //====================================

    public static void commonStatistics(String event) {
        // The event name is trimmed before sending but logged untrimmed. A null event throws from
        // trim before anything is sent.
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), event.trim());
        showKeyParams(event, null);
    }

    /**
     * Passes the caller's map straight to the SDK and then to the log, so the map should not be
     * changed by the caller while the call is running.
     */
    public static void commonStatistics(String event, Map<String, String> map) {
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), event.trim(), map);
        showKeyParams(event, map);
    }

    /**
     * Uses the enum's lowercase text as the key. For example, (X, ParamType.CLICK, "a") sends
     * event X with {click=a}.
     */
    public static void commonStatistics(String event, ParamType type, String value) {
        commonStatistics(event, type.value, value);
    }

    /**
     * Builds a single-entry map, so a call with key "k" and value "v" sends {k=v}.
     */
    public static void commonStatistics(String event, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), event.trim(), map);
        showKeyParams(event, map);
    }

    /**
     * Sends the second argument as the plain event label instead of as a map attribute, so it is
     * logged through showKeyValue.
     */
    public static void commonStatistics(String event, String key) {
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), event.trim(), key);
        showKeyValue(event, key);
    }

    /**
     * Pairs each key with the value at the index that indexOf finds for that key. values must
     * therefore have at least as many entries as keys, or get throws IndexOutOfBoundsException.
     * Empty lists send the event with an empty map.
     */
    public static void commonStatistics(String event, ArrayList<String> keys, ArrayList<String> values) {
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            map.put(key, values.get(keys.indexOf(key)));
        }
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), event.trim(), map);
        showKeyParams(event, map);
    }

    /**
     * Attribute keys used by the three-argument commonStatistics and by quickViewStatistics; value
     * holds the lowercase text that is actually sent.
     */
    public enum ParamType {
        SHOW("show"),
        CLICK("click"),
        ENTER("enter");

        public String value;

        ParamType(String value) {
            this.value = value;
        }
    }

    /**
     * 广告展示时长
     */
    public static void statisticAdShowTime(Context context, String ad_key, long ad_wast_time) {
        // The caller's ad_key becomes the attribute name and the duration its decimal string. For
        // example, ("splash", 1500) sends {splash=1500} under Ad_Show_Wast_Time; the unit is
        // whatever the caller measured.
        Map<String, String> map = new HashMap<>();
        map.put(ad_key, String.valueOf(ad_wast_time));
        MobclickAgent.onEvent(context, "Ad_Show_Wast_Time", map);
    }

    /**
     * 直播播放次数统计
     */
    public static void live_play_times(Context context, String name, String ggs_click, String type) {
        // The arguments are mapped by position: ggs_click goes to "location", name to
        // "channel_name" and type to "way".
        Map<String, String> map = new HashMap<>();
        // Null or empty inputs are replaced with the placeholder "无", so all three attributes are
        // always present and non-empty.
        name = TextUtils.isEmpty(name) ? "无" : name;
        ggs_click = TextUtils.isEmpty(ggs_click) ? "无" : ggs_click;
        type = TextUtils.isEmpty(type) ? "无" : type;
        map.put("location", ggs_click);
        map.put("channel_name", name);
        map.put("way", type);

        MobclickAgent.onEvent(context, "Living_PlayCount", map);
    }


    /**
     * Sends to the same event as Living_TableClass_Scan(Context, String) below. The difference is
     * that an empty name here produces an event with no attributes, while that method would put
     * the empty or null name in as-is.
     */
    public static void live_tabclass_scan(Context context, String name) {

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(name))                                         //名称非空时才上报
            map.put("name", name);
        MobclickAgent.onEvent(context, Living_TableClass_Scan, map);

    }

    /**
     * 直播源播放次数统计
     *
     * @param name    源名称
     * @param ggs     观看方式
     */
    public static void LiveSouce_PlayCount(Context context, String name, String ggs) {
        // name becomes "name" and ggs becomes "way". Neither is checked for empty.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("way", ggs);
        MobclickAgent.onEvent(context, "LiveSouce_PlayCount", map);
    }

    /**
     * 节目单预约统计
     */

    public static void living_program_book_add(Context context, String channel_name, String program_name, String location) {
        // living_program_book_cancel below builds the same three attributes and differs only in
        // its event id, so the add and cancel counts can be compared attribute by attribute.
        Map<String, String> map = new HashMap<>();
        map.put("channel_name", channel_name);
        map.put("program_name", program_name);
        map.put("location", location);
        MobclickAgent.onEvent(context, "Living_ProgrammeBooking_Add", map);
    }


    public static void living_program_book_cancel(Context context, String channel_name, String program_name, String location) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_name", channel_name);
        map.put("program_name", program_name);
        map.put("location", location);
        MobclickAgent.onEvent(context, "Living_ProgrammeBooking_Cancel", map);
    }

    /**
     * Fires a bare event with no attributes.
     */
    public static void Living_WatchHistory_Delete(Context context) {
        MobclickAgent.onEvent(context, "Living_WatchHistory_Delete");
    }

    /**
     * channel_name is sent as the plain event label rather than as a map attribute.
     */
    public static void Living_CustomChannel_Add(Context context, String channel_name) {
        MobclickAgent.onEvent(context, "Living_CustomChannel_Add", channel_name);
        Map<String, String> map = new HashMap<>();
        map.put("channel_name", channel_name);
    }

    public static void Living_CustomChannel_Delete(Context context, String channel_name) {
        MobclickAgent.onEvent(context, "Living_CustomChannel_Delete", channel_name);
        Map<String, String> map = new HashMap<>();
        map.put("channel_name", channel_name);
    }

    /**
     * 设备参数统计，只上报一次
     */
    public static void phone_params(Context context) {
        // Collects the supported ABIs into one space-separated string when the loop below runs.
        String abi = "";
        try {
            // The persisted flag is checked first and set before the data is gathered and sent. As
            // a result the report is attempted at most once while the MMKV value survives, even if
            // the send itself throws.
            if (MMKVManager.getInstance().getBoolean("phone_param")) {
                return;
            }
            MMKVManager.getInstance().putBoolean("phone_param", true);
            Map<String, String> map = new HashMap<>();
            map.put("model", Build.MODEL);
            map.put("manufacturer", Build.MANUFACTURER);
            map.put("device", Build.DEVICE);
            map.put("brand", Build.BRAND);
            map.put("sdk_int", "" + Build.VERSION.SDK_INT);
            // Build.SUPPORTED_ABIS exists from API 21. The loop leaves a trailing space, so
            // {"arm64-v8a","armeabi-v7a"} becomes "arm64-v8a armeabi-v7a ". Older devices fall
            // back to the two deprecated CPU_ABI fields joined by one space.
            if (Build.VERSION.SDK_INT >= 21) {
                for (String supportedAbi : Build.SUPPORTED_ABIS) {
                    abi = abi + supportedAbi + " ";
                }
                map.put("abi", abi);
            } else {
                map.put("abi", Build.CPU_ABI + " " + Build.CPU_ABI2);
            }
            MobclickAgent.onEvent(context, "PHONE_PARAMS", map);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * live_collection_cancel below sends the same single attribute under the cancel event id.
     */
    public static void live_collection_add(Context context, String channel_name) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_name", channel_name);
        MobclickAgent.onEvent(context, "Living_Collection_Add", map);
    }

    public static void live_collection_cancel(Context context, String channel_name) {

        Map<String, String> map = new HashMap<>();
        map.put("channel_name", channel_name);
        MobclickAgent.onEvent(context, "Living_Collection_Cancel", map);
    }

    /**
     * Puts the name in unconditionally, unlike live_tabclass_scan, so a null or empty name is sent
     * as given.
     */
    public static void Living_TableClass_Scan(Context context, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        MobclickAgent.onEvent(context, Living_TableClass_Scan, map);
    }

    public static void Living_MineWatchList_Scan(Context context) {

        MobclickAgent.onEvent(context, Living_MineWatchList_Scan);

    }

    public static void VOD_WatchHistory_Scan(Context context) {
        MobclickAgent.onEvent(context, VOD_WatchHistory_Scan);
    }


    /**
     * 权限调用统计  --权限名称  用户操作行为
     */
    public static void permissionStatistic(Context context, String per, String behavior) {
        // The permission name is the attribute key and the user's action is its value. For
        // example, (ctx, "camera", "deny") sends {camera=deny} under Permission_Statistic.
        Map<String, String> map = new HashMap<>();
        map.put(per, behavior);
        MobclickAgent.onEvent(context, Permission_Statistic, map);
    }

    /**
     * 协议统计
     */
    public static void protocalReport(Context context, Map map) {
        // The caller's map is forwarded unchanged, so its keys and values define the whole event.
        MobclickAgent.onEvent(context, PROTOCAL_STATISTIC, map);
    }


    /**
     * A null event id is skipped silently. name is sent as the plain event label.
     */
    public static void homeModelClickCount(Context context, String event, String name) {
        if (event == null) return;
        MobclickAgent.onEvent(context, event, name);
    }

    public static void webPlayClickCount(Context context, String ggs, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("location", ggs);
        map.put("name", name);
        MobclickAgent.onEvent(context, HOME_MODEL_WEB_PLAY_COUNT, map);
    }

    /**
     * The location string is stored as the attribute and also chooses the event. Because equals is
     * called on location, a null location throws.
     */
    public static void homeAdPage(Context context, String location) {
        Map<String, String> map = new HashMap<>();
        map.put("location", location);
        // Only an exact match with AD_HOMEPAGE_SHOW_NAME counts as a show; every other location
        // string is reported as a click.
        if (location.equals(AD_HOMEPAGE_SHOW_NAME)) {
            MobclickAgent.onEvent(context, AD_HOMEPAGE_SHOW, map);
        } else {
            MobclickAgent.onEvent(context, AD_HOMEPAGE_CLICK, map);
        }
    }

    /**
     * 收藏统计
     */
    public static void favor(Context context, String event, Object videoPlayBean, int type) {
        // A null bean ends the call without sending anything.
        if (videoPlayBean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Regular video beans take their category label from the type code. Codes outside the
        // switch, such as 23, leave "category" out of the event.
        if (videoPlayBean instanceof QuickVideoPlayBean) {
            QuickVideoPlayBean bean = (QuickVideoPlayBean) videoPlayBean;
            map.put("name", bean != null ? bean.name : "");
            switch (type) {
                case 2:
                    map.put("category", "电视剧");
                    break;
                case 3:
                    map.put("category", "电影");
                    break;
                case 6:
                    map.put("category", "动漫");
                    break;
                case 7:
                    map.put("category", "综艺");
                    break;
                case 25:
                    map.put("category", "少儿");
                    break;
                case 26:
                    map.put("category", "纪录片");
                    break;
            }
        } else if (videoPlayBean instanceof QuickSVVideoPlayBean) {
            // Short-video beans carry their own title and category, so the type argument is
            // ignored for them. Objects of any other class still send the event, with an empty
            // map.
            QuickSVVideoPlayBean bean = (QuickSVVideoPlayBean)videoPlayBean;
            map.put("name",bean == null ? "" : bean.getTitle());
            map.put("category",bean != null ? bean.getCategory() : "");
        }


        MobclickAgent.onEvent(context, event, map);
    }

    /**
     * The channel string is stored twice, under "name" and under "channel", and the error text
     * goes under "content". Type codes not matched by the switch leave "category" out.
     */
    public static void error(Context context, int type, String error, String channel) {
        Map<String, String> map = new HashMap<>();
        map.put("name", channel);
        switch (type) {
            case 1:
                map.put("category", "资讯");
                break;
            case 2:
                map.put("category", "电视剧");
                break;
            case 3:
                map.put("category", "电影");
                map.put("category", "资讯");
                break;
            case 6:
                map.put("category", "动漫");
                break;
            case 7:
                map.put("category", "综艺");
                break;
            case 23:
                //影视-上报“资讯”；
                map.put("category", "资讯");
                break;
            case 25:
                map.put("category", "少儿");
                break;
            case 26:
                map.put("category", "纪录片");
                break;
        }
        map.put("channel", channel);
        map.put("content", error);
        MobclickAgent.onEvent(context, Player_Error, map);
    }

    /**
     * For each recognised code, the location label is sent as the plain event label under
     * Player_LockScreen. An unrecognised code sends nothing.
     */
    public static void lock_screen(Context context, int type) {
        Map<String, String> map = new HashMap<>();
        switch (type) {
            case 1:
                MobclickAgent.onEvent(context, Player_LockScreen, "直播");
                map.put("location", "直播");
                break;
            case 2:
                MobclickAgent.onEvent(context, Player_LockScreen, "电视剧");
                map.put("location", "电视剧");
                break;
            case 3:
                MobclickAgent.onEvent(context, Player_LockScreen, "电影");
                map.put("location", "电影");
                break;
            case 4:
                MobclickAgent.onEvent(context, Player_LockScreen, "直播_回看");
                map.put("location", "直播_回看");
                break;
            case 6:
                MobclickAgent.onEvent(context, Player_LockScreen, "动漫");
                map.put("location", "动漫");
                break;
            case 7:
                MobclickAgent.onEvent(context, Player_LockScreen, "综艺");
                map.put("location", "综艺");
                break;
            case 23:
                MobclickAgent.onEvent(context, Player_LockScreen, "资讯");
                map.put("location", "资讯");
                break;
            case 25:
                MobclickAgent.onEvent(context, Player_LockScreen, "少儿");
                map.put("location", "少儿");
                break;
            case 26:
                MobclickAgent.onEvent(context, Player_LockScreen, "纪录片");
                map.put("location", "纪录片");
                break;
        }

    }

    /**
     * Shortcut that uses the application object as the Context.
     */
    public static void onLocation(String key, String value) {
        onLocation(QuickGlobApplication.getInstance(), key, value);
    }

    public static void onLocation(Context context, String key, String value) {
        // Sent with onEventObject and an Object-valued map, unlike most reporters here, which use
        // String maps with onEvent.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        MobclickAgent.onEventObject(context, LOCATION_COUNT, map);
    }

    /**
     * The type code picks the event id and the quality is sent as its plain label. For example,
     * type 3 with "1080P" sends Film_Player_VideoQuality with label "1080P". Code 23 and any
     * unlisted code send nothing.
     */
    public static void change_quality(Context context, int type, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("quality", value);
        switch (type) {
            case 2:
                MobclickAgent.onEvent(context, TVShow_Player_VideoQuality, value);
                break;
            case 3:
                MobclickAgent.onEvent(context, Film_Player_VideoQuality, value);
                break;
            case 6:
                MobclickAgent.onEvent(context, Cartoon_Player_VideoQuality, value);
                break;
            case 7:
                MobclickAgent.onEvent(context, Variety_Player_VideoQuality, value);
                break;
            case 26:
                MobclickAgent.onEvent(context, Documentary_Player_VideoQuality, value);
                break;
            case 25:
                MobclickAgent.onEvent(context, Children_Player_VideoQuality, value);
        }
    }

    /**
     * location and platform are passed through as given, with no empty-value substitution.
     */
    public static void login_successed(Context context, String location, String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("location", location);
        map.put("platform", platform);
        MobclickAgent.onEvent(context, LOAGIN_SUCCESS, map);
    }


    /**
     * part becomes "name" and order becomes "way". The switch has no case for 3, so film events
     * carry no category attribute.
     */
    public static void player_part_selecte(Context context, int type, String part, String order) {
        Map<String, String> map = new HashMap<>();
        map.put("name", part);
        map.put("way", order);
        switch (type) {
            case 2:
                map.put("category", "电视剧");
                break;
            case 6:
                map.put("category", "动漫");
                break;
            case 7:
                map.put("category", "综艺");
                break;
            case 25:
                map.put("category", "少儿");
                break;
            case 26:
                map.put("category", "纪录片");
                break;
        }
        MobclickAgent.onEvent(context, Player_ChooseNumber_Playing, map);
    }

    /**
     * Both flags become Chinese labels. isFull chooses between the full-screen and half-screen
     * location, and isShow chooses between the manual episode-picker way and the automatic
     * next-episode way.
     */
    public static void player_part_choose_btn(Context context, int type, boolean isFull, boolean isShow) {
        Map<String, String> map = new HashMap<>();
        map.put("location", isFull ? "全屏" : "半屏");
        map.put("way", isShow ? "播放器_选集" : "播放器_自动选择下一集");
        switch (type) {
            case 2:
                map.put("category", "电视剧");
                break;
            case 6:
                map.put("category", "动漫");
                break;
            case 7:
                map.put("category", "综艺");
                break;
            case 25:
                map.put("category", "少儿");
                break;
            case 26:
                map.put("category", "纪录片");
                break;
        }
        MobclickAgent.onEvent(context, Player_NumberChange, map);
    }

    /**
     * Sends a single "way" attribute to a fixed event id; m1905_play below follows the same shape
     * with its own id.
     */
    public static void iqiyi_play(Context context, String way) {
        Map<String, String> map = new HashMap<>();
        map.put("way", way);
        MobclickAgent.onEvent(context, "iQIYI_Play", map);
    }

    public static void m1905_play(Context context, String way) {
        Map<String, String> map = new HashMap<>();
        map.put("way", way);
        MobclickAgent.onEvent(context, "Movie_1905_Play", map);
    }

    /**
     * 播放次数
     * Film_PlayCount
     * Information_PlayCount
     * Variety_PlayCount
     * TVShow_PlayCount
     * Children_PlayCount
     * Cartoon_PlayCount
     * Documentary_PlayCount
     */
    public static void video_play_times(Context context, Object object, String type, QuickSourceWeight weight, int flag) {
        // Only a QuickVideoPlayBean produces an event. Any other object, or null, falls through
        // and sends nothing.
        Map<String, String> map = new HashMap<>();
        if (object instanceof QuickVideoPlayBean) {
            QuickVideoPlayBean videoPlayBean = (QuickVideoPlayBean) object;
            map.put("name", videoPlayBean.name);
            map.put("category", videoPlayBean.videoTypes);
            try {
                // The area title is looked up in the application's area map by the bean's areaId
                // and added only when both the map and the entry exist.
                if (!CollectionUtils.isMapEmpty(QuickGlobApplication.getInstance().getAreas())) {
                    if (QuickGlobApplication.getInstance().getAreas().get(videoPlayBean.areaId) != null) {
                        map.put("area", QuickGlobApplication.getInstance().getAreas().get(videoPlayBean.areaId).getTitle());
                    }
                }
                // flag sets the VideoProperty label: 1 to 4 map to fixed labels and any other
                // value maps to the unknown label. The try block means an exception in the area or
                // flag step is only printed, and the remaining attributes are still added and
                // sent.
                switch (flag) {
                    case 1:
                        map.put("VideoProperty","正片");
                        break;
                    case 2:
                        map.put("VideoProperty","VIP");
                        break;
                    case 3:
                        map.put("VideoProperty","预告片");
                        break;
                    case 4:
                        map.put("VideoProperty","花絮");
                        break;
                    default:
                        map.put("VideoProperty","未知");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // type is stored under "location", and the source weight's name is added only when a
            // weight is given.
            map.put("time", videoPlayBean.releaseDate);
            map.put("location", type);
            if (weight != null) {
                map.put("视频来源", weight.getName());
            }
            // categoryId picks the event id, and each send is echoed to the log. Codes outside the
            // switch build the map but send nothing.
            switch (videoPlayBean.categoryId) {
                case 2:
                    MobclickAgent.onEvent(context, TVShow_PlayCount, map);
                    showKeyParams(TVShow_PlayCount, map);
                    break;
                case 3:
                    MobclickAgent.onEvent(context, Film_PlayCount, map);
                    showKeyParams(Film_PlayCount, map);
                    break;
                case 6:
                    MobclickAgent.onEvent(context, Cartoon_PlayCount, map);
                    showKeyParams(Cartoon_PlayCount, map);
                    break;
                case 7:
                    MobclickAgent.onEvent(context, Variety_PlayCount, map);
                    showKeyParams(Variety_PlayCount, map);
                    break;
                case 23:
                    MobclickAgent.onEvent(context, Information_PlayCount, map);
                    showKeyParams(Information_PlayCount, map);
                    break;
                case 25:
                    MobclickAgent.onEvent(context, Children_PlayCount, map);
                    showKeyParams(Children_PlayCount, map);
                    break;
                case 26:
                    MobclickAgent.onEvent(context, Documentary_PlayCount, map);
                    showKeyParams(Documentary_PlayCount, map);
                    break;

            }

        }

    }


    /**
     * Mirrors video_play_times with three differences. The default VideoProperty label differs,
     * the events use the *_detail_count ids, and sourceWeightDetailCount always runs at the end.
     */
    public static void video_detail_count(Context context, Object object, String type, QuickSourceWeight weight, int flag) {
        Map<String, String> map = new HashMap<>();
        if (object instanceof QuickVideoPlayBean) {
            QuickVideoPlayBean videoPlayBean = (QuickVideoPlayBean) object;
            map.put("name", videoPlayBean.name);
            map.put("category", videoPlayBean.videoTypes);
            try {
                if (!CollectionUtils.isMapEmpty(QuickGlobApplication.getInstance().getAreas())) {
                    if (QuickGlobApplication.getInstance().getAreas().get(videoPlayBean.areaId) != null) {
                        map.put("area", QuickGlobApplication.getInstance().getAreas().get(videoPlayBean.areaId).getTitle());
                    }
                }
                switch (flag) {
                    case 1:
                        map.put("VideoProperty","正片");
                        break;
                    case 2:
                        map.put("VideoProperty","VIP");
                        break;
                    case 3:
                        map.put("VideoProperty","预告片");
                        break;
                    case 4:
                        map.put("VideoProperty","花絮");
                        break;
                    default:
                        // Flags outside 1 to 4 are labelled as a listing without a link here,
                        // rather than as unknown.
                        map.put("VideoProperty","影讯（无链接）");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("time", videoPlayBean.releaseDate);
            map.put("location", type);
            if (weight != null) {
                map.put("视频来源", weight.getName());
            }
            switch (videoPlayBean.categoryId) {
                case 2:
                    MobclickAgent.onEvent(context, "tvshow_detail_count", map);
                    showKeyParams("tvshow_detail_count", map);
                    break;
                case 3:
                    MobclickAgent.onEvent(context, "film_detail_count", map);
                    showKeyParams("film_detail_count", map);
                    break;
                case 6:
                    MobclickAgent.onEvent(context, "cartoon_detail_count", map);
                    showKeyParams("cartoon_detail_count", map);
                    break;
                case 7:
                    MobclickAgent.onEvent(context, "variety_detail_count", map);
                    showKeyParams("variety_detail_count", map);
                    break;
                // Category 23 is matched explicitly but sends no detail event.
                case 23:
                    break;
                case 25:
                    MobclickAgent.onEvent(context, "children_detail_count", map);
                    showKeyParams("children_detail_count", map);
                    break;
                case 26:
                    MobclickAgent.onEvent(context, "documentary_detail_count", map);
                    showKeyParams("documentary_detail_count", map);
                    break;

            }

        }

        // This runs on every call, including for non-bean objects and categories that send nothing
        // above. The source detail count can therefore be higher than the sum of the category
        // detail events.
        sourceWeightDetailCount(weight);

    }


    /**
     * The caller's ggs is the attribute key and type is its value, under a caller-chosen event id.
     */
    public static void ad_event(Context context, String event, String ggs, String type) {
        Map<String, String> map = new HashMap<>();
        map.put(ggs, type);
        MobclickAgent.onEvent(context, event, map);
    }

    /**
     * A null weight sends nothing here, whereas sourceWeightDetailCount reports null as the
     * unknown placeholder.
     */
    public static void sourceWeightPlayCount(QuickSourceWeight mSourceWeight) {
        if (mSourceWeight == null) return;

        commonStatistics(SourceOfVideo_PlayCount, mSourceWeight.getName());
    }

    /**
     * The source name is sent as the plain event label through commonStatistics, with "未知" when no
     * weight is given.
     */
    public static void sourceWeightDetailCount(QuickSourceWeight mSourceWeight) {
        commonStatistics("sourceofvi_detail_count", mSourceWeight == null ? "未知" : mSourceWeight.getName());
    }

    /**
     * One caller-chosen key/value pair under EVENT_DLNA.
     */
    public static void dlnaEvent(Context context, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, EVENT_DLNA, map);
    }

    /**
     * The album name is sent as the plain event label.
     */
    public static void onAlbumEvent(Context context, String albumName) {
        MobclickAgent.onEvent(context, Subject_DetailScan, albumName);
    }

    public static void onShareEvent(Context context,String type,String name,String channel){
        Map<String, String> map = new HashMap<>();
        map.put("location",type);
        map.put("name",name);
        map.put("platform",channel);
        MobclickAgent.onEvent(context,Share_Count,map);
    }

    /**
     * A null or empty name becomes "无" and is stored under "location", not "name".
     */
    public static void Likes_ClickCount(Context context, String name) {
        Map<String, String> map = new HashMap<>();
        name = TextUtils.isEmpty(name) ? "无" : name;
        map.put("location", name);
        MobclickAgent.onEvent(context, Likes_ClickCount, map);
    }

    public static void onDownloadChooseSource(Context context,String type,String name){
        Map<String,String> map = new HashMap<>();
        map.put("source",type);
        map.put("name",name);
        MobclickAgent.onEvent(context,VOD_Download_ChooseSource,map);
    }

    public static void onDownloadQuality(Context context,String type,String name,String quality){
        Map<String,String> map = new HashMap<>();
        map.put("source",type);
        map.put("name",name);
        map.put("quality",quality);
        MobclickAgent.onEvent(context,Download_VideoQuality,map);
    }

    public static void onLoginWay(Context context, String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("way", tag);
        MobclickAgent.onEvent(context, Lading_ClickCount, map);
    }

    public static void onSettingScan(Context context, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        MobclickAgent.onEvent(context, Setting_Scan, map);
    }

    public static void onSearchScan(Context context, String category) {
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        MobclickAgent.onEvent(context, Search_ClassScan, map);
    }

    /**
     * The location argument is the attribute key and the value is a fixed Chinese label. The event
     * goes through commonStatistics, so it is also logged.
     */
    public static void onHomePageClick(Context context,String location){
        Map<String, String> map = new HashMap<>();
        map.put(location,"我的缓存");
        commonStatistics(HomePage_ClickCount,map);
    }

    /**
     * Sends {HomePage_Click=name} under HomePage_ClickCount, the same shape that
     * dramaHomePageClick uses.
     */
    public static void onHomePageRankClick(String name) {
        commonStatistics(HomePage_ClickCount, "HomePage_Click", name);
    }


    /**
     * Banner 点击次数
     */
    public static void onBannerClick(Context context, String name, String category) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("location", category);
        MobclickAgent.onEvent(context, Banner_ClickCount, map);
    }

    /**
     * Uses the same code-to-label table as favor: 2, 3, 6, 7, 25 and 26. Any other code leaves
     * "category" out of the event.
     */
    public static void onRecommendVideoPlay(Context context,String videoName,int videoType){
        Map<String, String> map = new HashMap<>();
        map.put("name",videoName);
        switch (videoType) {
            case 2:
                map.put("category","电视剧");
                break;
            case 3:
                map.put("category","电影");
                break;
            case 6:
                map.put("category","动漫");
                break;
            case 7:
                map.put("category","综艺");
                break;
            case 25:
                map.put("category","少儿");
                break;
            case 26:
                map.put("category","纪录片");
                break;
        }
        MobclickAgent.onEvent(context,Player_ReconmmendVideo_Play,map);
    }

    public static void onVideoDownloadClick(Context context,String name,int type){
        Map<String, String> map = new HashMap<>();
        map.put("name",name);
        switch (type) {
            case 2:
                map.put("category","电视剧");
                break;
            case 3:
                map.put("category","电影");
                break;
            case 6:
                map.put("category","动漫");
                break;
            case 7:
                map.put("category","综艺");
                break;
            case 25:
                map.put("category","少儿");
                break;
            case 26:
                map.put("category","纪录片");
                break;
        }
        MobclickAgent.onEvent(context,Player_Download,map);
    }

    /**
     * subjectName is stored under "source" and name under "name", followed by the usual category
     * mapping.
     */
    public static void onVideoSwitchSource(Context context,String name ,String subjectName,int type){
        Map<String, String> map = new HashMap<>();
        map.put("source",subjectName);
        map.put("name",name);
        switch (type) {
            case 2:
                map.put("category","电视剧");
                break;
            case 3:
                map.put("category","电影");
                break;
            case 6:
                map.put("category","动漫");
                break;
            case 7:
                map.put("category","综艺");
                break;
            case 25:
                map.put("category","少儿");
                break;
            case 26:
                map.put("category","纪录片");
                break;
        }
        MobclickAgent.onEvent(context,VOD_Player_ChooseSource,map);
    }

    /**
     * The boolean picks the half-screen or full-screen label. This table also accepts code 8 for
     * cached videos and 23 for information, which the other category tables here do not.
     */
    public static void onVideoPause(Context context,boolean isHalfScreen, int type) {
        Map<String, String> map = new HashMap<>();
        if (isHalfScreen) map.put("location", "半屏");
        else map.put("location","全屏");
        switch (type) {
            case 2:
                map.put("category","电视剧");
                break;
            case 3:
                map.put("category","电影");
                break;
            case 6:
                map.put("category","动漫");
                break;
            case 7:
                map.put("category","综艺");
                break;
            case 8:
                map.put("category","缓存视频");
                break;
            case 23:
                map.put("category","资讯");
                break;
            case 25:
                map.put("category","少儿");
                break;
            case 26:
                map.put("category","纪录片");
                break;
        }
        MobclickAgent.onEvent(context, Player_Pause, map);
    }

    /**
     * 播放页点击视频简介
     */
    public static void onVideoIntroducation(Context context,String videoName,int type){
        // name plus the usual category label; codes outside the switch leave "category" out.
        Map<String, String> map = new HashMap<>();
        map.put("name", videoName);
        switch (type) {
            case 2:
                map.put("category","电视剧");
                break;
            case 3:
                map.put("category","电影");
                break;
            case 6:
                map.put("category","动漫");
                break;
            case 7:
                map.put("category","综艺");
                break;
            case 25:
                map.put("category","少儿");
                break;
            case 26:
                map.put("category","记录片");
                break;
        }
        MobclickAgent.onEvent(context,Player_Introduction_Scan,map);
    }

    /**
     * 播放页点击演员
     */
    public static void onActorEvent(Context context,String actor,String name){
        // actor and name are sent under Player_Actor_Scan without empty-value checks.
        Map<String, String> map = new HashMap<>();
        map.put("actor", actor);
        map.put("name", name);
        MobclickAgent.onEvent(context, Player_Actor_Scan, map);
    }

    /**
     * 搜索事件
     */
    public static void search_event(String event,String way,String name){
        // Goes through commonStatistics, so the caller's event id is trimmed before sending and
        // the map is logged.
        Map<String, String> map = new HashMap<>();
        map.put("way",way);
        map.put("name",name);
        commonStatistics(event,map);
    }

    /**
     * 启动完成事件结算事件
     */
    public static void start_event(Long start_consume){
        // The boot count read here is included in the report text; the same counter drives the
        // new/old-user split in bootStatistics.
        MMKVManager manager = MMKVManager.getInstance();
        int times = manager.getInt(Constant.BOOT_TIMES);
        // Buckets the startup time into 5-second steps. For example, 12,300 ms gives 12300/5000 =
        // 2, times 5 = 10. start_consume is unboxed here, so a null argument throws.
        Integer start_consume_start = (int) (start_consume / (1000 * 5)) * 5;
        // The upper bound is the next step: (2 + 1) * 5 = 15 for the example above, so the
        // attribute key becomes "10-15".
        Integer start_consume_end = ((int) (start_consume / (1000 * 5)) + 1)* 5;

        Map<String,String> map = new HashMap();
        // The whole diagnostic text becomes the value of the single bucket key, with tabs removed
        // by replaceAll. The stored ad timings are divided by 1000 using long division, so the -1
        // default for the ad time shows as 0 and sub-second values also show as 0.
        map.put(start_consume_start + "-" + start_consume_end,
                ("标识：" + CommonUtil.getUserUUID()
                        +"地区："+ manager.getString("city_name")
                        +"；渠道："+ Kits.ManifestMetaData.getString(QuickGlobApplication.getInstance(), "UMENG_CHANNEL")
                        +"；启动次数："+ times
                        +"；厂商："+ EquipmentUtil.getDeviceManufacturer()
                        +"；型号："+ EquipmentUtil.getSystemModel()
                        +"；网络："+ InternetUtil.getNetTypeCN(QuickGlobApplication.getInstance())
                        +"；启动耗时："+ start_consume/1000
                        +"："+"广告商："+ manager.getString("splash_ad_channel", "unknow")
                        +"："+"广告耗时："+ manager.getLong("splash_ad_coast_time", -1L)/1000
                        +"；请求耗时："+ manager.getLong("splash_ad_request_time", 0L)/1000
                        +"；失败耗时："+ manager.getLong("splash_ad_fail_time", 0L)/1000
                        +"；服务器："+ QuickGlobApplication.getInstance().getString(R.string.head_do_main))
                .replaceAll("\t", ""));
        // The text is sent in one event under BOOT_STATISTIC with the application object as
        // Context.
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), UmengEvent.BOOT_STATISTIC, map);
    }

    /**
     * 启动耗时统计
     */
    public static void bootTimeStatistics(Context context,String content) {
        // The caller's content is sent unchanged under the single key bootTimeStatistics.
        Map<String,String> map = new HashMap<>();
        map.put("bootTimeStatistics",content);
        MobclickAgent.onEvent(context,BOOT_TIME_STATISTICS,map);
    }

    /**
     * 用户满意度统计
     */
    public static void userSatisfactionStatistics(int score,String url){
        // The score is sent as its decimal string, so 4 becomes "4", and url goes under "link".
        Map<String,String> map = new HashMap<>();
        map.put("score", String.valueOf(score));
        map.put("link", url);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(),USER_SATIS_ACTION,map);
    }

    /**
     * 快播首页弹窗点击次数
     */
    public static void bytedanceModuleClick(Context context,String type,String content){
        Map<String,String> map = new HashMap<>();
        // Only the types "navbar" and "options" carry the content, under a key of the same name.
        // Any other type still sends the event, with an empty map.
        if ("navbar".equals(type)) {
            map.put("navbar", content);
        } else if ("options".equals(type)) {
            map.put("options",content);
        }
        MobclickAgent.onEvent(context,BYTEDANCE_MODULE_CLICK,map);
    }

    /**
     * 儿童模式
     */
    public static void childrenModeStattics(String type){
        // type is stored under "type" with no checks.
        Map<String,String> map = new HashMap<>();
        map.put("type", type);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(),CHILDREN_MODE_STATISTICS,map);
    }

    /**
     * 搜索失败回退定位
     */
    public static void searchFailedStatistics(String currentCityName) {
        Map<String,String> map = new HashMap<>();
        map.put("name", currentCityName);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(),SEARCH_FAILED_LOCATION,map);
    }


    public static void client_3rd_check(Context context) {
        // A day stamp in yyyyMMdd form using the default locale; it is compared with and then
        // saved as the last run date.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis()));

        // Returns when the check has already run on this day, so the report goes at most once per
        // day per stored date.
        if (SpManager.INSTANCE.getEvent3rdInstallDate() != null && date.equals(SpManager.INSTANCE.getEvent3rdInstallDate())) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The shared array on QuickVideoPlayBean is created here if missing. This method only ever
        // stores true, at the fixed integer keys listed for each installed app, and never removes
        // entries.
        if (QuickVideoPlayBean.installAppSparseArray == null)
            QuickVideoPlayBean.installAppSparseArray = new SparseArray<>();
        // Each block asks AppUtils whether one fixed package is installed. It records an installed
        // or not-installed label under a short tag, and on success marks that app's keys in the
        // array.
        if (AppUtils.isAppInstalled("com.youku.phone")) {
            map.put("youku", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(3, true);
        }else {
            map.put("youku", "未安装");
        }
        if(AppUtils.isAppInstalled("com.qiyi.video")) {
            map.put("aiqiyi", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(5, true);
            QuickVideoPlayBean.installAppSparseArray.put(57, true);
            QuickVideoPlayBean.installAppSparseArray.put(58, true);
        }else{
            map.put("aiqiyi", "未安装");
        }
        if(AppUtils.isAppInstalled("com.tencent.qqlive")){
            map.put("tencent", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(8, true);
        }else {
            map.put("tencent", "未安装");
        }
        if(AppUtils.isAppInstalled("com.pplive.androidphone")){
            map.put("PPTV", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(7, true);
            QuickVideoPlayBean.installAppSparseArray.put(66, true);
            QuickVideoPlayBean.installAppSparseArray.put(39, true);
        }else {
            map.put("PPTV", "未安装");
        }
        if(AppUtils.isAppInstalled("com.funshion.video.mobile")){
            map.put("fengxing", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(32, true);
            QuickVideoPlayBean.installAppSparseArray.put(85,true);
        }else {
            map.put("fengxing", "未安装");
        }

        if(AppUtils.isAppInstalled("tv.pps.mobile")){
            map.put("suike", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(89, true);
        }else {
            map.put("suike", "未安装");
        }

        if(AppUtils.isAppInstalled("com.ss.android.article.video")){
            map.put("xigua", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(87, true);
        }else {
            map.put("xigua", "未安装");
        }
        if(AppUtils.isAppInstalled("com.letv.android.client")){
            map.put("letv", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(1, true);
        }else {
            map.put("letv", "未安装");
        }

        if(AppUtils.isAppInstalled("cn.cntv")){
            map.put("cctv", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(56, true);
        }else {
            map.put("cctv", "未安装");
        }

        if(AppUtils.isAppInstalled("com.cmcc.cmvideo")){
            map.put("migu", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(38, true);
            QuickVideoPlayBean.installAppSparseArray.put(67, true);
        }else {
            map.put("migu", "未安装");
        }

        if(AppUtils.isAppInstalled("com.sohu.sohuvideo")){
            map.put("sohu", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(6, true);
            QuickVideoPlayBean.installAppSparseArray.put(53, true);
            QuickVideoPlayBean.installAppSparseArray.put(45, true);
        }else {
            map.put("sohu", "未安装");
        }

        if(AppUtils.isAppInstalled("com.hunantv.imgo.activity")){
            map.put("mango", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(12, true);
            QuickVideoPlayBean.installAppSparseArray.put(50, true);
        }else {
            map.put("mango", "未安装");
        }

        if(AppUtils.isAppInstalled("com.wasu.wasuvideoplayer")){
            map.put("wasu", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(11, true);
            QuickVideoPlayBean.installAppSparseArray.put(33, true);
        }else {
            map.put("wasu", "未安装");
        }

        if(AppUtils.isAppInstalled("tv.danmaku.bili")){
            map.put("bilibili", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(19, true);
        }else {
            map.put("bilibili", "未安装");
        }

        if(AppUtils.isAppInstalled("com.m1905.mobilefree")){
            map.put("1905", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(80, true);
        }else {
            map.put("1905", "未安装");
        }

        if(AppUtils.isAppInstalled("com.douban.frodo")){
            map.put("douban", "已安装");
            QuickVideoPlayBean.installAppSparseArray.put(54, true);
        }else {
            map.put("douban", "未安装");
        }


        // All tags are sent together in one event, whether or not any app was found.
        MobclickAgent.onEvent(context, "client_3rd_check", map);
        // The date is saved only after the send. An exception earlier in the method leaves the day
        // unmarked, and the check runs again on the next call.
        SpManager.INSTANCE.saveEvent3rdInstallDate(date);
    }

    /**
     * LocationResult always carries a success or failure label. Only failures wait for an extra
     * "IP" attribute before the event is sent.
     */
    public static void newLocationStatistics(boolean isSucc) {
        Map<String,String> map = new HashMap<>();
        map.put("LocationResult",isSucc ? "成功" : "失败");
        if (!isSucc) {
            // On failure the event is sent from inside the callback given to
            // CU.INSTANCE.getOutNetIp, with the callback's argument stored under "IP". Nothing is
            // sent unless that callback runs.
            CU.INSTANCE.getOutNetIp(null, noIp -> {
                map.put("IP",noIp);

                MobclickAgent.onEvent(QuickGlobApplication.getInstance(), NEW_LOCATION_STATISTICS,map);

                return null;
            });
        } else {
            // Success is reported immediately, with no IP attribute.
            MobclickAgent.onEvent(QuickGlobApplication.getInstance(), NEW_LOCATION_STATISTICS,map);
        }
    }

    /**
     * result is stored under "amount", beside the source, duration and way attributes.
     */
    public static void ppvipPurchaseStatistics(String result,String duration,String source,String way) {
        Map<String,String> map = new HashMap<>();
        map.put("amount",result);
        map.put("source",source);
        map.put("duration",duration);
        map.put("way",way);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "PP_vip_purchase",map);
    }

    public static void ppvipPageBrowsingStatistics(String source) {
        Map<String,String> map = new HashMap<>();
        map.put("source",source);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "PPvip_page_browsing",map);
    }

    public static void enterPaymentPageStatistics(String source) {
        Map<String,String> map = new HashMap<>();
        map.put("source",source);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "Enter_payment_page",map);
    }

    /**
     * location is stored under the key "show".
     */
    public static void vipEntryStatistics(String location) {
        Map<String,String> map = new HashMap<>();
        map.put("show",location);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "Vip_entry_statistics",map);
    }

    /**
     * Sends the pull event and also persists "name,date" so that pullAppBackFlowStatistics can
     * report the same pair later.
     */
    public static void pullAppStatistics(String center_pp_click) {
        Map<String,String> map = new HashMap<>();
        map.put("name",center_pp_click);
        // The day string comes from LogicUtil.getFormatTime with the yyyyMMdd pattern and the
        // current time, and is sent as "time".
        String date = LogicUtil.INSTANCE.getFormatTime("yyyyMMdd", System.currentTimeMillis());
        map.put("time",date);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "pullapp_count",map);
        // Stored as "<name>,<date>". pullAppBackFlowStatistics splits on commas and uses the first
        // two parts, so a name containing a comma would be cut at that comma.
        MMKVManager.getInstance().putString("key_pull_app",center_pp_click + "," +date);
        showKeyParams("pullapp_count",map);
    }

    /**
     * 回流统计
     */
    public static void pullAppBackFlowStatistics() {
        // An empty or missing stored record means no pull is pending, and nothing is sent.
        String pullApp = MMKVManager.getInstance().getString("key_pull_app");
        if (ObjectUtils.isEmpty(pullApp)) {
            return;
        }
        String[] split = pullApp.split(",");

        if (ObjectUtils.isEmpty(split)) {
            return;
        }

        // Fewer than two parts means the record has no date, so it is left in place and nothing is
        // sent.
        if (split.length < 2) {
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("name",split[0]);
        map.put("time",split[1]);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "pullapp_count_backflow",map);
        // The record is cleared after sending, so each stored pull produces one backflow event.
        MMKVManager.getInstance().putString("key_pull_app","");
        showKeyParams("pullapp_count_backflow",map);
    }

    /**
     * which is the provider type and sid the placement position passed to getAdId. When
     * advertising is the no-ad label, "statistics" repeats that label instead of an ad id.
     */
    public static void ppBeforeDetailsAds(String advertising, String which, String sid) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("state",advertising);
        map.put("statistics",!"无广告".equals(advertising) ? getAdId(which,sid) : "无广告");
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "PP_before_details_ads",map);
        showKeyParams("PP_before_details_ads",map);
    }

    /**
     * Same attributes as ppBeforeDetailsAds under the pre-video event id.
     */
    public static void ppPreVideosAds(String advertising, String which,String sid) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("state",advertising);
        map.put("statistics",!"无广告".equals(advertising) ? getAdId(which,sid) : "无广告");
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "PP_pre_video_ads",map);
        showKeyParams("PP_pre_video_ads",map);
    }

    /**
     * The enum's lowercase text is the key and type is its value, for example {show=<type>}.
     */
    public static void quickViewStatistics(ParamType paramType, String type) {
        Map<String,String> map = new HashMap<>();
        map.put(paramType.value, type);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(),"quick_viewing_show_count",map);
    }

    // 广告功能打点
    // 签约广告需求位
    public static void adNeeds(String needsPosition) {
        // 请求到配置了才进行上报
        if (ObjectUtils.isEmpty(AdConfigUtil.INSTANCE.prepareAdConfig(needsPosition))) {
            return;
        }
        // Reports the position by itself, with no provider tag or ad id, once the check above
        // finds a prepared config.
        HashMap<String,Object> map = new HashMap<>();
        map.put("Needs_position", needsPosition);
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "Ad_needs",map);
        showKeyParams("Ad_needs",map);
    }

    // 请求
    public static void adRequest(String source, String downType, String requestPosition) {
        // Tags the request with the provider's short tag and with "<tag>_<downType>". For example,
        // a KS source with downType "d" gives Request_source "ks", Request_position "ks_d" and
        // Request_id "ks_" followed by the KS id for "d".
        HashMap<String,Object> map = new HashMap<>();
        map.put("Request_source", getAdName(source));
        map.put("Request_position", getAdName(source)+ "_" + downType);
        map.put("Request_type", requestPosition);
        map.put("Request_id", getAdId(source,downType));
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "Ad_request",map);
        showKeyParams("Ad_request",map);
    }

    // 填充
    // 准备
    public static void adLoaded(String source, String downType, String callbackMethod) {
        // A single load callback produces two events, Ad_fills and then Ad_ready, with the same
        // values under Fill_ and Ready_ prefixes.
        HashMap<String,Object> map = new HashMap<>();
        map.put("Fill_source", getAdName(source));
        map.put("Fill_position", getAdName(source)+ "_" + downType);
        map.put("Fill_type", callbackMethod);
        map.put("Fill_id", getAdId(source,downType));
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "Ad_fills",map);
        showKeyParams("Ad_fills",map);

        // Clearing the shared map before refilling it keeps the Fill_ keys out of the Ad_ready
        // event.
        map.clear();
        map.put("Ready_source",getAdName(source));
        map.put("Ready_position",getAdName(source)+ "_" + downType);
        map.put("Ready_type",callbackMethod);
        map.put("Ready_id",getAdId(source,downType));
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "Ad_ready",map);
        showKeyParams("Ad_ready",map);
    }

    // 曝光
    public static void adExposed(String source, String downType, String callbackMethod) {
        // Same source, position, type and id attributes as adRequest, with the Open_ prefix, under
        // Ad_showed.
        HashMap<String,Object> map = new HashMap<>();
        map.put("Open_source", getAdName(source));
        map.put("Open_position", getAdName(source)+ "_" + downType);
        map.put("Open_type", callbackMethod);
        map.put("Open_id", getAdId(source,downType));
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "Ad_showed",map);
        showKeyParams("Ad_showed",map);
    }

    // 点击
    public static void adClicks(String source, String downType, String callbackMethod) {
        // Same attribute pattern with the Clicks_ prefix, under Ad_clicks.
        HashMap<String,Object> map = new HashMap<>();
        map.put("Clicks_source", getAdName(source));
        map.put("Clicks_position", getAdName(source)+ "_" + downType);
        map.put("Clicks_type", callbackMethod);
        map.put("Clicks_id", getAdId(source,downType));
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "Ad_clicks",map);
        showKeyParams("Ad_clicks",map);
    }

    // 失败
    public static void adFailed(String source, String downType, String callbackMethod, String error) {
        // Routes by message content. Render failures go to Ad_showed_fail and all others go to
        // Ad_request_fail. A null error throws inside isRenderFail before either event is sent.
        if (isRenderFail(error)) {
            adRenderFail(source,downType,callbackMethod,error);
        } else {
            adRequestFail(source,downType,callbackMethod,error);
        }
    }

    /**
     * Fail_reason joins tag, position and message. For example, a GROMORE source with downType "d"
     * and error "e" gives "gm_d_e".
     */
    private static void adRequestFail(String source, String downType, String callbackMethod, String error) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("Fail_source", getAdName(source));
        map.put("Fail_position", getAdName(source)+ "_" + downType);
        map.put("Fail_type", callbackMethod);
        map.put("Fail_id", getAdId(source,downType));
        map.put("Fail_reason", getAdName(source)+ "_" + downType + "_" + error);
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "Ad_request_fail",map);
        showKeyParams("Ad_request_fail",map);
    }

    /**
     * Builds the same attributes as adRequestFail; only the event id differs.
     */
    private static void adRenderFail(String source, String downType, String callbackMethod, String error) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("Fail_source", getAdName(source));
        map.put("Fail_position", getAdName(source)+ "_" + downType);
        map.put("Fail_type", callbackMethod);
        map.put("Fail_id", getAdId(source,downType));
        map.put("Fail_reason", getAdName(source)+ "_" + downType + "_" + error);
        MobclickAgent.onEventObject(QuickGlobApplication.getInstance(), "Ad_showed_fail",map);
        showKeyParams("Ad_showed_fail",map);
    }

    /**
     * The first argument is the attribute key and the second its value.
     */
    public static void keepAlive(String threeDay, String keepAlive) {
        Map<String,String> map = new HashMap<>();
        map.put(threeDay,keepAlive);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "Threeday_swall_keep_show_count",map);
    }

    /**
     * errorInfo is the key and errorMsg the value, so each distinct errorInfo becomes its own
     * attribute.
     */
    public static void uploadErrorInfo(String errorInfo, String errorMsg) {
        Map<String,String> map = new HashMap<>();
        map.put(errorInfo,errorMsg);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), "upload_error_info",map);
    }

    /**
     * Sends {which=description} under KEY_1_TO_7 at most once per day for each which/description
     * pair.
     */
    public static void ppVip1to7(String which,String description) {
        // day is the string LogicUtil.getFormatTime returns for the yyyyMMdd pattern and a time
        // argument of 0. It is compared with the stored value for this pair.
        String day = LogicUtil.INSTANCE.getFormatTime("yyyyMMdd", 0);
        // The storage key joins which with description.hashCode(). For example, which "x" and
        // description "a" (hash 97) use "key_1to7x97", so two descriptions with equal hash codes
        // share one daily slot.
        String date = MMKVManager.getInstance().getString("key_1to7" + which + description.hashCode());
        if (day.equals(date)) return;
        // The day is stored before sending, so a send that throws still counts as done for that
        // day.
        MMKVManager.getInstance().putString("key_1to7" + which + description.hashCode(),day);
        commonStatistics(KEY_1_TO_7,which,description);
    }

    /**
     * No daily limit here: every call sends the full four-attribute map and logs it.
     */
    public static void ppVip1to7(String way,String amount,String duration,String source) {
        Map<String,String> map = new HashMap<>();
        map.put("Way",way);
        map.put("Amount",amount);
        map.put("Duration",duration);
        map.put("Source",source);
        MobclickAgent.onEvent(QuickGlobApplication.getInstance(), KEY_1_TO_7,map);
        showKeyParams(KEY_1_TO_7,map);
    }

    /**
     * Passing 0 makes the two-argument overload measure from the application's last boot mark.
     */
    public static void bootStatistics(String whichTime) {
        bootStatistics(whichTime,0);
    }

    public static void bootStatistics(String whichTime, long duration) {
        // The second argument is a start timestamp in milliseconds, not a length. 0 means use
        // mBootFlagTime, which the previous reported phase set.
        if (duration == 0)
            duration = QuickGlobApplication.getInstance().mBootFlagTime;
        // The elapsed milliseconds are divided by 100 to get tenths of a second. For example,
        // 2,345 ms gives 23, which is later sent as "2.3".
        duration = (System.currentTimeMillis() - duration)/100;
        // A boot count of exactly 1 marks a new user, and any other count, including 0, reports as
        // an old user.
        int times = MMKVManager.getInstance().getInt(Constant.BOOT_TIMES);
        boolean isNewUserBoot = 1 == times;

        // New users skip this phase. Returning before the mark is reset keeps the next phase
        // measured from the earlier mark.
        if (isNewUserBoot && "launchIng_adRequest".equals(whichTime))
            return;

        // Old users skip the two privacy phases, with the same effect on the mark.
        if (!isNewUserBoot && ("launchIng_agreePrivacy".equals(whichTime) || "agreePrivacy_adRequest".equals(whichTime)))
            return;

        // The mark is reset before the zero check below, so even a skipped zero-length phase
        // restarts the clock for the next one.
        QuickGlobApplication.getInstance().mBootFlagTime = System.currentTimeMillis();

        // 显示耗时为0 不上报
        if (duration == 0 && ("adRequest_adRequestFinish".equals(whichTime) || "adRequestFinish_adCompleteFinish".equals(whichTime) || "launchIng_adRequest".equals(whichTime)))
            return;


        // The event id depends on new or old user, the phase name is the key, and the value is the
        // tenths count divided by 10 as a float string.
        commonStatistics(isNewUserBoot ? UmengEvent.KEY_NEW_USER_BOOT : UmengEvent.KEY_OLD_USER_BOOT, whichTime, ((float) (duration) / 10) + "");
    }

    /**
     * Sets the extra key that playFinishCount adds beside "finish".
     */
    public static void setPlaySource(String source) {
        gSource = source;
    }

    /**
     * Expects a progress percentage, except for the sentinels -1 and -2, which are sent as given.
     */
    public static void playFinishCount(int currentDuration) {
        Map<String, String> params = new HashMap<>();
        String position;
        //-1、-2 直接上报原值
        if (-1 == currentDuration || -2 == currentDuration) {
            // The sentinel is sent as its decimal text under "finish" and, when set, under
            // gSource.
            params.put("finish",currentDuration+"");
            if (ObjectUtils.isNotEmpty(gSource)) {
                params.put(gSource,currentDuration+"");
            }
        } else {
            //按10%区间统计播放进度
            currentDuration = Math.min(currentDuration / 10, 9);

            // Integer division gives the bucket: 37 becomes 3 and reads "30%-40%". Values of 100
            // or more are capped at 9 and read "90%-100%". Other negatives truncate toward zero,
            // so -15 becomes -1 and reads "-10%-0%".
            position = currentDuration  * 10 + "%" + "-" + (currentDuration + 1) * 10 + "%";
            params.put("finish", position);
            if (ObjectUtils.isNotEmpty(gSource)) {
                params.put(gSource,position);
            }
        }
        // The event id is fixed and goes through commonStatistics, so it is also logged.
        commonStatistics("play_finish_count", params);
    }

    /**
     * A null video sends nothing. The other attributes come from LogicUtil and CommonUtil lookups
     * on the video's category, source flags, update info and area.
     */
    public static void searchCompleteRecommend(QuickVideoPlayBean video) {
        if (video == null) return;
        Map<String,String> map = new HashMap<>();
        map.put("Name",video.name);
        map.put("Sort", LogicUtil.INSTANCE.getVideoClassifyById(video.categoryId));
        // checkType derives a type code from the source flag array and the update info, and
        // getVideoTypeNameById turns that code into the Identification label.
        int type = LogicUtil.INSTANCE.checkType(video.sourceIdFlagArray, video.updateInfo);
        String identification = LogicUtil.INSTANCE.getVideoTypeNameById(type);
        map.put("Identification",identification);
        map.put("area", CommonUtil.getAreaCN(video.areaId));
        map.put("cate",video.videoTypes);
        commonStatistics("search_complete_recommend_click",map);
    }

    /**
     * bean must be non-null because its fields are read right away. The area title is added only
     * when the application's area map has an entry for the bean's areaId.
     */
    public static void videoSelectCount(QuickVideoPlayBean bean,String location) {
        Map<String, String> map = new HashMap<>();
        map.put("name", bean.name);
        map.put("category", bean.videoTypes);
        Map<String, QuickPagerTitle> areas = QuickGlobApplication.getInstance().getAreas();
        if (!CollectionUtils.isMapEmpty(areas) && areas.get(bean.areaId) != null) {
            map.put("area",areas.get(bean.areaId).getTitle());
        }
        map.put("time", bean.releaseDate);
        map.put("location", location);
        // categoryId picks the event id. Code 23 and any unlisted code build the map but send
        // nothing.
        switch (bean.categoryId) {

            case 2:
                commonStatistics("TVshow_Select", map);
                break;
            case 3:
                commonStatistics(Film_Select, map);
                break;
            case 6:
                commonStatistics(Cartoon_Select, map);
                break;
            case 7:
                commonStatistics(Variety_Select, map);
                break;
            case 25:
                commonStatistics(Children_Select, map);
                break;
            case 26:
                commonStatistics(Documentary_Select, map);
        }
    }

    /**
     * 短剧播放完成度
     */
    public static void dramaPlayCompleteRate(long currentDuration,Map<String, Object> msg) {
        // duration is the value JU.l returns for msg and "video_duration".
        long duration = JU.l(msg, "video_duration");

        // Ends silently when either value is zero or negative, which also keeps the division below
        // from ever dividing by zero.
        if (currentDuration <= 0 || duration <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();

        int pos = 0;
        int playRate = 0;

        //按10%区间统计播放完成度
        playRate = (int) (currentDuration * 100 / duration);
        // Percent watched, bucketed by tens. For example, 45,000 of 60,000 gives 75 and bucket 7.
        // Rates of 100 or more are capped at bucket 9.
        pos = Math.min(playRate / 10, 9);
        // pos * 10 + 1 is added as an int before the string concatenation. Bucket 7 therefore
        // reads "71%-80%" and bucket 0 reads "1%-10%".
        params.put("Play_ratio", pos * 10 + 1 + "%" + "-" + (pos + 1) * 10 + "%");

        // commonStatistics trims the event id before sending, so the trailing space appears only
        // in the log line.
        commonStatistics("Play_Time_Short_Video_Achieve ", params);

        // The same map is cleared and reused, so the second event carries only Name and Cate.
        params.clear();

        params.put("Name", JU.s(msg, "title") + "_" + JU.s(msg, "drama_id"));
        params.put("Cate", JU.s(msg, "type"));

        // Boundaries are inclusive: 30 and below, 31 to 50, 51 to 99, and 100 or more. A current
        // position past the stated duration also lands in the 100p event.
        if (playRate <= 30) {
            commonStatistics("Play_Time_Short_Video_Achieve_0p_30p", params);
        } else if (playRate <= 50) {
            commonStatistics("Play_Time_Short_Video_Achieve_31p_50p", params);
        } else if (playRate < 100){
            commonStatistics("Play_Time_Short_Video_Achieve_51p_100p", params);
        } else {
            commonStatistics("Play_Time_Short_Video_Achieve_100p", params);
        }
    }

    /**
     * 短剧主页点击
     */
    public static void dramaHomePageClick() {
        // Nothing is sent while dramaHomePageValue is null or empty.
        if (ObjectUtils.isNotEmpty(dramaHomePageValue)) {
            commonStatistics(HomePage_ClickCount, "HomePage_Click", dramaHomePageValue);
        }
    }

    /**
     * Maps the selected bottom-tab fragment to its Chinese tab label by class.
     */
    public static void homeBottomTabClick(Fragment fragment) {
        String module = "";
        if (fragment instanceof QuickIndexFragment) {
            module = "首页";
        } else if (fragment instanceof QuickMallNewFragment) {
            module = "影视商城";
        } else if (fragment instanceof QuickClassifyFragment) {
            module = "分类";
        } else if (fragment instanceof QuickMineFragment) {
            module = "我的";
        }

        // Any other fragment class, or null, leaves the label empty, and the method returns
        // without sending.
        if (ObjectUtils.isEmpty(module)) return;

        Map<String,String> click = new HashMap<>();
        Map<String,String> scan = new HashMap<>();

        click.put("tabName",module);
        scan.put("tabName",module);

        // Sends {tabName=<label>} under Navigation_Scan through commonStatistics.
        commonStatistics(Navigation_Scan,click);
    }

    public static void customModuleClickcount() {
        // Only an exact match with the fixed module title sends {click=click}. Any other value of
        // gCurrentHomeModule sends nothing.
        if ("私人定制".equals(gCurrentHomeModule))
            commonStatistics("custom_module_clickcount", "click", "click");
    }

}
