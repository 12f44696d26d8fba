/*
 * Reads typed values out of JSON parsed into maps, meaning any AbstractMap such as Gson's
 * LinkedTreeMap, without throwing. When the object is not a map or the key is missing, it returns
 * an empty string, zero, false or a new empty container. s is the base reader: the number readers
 * parse its text and b compares it, while m, al and obj return the raw stored value through an
 * unchecked cast. put and remove change the map in place and ignore targets that are not maps.
 */
package cn.ralsavo.android.common;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;

import java.util.AbstractMap;
import java.util.ArrayList;

/**
 * 链式处理json返回数据
 */
public class JU {

    @SuppressWarnings("rawtypes")
    public static String s(Object object, String key) {
        // Any stored value goes through String.valueOf, so a Gson number held as a Double yields
        // text like "3.0"; a missing key or a null value gives "".
        String s = "";
        if (object == null || TextUtils.isEmpty(key)) {
            return s;
        }
        Object o = null;
        if (object instanceof AbstractMap) {
            o = ((AbstractMap) object).get(key);
        }
        if (o != null) {
            s = String.valueOf(o);
        }
        return s;
    }

    public static Spanned sh(Object object, String key) {
        final String content = s(object, key);
        return Html.fromHtml(content);
    }

    @SuppressWarnings("rawtypes")
    public static double d(Object object, String key) {
        double d = 0;
        if (object == null || TextUtils.isEmpty(key)) {
            return d;
        }
        if (!(object instanceof AbstractMap)) {
            return d;
        }
        try {
            String s = s(object, key);
            if (TextUtils.isEmpty(s)) {
                return d;
            }
            // Text that is not a number is logged and yields 0: "abc" gives 0, while "12.5" gives
            // 12.5.
            d = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return d;
    }


    @SuppressWarnings("rawtypes")
    public static int i(Object object, String key) {
        // Parsing as a double first lets "3.0" become 3. The cast truncates toward zero, so "12.7"
        // gives 12, and values beyond the int range saturate at Integer.MAX_VALUE or MIN_VALUE.
        return (int) d(object, key);
    }

    @SuppressWarnings("rawtypes")
    public static String i2s(Object object, String key) {
        return String.valueOf(i(object, key));
    }

    @SuppressWarnings("rawtypes")
    public static String d2s(Object object, String key) {
        return String.valueOf(d(object, key));
    }

    @SuppressWarnings("rawtypes")
    public static long l(Object object, String key) {
        return (long) d(object, key);
    }

    @SuppressWarnings("rawtypes")
    public static boolean b(Object object, String key) {
        // Only the exact text "true" counts: a Boolean true matches, but "TRUE" or 1 give false.
        return "true".equals(s(object, key));
    }

    @SuppressWarnings("rawtypes")
    public static <T> T m(Object object, String key) {
        if (object == null || TextUtils.isEmpty(key)) {
            return (T) new LinkedTreeMap();
        }
        Object o = null;
        if (object instanceof AbstractMap) {
            o = ((AbstractMap) object).get(key);
        }
        // A missing value yields a fresh map that is not stored back. The cast is unchecked, so a
        // value of another type surfaces as a ClassCastException where the caller assigns it.
        return o == null ? (T) new LinkedTreeMap() : (T) o;
    }

    @SuppressWarnings("rawtypes")
    public static <T> T al(Object object, String key) {
        if (object == null || TextUtils.isEmpty(key)) {
            return (T) new ArrayList();
        }
        Object o = null;
        if (object instanceof AbstractMap) {
            o = ((AbstractMap) object).get(key);
        }
        return o == null ? (T) new ArrayList() : (T) o;
    }

    @SuppressWarnings("rawtypes")
    public static <T> T al(Object object) {
        // Only ArrayList instances pass through; any other List gives a new empty ArrayList.
        return !(object instanceof ArrayList) ? (T) new ArrayList() : (T) object;
    }

    @SuppressWarnings("rawtypes")
    public static <T> T obj(Object object, String key) {
        if (object == null || TextUtils.isEmpty(key)) {
            return (T) new Object();
        }
        Object o = null;
        if (object instanceof AbstractMap) {
            o = ((AbstractMap) object).get(key);
        }
        return o == null ? (T) new Object() : (T) o;
    }

    @SuppressWarnings("rawtypes")
    public static void put(Object object, String key, Object value) {
        if (object == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (object instanceof AbstractMap) {
            ((AbstractMap) object).put(key, value);
        }
    }

    @SuppressWarnings("rawtypes")
    public static void put(Object object, Object value) {
        if (!(object instanceof AbstractMap) || !(value instanceof AbstractMap)) {
            return;
        }
        ((AbstractMap) object).putAll(((AbstractMap) value));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object remove(Object object, String key) {
        if (object instanceof AbstractMap && !TextUtils.isEmpty(key))
            return ((AbstractMap) object).remove(key);
        return null;
    }
}
