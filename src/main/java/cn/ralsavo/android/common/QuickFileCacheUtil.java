/*
 * File housekeeping: a weekly purge of dated programme-guide files, recursive delete, directory
 * creation, folder size summing and readable size text. The purge lives on a lazily created
 * singleton that captures its weekday string once, when the instance is built, so a process that
 * stays alive past midnight keeps that weekday. The other helpers are static and share no state.
 */
package cn.ralsavo.android.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;

public class QuickFileCacheUtil {

    private CalendarUtil calendarUtil = new CalendarUtil();
    private static QuickFileCacheUtil instance;
    private String weekofDay = calendarUtil.getStringTodayOfWeek();


    public static QuickFileCacheUtil getInstance() {
        if (instance == null) {
            instance = new QuickFileCacheUtil();
        }
        return instance;
    }

    /**
     * 删除过期的电视节目单
     */
    public void deleteProgramFile(Context context) {
        DebugUtil.debug("开始 删除过期的节目单 ");
        // Only Monday runs the purge, per the log text; any other day returns before touching
        // disk.
        if (!weekofDay.contains("一")) {
            DebugUtil.debug("非周一 暂不清理 ");
            return;
        }
        File fileProgram = new File(context.getExternalFilesDir(null) + "/TvProgrames/");
        String date = calendarUtil.getDateFromWeek(-1, 0);
        if (fileProgram.exists()) {
            // Only names containing "-" pass, and each must then parse through TimeFormat.getDate.
            // Files dated before last week's date from getDateFromWeek(-1, 0) are deleted,
            // recursively when they are folders.
            File[] files = fileProgram.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.contains("-")) {
                        return true;
                    }
                    return false;
                }
            });

            Log.v("print", "files  size " + files.length);
            Log.v("print", " 上周日期 ：" + date);
            for (File file : files) {
                if (TimeFormat.getDate(file.getName()).compareTo(TimeFormat.getDate(date)) < 0) {
                    delete(file);
                }
            }
        }
    }


    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *
     * @param filePath 要删除的文件
     */
    public static void delete(File filePath) {
        // 如果是文件直接删除
        if (filePath.isFile()) {
            filePath.delete();
        } else if (filePath.isDirectory()) {
            // 否则如果它是一个目录
            File files[] = filePath.listFiles();
            // A null listing, which listFiles returns on an I/O error, is handled like an empty
            // folder. Children go first because a directory only deletes once it is empty.
            if (files == null || files.length == 0) {
                // 空文件夹
                filePath.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    // 递规的方式删除文件夹
                    delete(files[i]);
                }
                filePath.delete();// 删除目录本身
            }
        }
    }


    /**
     * The name is appended with no separator, so pathname must end with one, e.g. "/a/b/" plus
     * "c.txt".
     */
    public static File getFilePath(String pathname, String filename) {
        makeRootDirectory(pathname);
        File file = null;
        try {
            file = new File(pathname + filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static long getFolderSize(File file) {

        long size = 0;
        try {
            File[] fileList = file.listFiles();
            // A plain file, or a folder that cannot be listed, yields a null array and adds
            // nothing, so such input returns 0.
            for (int i = 0; fileList != null && i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String FormetFileSize(long fileS) {
        DebugUtil.debug("V3FileCacheUtil", " 应用缓存大小  : " + fileS);
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0.0B";

        if (fileS == 0) {
            return wrongSize;
        }

        // Divides by the unit and keeps two decimals: 1536 gives 1.5 and prints "1.50K", and 500
        // prints "500.00B".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
