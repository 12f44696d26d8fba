/*
 * Creates, versions and migrates the app's local SQLite database, which holds channel, program,
 * link, timestamp, recent-play, favorite, user-link and order tables; the class keeps their names
 * and CREATE statements as constants. On first open, onCreate creates the tables, except the
 * download recent-play table, which is created by onUpgrade and onOpen instead. When the stored
 * version is lower than DATABASE_VERSION, onUpgrade runs migration steps chosen by the old version
 * and then calls onCreate to add any table still missing. An upgrade from below version 32 with a
 * logged-in user also sends a login request; on success it stores the returned ids and starts a
 * sync service. The two close helpers release a cursor or the helper's database.
 */
package cn.ralsavo.android.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import cn.ralsavo.android.bean.QuickOpenInfo;
import cn.ralsavo.android.bean.QuickServerUserInfo;
import cn.ralsavo.android.bean.QuickUserInfo;
import cn.ralsavo.android.common.DebugUtil;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.http.Api;
import cn.ralsavo.android.http.BaseObserver;
import cn.ralsavo.android.manager.MMKVManager;
import cn.ralsavo.android.manager.UserManager;
import cn.ralsavo.android.service.AutoSyncService;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Every CREATE statement here uses IF NOT EXISTS, so onCreate, onUpgrade and onOpen can run them
 * again without failing on tables that already exist.
 */
public class DBTvAdapter extends SQLiteOpenHelper {
    /**
     * Raising this value makes the framework call onUpgrade with the old stored version on the
     * next open, so each new migration step must be guarded by a check on oldVersion below the new
     * value.
     */
    public static final int DATABASE_VERSION = 34;// 数据库更新版本号
    public static final String DATABASE_NAME = "subscribeInfo.db";// 数据库名
    public static final String TAG = "SQLite";// log打印特有关键字

    /**
     * 频道分组表，主要用于存放频道分组数据
     */
    public static final String TABLE_CHANNEL_GROUP = "table_channel_group";
    /**
     * Also used as the group column in the channel and favorite channel tables, so each of those
     * rows carries the id of its group.
     */
    public static final String CHANNEL_GROUP_ID = "channel_group_id";
    public static final String CHANNEL_GROUP_NAME = "channel_group_name";
    public static final String CHANNEL_GROUP_CHILD = "channel_group_child";
    public static final String CHANNEL_GROUP_PARENT_ID = "channel_group_parent_id";
    /**
     * Has no primary key, so inserting the same group id twice keeps both rows.
     */
    public static final String SQL_TABLE_CHANNEL_GROUP = "CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL_GROUP + " ("
            + CHANNEL_GROUP_ID + " TEXT," + CHANNEL_GROUP_NAME + " TEXT," + CHANNEL_GROUP_CHILD + " TEXT,"
            + CHANNEL_GROUP_PARENT_ID + " TEXT)";

    /**
     * 频道分组时间戳表，主要用于存放频道分组时间戳
     */
    public static final String TABLE_CHANNEL_GROUP_STAMP = "table_channel_group_stamp";
    public static final String CHANNEL_GROUP_STAMP_ID = "channel_group_stamp_id";
    public static final String CHANNEL_GROUP_STAMP_UPDATED = "channel_group_stamp_updated";
    /**
     * Has no key, so the table can hold more than one stamp row for the same id.
     */
    public static final String SQL_TABLE_CHANNEL_GROUP_STAMP = "CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL_GROUP_STAMP + " (" + CHANNEL_GROUP_STAMP_ID + " TEXT," + CHANNEL_GROUP_STAMP_UPDATED + " TEXT)";

    /**
     * 频道表，主要用于存放频道数据
     */
    public static final String TABLE_CHANNEL = "table_channel";
    /**
     * Text primary key of the channel table; the masked table reuses the same column name, but
     * there it is an autoincrement integer.
     */
    public static final String CHANNEL_UUID = "channel_uuid";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String CHANNEL_IMAGEURL = "channel_imageurl";
    public static final String CHANNEL_JCTV_STATE = "channel_jctv_state";
    public static final String CHANNEL_HOT = "channel_hot";
    public static final String CHANNEL_PLAYBACK = "channel_playback";
    /**
     * Because channel_uuid is the primary key, a second insert with the same uuid fails unless the
     * caller uses a replace or ignore conflict mode.
     */
    public static final String SQL_TABLE_CHANNEL = "CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " ("
            + CHANNEL_UUID + " TEXT PRIMARY KEY," + CHANNEL_ID + " TEXT," + CHANNEL_PLAYBACK + " TEXT,"
            + CHANNEL_NAME + " TEXT," + CHANNEL_IMAGEURL + " TEXT," + CHANNEL_GROUP_ID + " TEXT,"
            + CHANNEL_JCTV_STATE + " TEXT," + CHANNEL_HOT + " TEXT)";

    /**
     * 频道屏蔽表，主要用于存放屏蔽频道的ID
     */
    public static final String TABLE_CHANNEL_MASKED = "table_channel_masked";
    /**
     * Each masked row gets its own generated integer key, so the same channel_id can be stored
     * more than once.
     */
    public static final String SQL_TABLE_CHANNEL_MASKED = "CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL_MASKED + " ("
            + CHANNEL_UUID + " INTEGER PRIMARY KEY  AUTOINCREMENT," + CHANNEL_ID + " TEXT)";


    /**
     * 收藏频道表，主要用于存放收藏频道数据
     */
    public static final String TABLE_FAVOR_CHANNEL = "table_favor_channel";
    public static final String CHANNEL_FAVOR_UUID = "channel_favor_uuid";
    public static final String CHANNEL_FAVOR_ID = "channel_favor_id";
    public static final String CHANNEL_FAVOR_NAME = "channel_favor_name";
    public static final String CHANNEL_FAVOR_IMAGEURL = "channel_favor_imageurl";
    public static final String CHANNEL_FAVOR_JCTV_STATE = "channel_favor_jctv_state";
    public static final String CHANNEL_FAVOR_HOT = "channel_favor_hot";
    public static final String CHANNEL_FAVOR_PLAYBACK = "channel_favor_playback";
    /**
     * Same columns as the channel table but with favor-prefixed names, plus the shared channel
     * group column; the favor uuid is the primary key.
     */
    public static final String SQL_TABLE_FAVOR_CHANNEL = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOR_CHANNEL + " ("
            + CHANNEL_FAVOR_UUID + " TEXT PRIMARY KEY," + CHANNEL_FAVOR_ID + " TEXT,"
            + CHANNEL_FAVOR_PLAYBACK + " TEXT," + CHANNEL_FAVOR_NAME + " TEXT," + CHANNEL_FAVOR_IMAGEURL + " TEXT,"
            +  CHANNEL_GROUP_ID + " TEXT," + CHANNEL_FAVOR_JCTV_STATE + " TEXT," + CHANNEL_FAVOR_HOT + " TEXT"+")";


    /**
     * 最近播放频道表，主要用于存放最近播放的频道数据
     */
    public static final String TABLE_RECENTPLAY_CHANNEL = "table_recentplay_channel";
    public static final String CHANNEL_RECENTPLAY_ID = "channel_recentplay_id";
    public static final String CHANNEL_RECENTPLAY_NAME = "channel_recentplay_name";
    public static final String CHANNEL_RECENTPLAY_UUID = "channel_recentplay_uuid";
    public static final String CHANNEL_RECENTPLAY_IMAGEURL = "channel_recentplay_imageurl";
    public static final String CHANNEL_RECENTPLAY_JCTV_STATE = "channel_recentplay_JCTV_STATE";
    public static final String CHANNEL_RECENTPLAY_PLAYBACK = "channel_recentplay_playback";
    /**
     * Keyed by the recent-play uuid, so each channel uuid can have at most one recent-play row.
     */
    public static final String SQL_TABLE_RECENTPLAY_CHANNEL = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENTPLAY_CHANNEL + " ("
            + CHANNEL_RECENTPLAY_UUID + " TEXT PRIMARY KEY," + CHANNEL_RECENTPLAY_ID + " TEXT,"
            + CHANNEL_RECENTPLAY_PLAYBACK + " TEXT," + CHANNEL_RECENTPLAY_NAME + " TEXT,"
            + CHANNEL_RECENTPLAY_JCTV_STATE + " TEXT," + CHANNEL_RECENTPLAY_IMAGEURL + " TEXT)";
    /**
     * 节目表
     */
    public static final String TABLE_TV_PROGRAM = "table_tv_program";
    /**
     * Program column names are upper case, while most other tables here use lower-case names.
     */
    public static final String PROGRAM_ID = "PROGRAM_ID";
    public static final String PROGRAM_TV_UUID = "PROGRAM_TV_UUID";
    public static final String PROGRAM_PLAY_DATE = "PROGRAM_PLAY_DATE";
    public static final String PROGRAM_PLAY_TIME = "PROGRAM_PLAY_TIME";
    public static final String PROGRAM_PLAY_TITLE = "PROGRAM_PLAY_TITLE";
    /**
     * Program rows get generated integer keys and are tied to a channel only through
     * PROGRAM_TV_UUID, which is plain text with no constraint.
     */
    public static final String SQL_TABLE_TV_PROGRAM = "CREATE TABLE IF NOT EXISTS " + TABLE_TV_PROGRAM + " ("
            + PROGRAM_ID + " INTEGER  PRIMARY KEY  AUTOINCREMENT," + PROGRAM_TV_UUID + " TEXT,"
            + PROGRAM_PLAY_DATE + " TEXT," + PROGRAM_PLAY_TIME + " TEXT," + PROGRAM_PLAY_TITLE + " TEXT)";

    /**
     * 影视链接表
     */
    public static final String TABLE_TV_LINK = "table_tv_link";
    /**
     * Autoincrement integer key of the link table, separate from TV_LINK_ID, so several links can
     * share a link id or uuid.
     */
    public static final String TV_IDS = "TV_IDS";
    public static final String TV_LINK_ID = "TV_LINK_ID";
    public static final String TV_LINK_UUID = "TV_LINK_UUID";
    public static final String TV_LINK_URL = "TV_LINK_URL";
    public static final String TV_LINK_WTV = "TV_LINK_WTV";
    public static final String TV_LINK_QUALITY = "TV_LINK_QUALITY";
    public static final String TV_LINK_SOURCE = "TV_LINK_SOURCE";
    public static final String TV_LINK_STREAM_TYPE = "TV_LINK_STREAM_TYPE";
    public static final String TV_CIBN_URL_ID = "TV_CIBN_URL_ID";
    public static final String TV_LINK_IMAGE_URL = "TV_LINK_IMAGE_URL";
    /**
     * onUpgrade drops this table when upgrading from below version 27, and the onCreate call that
     * follows rebuilds it empty with this schema.
     */
    public static final String SQL_TABLE_TV_LINK = "CREATE TABLE IF NOT EXISTS " + TABLE_TV_LINK + " ("
            + TV_IDS + " INTEGER PRIMARY KEY  AUTOINCREMENT," + TV_LINK_ID + " TEXT," + TV_LINK_UUID + " TEXT,"
            + TV_LINK_URL + " TEXT," + TV_LINK_WTV + " TEXT," + TV_LINK_QUALITY + " TEXT,"
            + TV_LINK_SOURCE + " TEXT," + TV_LINK_STREAM_TYPE + " TEXT," + TV_CIBN_URL_ID+ " TEXT" + ","
            + TV_LINK_IMAGE_URL+ " TEXT"
            + ")";

    /**
     * 影视刷新时间戳表
     */
    public static final String TABLE_TV_TIMESTAMP = "table_tv_timestamp";
    /**
     * Primary key of the timestamp table, so each uuid keeps one row holding both the remote and
     * the local play and link stamps.
     */
    public static final String TV_TIMESTAMP_UUID = "TV_TIMESTAMP_UUID";
    public static final String TV_TIMESTAMP_PLAY_REMOTE = "TV_TIMESTAMP_PLAY_REMOTE";
    public static final String TV_TIMESTAMP_PLAY_LOCAL = "TV_TIMESTAMP_PLAY_LOCAL";
    public static final String TV_TIMESTAMP_LINK_REMOTE = "TV_TIMESTAMP_LINK_REMOTE";
    public static final String TV_TIMESTAMP_LINK_LOCAL = "TV_TIMESTAMP_LINK_LOCAL";
    public static final String SQL_TABLE_TV_TIMESTAMP = "CREATE TABLE IF NOT EXISTS " + TABLE_TV_TIMESTAMP + " ("
            + TV_TIMESTAMP_UUID + " TEXT PRIMARY KEY," + TV_TIMESTAMP_PLAY_REMOTE + " TEXT,"
            + TV_TIMESTAMP_PLAY_LOCAL + " TEXT," + TV_TIMESTAMP_LINK_REMOTE + " TEXT" + ","
            + TV_TIMESTAMP_LINK_LOCAL + " TEXT)";

    /**
     * 影视最近播放表
     */
    public static final String TABLE_RECENTPLAY_VIDEO = "table_recentplay_video";
    /**
     * Shared key column name for the recent-play, download recent-play and favorite video tables;
     * in each of them it is an autoincrement integer.
     */
    public static final String VIDEO_UUID = "video_uuid";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_SOURCE_ID = "video_source_id";
    public static final String VIDEO_YEAR = "video_year";
    public static final String VIDEO_CATE_ID = "video_cate_id";
    /**
     * The stored column name is just "trailer"; onUpgrade below version 34 rewrites its values in
     * the recent-play table.
     */
    public static final String VIDEO_TRAILER = "trailer";
    public static final String VIDEO_PIC_URL = "video_pic_url";
    public static final String VIDEO_LASTEST_NUMBER = "video_lastest_number";
    public static final String VIDEO_LASTEST_POSITION = "video_lastest_position";
    public static final String VIDEO_LASTEST_SECTION = "video_lastest_section";
    public static final String VIDEO_LASTEST_SECTION_ID = "video_lastest_section_id";
    public static final String VIDEO_TOTAL_TIME = "video_total_time";
    public static final String VIDEO_TOTAL_NUMBER = "video_total_number";
    public static final String SHORT_VIDEO_IDENTIFIER = "short_video_identifier";
    public static final String TV_ORIGIN_URL = "tv_origin_url";
    public static final String TITLE = "title";
    /**
     * Full current schema of the recent-play table; an old database reaches it either by the ALTER
     * steps in onUpgrade or by being dropped and rebuilt from this statement.
     */
    public static final String SQL_TABLE_RECENTPLAY_VIDEO = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENTPLAY_VIDEO + " ("
            + VIDEO_UUID + " INTEGER  PRIMARY KEY  AUTOINCREMENT," + VIDEO_ID + " TEXT,"
            + VIDEO_NAME + " TEXT," + VIDEO_PIC_URL + " TEXT," + VIDEO_YEAR + " TEXT,"
            + VIDEO_LASTEST_NUMBER + " TEXT," + VIDEO_LASTEST_POSITION + " TEXT" + ","
            + VIDEO_TOTAL_TIME + " TEXT," + VIDEO_LASTEST_SECTION + " TEXT" + ","
            + VIDEO_LASTEST_SECTION_ID + " TEXT," + VIDEO_SOURCE_ID + " INTEGER" + ","
            + VIDEO_TRAILER + " INTEGER" + "," + SHORT_VIDEO_IDENTIFIER + " TEXT" + "," + TV_ORIGIN_URL + " TEXT" + ","
            + TITLE + " TEXT" + "," + VIDEO_CATE_ID + " INTEGER"
            + ")";
    /**
     * Same columns as the recent-play table except title and tv_origin_url; onCreate does not run
     * it, so onUpgrade and onOpen create this table instead.
     */
    public static final String SQL_TABLE_DOWNLOAD_RECENTPLAY_VIDEO = " CREATE TABLE IF NOT EXISTS " + DBTvAdapter.TABLE_DOWNLOAD_RECENTPLAY_VIDEO + " ("
            + VIDEO_UUID + " INTEGER  PRIMARY KEY  AUTOINCREMENT," + VIDEO_ID + " TEXT,"
            + VIDEO_NAME + " TEXT," + VIDEO_PIC_URL + " TEXT," + VIDEO_YEAR + " TEXT,"
            + VIDEO_LASTEST_NUMBER + " TEXT," + VIDEO_LASTEST_POSITION + " TEXT" + ","
            + VIDEO_TOTAL_TIME + " TEXT," + VIDEO_LASTEST_SECTION + " TEXT" + ","
            + VIDEO_LASTEST_SECTION_ID + " TEXT," + VIDEO_SOURCE_ID + " INTEGER" + ","
            + VIDEO_TRAILER + " INTEGER" + "," + SHORT_VIDEO_IDENTIFIER + " TEXT" + "," + VIDEO_CATE_ID + " INTEGER"
            + ")";




    /**
     * 收藏视频/电视剧表，主要用于存放电影剧集收藏数据
     */
    public static final String TABLE_FAVOR_TRAILER_VIDEO = "table_favor_trailer_video";
    public static final String VIDEO_UPDATE_IDENTIFIER = "video_update_identifier";//是否有更新 （联机/本地都适用）
    public static final String VIDEO_UPDATE_NUMBER = "video_new_number";//最新更新集数  (联机/本地都适用)
    public static final String VIDEO_RELEASE_TIME = "video_release_time";//电影剧集上映时间
    /**
     * onUpgrade drops this table when upgrading from below version 22, and onCreate rebuilds it
     * from this statement.
     */
    public static final String SQL_TABLE_VIDEO_TRAILER_FAVOR = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOR_TRAILER_VIDEO + " ("
            + VIDEO_UUID + " INTEGER  PRIMARY KEY  AUTOINCREMENT," + VIDEO_ID + " TEXT,"
            + VIDEO_NAME + " TEXT," + VIDEO_YEAR + " TEXT," + VIDEO_CATE_ID + " INTEGER,"
            + VIDEO_TRAILER + " INTEGER," + VIDEO_UPDATE_IDENTIFIER + " INTEGER,"
            + VIDEO_UPDATE_NUMBER + " TEXT," + VIDEO_RELEASE_TIME + " TEXT"+"," + SHORT_VIDEO_IDENTIFIER + " TEXT"+"," + VIDEO_TOTAL_NUMBER + " TEXT"
            + "," + VIDEO_PIC_URL + " TEXT"
            + ")";


    public static final String SQL_TABLE_VIDEO_TRAILER_FAVOR_TRAILER1_INSERT = "insert into "+TABLE_FAVOR_TRAILER_VIDEO+" ("+ VIDEO_ID +" ,"+ VIDEO_NAME + " ," +
            VIDEO_YEAR + " ," + VIDEO_CATE_ID +
            " ," + VIDEO_TRAILER + " ," + VIDEO_UPDATE_IDENTIFIER + " ,"
            + VIDEO_UPDATE_NUMBER + " ,"+  VIDEO_PIC_URL + " )" + " select " + VIDEO_ID+
            " ,"+ VIDEO_NAME + " ," + VIDEO_YEAR + " ,"+ VIDEO_CATE_ID +
            " ,"+ VIDEO_TRAILER + " ,"+ "0" + " ,"
            + "0" + " ,"+ "0" + " ,"+ VIDEO_PIC_URL
            +" from "+DBTvAdapter.TABLE_TRAILER_VIDEO;

    public static final String SQL_TABLE_VIDEO_TRAILER_FAVOR_TRAILER2_INSERT = "insert into "+TABLE_FAVOR_TRAILER_VIDEO+" ("+ VIDEO_ID +" ,"+ VIDEO_NAME + " ," +
            VIDEO_YEAR + " ," + VIDEO_CATE_ID +
            " ," + VIDEO_TRAILER + " ," + VIDEO_UPDATE_IDENTIFIER + " ,"
            + VIDEO_UPDATE_NUMBER + " ,"+  VIDEO_PIC_URL + " )" + " select " +VIDEO_ID+
            " ,"+ VIDEO_NAME + " ," + VIDEO_YEAR + " ,"+ VIDEO_CATE_ID +
            " ,"+ VIDEO_TRAILER + " ,"+ VIDEO_UPDATE_IDENTIFIER + " ,"
            + "0" + " ,"+ "0" + " ,"+ VIDEO_PIC_URL
            +" from "+ DBTvAdapter.TABLE_TRAILER_VIDEO;


    public static final String SQL_TABLE_VIDEO_TRAILER_FAVOR_FAVOR1_INSERT = "insert into "+TABLE_FAVOR_TRAILER_VIDEO+" ("+ VIDEO_ID +" ,"+ VIDEO_NAME + " ," +
            VIDEO_YEAR + " ," + VIDEO_CATE_ID +
            " ," + VIDEO_TRAILER + " ," + VIDEO_UPDATE_IDENTIFIER + " ,"
            + VIDEO_UPDATE_NUMBER + " ,"+  VIDEO_PIC_URL + " )" + " select " + VIDEO_ID+
            " ,"+ VIDEO_NAME + " ," + "2017" + " ,"+ VIDEO_CATE_ID +
            " ,"+ "0" + " ,"+ "0" + " ,"
            + "1" + " ,"+ "0" + " ,"+ VIDEO_PIC_URL
            +" from "+DBTvAdapter.TABLE_FAVOR_VIDEO;

    public static final String SQL_TABLE_VIDEO_TRAILER_FAVOR_FAVOR2_INSERT = "insert into "+TABLE_FAVOR_TRAILER_VIDEO+" ("+ VIDEO_ID +" ,"+ VIDEO_NAME + " ," +
            VIDEO_YEAR + " ," + VIDEO_CATE_ID +
            " ," + VIDEO_TRAILER + " ," + VIDEO_UPDATE_IDENTIFIER + " ,"
            + VIDEO_UPDATE_NUMBER + " ,"+  VIDEO_PIC_URL + " )" + " select " +VIDEO_ID+
            " ,"+ VIDEO_NAME + " ," + "2017" + " ,"+ VIDEO_CATE_ID +
            " ,"+ "0" + " ,"+ VIDEO_UPDATE_IDENTIFIER + " ,"
            + "1" + " ,"+ VIDEO_UPDATE_NUMBER + " ,"+ VIDEO_PIC_URL
            +" from "+ DBTvAdapter.TABLE_FAVOR_VIDEO;


    /**
     * 用户链接表
     */
    public static final String TABLE_USER_LINK = "table_user_link";
    /**
     * The stored column name matches VIDEO_ID, so user link rows and video rows use the same
     * column name for the video id.
     */
    public static final String USER_ADD_NAME = "name";
    public static final String USER_ADD_ID = "video_id";
    public static final String USER_ADD_LINK = "link";
    /**
     * Has no key, so the same name, video id and link can be stored more than once.
     */
    public static final String SQL_TABLE_USER_LINK = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_LINK + " ("
            + USER_ADD_NAME + " TEXT," + USER_ADD_ID + " TEXT,"
            + USER_ADD_LINK + " TEXT"
            + ")";

    /**
     * 关注表
     */
    public static final String TABLE_TV_ORDER = "table_tv_order";
    /**
     * Text primary key of the order table, so a second row with the same tv_id conflicts.
     */
    public static final String TV_ID = "tv_id";
    public static final String TV_DATA = "tv_data";
    public static final String TV_DATE = "tv_date";
    public static final String TV_TIME = "tv_time";
    public static final String TV_NAME = "tv_name";
    public static final String TV_OTHER = "tv_other";
    public static final String TV_MNAME = "tv_tvname";
    public static final String TV_MUUID = "tv_muuid";
    public static final String TV_PLAYBACK = "tv_playback";
    public static final String TV_PLAYBACK_URL1 = "tv_playback_url1";
    public static final String TV_PLAYBACK_URL2 = "tv_playback_url2";
    public static final String TV_CNTV_ID="tv_cntv_id";
    /**
     * Stored as INTEGER, like TV_PLAYBACK, while the other order columns are text.
     */
    public static final String TV_IS_SUBSCRIBE="tv_subscribe";
    public static final String SQL_TABLE_TV_ORDER = "CREATE TABLE IF NOT EXISTS " + TABLE_TV_ORDER + "("
            + TV_ID + "  TEXT PRIMARY KEY,"
            + TV_DATA + " TEXT, "
            + TV_DATE + " TEXT, "
            + TV_TIME + " TEXT, "
            + TV_NAME + " TEXT,"
            + TV_OTHER + " TEXT,"
            + TV_MNAME + " TEXT,"
            + TV_MUUID + " TEXT,"
            + TV_PLAYBACK + " INTEGER,"
            + TV_PLAYBACK_URL1 + " TEXT,"
            + TV_PLAYBACK_URL2 + " TEXT,"
            +  TV_CNTV_ID+ " TEXT,"
            +TV_IS_SUBSCRIBE+" INTEGER"+
            ")";



    /**
     * 本地收藏表
     */
    public static final String TABLE_FAVOR_VIDEO = "table_favor_video";
    public static final String TABLE_VIDEO_FAVOR = "table_video_favor";
    /**
     * Stored as TEXT; the import statement below fills it with the millisecond clock value as a
     * number.
     */
    public static final String VIDEO_TIMESTAMP = "video_timestamp";
    /**
     * Creates the table named by TABLE_FAVOR_VIDEO; it has no key, so one video id can appear in
     * several rows.
     */
    public static final String SQL_TABLE_VIDEO_FAVOR = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOR_VIDEO + " ("
            + VIDEO_ID + " TEXT," + VIDEO_TIMESTAMP
            + " TEXT)";

    // 将收藏剧集表中的视频ID导入本地收藏表，时间戳取类加载时的时间
    public static final String SQL_FAVOR_IMPORT = "insert into "+ TABLE_FAVOR_VIDEO +" ("+VIDEO_ID +" ,"+ VIDEO_TIMESTAMP + " )" + " select " + VIDEO_ID+ ","
            + System.currentTimeMillis() + " from "+TABLE_FAVOR_TRAILER_VIDEO;

    /**
     * 老版本收藏电影表
     */
    public static final String TABLE_MOVIE_FAVOR = "table_movie_favor";
    /**
     * 老版本剧集收藏表
     */
    public static final String TABLE_TELEPLAY_FAVOR = "table_teleplay_favor";
    /**
     * 老版本监控最新表
     */
    public static final String TABLE_TELEPLAY_LATEST = "table_teleplay_latest";
    /**
     * 广告剧集
     */
    public static final String TABLE_TRAILER_VIDEO = "table_trailer_video";
    /**
     * 短视频收藏
     */
    public static final String TABLE_FAVOR_SV_VIDEO = "table_favor_sv_video";
    /**
     * Table name used by SQL_TABLE_DOWNLOAD_RECENTPLAY_VIDEO, which is declared above this
     * constant; this still works because it is a compile-time constant and the compiler inlines
     * its value.
     */
    public static final String TABLE_DOWNLOAD_RECENTPLAY_VIDEO = "table_download_recent_video";
    /**
     * Short-video favorites have no key, so duplicate video ids are kept.
     */
    public static final String SQL_FAVOR_SV_VIDEO = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOR_SV_VIDEO + " ("
            + VIDEO_ID + " TEXT,"
            + VIDEO_NAME + " TEXT,"
            + VIDEO_PIC_URL +
            " TEXT"
            + ")";

    /**
     * Counts calls to loginServer on this helper instance; nothing in this class resets it, so
     * each instance sends at most two login requests.
     */
    int repeat=0;
    // 重写构造器，DATABASE_VERSION为版本号
    public DBTvAdapter(Context context) {
        // A null cursor factory makes the framework use its default cursor; the version passed
        // here is compared with the stored one to decide between onCreate and onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * onCreate()表的创建，onCreate()方法只调用一次，即在首次调用数据库时，数据库不存在，系统会调用这个回调方法创建数据库，创建成功后下次也不会再调用此方法了
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugUtil.error(TAG, "on database create");
        // The tables have no foreign keys between them, so the order of these statements does not
        // matter; each one is also safe to run again when onUpgrade calls this method.
        db.execSQL(SQL_FAVOR_SV_VIDEO);
        db.execSQL(SQL_TABLE_CHANNEL_GROUP_STAMP);
        db.execSQL(SQL_TABLE_CHANNEL_GROUP);
        db.execSQL(SQL_TABLE_CHANNEL);
        db.execSQL(SQL_TABLE_CHANNEL_MASKED);
        db.execSQL(SQL_TABLE_FAVOR_CHANNEL);
        db.execSQL(SQL_TABLE_RECENTPLAY_CHANNEL);
        db.execSQL(SQL_TABLE_TV_PROGRAM);
        db.execSQL(SQL_TABLE_TV_LINK);
        db.execSQL(SQL_TABLE_TV_TIMESTAMP);
        db.execSQL(SQL_TABLE_RECENTPLAY_VIDEO);
        db.execSQL(SQL_TABLE_USER_LINK);
        db.execSQL(SQL_TABLE_TV_ORDER);
        db.execSQL(SQL_TABLE_VIDEO_TRAILER_FAVOR);
        db.execSQL(SQL_TABLE_TV_TIMESTAMP);


        db.execSQL(SQL_TABLE_VIDEO_FAVOR);

    }

    /**
     * onUpgrade()更新时，当数据库的版本号增加时，系统调用该方法更新数据库，之后再调用onCreate()补建缺失的表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugUtil.error(TAG, "on database update");
        try {

            // The order of the two updates matters: trailer 1 first becomes 8 and then 3 becomes
            // 1. For example, rows with 1 and 3 end as 8 and 1. If the order were reversed, a row
            // with 3 would become 1 and then 8.
            if (oldVersion < 34) {
                db.execSQL("update "+ TABLE_RECENTPLAY_VIDEO + " set "+ VIDEO_TRAILER + "=8 where "+ VIDEO_TRAILER + "=1");
                db.execSQL("update "+ TABLE_RECENTPLAY_VIDEO + " set "+ VIDEO_TRAILER + "=1 where "+ VIDEO_TRAILER + "=3");
            }
            // Creates the local favorite table and fills it with every video id in the favorite
            // video table, then, for a logged-in user, rebuilds the login parameters and sends
            // them to the server.
            if (oldVersion < 32) {
                db.execSQL(SQL_TABLE_VIDEO_FAVOR);
                db.execSQL(SQL_FAVOR_IMPORT);
                if (UserManager.isLogin()) {

                  QuickUserInfo userInfo=  UserManager.getUserInfo();
                  Map<String,String> map=new HashMap<String,String>();
                    // loginWay is "4", "2" or "3" by the login platform; for any other platform
                    // name the key is left out of the map.
                    if (userInfo.platName.equals(SinaWeibo.NAME)) {
                        map.put("loginWay", "4");
                    } else if (userInfo.platName.equals(QQ.NAME)) {
                        map.put("loginWay", "2");
                    } else if (userInfo.platName.equals(Wechat.NAME)) {
                        map.put("loginWay", "3");

                    }
                    map.put("packageName", QuickGlobApplication.getInstance().getPackageName());
                    map.put("userId", userInfo.id);
                    // Picture and nickname are sent only when not empty, while sex is always sent
                    // as "0".
                    if (!TextUtils.isEmpty(userInfo.icon_url)) {
                        map.put("picture", userInfo.icon_url);
                    }

                    if (!TextUtils.isEmpty(userInfo.name)) {
                        map.put("nickname", userInfo.name);

                    }
                    map.put("sex", "0");


                       // The request runs asynchronously, so onUpgrade goes on with the remaining
                       // steps and returns before the server answers.
                       loginServer(userInfo,map);
                }
            }

            // Below version 22 these three tables are dropped instead of altered, and onCreate
            // rebuilds them with the full current schema.
            if (oldVersion < 22) {
                db.execSQL("DROP TABLE IF EXISTS  " + TABLE_RECENTPLAY_VIDEO);
                db.execSQL("DROP TABLE IF EXISTS  " + TABLE_FAVOR_TRAILER_VIDEO);
                db.execSQL("DROP TABLE IF EXISTS  " + TABLE_TV_TIMESTAMP);

            } else if (oldVersion == 22) {
                // Only version 22 lacks the section id column; a table dropped in the branch above
                // gets it from the full schema in onCreate instead.
                db.execSQL("ALTER TABLE " + TABLE_RECENTPLAY_VIDEO + " ADD COLUMN " + VIDEO_LASTEST_SECTION_ID + " TEXT");

            }

            // The lower bound of 22 keeps ALTER away from tables that were just dropped; for
            // example, from version 23 total time, title and origin url are added, and from
            // version 20 all of them come from the rebuilt table.
            if (oldVersion >= 22 && oldVersion < 25) {
                db.execSQL("ALTER TABLE " + TABLE_RECENTPLAY_VIDEO + " ADD COLUMN " + VIDEO_TOTAL_TIME + " TEXT");

            }

            // The link table is dropped and rebuilt empty, so any links stored before version 27
            // are lost after the upgrade.
            if (oldVersion < 27) {
                db.execSQL("DROP TABLE IF EXISTS  " + TABLE_TV_LINK);

            }

            // Adds title and tv_origin_url so that an altered recent-play table ends with the same
            // columns as SQL_TABLE_RECENTPLAY_VIDEO.
            if (oldVersion >= 22 && oldVersion < 29) {
                db.execSQL("ALTER TABLE " + TABLE_RECENTPLAY_VIDEO + " ADD COLUMN " + TITLE + " TEXT");
                db.execSQL("ALTER TABLE " + TABLE_RECENTPLAY_VIDEO + " ADD COLUMN " + TV_ORIGIN_URL + " TEXT");
            }
            // Runs on every upgrade whatever the old version, since onCreate does not create this
            // table.
            db.execSQL(SQL_TABLE_DOWNLOAD_RECENTPLAY_VIDEO);


        } catch (Exception e) {
            // All the steps above share one try block: an exception stops the remaining steps, but
            // it is only printed, and onCreate below still runs.
            e.printStackTrace();
        }

        // Recreates the tables dropped above, plus any other missing table, from the current
        // CREATE statements; existing tables are left unchanged.
        onCreate(db);
    }

    // 重新登录服务器，失败时最多重试，总调用次数受repeat限制
    private void loginServer(QuickUserInfo info,Map<String, String> option) {
        // Pre-increment means the first call sets repeat to 1 and the second to 2, and both send a
        // request; the third call reaches 3 and returns, so one failure gets exactly one retry.
        if (++repeat>2){
            return;
        }
        // The request runs on the io scheduler and the callbacks are delivered on the Android main
        // thread, so the work in onSuccess runs on the main thread.
        Api.getApiService().loginApp(ProtocolAddress.LOGIN_ADDRESS, option ).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickServerUserInfo>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Logs the error and calls loginServer again with the same user and
                        // parameters; the repeat counter limits how many times this recursion can
                        // go on.
                        LogUtils.eTag("ZBB",e.getMessage());
                        loginServer(info,option);
                    }

                    @Override
                    protected void onSuccess(QuickServerUserInfo quickServerUserInfo) throws Exception {

                        LogUtils.eTag("ZBB","登录成功");
                        // openInfo arrives as a JSON string inside the response and is parsed by
                        // Gson into QuickOpenInfo to read the live TV open id.
                        String openInfo = quickServerUserInfo.getOpenInfo();
                        Gson gson = new GsonBuilder().create();
                        QuickOpenInfo quickOpenInfo = gson.fromJson(openInfo, QuickOpenInfo.class);
                        String liveTvOpenId = quickOpenInfo.getLiveTvOpenId();
                        // The server's numeric user id is stored as a string, and both values are
                        // saved to MMKV under the keys "long_temporary" and "live_temporary".
                        String integer = String.valueOf(quickServerUserInfo.getId());
                        MMKVManager.getInstance().putString("long_temporary", integer);
                        MMKVManager.getInstance().putString("live_temporary",liveTvOpenId);
                        // Login state and user info are restored from the local info passed in,
                        // not from the server response; the stored user id is also taken from the
                        // local info, and only when it is not empty.
                        UserManager.restoreLoginState(true);
                        UserManager.restoreUserInfo(info);
                        if (!TextUtils.isEmpty(info.id)) {
                            UserManager.StorageUserId(info.id);
                        }
                        // Sets the channel group changed flag in MMKV before the sync service
                        // starts.
                        MMKVManager.getInstance().putBoolean("CHANNEL_GROUP_MINE_CHANAGED", true);
                        // The sync service gets the "videoOnly" extra; from Android O,
                        // startForegroundService is needed to start a service from the background,
                        // and the service must then call startForeground within the platform's
                        // time limit.
                        Intent intent = new Intent(QuickGlobApplication.getInstance(), AutoSyncService.class);
                        intent.putExtra("videoOnly","videoOnly");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            QuickGlobApplication.getInstance().startForegroundService(intent);
                        } else {
                            QuickGlobApplication.getInstance().startService(intent);
                        }



                    }
                });
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // onOpen runs on every open, also after onCreate or onUpgrade, so the download recent-play
        // table exists even when the version has not changed.
        super.onOpen(db);
        db.execSQL(SQL_TABLE_DOWNLOAD_RECENTPLAY_VIDEO);
    }


    /**
     * Closes only the cursor, and only when it is not null; the database passed in is not touched.
     */
    public void closeDb(SQLiteDatabase db, Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    /**
     * getWritableDatabase opens the database if it is not already open, which can run onCreate or
     * onUpgrade, before it is closed; any exception is printed and not rethrown.
     */
    public void closeDB() {
        try {
            this.getWritableDatabase().close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
