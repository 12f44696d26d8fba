/*
 * Static helpers that read bundled asset text, cut named JavaScript snippets out of one asset, and
 * probe a web address over HTTP to guess whether it serves video. isVideo first rejects blank or
 * non-http input. It then tries the size probe and falls back to the playlist probe, so one check
 * can issue two blocking requests. Both probes call OkHttp's synchronous execute, so callers must
 * stay off the Android main thread. Each helper prints its failures and turns them into an empty
 * string or false instead of throwing.
 */
package cn.ralsavo.android.common;

import android.app.Activity;
import android.content.Context;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProjectionUtils {

    /**
     * Returns the whole asset decoded as UTF-8, or "" when opening or reading fails; the finally
     * block closes the stream on both paths.
     */
    public static String loadAssert(Context context, String name) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(name);
            int size = inputStream.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Issues a GET and judges only by the declared body length, so the body is never read; OkHttp
     * reports -1 when the length is unknown, which yields false. Each call builds its own client
     * with 90-second connect and read timeouts.
     */
    private static boolean mp4Judge(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        try {
            OkHttpClient client = new OkHttpClient();
            client = client.newBuilder()
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody responseBody = response.body();
                long length = responseBody.contentLength();
                return length > 10 * 1024 * 1024;//内容大于10M，认为是视频
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    private static boolean m3u8Judge(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        try {
            OkHttpClient client = new OkHttpClient();
            client = client.newBuilder()
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                InputStream inputStream = body.byteStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                int urlTime = 0;
                // Each line counts at most once even if it matches several patterns; the fourth
                // matching line returns true at once, so a playlist with three or fewer such lines
                // is judged not to be video.
                while ((line = reader.readLine()) != null) {
                    if (line.contains("http://") ||
                            line.contains("https://") ||
                            line.contains(".ts") ||
                            line.contains("m3u8")) {
                        if (++urlTime > 3) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    //判断网络地址是否为视频
    public static boolean isVideo(String url) {
        if (CollectionUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http")) {
            return false;
        }
        try {
            boolean isMp4 = mp4Judge(url);
            if (isMp4) {
                return true;
            }
            return m3u8Judge(url);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    //从assets的js_fun.js中获取js function
    public static String getJsFun(Activity activity, String functionName) {
        // Markers come in pairs; for "//start_foo\nX\n//end_foo" the result is "\nX\n", the text
        // after the start marker up to the end marker. A missing marker, or a missing asset that
        // loads as "", gives "".
        String allFunction = ProjectionUtils.loadAssert(activity, "js_fun.js");
        String start = "//start_" + functionName;
        int start_index = allFunction.indexOf(start);
        String start_end = "//end_" + functionName;
        int end_index = allFunction.indexOf(start_end);
        if (start_index == -1 || end_index == -1) {
            return "";
        }
        return allFunction.substring(start_index + start.length(), end_index);
    }



}
