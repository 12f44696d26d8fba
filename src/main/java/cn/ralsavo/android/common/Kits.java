/*
 * Groups small static helpers in nested classes: emptiness checks, dp and screen-width conversion,
 * date formatting and parsing in the China locale, manifest meta-data reads, network type and VPN
 * detection, and package, device-id and market helpers. Date is the only group whose methods feed
 * each other. Its day-level comparisons all parse through getDateFromString and print through
 * getYmd, so a string that fails to parse counts as the epoch day. A new SimpleDateFormat is made
 * on every call.
 */
package cn.ralsavo.android.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class Kits {

    public static class Empty {
        /** True when the value is null or empty: text, collection, map or array. */
        public static boolean check(Object o) {
            if (o == null) return true;
            if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
            if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
            if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
            // Only reference arrays match Object[]; an empty int[] or other primitive array falls
            // through and counts as non-empty.
            if (o instanceof Object[]) return ((Object[]) o).length == 0;
            return false;
        }

        public static boolean checkMap(Map<?, ?> map) {
            return map == null || map.isEmpty();
        }
    }

    public static class Dimens {
        public static int dpToPx(Context context, float dp) {
            // Adding 0.5 before the int cast rounds half up for positive sizes: 3 dp at density
            // 1.5 is 4.5 px and becomes 5.
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics()) + 0.5f);
        }

        public static int getDisplayWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static class Date {
        private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
        private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

        private static String format(long millis, String pattern) {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new java.util.Date(millis));
        }

        /** Parses "yyyy-MM-dd HH:mm:ss" (a bare "yyyy-MM-dd" too); bad text gives the epoch. */
        public static java.util.Date getDateFromString(String s) {
            if (s != null) {
                // Ten or fewer trimmed characters choose the date-only pattern, so such text
                // parses to local midnight; longer text must match the full pattern or it falls
                // through to the epoch.
                String p = s.trim().length() <= 10 ? "yyyy-MM-dd" : YMDHMS;
                try {
                    return new SimpleDateFormat(p, Locale.CHINA).parse(s.trim());
                } catch (ParseException ignored) {
                }
            }
            // Null input also ends here, so callers always get a Date, never null.
            return new java.util.Date(0);
        }

        public static String getYmdhms(long millis) {
            return format(millis, YMDHMS);
        }

        public static String getYmd(long millis) {
            return format(millis, "yyyy-MM-dd");
        }

        public static String getYmdDot(long millis) {
            return format(millis, "yyyy.MM.dd");
        }

        public static String getHm(long millis) {
            return format(millis, "HH:mm");
        }

        public static String getMd(long millis) {
            return format(millis, "MM-dd");
        }

        public static String getDm(long millis) {
            return format(millis, "MM月dd日");
        }

        /** Whole days from the second "yyyy-MM-dd HH:mm:ss" time to the first. */
        public static long getOffsetDayCount(String first, String second) {
            // Integer division truncates toward zero: first 36 hours after second gives 1, 36
            // hours before gives -1, and a side that fails to parse counts as the epoch.
            return (getDateFromString(first).getTime() - getDateFromString(second).getTime()) / (24L * 3600 * 1000);
        }

        public static String getWeekFromYYMMdd(String date, String pattern) {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
            } catch (ParseException | NullPointerException e) {
                // A null date or pattern throws NullPointerException inside the try and ends as an
                // empty string, the same as unparsable text.
                return "";
            }
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK, which starts
            // at Sunday.
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        }

        /** "昨天", "今天" or "明天" for a "yyyy-MM-dd HH:mm:ss" time, else "". */
        public static String getYesTodayOrTodayOrTomorrowOrEmptyStr(String time) {
            // The parsed time is compared as day text with today and with now plus or minus 24
            // hours, so unparsable input compares as the epoch day and gives "".
            String day = getYmd(getDateFromString(time).getTime());
            long now = System.currentTimeMillis(), dayMs = 24L * 3600 * 1000;
            if (day.equals(getYmd(now))) return "今天";
            if (day.equals(getYmd(now - dayMs))) return "昨天";
            if (day.equals(getYmd(now + dayMs))) return "明天";
            return "";
        }

        public static boolean isSameDay(String first, String second) {
            // Null on either side gives false, but unparsable text on both sides parses to the
            // epoch and compares equal.
            if (first == null || second == null) return false;
            return getYmd(getDateFromString(first).getTime()).equals(getYmd(getDateFromString(second).getTime()));
        }
    }

    public static class ManifestMetaData {
        public static String getString(Context context, String key) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Any meta-data type is turned into text, so an integer entry of 5 reads as "5"; a
                // missing bundle, key or package gives "" rather than null.
                Object v = ai.metaData == null ? null : ai.metaData.get(key);
                return v == null ? "" : String.valueOf(v);
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }

    public static class NetWork {
        public static String getNetworkTypeName(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No connectivity service, no active network, or a network that is not connected all
            // report "disconnect" before the type is checked.
            if (info == null || !info.isConnected()) return "disconnect";
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
            if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return "ethernet";
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "unknown";
            // Mobile subtypes map as follows: NR is 5g, LTE is 4g, GPRS, EDGE and CDMA are 2g, and
            // every other subtype, unknown ones included, counts as 3g.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_NR: return "5g";
                case TelephonyManager.NETWORK_TYPE_LTE: return "4g";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA: return "2g";
                default: return "3g";
            }
        }

        /** True when a VPN interface (tun/ppp) is up. */
        public static boolean isVpnUsed() {
            try {
                // Only interfaces that are up and whose names start with tun, ppp or pptp count;
                // any exception while listing, such as a null enumeration, gives false.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    String name = ni.getName();
                    if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    public static class Package {
        public static String getVersionName(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        /** Android ID of the device. */
        public static String getDeviceId(Context context) {
            // A null setting becomes "", so callers can concatenate the result without checks.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        /** Opens this app's page in the installed app market. */
        public static void actionMarket(Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK lets this start from a non-activity context such as the application; a
            // missing market app is ignored silently.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
