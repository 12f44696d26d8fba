/*
 * Holds one shared OkHttpClient for downloads. download enqueues the request and streams the body
 * in 8 KB reads into a file inside getExternalFilesDir(saveDir), named after the url's last path
 * segment. Along the way it reports percent progress, then failure or the finished file, to the
 * listener. install passes a finished file to the system app installer.
 */
package cn.ralsavo.android.http;

import android.app.Activity;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a file into the app's external files folder (on OkHttp's thread: the listener is called there) and installs apks. */
public class DownloadUtil {
    private static DownloadUtil sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static synchronized DownloadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // getExternalFilesDir returns null when external storage is unavailable; the check
                // below turns that into a failure.
                File dir = Utils.getApp().getExternalFilesDir(saveDir);
                String name = Uri.parse(url).getLastPathSegment();
                if (!response.isSuccessful() || body == null || dir == null || (!dir.exists() && !dir.mkdirs())) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                // A url with no last segment is saved as download.apk; an existing file with the
                // same name is overwritten.
                File file = new File(dir, name == null || name.isEmpty() ? "download.apk" : name);
                long total = body.contentLength(), sum = 0;
                byte[] buf = new byte[8192];
                try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        // Progress needs a known length, since contentLength is -1 otherwise:
                        // 500,000 of 2,000,000 bytes gives 25. The product is a long, so large
                        // files do not overflow, and the same percent can be reported on several
                        // reads.
                        if (total > 0) listener.onDownloading((int) (sum * 100 / total));
                    }
                } catch (IOException e) {
                    listener.onDownloadFailed();
                    return;
                } finally {
                    // The response is closed on every path before the listener hears of success.
                    response.close();
                }
                listener.onDownloadSuccess(file);
            }
        });
    }

    public void install(File file, Activity activity) {
        AppUtils.installApp(file);
    }
}
