/*
 * Live-TV helpers built around one configuration record stored as JSON in MMKV under
 * "live_config_bean", which Gson re-parses on every call. They also schedule programme reminders
 * through AlarmTimer, keyed by playbill id. When no config is stored, the ids fall back to "-1"
 * and urls come back unchanged.
 */
package cn.ralsavo.android.common;

import android.content.Context;
import android.text.TextUtils;

import cn.ralsavo.android.bean.live.LiveConfigBean;
import cn.ralsavo.android.bean.live.PlaybillBean;
import cn.ralsavo.android.common.alarm.AlarmTimer;
import cn.ralsavo.android.manager.MMKVManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class QuickLiveUtils {

    /**
     * 点播到指定时间，该节目能否回看。
     * songBackup 回看天数，0时表示不可回看。
     */
    public static boolean canBackFromTime(String time, int songBackup) {
        if (songBackup == 0)
            return false;

        // Both dates are cut to day precision and set to midnight, so only calendar-day distance
        // matters. With songBackup 3, an offset of 3 passes and 4 fails.
        String nowTime = Kits.Date.getYmd(System.currentTimeMillis());
        String songTime = Kits.Date.getYmd(Kits.Date.getDateFromString(time).getTime());
        long offSet = Kits.Date.getOffsetDayCount(nowTime + " 00:00:00", songTime + " 00:00:00");
        return songBackup + 1 > offSet;
    }

    public static String domainToUrl(String url) {
        if (url == null || TextUtils.isEmpty(url)) return "";
        // Relative paths get the configured storage domain prefixed; with no stored config or no
        // domain, the input returns unchanged.
        if (!(url.startsWith("http") || url.startsWith("https"))) {
            String jsonString = MMKVManager.getInstance().getString("live_config_bean");
            Gson gson = new GsonBuilder().create();
            LiveConfigBean configBean = gson.fromJson(jsonString, LiveConfigBean.class);
            if (configBean != null && configBean.getLIVESELFOSSDOMAIN() != null) {
                url = configBean.getLIVESELFOSSDOMAIN() + url;
            }
        }
        return url;
    }

    /**
     * 根据ID删除通知
     */
    public static void cancelNotification(Context context, int playbillId) {
        AlarmTimer.cancelAlarmTimer(context, playbillId);
    }

    /**
     * 新建通知
     */
    public static void createNotification(Context context, PlaybillBean playbillBean) {
        // 防止重复创建 根据 id 先删除
        cancelNotification(context, playbillBean.getPlaybillId());
        // A start time already in the past only clears the old alarm; equal or later times
        // schedule a new one.
        long time = Kits.Date.getDateFromString(playbillBean.getPlayStartTime()).getTime();
        long curTime = System.currentTimeMillis();
        if (time >= curTime) {
            AlarmTimer.setAlarmTimer(context,
                    Kits.Date.getDateFromString(playbillBean.getPlayStartTime()).getTime(),
                    String.valueOf(playbillBean.getChannelId()), playbillBean.getChannelName(), playbillBean.getTitle(),
                    playbillBean.getPlaybillId());
        }
    }

    /**
     * Returns "-1" when nothing is stored or the field is absent, the same sentinel that getAppId
     * uses.
     */
    public static String getCityId() {
        String jsonString = MMKVManager.getInstance().getString("live_config_bean");
        Gson gson = new GsonBuilder().create();
        LiveConfigBean configBean = gson.fromJson(jsonString, LiveConfigBean.class);
        if (configBean != null && configBean.getCITYID() != null) {
            return configBean.getCITYID();
        }
        return "-1";
    }

    public static String getAppId() {
        String jsonString = MMKVManager.getInstance().getString("live_config_bean");
        Gson gson = new GsonBuilder().create();
        LiveConfigBean configBean = gson.fromJson(jsonString, LiveConfigBean.class);
        if (configBean != null && configBean.getAPPID() != null) {
            return configBean.getAPPID();
        }
        return "-1";
    }
}
