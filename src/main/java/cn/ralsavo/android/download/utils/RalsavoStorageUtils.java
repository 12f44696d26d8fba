/*
 * Static helpers for the download feature: storage capacity and free-space queries through StatFs,
 * a byte-count formatter, recursive deletion, and building and launching an APK install intent.
 * The download folder comes from getDownloadVideoPath, which prefers a root set through
 * setFilePath and otherwise creates a folder on external storage; mkdir and installAPK both build
 * their paths from it. The query methods that catch errors return -1, and checkAvailableStorage
 * treats that value as below its threshold.
 */
package cn.ralsavo.android.download.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import cn.ralsavo.android.common.DebugUtil;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

public class RalsavoStorageUtils {
    /**
     * 10 MB: 10 × 1024 × 1024 = 10485760 bytes.
     */
    private static final long LOW_STORAGE_THRESHOLD = 10 * 1024 * 1024;

    public static String IS_INITIALIZE_STORAGE = "is_initialize_storage";
    public static String USER_FILE_PATH = "USER_FILE_PATH";
    public static String IS_REMIND_STORAGE_PATH = "is_remind_storage_path";
    /**
     * Root set through setFilePath; if it is empty, null or contains "null", getDownloadVideoPath
     * falls back to a folder on external storage.
     */
    private static String FILE_ROOT;

    public static void setFilePath(String path) {
        FILE_ROOT = path;
    }
    /**
     * 返回存储卡的总容量
     *
     * @return 容量，单位bytes
     */
    public static long getTotalSDSotrage(String path) {
        try {
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            // Capacity is block size times block count, e.g. 4096-byte blocks × 1000000 blocks =
            // 4096000000 bytes; -1 means the path could not be read.
            return blockSize * blockCount;
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getAllAvailableStorage(String path) {
        try {

            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getAvailableBlocks();
            return blockSize * blockCount;
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getAvailableStorage() {
        String storageDirectory = null;
        storageDirectory = Environment.getExternalStorageDirectory().toString();
        try {
            StatFs stat = new StatFs(storageDirectory);
            // Each factor is cast to long before multiplying, so the product is computed in long
            // arithmetic.
            long avaliableSize = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
            return avaliableSize;
        } catch (RuntimeException ex) {
            return -1;
        }
    }




    //获取ROM内置存储的大小
    public static long getRomTotalSize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return blockSize * totalBlocks;
    }
    //获取ROM内置存储的可用大小
    public static long getRomAvailableSize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return blockSize * availableBlocks;
    }

    public static boolean checkAvailableStorage() {
        // A failed query returns -1, which is below the threshold, so a failure is reported the
        // same way as low storage.
        if (getAvailableStorage() < LOW_STORAGE_THRESHOLD) {
            return false;
        }
        return true;
    }

    /**
     * 判读SD卡是否存在
     *
     * @return true , 存在 ;
     * false, 不存在
     */
    public static boolean isSDCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }

    /**
     * 创建视频下载目录
     */
    public static void mkdir() throws IOException {
        File dir = new File(getDownloadVideoPath("video"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 获取本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将字节数格式化为 B / KB / MB / GB
     */
    public static String size(long bytes) {
        // Values up to 100 bytes are printed as they are; larger ones use the largest unit with a
        // whole count of at least one. E.g. 1536000 bytes has 0 GB and 1 MB, so it prints 1536000
        // / 1048576 = 1.46MB with up to two decimals. KB is truncated, so 2047 bytes gives 1KB.
        if (bytes <= 100) {
            return bytes + "B";
        }
        long GB = bytes / (1024 * 1024 * 1024);
        if (GB > 0) {
            return new DecimalFormat("#.##").format(bytes / (1024 * 1024 * 1024f)) + "GB";
        }
        long MB = bytes / (1024 * 1024);
        if (MB > 0) {
            return new DecimalFormat("#.##").format(bytes / (1024 * 1024f)) + "MB";
        }
        long KB = bytes / 1024;
        if (KB > 0) {
            return KB + "KB";
        }
        return bytes + "B";
    }



    public static void installAPK(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The file name taken from the URL is appended to the download root; only the fallback
        // root ends in "/", so a root set through setFilePath must carry its own trailing
        // separator for this path to resolve.
        String path = getDownloadVideoPath("video") + NetworkUtils.getFileNameFromUrl(url);
        intent.setDataAndType(UriUtils.file2Uri(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAPK(PackageManager pm, String packageName, Context context) {
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    public static boolean delete(File file) {
        if (file.exists()) {
            boolean result = true;
            // Directories are emptied depth-first before they are deleted; results are ANDed, so
            // one failed child makes the whole call return false while the remaining children are
            // still deleted.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files) {
                    result &= delete(child);
                }
                result &= file.delete();

            }
            if (file.isFile()) {
                result &= file.delete();
            }
            if (!result) {
                DebugUtil.debug("Delete failed;");
            }
            return result;
        } else {
            DebugUtil.debug("File does not exist.");
            return false;
        }
    }

    public static String getDownloadVideoPath(String directoryName) {
        // A non-empty root from setFilePath is returned as it is unless it contains "null".
        if (!TextUtils.isEmpty(FILE_ROOT) && !FILE_ROOT.contains("null")) {
            return FILE_ROOT;
        }
        File fileRoot =
                new File(Environment.getExternalStorageDirectory(), directoryName);
        // mkdirs returns false when the folder already exists or cannot be made; createNewFile is
        // then tried, and it does nothing to an existing directory.
        if (!fileRoot.mkdirs()) {
            try {
                fileRoot.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileRoot.getAbsolutePath() + "/";

    }


}
