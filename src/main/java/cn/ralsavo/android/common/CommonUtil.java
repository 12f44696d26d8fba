/*
 * Static helpers shared across the app: they pick a launch URL for a source type, filter source
 * lists by which packages are installed, stitch tall bitmaps, format durations and play counts,
 * and read or write values kept through MMKVManager. Scores are stored per numeric id as one JSON
 * object string under String.valueOf(id). getScore reads that object, saveScore rewrites the whole
 * object, and recordMinScore only ever lowers a stored value. The category list under classify is
 * parsed again on each call by getClassify, getCategoryPosition and getCategoryName, and getMinID
 * and recordMinID use the category name as their storage key. saveBootTimes stores boot_time on
 * first run and, when needClear reports that a reset is due, clears scores and stores the current
 * time again.
 */
package cn.ralsavo.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralsavo.android.bean.QuickClassifyBean;
import cn.ralsavo.android.bean.QuickPagerTitle;
import cn.ralsavo.android.bean.QuickSourceWeight;
import cn.ralsavo.android.manager.MMKVManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {


    /**
     * 获取有效的 SDK 跳转地址
     *
     * @param type
     * @param sdkUrl
     * @return
     */
    public static String getValidSDKUrl(int type, String sdkUrl) {
        // Null or empty input yields null rather than a URL.
        if (TextUtils.isEmpty(sdkUrl)) {
            return null;
        }
        // Each numeric type is paired with one scheme prefix; a URL whose prefix does not match
        // its type falls through to the final null.
        if (type == 57 && sdkUrl.startsWith("iqiyi://")) {
            return sdkUrl;
        }
        if (type == 80 && sdkUrl.startsWith("m1905://")) {
            return sdkUrl;
        }
        if (type == 8 && sdkUrl.startsWith("txvideo://")) {
            return sdkUrl;
        }
        // Type 3 also accepts a JSON string: when the raw value lacks the prefix, it is parsed
        // with GsonUtils, and the string JU.s returns for it is used only if it starts with the
        // same prefix.
        if (type == 3) {
            if (sdkUrl.startsWith("youku://")) {
                return sdkUrl;
            }
            // Any exception while parsing is swallowed, so a value that is not JSON ends in the
            // null return.
            try {
                Object sdkInfo = GsonUtils.fromJson(sdkUrl, Object.class);
                String androidSchemaUrl = JU.s(sdkInfo, "androidSchemaUrl");
                if (!TextUtils.isEmpty(androidSchemaUrl) && androidSchemaUrl.startsWith("youku://")) {
                    return androidSchemaUrl;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }




    /**
     * Each of these checks looks up one package name afresh on every call, with no caching.
     */
    public static boolean hasIQIYIApplication() {
        return AppUtils.isAppInstalled("com.qiyi.video");
    }

    public static boolean has1905Application() {
        return AppUtils.isAppInstalled("com.m1905.mobilefree");
    }

    public static boolean hasTencentVideoApplication() {
        return AppUtils.isAppInstalled("com.tencent.qqlive");
    }

    public static boolean hasYouKuApplication() {
        return AppUtils.isAppInstalled("com.youku.phone");
    }

    /**
     * Builds a filtered copy: id 58 is always dropped, id 57 is dropped when the package checked
     * by hasIQIYIApplication is absent, and id 5 is dropped when it is present, so at most one of
     * 57 and 5 survives. Example: ids [5, 57, 58] give [57] with the package installed and [5]
     * without. Null or empty input is returned as is.
     */
    public static List<QuickSourceWeight> filter_IQIYI_IQIYIOfficial2(List<QuickSourceWeight> sourceInfoList) {
        if (sourceInfoList == null || sourceInfoList.isEmpty()) {
            return sourceInfoList;
        }
        List<QuickSourceWeight> list = new ArrayList<>();
        for (int i = 0; i < sourceInfoList.size(); i++) {
            QuickSourceWeight sourceInfo = sourceInfoList.get(i);
            if (58 == sourceInfo.getId()) {
                continue;
            }
            // hasIQIYIApplication is queried inside the loop, so the package lookup can run twice
            // for each element.
            if (!hasIQIYIApplication() && 57 == sourceInfo.getId()) {
                continue;
            }
            if (hasIQIYIApplication() && 5 == sourceInfo.getId()) {
                continue;
            }
            list.add(sourceInfo);
        }

        // If every entry was filtered out, the original list is returned instead of an empty one.
        return list.isEmpty() ? sourceInfoList : list;
    }


    /**
     * 切图片
     *
     * @param bitmap
     * @param imageView
     */
    public static void setBitmapToImg(Bitmap bitmap, ImageView imageView) {
        // Re-encodes the bitmap as JPEG at quality 100 so BitmapRegionDecoder can read it from a
        // stream, then decodes it back in horizontal strips of at most 3000 pixels and draws them
        // one under another onto a new ARGB_8888 bitmap of the full size.
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            InputStream is = new ByteArrayInputStream(os.toByteArray());

            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(is, true);
            int width = bitmapRegionDecoder.getWidth();  //整张图的高和宽
            int height = bitmapRegionDecoder.getHeight();  //整张图的高和宽
            BitmapFactory.Options options = new BitmapFactory.Options();
            int clipHeight = 3000;  //将整图拆成等分高度为clipHeight区域的张图
            // Example: a height of 7500 gives size 2 and yu 1500, so the strips cover rows 0 to
            // 3000, 3000 to 6000 and 6000 to 7500.
            int size = height / clipHeight;
            int yu = height % clipHeight;

            List<Bitmap> bitmaps = new ArrayList<>();
            // An image shorter than 3000 pixels is not decoded at all; the input bitmap itself is
            // the only piece drawn.
            if (size == 0) {
                bitmaps.add(bitmap);
            } else {
                for (int i = 0; i < size; i++) {
                    Rect rect = new Rect();
                    rect.set(0, i * clipHeight, width, (i + 1) * clipHeight);
                    bitmaps.add(bitmapRegionDecoder.decodeRegion(rect, options));
                }
                if (yu > 0) {
                    Rect rect2 = new Rect();
                    rect2.set(0, clipHeight * size, width, height);
                    bitmaps.add(bitmapRegionDecoder.decodeRegion(rect2, options));
                }
            }
            //将切好的图叠到画布上
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // top advances by each piece's own height, so a shorter last strip lands directly
            // below the full ones.
            int top = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bm = bitmaps.get(i);
                canvas.drawBitmap(bm, 0, top, paint);
                top += bm.getHeight();
                // Each piece is recycled as soon as its pixels are copied into result, which is
                // the only bitmap handed to the ImageView.
                bm.recycle();
            }
            imageView.setImageBitmap(result);

        } catch (IOException e) {
            // An IOException from creating the region decoder leaves the ImageView unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 获取手机宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {

        // Reads the metrics of the default display through the WindowManager service; widthPixels
        // is in physical pixels.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 毫秒转时间字符串
     *
     * @param timeMs
     * @return
     */
    public static String stringForTime(int timeMs) {
        // Zero, negative values and anything of 24 hours or more all format as 00:00.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Milliseconds are truncated, not rounded: 3,725,999 ms gives 3725 s, that is 1 h, 2 min
        // and 5 s.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        // Hours appear only when non-zero and are not zero-padded: the example above yields
        // 1:02:05, while 65,000 ms yields 01:05.
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 解决包名、App名称乱码的情况
     *
     * @return true 乱码；false 没有乱码
     */
    public static boolean isMessyCode(String strName) {
        try {
            Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
            Matcher m = p.matcher(strName);
            String after = m.replaceAll("");
            // 过滤标点符号
            String temp = after.replaceAll("\\p{P}", "");
            char[] ch = temp.trim().toCharArray();
            int length = (ch != null) ? ch.length : 0;
            for (int i = 0; i < length; i++) {
                char c = ch[i];
                if (!Character.isLetterOrDigit(c)) {
                    String str = "" + ch[i];
                    if (!str.matches("[\u4e00-\u9fa5]+")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static double getRequestScore(int id, String type) {
        return getScore(id, type);
    }

    /**
     * Reads the record_max_score entry for this id.
     */
    public static double getRequestScore(int id) {
        return getScore(id, "record_max_score");
    }

    /**
     * The string stored under the id's decimal form is parsed with fastjson as a map of names to
     * doubles; a missing map or missing entry yields 0, so a stored 0 and no entry look the same
     * to callers.
     */
    private static double getScore(int id, String type) {
        String ids = String.valueOf(id);
        String score = MMKVManager.getInstance().getString(ids);
        Map<String, Double> map = JSON.parseObject(score, new TypeReference<Map<String, Double>>() {
                }
        );
        if (map != null && map.get(type) != null) {
            return map.get(type);
        } else {
            return 0;
        }
    }

    /**
     * Uses the category name that getClassify returns for id as the storage key.
     */
    public static int getMinID(Context context, int id) {
        return MMKVManager.getInstance().getInt(getClassify(context, id));
    }

    public static void recordMinID(Context context, int id, int minid) {
        MMKVManager.getInstance().putInt(getClassify(context, id), minid);
    }

    /**
     * Parses the JSON array stored under classify on each call and returns the name of the
     * category with this id; the loop does not stop at a match, so with duplicate ids the last one
     * wins, and no match gives null.
     */
    public static String getClassify(Context context, int id) {
        String classify = "classify";
        String jsonArray = MMKVManager.getInstance().getString(classify);

        List<QuickClassifyBean> list = null;
        if (jsonArray != null) {
            list = JSON.parseObject(jsonArray, new TypeReference<List<QuickClassifyBean>>() {
                    }
            );
        }
        String tid = null;
        if (!CollectionUtils.isListEmpty(list)) {
            for (QuickClassifyBean bean : list) {
                if (id == bean.getId()) {
                    tid = bean.getName();
                }
            }
        }
        return tid;
    }

    /**
     * Treats the JSON array of maps stored under short_parse_address as positional: id is both a
     * 1-based index and the key inside that element, so id 2 reads list.get(1).get("2"). id must
     * lie between 1 and the list size or get throws; a parse failure leaves list null and the
     * method returns null.
     */
    public static String getShortParseSource(Context context, int id) {
        String key = "short_parse_address";
        String json = MMKVManager.getInstance().getString(key);
        if (json == null) {
            json = MMKVManager.getInstance().getString("short_parse_address");
        }
        List<Map<String, String>> list = null;
        try {
            list = JSONObject.parseObject(json,
                    new TypeReference<List<Map<String, String>>>() {
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!CollectionUtils.isListEmpty(list)) {
            return list.get(id - 1).get(String.valueOf(id));
        } else {
            return null;
        }
    }

    /**
     * Returns the entry for the decimal id from a JSON object of strings stored under
     * short_website_id, or null when nothing is stored or no entry matches.
     */
    public static String getShortWebsiteId(int id) {
        String key = "short_website_id";
        String json = MMKVManager.getInstance().getString(key);
        if (json == null) {
            return null;
        }
        Map<String, String> idMap = null;
        try {
            idMap = JSONObject.parseObject(json, new TypeReference<Map<String, String>>() {
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return idMap.get(String.valueOf(id));
    }

    /**
     * Keeps the smallest value seen: the new value is written when nothing is stored (getScore
     * gives 0) or when it is not above the stored one. Example: with 4.0 stored, 3.5 is written
     * and 5 is ignored. A stored 0 counts as empty, so any later value replaces it.
     */
    public static void recordMinScore(int id, String key, double value) {
        double v = getScore(id, key);
        if (v != 0 && value <= v) {
            saveScore(id, key, String.valueOf(value));
        } else if (v == 0) {
            saveScore(id, key, String.valueOf(value));
        }

    }

    /**
     * Read-modify-write of the id's JSON object: the existing map is parsed with string values,
     * one key is replaced, and the whole map is serialized back, so other keys under the same id
     * are kept; getScore reads the same object with Double values.
     */
    public static void saveScore(int id, String key, String value) {
        String ids = String.valueOf(id);
        String string = MMKVManager.getInstance().getString(ids);
        Map<String, String> smap;
        if (!CollectionUtils.isEmpty(string)) {
            smap = JSON.parseObject(string, new TypeReference<Map<String, String>>() {
                    }
            );
            smap.put(key, value);
        } else {
            smap = new HashMap<>();
            smap.put(key, value);
        }
        string = JSON.toJSONString(smap);
        MMKVManager.getInstance().putString(ids, string);
    }

    /**
     * Parses the string as epoch milliseconds and formats it as year-month-day in the default time
     * zone; a non-numeric string throws NumberFormatException.
     */
    public static String millisecond2String(String millisecond) {
        long milliSecond = Long.parseLong(millisecond);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSecond);
        return format.format(calendar.getTime());
    }

    /**
     * Looks up this app's own PackageInfo; a failed lookup gives an empty string rather than null.
     */
    public static String getPackageName(Context mContext) {
        String packageName;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            packageName = "";
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns true only when boot_time is stored, time differs from it in year or month or is at
     * least 24 hours later, and time's local hour is 5 or later. The day of the month is not
     * compared: boot on day 1 at 10:00 and time on day 2 at 11:00 gives true (25 hours), but boot
     * on day 1 at 23:00 and time on day 2 at 6:00 gives false (7 hours, same month).
     */
    public static boolean needClear(long time) {

        long boot_time = MMKVManager.getInstance().getLong("boot_time",
                -1);
        // With no boot_time there is nothing to compare, so no reset is reported.
        if (boot_time == -1) {
            return false;
        }
        Date boot_date = new Date(boot_time);
        Date date = new Date(time);
        boolean diff_day = false;
        if (boot_date.getYear() != date.getYear()
                || boot_date.getMonth() != date.getMonth()
                || (time - boot_time) >= 1000 * 60 * 60 * 24) {
            diff_day = true;
        }
        if (date.getHours() > 4) {
            if (diff_day)
                return true;
        }
        return false;
    }

    /**
     * Order matters: on first run the current time is stored before needClear runs, so needClear
     * compares now with now and returns false; on later runs a due reset clears scores and starts
     * the period again from the current time.
     */
    public static void saveBootTimes() {
        long boot_time = MMKVManager.getInstance().getLong("boot_time",
                -1);
        if (boot_time == -1) {
            MMKVManager.getInstance().putLong("boot_time",
                    System.currentTimeMillis());
        }
        if (CommonUtil.needClear(System.currentTimeMillis())) {
            clearScore();
            MMKVManager.getInstance().putLong("boot_time",
                    System.currentTimeMillis());
        }
    }

    /**
     * Sets the small-score and ugirl entries, then for each id from 0 to 49 that has a stored
     * object writes record_max_score back to 0.0. The recordMinScore calls pass 0 for the named
     * keys of ids 31, 13 and 14, which stores 0 unless the current value is negative.
     */
    private static void clearScore() {

        MMKVManager.getInstance().putDouble("record_small_score", 0);
        MMKVManager.getInstance().putDouble("record_small_score", 0);
        MMKVManager.getInstance().putInt("ugirl", 1);

        for (int j = 0; j < 50; j++) {
            if (MMKVManager.getInstance().getString(String.valueOf(j)) != null) {
                saveScore(j, "record_max_score", String.valueOf(0.0));
                recordMinScore(31, "recommend", 0);
                recordMinScore(13, "fun", 0);
                recordMinScore(14, "entertainment", 0);
            }
        }

    }

    /**
     * Returns the index of the first category with this name; both an absent list and a name that
     * matches nothing give 0, the same as a match at index 0.
     */
    public static int getCategoryPosition(String name) {
        String jsonStr = MMKVManager.getInstance().getString("classify");
        if (jsonStr == null) {
            return 0;
        }
        List<QuickClassifyBean> list = JSON.parseArray(jsonStr,
                QuickClassifyBean.class);
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Linear search by id in which the first match wins, unlike getClassify, which keeps the last
     * one.
     */
    static String getCategoryName(int cateid) {
        String jsonStr = MMKVManager.getInstance().getString("classify");
        if (jsonStr == null) {
            return null;
        }
        List<QuickClassifyBean> list = JSON.parseArray(jsonStr,
                QuickClassifyBean.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == cateid) {
                return list.get(i).getName();
            }
        }
        return null;
    }

    /**
     * The id is appended as is, without URL encoding, followed by this app's package name.
     */
    static String combinationShareUrl(String id) {
        return "http://share.example/short/video/index.html?id="
                + id + "&pkgname=" + AppUtils.getAppPackageName();
    }


    /**
     * Counts under 1000 are shown raw; 1000 to 9999 are divided by 1000 and 10000 or more by
     * 10000, rounded half-up to two decimals with a k or w suffix. Example: 2500 gives 2.50k次播放
     * and 15000 gives 1.50w次播放; negative counts return null.
     */
    public static String conversionNum(int booknum) {
        if (booknum >= 0 && booknum < 1000) {
            return booknum + "次播放";
        }
        if (booknum >= 1000 && booknum < 10000) {
            return new java.math.BigDecimal(booknum / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP) + "k次播放";
        }
        if (booknum >= 10000) {
            return new java.math.BigDecimal(booknum / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP) + "w次播放";
        }
        return null;
    }



    /**
     * 获取用户标识
     * 首先查看缓存，缓存不存在则随机生成
     *
     * @return
     */
    public static String getUserUUID() {
        // A generated id is 32 hex characters. It is stored under USER_UUID so later calls return
        // the same id.
        String UUID = MMKVManager.getInstance().getString("USER_UUID");
        if (CollectionUtils.isEmpty(UUID)) {
            UUID = java.util.UUID.randomUUID().toString().replaceAll("-", "");
            MMKVManager.getInstance().putString("USER_UUID", UUID);
        }
        return UUID;
    }


    /**
     * 获取穿山甲无法请求广告的地区
     *
     * @return
     */
    public static boolean isCsjRegionShield(){
        return MMKVManager.getInstance().getBoolean("CsjRegionShield");
    }

    /**
     * 缓存穿山甲无法请求广告的地区
     *
     * @param isShield
     */
    public static void saveCsjRegionShield(boolean isShield){
        MMKVManager.getInstance().putBoolean("CsjRegionShield", isShield);
    }

    /**
     * 清除穿山甲无法请求广告的地区
     *
     */
    public static void cleanCsjRegionShield(){
        // Removes the key entirely rather than storing false.
        MMKVManager.getInstance().remove("CsjRegionShield");
    }

    /**
     * leftPosition is pos's offset from the first visible item and rightPosition the number of
     * visible items after pos; both are used as child indexes into rv, and a missing child counts
     * as 0. Example: first 10, last 15, pos 12 read children 2 and 3. The halved difference
     * truncates toward zero.
     */
    public static int getScrollDistanceX(LinearLayoutManager layoutManager, int pos, RecyclerView rv){
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosiyion = layoutManager.findLastVisibleItemPosition();

        int leftPosition = pos - firstPosition;
        int rightPosition = endPosiyion - pos;

        int leftX = rv.getChildAt(leftPosition) == null ? 0 : rv.getChildAt(leftPosition).getLeft();
        int rightX = rv.getChildAt(rightPosition) == null ? 0 : rv.getChildAt(rightPosition).getLeft();

        return (leftX - rightX)/2;
    }

    /**
     * Same computation as getScrollDistanceX, using top edges instead of left edges.
     */
    public static int getScrollDistanceY(LinearLayoutManager layoutManager, int pos, RecyclerView rv){
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosiyion = layoutManager.findLastVisibleItemPosition();

        int leftPosition = pos - firstPosition;
        int rightPosition = endPosiyion - pos;

        int leftY = rv.getChildAt(leftPosition) == null ? 0 : rv.getChildAt(leftPosition).getTop();
        int rightY = rv.getChildAt(rightPosition) == null ? 0 : rv.getChildAt(rightPosition).getTop();

        return (leftY - rightY)/2;
    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Dots are removed from the version name, so 1.2.3 becomes 123; a failed lookup or a
        // missing name yields null.
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (versionName != null) {
            return versionName.replace(".", "");
        }

        return versionName;
    }

    /**
     * 获取地区中文
     *
     * @param areaCode
     * @return
     */
    public static String getAreaCN(String areaCode){
        // Empty input, an exception during the lookup and an unknown code all give an empty string
        // rather than null.
        if (CollectionUtils.isEmpty(areaCode)) {
            return "";
        }
        QuickPagerTitle area  = null;
        try {
            area = QuickGlobApplication.getInstance().getAreas().get(areaCode);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (area != null) {
            return area.getTitle();
        }

        return  "";
    }




    /**
     * 读取配置
     *
     * @param input
     * @return
     */
    public static String getContent(InputStream input) {
        // Joins all lines without their line breaks, closes the stream, then Base64-decodes the
        // joined text and returns it as a UTF-8 string.
        BufferedReader in = new BufferedReader(new InputStreamReader(input));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        try {
            while ((line = in.readLine()) != null)
                buffer.append(line);
            if (input != null) {
                input.close();
            }

            return new String(Base64.decode(buffer.toString(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Reached only on failure: line is null if reading had finished, as when decoding fails,
        // or holds the last line read if readLine threw.
        return line;
    }

}
