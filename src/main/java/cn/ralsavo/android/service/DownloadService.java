/*
 * Downloads a single file from a URL passed in the start intent, shows its progress in a
 * notification, and opens it with the package installer when it finishes. onHandleIntent runs on
 * the IntentService worker thread and sends message 0 so that the notification is built. It then
 * calls downLoadFile, which streams the body to a file and sends message 1 whenever the whole
 * percentage rises. The handler callback reads the shared progross field and the notification
 * objects that showNotification stored. All notifications use id 0, so each update replaces the
 * previous one and cancel removes it.
 */
package cn.ralsavo.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.ralsavo.android.R;
import cn.ralsavo.android.common.DebugUtil;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.widget.QuickWeakHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * app更新
 *
 */

public class DownloadService extends IntentService {

    RemoteViews remoteViews;

    NotificationManager notificationManager;

    Notification.Builder notification;

    /**
     * The last computed download percentage, 0 to 100. The worker thread writes it and the message
     * 1 handler reads it.
     */
    int progross = 0;

    QuickWeakHandler mHandler = new QuickWeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // msg.obj is used as the title suffix of the notification.
                case 0:// 显示通知
                    showNotification((String) msg.obj);
                    break;
                case 1:// 下载进度

                    //更新下载进度信息
                    if (remoteViews != null) {
                        remoteViews.setProgressBar(R.id.progressBar1, 100, progross,
                                false);
                        remoteViews.setTextViewText(R.id.notify_text, getResources()
                                .getString(R.string.download) + progross + "%");
                        //如果下载完成，更改通知的样式
                        if (progross == 100) {
                            remoteViews.setTextViewText(R.id.notify_text, getResources()
                                    .getString(R.string.downloaded));
                        }
                        //更新通知的信息
                        PendingIntent pendingIntent = PendingIntent
                                .getActivity(DownloadService.this, 0, new Intent(), 0);
                        // Custom content views on the builder exist only from API 24, so older
                        // versions keep the views set earlier.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            notification.setCustomContentView(remoteViews);
                        }
                        notification.setContentIntent(pendingIntent);
                        notificationManager.notify(0, notification.build());
                    }
                    // At 100 percent the notification text is first changed to the finished
                    // message and then removed right away.
                    if (progross == 100) {
                        clearNotification();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Only the first intent handled by this service instance starts a download. The flag is never
     * set back to true, so later intents are ignored until a new instance is created.
     */
    boolean isTaskStart = true;

    public DownloadService() {
        super("cn.ralsavo.android.service.V3DownloadService");
    }

    //显示下载进度通知
    private void showNotification(String title) {

        // Both the manager and the builder are kept in fields, because the progress branch of the
        // handler reuses them to post updates under the same id.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification.Builder(getBaseContext());

        notification.setTicker(getResources().getString(R.string.downloading));
        notification.setSmallIcon(R.drawable.v3_notify_icon);

        //下载进度条的样式
        remoteViews = new RemoteViews(getPackageName(), R.layout.v3_push);
        // The final true makes the bar indeterminate until the first real percentage arrives.
        remoteViews.setProgressBar(R.id.progressBar1, 100, 0, true);
        remoteViews.setTextViewText(R.id.notify_text, getResources().getString(R.string.downloadingg));
        notification.setCustomContentView(remoteViews);

        String text = getResources().getString(R.string.downloading);
        String notifyTitle = getResources().getString(R.string.downloading) + title;
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        notification.setContentTitle(text);
        notification.setContentText(notifyTitle);
        notification.setContentIntent(intent);
        notificationManager.notify(0, notification.build());

    }

    //清除下载进度通知
    private void clearNotification() {
        // Guards against clearing before showNotification has created the manager.
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }
    }

    @Override
    public void onDestroy() {
        // Drops any progress messages still queued so that none runs after the service is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    // 下载文件操作
    protected File downLoadFile(String url) {

        // The file name is the text after the last slash, so "a/b/app.apk" gives "app.apk". With
        // no slash, lastIndexOf is -1 and the whole string is used.
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        File dirFile = new File(QuickGlobApplication.getInstance().getExternalFilesDir(null) + "/Download/");

        if(!dirFile.exists()){
            dirFile.mkdir();
        }

        File file = new File(QuickGlobApplication.getInstance().getExternalFilesDir(null) + "/Download/" + filename);
        // A leftover file from an earlier attempt is removed so the new download starts from an
        // empty file.
        if (file.exists()) {
            file.delete();
        }
        URL uRL = null;

        int lastprogess = 0;
        try {
            uRL = new URL(url);
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) uRL
                        .openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();

                int length = httpURLConnection.getContentLength();
                FileOutputStream outputStream = new FileOutputStream(file);
                byte[] bs = new byte[256];
                int len = 0;
                httpURLConnection.connect();
                if (httpURLConnection.getResponseCode() == 200) {
                    // Seeds len with a non-zero value so the loop runs at least once. A read
                    // result of -1 at end of stream goes to the else branch, which sets len to 0
                    // and ends the loop.
                    len = 1;
                    int l = 0;
                    while (len != 0) {
                        len = inputStream.read(bs);
                        if (len > 0) {
                            outputStream.write(bs, 0, len);
                            l += len;
                            // The 100L makes the multiplication long, so byte counts above about
                            // 21 MB cannot overflow int. For example, 512,000 of 2,000,000 bytes
                            // gives 25.
                            progross = (int) (l * 100L / length);
                            // A message is sent only when the whole percentage rises, which caps
                            // the notification updates at about a hundred.
                            if (progross > lastprogess) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                            lastprogess = progross;
                        } else {
                            len = 0;
                        }
                    }
                }
                httpURLConnection.disconnect();
                outputStream.close();
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                // A failed transfer deletes the partial file, so mFile.isFile() is false
                // afterwards and openFile is skipped.
                file.delete();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return file;
    }

    private void openFile(File file) {
        DebugUtil.debug("OpenFile", file.getName());
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from a service context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The APK MIME type routes the view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The URL comes from the "download_url" string extra of the start intent.
        String url = intent.getStringExtra("download_url");
        if (isTaskStart) {
            isTaskStart = false;
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
            File mFile = downLoadFile(url);
            if (mFile != null && mFile.isFile()) {
                openFile(mFile);
            }
        }
    }
}
