// Stand-in for the Umeng analytics SDK: takes the events and does nothing else.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {}

    public static void onEvent(Context context, String eventId) {}

    public static void onEvent(Context context, String eventId, String label) {}

    public static void onEvent(Context context, String eventId, Map<String, String> map) {}

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {}
}
