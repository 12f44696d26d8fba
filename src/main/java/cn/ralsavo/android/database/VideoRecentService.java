/*
 * Stores and reads a recently-played video list in the SQLite table table_recentplay_video,
 * turning QuickVideoHistory beans into rows and rows back into beans. Each operation gets the
 * writable database from a DBTvAdapter and opens a transaction. It runs its statement, and in its
 * finally block it marks the transaction successful, ends it and hands the database and any cursor
 * to closeDb. Writes (clear, delete, add) run inside a block synchronized on Constant.writeLock,
 * while reads only pass through the synchronized database getter. Callers usually reach the class
 * through getInstance, which lazily creates one shared instance kept in a static field.
 */
package cn.ralsavo.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralsavo.android.bean.QuickVideoHistory;
import cn.ralsavo.android.common.Constant;
import cn.ralsavo.android.common.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers use the instance from getInstance or build their own through the public constructor;
 * both paths create a DBTvAdapter tied to the given Context.
 */
public class VideoRecentService {
    /**
     * Supplies the database for every data method and receives it back through closeDb at the end
     * of each call.
     */
    private DBTvAdapter dbTvAdapter;

    public DBTvAdapter getDbTvAdapter() {
        return dbTvAdapter;
    }

    /**
     * Filled by the first getInstance call and never cleared here, so the adapter it holds keeps
     * the Context passed on that first call.
     */
    private static VideoRecentService mVideoRencentService = null;

    /**
     * Returns the cached instance; the context argument is ignored once the instance exists.
     */
    public static VideoRecentService getInstance(Context context) {
        if (mVideoRencentService == null) {
            mVideoRencentService = new VideoRecentService(context);
        }
        return mVideoRencentService;
    }

    public VideoRecentService(Context context) {
        dbTvAdapter = new DBTvAdapter(context);
    }


    /**
     * Synchronized on this instance, so concurrent callers of the same service fetch the database
     * one at a time; the lock is released before the caller begins its transaction.
     */
    public synchronized SQLiteDatabase getSqLiteDatabase() {
        return dbTvAdapter.getWritableDatabase();
    }

    /**
     * Removes every row of the recent-play table; nothing is returned and errors are only printed.
     */
    public void recentVideoClean() {
        SQLiteDatabase db = null;
        try {
            // The same lock object guards the clear, delete and add paths, so two writes from this
            // class never run their statements at the same time.
            synchronized (Constant.writeLock) {
                db = getSqLiteDatabase();
                // The transaction is begun inside the lock but ended in finally, after the
                // synchronized block has been left.
                db.beginTransaction();
                String sql = "DELETE FROM table_recentplay_video";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the delete threw; db stays null only when getSqLiteDatabase
            // itself failed, and then no transaction was begun.
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Called even when db is null, in which case closeDb receives null for both arguments.
            dbTvAdapter.closeDb(db, null);
        }
    }


    /**
     * Deletes the rows whose video_id equals the argument; an id with no row changes nothing.
     */
    public void recentVideoDel(String video_id) {
        SQLiteDatabase db = null;
        try {
            synchronized (Constant.writeLock) {
                db = getSqLiteDatabase();
                db.beginTransaction();
                // The id is bound as a parameter rather than concatenated into the SQL text.
                String sql = "DELETE FROM table_recentplay_video WHERE video_id=?";
                db.execSQL(sql, new Object[]{video_id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbTvAdapter.closeDb(db, null);
        }
    }


    /**
     * Records a play of videoRecent, replacing any earlier row with the same id, so this method
     * leaves at most one row per id.
     */
    public void recentVideoAdd(QuickVideoHistory videoRecent) {
        SQLiteDatabase db = null;
        try {
            synchronized (Constant.writeLock) {
                db = getSqLiteDatabase();

                db.beginTransaction();

                // Deleting first, inside the same lock and transaction as the insert, leaves only
                // the new row for this id once the insert completes.
                String sql = "DELETE FROM table_recentplay_video WHERE video_id=?";
                db.execSQL(sql, new Object[]{videoRecent.getId()});
                ContentValues insertValues = new ContentValues();

                insertValues.put("video_id", videoRecent.getId());
                insertValues.put("video_name", videoRecent.getName());
                insertValues.put("video_cate_id", videoRecent.getVideoCateId());
                insertValues.put("short_video_identifier", videoRecent.getShortAndLong());
                insertValues.put("tv_origin_url", videoRecent.getOriginUrl());
                insertValues.put("title", videoRecent.getTitle());
                // Optional columns are left out of the ContentValues when the bean's value is
                // null, so the insert leaves them to the table's defaults instead of writing
                // values.
                if (videoRecent.getLastest_year() != null) {
                    insertValues.put("video_year", videoRecent.getLastest_year());
                }
                // Null play fields fall back to fixed strings: last number "1", last position
                // "-1", total time "0". A bean with only an id and a name therefore produces a row
                // holding 1, -1 and 0 in those columns.
                insertValues.put("video_lastest_number", videoRecent.getLastest_play_number() == null ? "1" : videoRecent.getLastest_play_number());
                insertValues.put("video_lastest_position", videoRecent.getLastest_play_position() == null ? "-1" : videoRecent.getLastest_play_position());
                insertValues.put("video_total_time", videoRecent.getTotal_play_time() == null ? "0" : videoRecent.getTotal_play_time());
                if (videoRecent.getLastest_play_section() != null) {
                    insertValues.put("video_lastest_section", videoRecent.getLastest_play_section());
                }
                if (videoRecent.getHistoryId() != null) {
                    insertValues.put("video_lastest_section_id", videoRecent.getHistoryId());
                }
                // Image URLs are flattened into one string with ",#" after each entry:
                // ["a.jpg","b.jpg"] becomes "a.jpg,#b.jpg,#", and a null or empty list becomes "".
                // The read methods split on the same separator.
                String pic_url = "";
                for (int i = 0; videoRecent.getImage_url() != null && i < videoRecent.getImage_url().size(); i++) {
                    pic_url += videoRecent.getImage_url().get(i) + ",#";
                }
                insertValues.put("video_pic_url", pic_url);
                // A trailer of 0 is not written, so the column is left to its default.
                if (videoRecent.getTrailer() != 0) {
                    insertValues.put("trailer", videoRecent.getTrailer());
                }
                insertValues.put("video_source_id", videoRecent.getVideo_source_id());

                db.insert("table_recentplay_video", null, insertValues);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbTvAdapter.closeDb(db, null);
        }
    }


    /**
     * Looks up the stored record for video_id and rebuilds a QuickVideoHistory from its columns;
     * returns null when no row matches. If several rows matched, each pass replaces videoRecent,
     * so the last row read is returned.
     */
    public QuickVideoHistory recentVideoGet(String video_id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        QuickVideoHistory videoRecent = null;

        try {
            db = getSqLiteDatabase();

            // Reads also open a transaction but do not take Constant.writeLock, so a read can run
            // beside a write on another thread, subject to SQLite's own locking.
            db.beginTransaction();
            cursor = db.query("table_recentplay_video", null, "video_id=?", new String[]{video_id}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs and videoRecent stays null.
                while (!cursor.isAfterLast()) {
                    videoRecent = new QuickVideoHistory();
                    String video_id_find = cursor.getString(cursor.getColumnIndex("video_id"));

                    String video_name = cursor.getString(cursor.getColumnIndex("video_name"));

                    String video_pic_url = cursor.getString(cursor.getColumnIndex("video_pic_url"));

                    int video_cate_id = cursor.getInt(cursor.getColumnIndex("video_cate_id"));

                    String video_lastest_number = cursor.getString(cursor.getColumnIndex("video_lastest_number"));

                    String video_lastest_position = cursor.getString(cursor.getColumnIndex("video_lastest_position"));

                    String video_total_time = cursor.getString(cursor.getColumnIndex("video_total_time"));

                    String video_lastest_section = cursor.getString(cursor.getColumnIndex("video_lastest_section"));
                    String video_lastest_section_id = cursor.getString(cursor.getColumnIndex("video_lastest_section_id"));
                    String tv_origin_url = cursor.getString(cursor.getColumnIndex("tv_origin_url"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String short_and_long = cursor.getString(cursor.getColumnIndex("short_video_identifier"));
                    String video_year = cursor.getString(cursor.getColumnIndex("video_year"));
                    int trailer = cursor.getInt(cursor.getColumnIndex("trailer"));
                    int video_source_id = cursor.getInt(cursor.getColumnIndex("video_source_id"));

                    videoRecent.setId(video_id_find);
                    videoRecent.setName(video_name);
                    videoRecent.setVideoCateId(video_cate_id);
                    //设置长短视频类型
                    videoRecent.setShortAndLong(short_and_long);
                    videoRecent.setOriginUrl(tv_origin_url);
                    videoRecent.setTitle(title);

                    // Reverses the ",#" join from recentVideoAdd: "a.jpg,#b.jpg,#" splits into
                    // "a.jpg" and "b.jpg" because String.split drops trailing empty strings, while
                    // a stored "" yields one empty piece that the isEmpty check discards, giving
                    // an empty list.
                    String array1[] = video_pic_url.split(",#");
                    ArrayList<String> logo_list = new ArrayList<>();
                    for (int j = 0; j < array1.length; j++) {
                        if (!array1[j].isEmpty()) {
                            logo_list.add(array1[j]);
                        }
                    }
                    videoRecent.setImage_url(logo_list);

                    // Null columns skip their setters here, so the bean keeps whatever its
                    // constructor set; the list methods below call these setters unconditionally
                    // and pass nulls through.
                    if (video_year != null) {
                        videoRecent.setLastest_year(video_year);
                    }
                    if (video_lastest_section_id != null) {
                        videoRecent.setHistoryId(video_lastest_section_id);
                    }
                    videoRecent.setLastest_play_number(video_lastest_number);
                    videoRecent.setLastest_play_position(video_lastest_position);
                    videoRecent.setTotal_play_time(video_total_time);
                    if (video_lastest_section != null) {
                        videoRecent.setLastest_play_section(video_lastest_section);
                    }
                    // Only a nonzero trailer is copied, matching the write side, which stores the
                    // column only when it is nonzero.
                    if (trailer != 0) {
                        videoRecent.setTrailer(trailer);
                    }
                    videoRecent.setVideo_source_id(video_source_id);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Failures are logged through DebugUtil with the exception message instead of
            // propagating; the caller gets null or whatever record was built before the failure.
            DebugUtil.error("jrys", "加载电视剧失败" + e.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbTvAdapter.closeDb(db, cursor);
        }
        return videoRecent;
    }


    /**
     * Returns one page of records whose short_video_identifier equals type, highest video_uuid
     * first.
     */
    public List<QuickVideoHistory> loadHistoryVideo(int page, int pageSize, String type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<QuickVideoHistory> videoRecentList = null;
        try {
            db = getSqLiteDatabase();
            db.beginTransaction();
            // The limit string is "offset,count" with offset (page - 1) * pageSize, so pages count
            // from 1: page 3 with pageSize 10 gives "20,10", rows 21 to 30.
            cursor = db.query("table_recentplay_video", null, "short_video_identifier=?", new String[]{type}, null, null, "video_uuid DESC ", (page - 1) * pageSize + "," + pageSize);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The list is created only when a first row arrives, so an empty page returns
                    // null rather than an empty list, and callers must handle null.
                    if (videoRecentList == null) {
                        videoRecentList = new ArrayList<>();
                    }
                    QuickVideoHistory videoRecent = new QuickVideoHistory();

                    String video_id = cursor.getString(cursor.getColumnIndex("video_id"));

                    String video_name = cursor.getString(cursor.getColumnIndex("video_name"));

                    String video_pic_url = cursor.getString(cursor.getColumnIndex("video_pic_url"));

                    int video_cate_id = cursor.getInt(cursor.getColumnIndex("video_cate_id"));

                    String video_lastest_number = cursor.getString(cursor.getColumnIndex("video_lastest_number"));

                    String video_lastest_position = cursor.getString(cursor.getColumnIndex("video_lastest_position"));

                    String video_total_time = cursor.getString(cursor.getColumnIndex("video_total_time"));

                    String video_lastest_section = cursor.getString(cursor.getColumnIndex("video_lastest_section"));
                    String video_lastest_section_id = cursor.getString(cursor.getColumnIndex("video_lastest_section_id"));

                    String video_year = cursor.getString(cursor.getColumnIndex("video_year"));

                    int trailer = cursor.getInt(cursor.getColumnIndex("trailer"));

                    int video_source_id = cursor.getInt(cursor.getColumnIndex("video_source_id"));

                    String tv_origin_url = cursor.getString(cursor.getColumnIndex("tv_origin_url"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));

                    String short_and_long = cursor.getString(cursor.getColumnIndex("short_video_identifier"));

                    videoRecent.setId(video_id);
                    videoRecent.setName(video_name);
                    videoRecent.setVideoCateId(video_cate_id);
                    //设置长短视频类型
                    videoRecent.setShortAndLong(short_and_long);
                    videoRecent.setOriginUrl(tv_origin_url);
                    videoRecent.setTitle(title);

                    String array1[] = video_pic_url.split(",#");
                    ArrayList<String> logo_list = new ArrayList<>();
                    for (int j = 0; j < array1.length; j++) {
                        if (!array1[j].isEmpty()) {
                            logo_list.add(array1[j]);
                        }
                    }
                    videoRecent.setImage_url(logo_list);

                    // Unlike recentVideoGet, these setters run even when the column is null, and
                    // trailer is set even when it reads 0.
                    videoRecent.setLastest_year(video_year);
                    videoRecent.setLastest_play_number(video_lastest_number);
                    videoRecent.setLastest_play_position(video_lastest_position);
                    videoRecent.setTotal_play_time(video_total_time);
                    videoRecent.setLastest_play_section(video_lastest_section);
                    videoRecent.setHistoryId(video_lastest_section_id);
                    videoRecent.setTrailer(trailer);
                    videoRecent.setVideo_source_id(video_source_id);

                    videoRecentList.add(videoRecent);
                    cursor.moveToNext();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbTvAdapter.closeDb(db, cursor);
        }
        // Holds any rows read before an exception, since the catch only prints the trace.
        return videoRecentList;
    }


    /**
     * Same row mapping and paging as loadHistoryVideo but with no filter, so every
     * short_video_identifier value appears in one list ordered by video_uuid descending.
     */
    public List<QuickVideoHistory> recentVideoListGet(int page, int pageSize) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<QuickVideoHistory> videoRecentList = null;
        try {
            db = getSqLiteDatabase();
            db.beginTransaction();
            // A null selection reads the whole table; page 1 with pageSize 20 yields limit "0,20".
            cursor = db.query("table_recentplay_video", null, null, null, null, null, "video_uuid DESC ", (page - 1) * pageSize + "," + pageSize);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (videoRecentList == null) {
                        videoRecentList = new ArrayList<>();
                    }
                    QuickVideoHistory videoRecent = new QuickVideoHistory();

                    String video_id = cursor.getString(cursor.getColumnIndex("video_id"));

                    String video_name = cursor.getString(cursor.getColumnIndex("video_name"));

                    String video_pic_url = cursor.getString(cursor.getColumnIndex("video_pic_url"));

                    int video_cate_id = cursor.getInt(cursor.getColumnIndex("video_cate_id"));

                    String video_lastest_number = cursor.getString(cursor.getColumnIndex("video_lastest_number"));

                    String video_lastest_position = cursor.getString(cursor.getColumnIndex("video_lastest_position"));

                    String video_total_time = cursor.getString(cursor.getColumnIndex("video_total_time"));

                    String video_lastest_section = cursor.getString(cursor.getColumnIndex("video_lastest_section"));
                    String video_lastest_section_id = cursor.getString(cursor.getColumnIndex("video_lastest_section_id"));

                    String video_year = cursor.getString(cursor.getColumnIndex("video_year"));

                    int trailer = cursor.getInt(cursor.getColumnIndex("trailer"));

                    int video_source_id = cursor.getInt(cursor.getColumnIndex("video_source_id"));

                    String tv_origin_url = cursor.getString(cursor.getColumnIndex("tv_origin_url"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));

                    String short_and_long = cursor.getString(cursor.getColumnIndex("short_video_identifier"));

                    videoRecent.setId(video_id);
                    videoRecent.setName(video_name);
                    videoRecent.setVideoCateId(video_cate_id);
                    //设置长短视频类型
                    videoRecent.setShortAndLong(short_and_long);
                    videoRecent.setOriginUrl(tv_origin_url);
                    videoRecent.setTitle(title);

                    String array1[] = video_pic_url.split(",#");
                    ArrayList<String> logo_list = new ArrayList<>();
                    for (int j = 0; j < array1.length; j++) {
                        if (!array1[j].isEmpty()) {
                            logo_list.add(array1[j]);
                        }
                    }
                    videoRecent.setImage_url(logo_list);

                    videoRecent.setLastest_year(video_year);
                    videoRecent.setLastest_play_number(video_lastest_number);
                    videoRecent.setLastest_play_position(video_lastest_position);
                    videoRecent.setTotal_play_time(video_total_time);
                    videoRecent.setLastest_play_section(video_lastest_section);
                    videoRecent.setHistoryId(video_lastest_section_id);
                    videoRecent.setTrailer(trailer);
                    videoRecent.setVideo_source_id(video_source_id);

                    videoRecentList.add(videoRecent);
                    cursor.moveToNext();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbTvAdapter.closeDb(db, cursor);
        }
        return videoRecentList;
    }


    /**
     * 是否已在最近播放记录中
     */

    public boolean isVideoRecent(String video_id) {
        // Only the row count is used; no column is read, and a count of one or more gives true.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getSqLiteDatabase();
            db.beginTransaction();
            cursor = db.query("table_recentplay_video", null, "video_id=? ", new String[]{video_id}, null, null, null);
            if (cursor != null) {
                int cnt = cursor.getCount();
                if (cnt > 0) {
                    // The return happens inside try, yet the finally block still ends the
                    // transaction and closes the cursor and database before true reaches the
                    // caller.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbTvAdapter.closeDb(db, cursor);
        }
        // Reached when no row matches, when the cursor is null, or after a printed exception, so
        // an error also reports false.
        return false;
    }


}
