package cn.ralsavo.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.ralsavo.android.bean.QuickFavorBean;
import cn.ralsavo.android.common.Constant;

/**
 * The local favourites (table_favor_video: video id and time added), used while logged out and uploaded to the
 * server as one batch when syncing.
 */
public class VideoFavorService {
    private static VideoFavorService sInstance;
    private final DBTvAdapter dbTvAdapter;

    public static synchronized VideoFavorService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoFavorService(context);
        }
        return sInstance;
    }

    private VideoFavorService(Context context) {
        dbTvAdapter = new DBTvAdapter(context);
    }

    private interface Work {
        void run(SQLiteDatabase db);
    }

    private void write(Work work) {
        SQLiteDatabase db = null;
        try {
            synchronized (Constant.writeLock) {
                db = dbTvAdapter.getWritableDatabase();
                db.beginTransaction();
                work.run(db);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbTvAdapter.closeDb(db, null);
        }
    }

    private void insert(SQLiteDatabase db, String videoId, String timestamp) {
        ContentValues values = new ContentValues();
        values.put(DBTvAdapter.VIDEO_ID, videoId);
        values.put(DBTvAdapter.VIDEO_TIMESTAMP, timestamp);
        db.insert(DBTvAdapter.TABLE_FAVOR_VIDEO, null, values);
    }

    public boolean isVideoFavor(String videoId) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbTvAdapter.getWritableDatabase();
            c = db.query(DBTvAdapter.TABLE_FAVOR_VIDEO, new String[]{DBTvAdapter.VIDEO_ID},
                    DBTvAdapter.VIDEO_ID + " = ?", new String[]{videoId}, null, null, null);
            return c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            dbTvAdapter.closeDb(db, c);
        }
    }

    public void favorVideoAdd(final String videoId) {
        if (videoId == null || isVideoFavor(videoId)) return;
        write(db -> insert(db, videoId, String.valueOf(System.currentTimeMillis())));
    }

    public void favorVideoDel(String videoId) {
        favorVideoDelById(videoId);
    }

    public void favorVideoDelById(final String videoId) {
        write(db -> db.delete(DBTvAdapter.TABLE_FAVOR_VIDEO, DBTvAdapter.VIDEO_ID + " = ?", new String[]{videoId}));
    }

    public void deleteTableData() {
        write(db -> db.delete(DBTvAdapter.TABLE_FAVOR_VIDEO, null, null));
    }

    /** Adds the server's favourite ids that are not here yet. */
    public void addVideoIds(final List<String> ids) {
        final String now = String.valueOf(System.currentTimeMillis());
        final List<String> add = new ArrayList<>();
        for (String id : ids) {
            if (id != null && !add.contains(id) && !isVideoFavor(id)) add.add(id);
        }
        write(db -> {
            for (String id : add) insert(db, id, now);
        });
    }

    /** Video ids of one page, newest first. */
    public List<String> getFavorVideoList(int page, int pageSize) {
        List<String> ids = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbTvAdapter.getWritableDatabase();
            c = db.query(DBTvAdapter.TABLE_FAVOR_VIDEO, new String[]{DBTvAdapter.VIDEO_ID}, null, null, null, null,
                    "CAST(" + DBTvAdapter.VIDEO_TIMESTAMP + " AS INTEGER) DESC",
                    Math.max(0, page - 1) * pageSize + "," + pageSize);
            while (c.moveToNext()) ids.add(c.getString(0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbTvAdapter.closeDb(db, c);
        }
        return ids;
    }

    /** All local favourites as the JSON list of the batch upload ({videoId, action 1, timestamp}); "" when there are none. */
    public String jsonGenerate() {
        List<QuickFavorBean> beans = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbTvAdapter.getWritableDatabase();
            c = db.query(DBTvAdapter.TABLE_FAVOR_VIDEO, new String[]{DBTvAdapter.VIDEO_ID, DBTvAdapter.VIDEO_TIMESTAMP},
                    null, null, null, null, null);
            while (c.moveToNext()) {
                QuickFavorBean bean = new QuickFavorBean();
                bean.videoId = c.getString(0);
                bean.action = 1;
                bean.timestamp = c.getString(1);
                beans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbTvAdapter.closeDb(db, c);
        }
        return beans.isEmpty() ? "" : new Gson().toJson(beans);
    }
}
