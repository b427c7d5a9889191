/*
 * Info layer for the player page: avatar, author, title and source. setup must run before any
 * setter, because it inflates the layout into this frame and finds the child views; until then the
 * fields are null. The avatar is downloaded on a background thread and shown on the main thread.
 */
package com.milavia.mango.video.player.custom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.mango.video.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 播放页的信息层：头像、作者、标题、来源
 */
public class TikTokView extends FrameLayout {

    public ImageView avatarView;
    public TextView authorView;
    public TextView titleView;
    public TextView sourceView;

    public TikTokView(Context context) {
        super(context);
    }

    public void setup() {
        // Passing this as root attaches the inflated views as children of this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.tiktok_view, this);
        avatarView = findViewById(R.id.avatar);
        authorView = findViewById(R.id.author);
        titleView = findViewById(R.id.title);
        sourceView = findViewById(R.id.source);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setAuthor(String author) {
        authorView.setText(author);
    }

    public void setSource(String source) {
        sourceView.setText(source);
    }

    /**
     * 子线程下载头像，主线程显示；失败时保留占位图
     */
    public void setAvatar(String url) {
        // A null or empty url leaves the current image untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Network reads are not allowed on the main thread, so each call downloads on a new
        // thread.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and then nothing is posted.
                if (bitmap != null) {
                    // Views may only be changed on the main thread, hence the post through a
                    // main-looper Handler.
                    new Handler(Looper.getMainLooper()).post(() -> avatarView.setImageBitmap(bitmap));
                }
            } catch (IOException e) {
                // 头像加载失败
            }
        }).start();
    }
}
