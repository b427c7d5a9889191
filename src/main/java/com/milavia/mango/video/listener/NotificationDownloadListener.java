/*
 * Turns download progress, completion and error calls into one updating notification. prepare must
 * run before any callback: it gets the manager, registers the channel on Android O and later,
 * builds the builder and posts an indeterminate progress notice. Each later call changes that same
 * builder and reposts under the fixed id, so the notice is replaced rather than stacked. The
 * optional runnable runs after the completed notice is posted.
 */
package com.milavia.mango.video.listener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.milavia.mango.video.R;

import j.h.a.c_2;

/**
 * 下载监听：用通知显示下载进度、完成和失败
 */
public class NotificationDownloadListener implements c_2.b_2 {

    public static final String CHANNEL_ID = "download";
    public static final int NOTIFICATION_ID = 1;

    public Context context;
    public NotificationManager manager;
    public Notification.Builder builder;
    public Runnable onCompleted;

    public NotificationDownloadListener(Context context) {
        this.context = context;
    }

    public void prepare() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not add another, so repeated prepare
            // calls reuse it. Low importance keeps the frequent updates silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.btn_download), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.is_downloading_the_video))
                .setProgress(0, 0, true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void setOnCompleted(Runnable onCompleted) {
        this.onCompleted = onCompleted;
    }

    @Override
    public void onProgress(long soFar, long total) {
        // The percent is computed in long arithmetic before the int cast, so 512 of 2048 bytes
        // gives 25. With total zero or negative the bar is indeterminate and shows 0.
        builder.setProgress(100, total > 0 ? (int) (soFar * 100 / total) : 0, total <= 0);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onCompleted(String path) {
        // setProgress(0, 0, false) removes the bar, and the saved file path becomes the body text.
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(R.string.download_completed))
                .setContentText(path)
                .setProgress(0, 0, false);
        manager.notify(NOTIFICATION_ID, builder.build());
        if (onCompleted != null) {
            onCompleted.run();
        }
    }

    @Override
    public void onError(Exception e) {
        // Only the title and bar change; the small icon stays the downloading one.
        builder.setContentTitle(context.getString(R.string.download_failed))
                .setProgress(0, 0, false);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
