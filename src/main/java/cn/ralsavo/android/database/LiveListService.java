/*
 * Wraps the SQLite tables behind DBTvAdapter for recent-play user links, favourite channels and TV
 * orders. Each write method takes Constant.writeLock, opens the writable database, begins a
 * transaction and runs its SQL, then in finally marks the transaction successful, ends it and
 * hands the database to dbTvAdapter.closeDb. The read method follows the same begin/end pattern
 * but without the lock, mapping every row of table_user_link into a QuickUserLink. Exceptions are
 * printed and swallowed, so callers get no failure signal.
 */
package cn.ralsavo.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralsavo.android.bean.QuickUserLink;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.Constant;
import cn.ralsavo.android.common.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：处理直播平台数据库操作
 */
public class LiveListService {
    /**
     * Shared by every method; it supplies each writable database handle and receives it back in
     * closeDb.
     */
    private DBTvAdapter dbTvAdapter;
    private static LiveListService mDBService;

    /**
     * Lazily creates one shared instance on first call, built from that first caller's context;
     * later contexts are ignored. The constructor is public, so separate instances can still be
     * made.
     */
    public static LiveListService getInstance(Context context) {
        if (mDBService == null) {
            mDBService = new LiveListService(context);
        }
        return mDBService;
    }

    public LiveListService(Context context) {
        dbTvAdapter = new DBTvAdapter(context);
    }

    /**
     * Synchronized on this service, so concurrent callers of the same instance obtain the handle
     * one at a time.
     */
    public synchronized SQLiteDatabase getSqLiteDatabase() {
        return dbTvAdapter.getWritableDatabase();
    }

    /**
     * 清除用户链接表
     */
    public void deleteChannelUserLink() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            // The lock covers only opening the database, beginning the transaction and running the
            // statement; committing and closing in finally happen after it is released.
            synchronized (Constant.writeLock) {
                sqLiteDatabase = getSqLiteDatabase();
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.execSQL("delete from table_user_link;");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // setTransactionSuccessful runs even when the try block threw, so any statement that
            // completed before a failure is committed. It runs only if a handle was obtained.
            try {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The database goes to closeDb whether or not the statement or the commit succeeded.
            dbTvAdapter.closeDb(sqLiteDatabase, null);
        }
    }

    /**
     * 删除最近播放
     *
     * @param name 要删除的记录名字
     * @param link 未使用
     */
    public void deleteUserAdd(String name, String link) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            synchronized (Constant.writeLock) {
                sqLiteDatabase = getSqLiteDatabase();
                sqLiteDatabase.beginTransaction();
                // Deletes every row whose name matches, so duplicate names all go at once; the
                // link parameter plays no part.
                sqLiteDatabase.execSQL("delete from table_user_link where name=?;", new Object[]{name});
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            DebugUtil.debug("jrys","删除最近播放失败[" + name + "]");
        } finally {
            try {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dbTvAdapter.closeDb(sqLiteDatabase, null);
        }
    }


    /**
     * 最近播放增加，先删除同名的旧记录
     *
     * @param old_name 旧名字
     * @param new_name 新名字
     * @param link     链接
     * @param video_id 视频id
     */
    public void insertUserAdd(String old_name, String new_name, String link, String video_id) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            synchronized (Constant.writeLock) {
                sqLiteDatabase = getSqLiteDatabase();
                sqLiteDatabase.beginTransaction();
                // Both names are cleared before inserting, so rows named A or B are gone and
                // exactly one B row is added. Renaming A to B therefore leaves a single entry.
                // Empty names skip their delete, but the insert still runs with whatever new_name
                // holds.
                if (!CollectionUtils.isEmpty(old_name)) {
                    sqLiteDatabase.execSQL("DELETE FROM table_user_link WHERE name=?;",
                            new Object[]{old_name});
                }
                if (!CollectionUtils.isEmpty(new_name)) {
                    sqLiteDatabase.execSQL("DELETE FROM table_user_link WHERE name=?;",
                            new Object[]{new_name});
                }

                // The column keys must match table_user_link's schema: name, link and video_id.
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("name", new_name);
                mContentValues.put("link", link);
                mContentValues.put("video_id", video_id);
                sqLiteDatabase.insert("table_user_link", null, mContentValues);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dbTvAdapter.closeDb(sqLiteDatabase, null);
        }
    }

    /**
     * 读取最近播放
     *
     * @return 用户链接表中的全部记录
     */
    public List<QuickUserLink> loadUserAddLink() {
        List<QuickUserLink> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getSqLiteDatabase();
            sqLiteDatabase.beginTransaction();
            // Null selection, columns and ordering return every column of every row in the
            // database's default order.
            cursor = sqLiteDatabase.query("table_user_link", null, null, null, null, null, null);
            if (cursor != null) {
                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // does not run and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QuickUserLink quickUserLink = new QuickUserLink();
                    quickUserLink.name = cursor.getString(cursor.getColumnIndex("name"));
                    quickUserLink.link = cursor.getString(cursor.getColumnIndex("link"));
                    // The video_id column is stored in the bean's id field.
                    quickUserLink.id = cursor.getString(cursor.getColumnIndex("video_id"));
                    list.add(quickUserLink);
                    cursor.moveToNext();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dbTvAdapter.closeDb(sqLiteDatabase, cursor);
        }
        // Never null; if the query or a row read threw, the rows collected up to that point are
        // returned.
        return list;
    }

    /**
     * 删除收藏频道表中的数据
     */
    public void deleteTableData() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            synchronized (Constant.writeLock) {
                sqLiteDatabase = getSqLiteDatabase();
                sqLiteDatabase.beginTransaction();
                // Removes all favourite-channel rows unconditionally; there is no WHERE clause.
                sqLiteDatabase.execSQL("DELETE FROM table_favor_channel");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dbTvAdapter.closeDb(sqLiteDatabase, null);
        }
    }

    /**
     * Empties table_tv_order using the same locked delete, commit and close sequence as the other
     * clear methods.
     */
    public void deleteLiveOrderTable() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            synchronized (Constant.writeLock) {
                sqLiteDatabase = getSqLiteDatabase();
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.execSQL("DELETE FROM table_tv_order");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dbTvAdapter.closeDb(sqLiteDatabase, null);
        }
    }
}
