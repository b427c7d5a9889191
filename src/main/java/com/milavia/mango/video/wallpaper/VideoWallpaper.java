/*
 * Plays a saved video file as a live wallpaper. start stores the path in the wallpaper preferences
 * and opens the system picker preset to this service. Each engine reads that path when its surface
 * is created, prepares a looping muted player synchronously, and plays only while visible.
 * isRunning compares the active wallpaper component with this service.
 */
package com.milavia.mango.video.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.milavia.mango.video.App;

import java.io.IOException;

/**
 * 视频动态壁纸：循环、静音播放保存的视频文件，不可见时暂停
 */
public class VideoWallpaper extends WallpaperService {

    public static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }

    /**
     * 保存视频路径，打开本服务的动态壁纸设置页
     */
    public static void start(Activity activity, String path, int requestCode) {
        // The path is saved before the picker opens, because the engine reads it when its surface
        // is created.
        setPath(path);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, VideoWallpaper.class));
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isRunning(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo is null for a static wallpaper, which counts as not running.
        return info != null && new ComponentName(context, VideoWallpaper.class).equals(info.getComponent());
    }

    public static void setPath(String path) {
        prefs().edit().putString("path", path).apply();
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {

        public MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String path = prefs().getString("path", null);
            // With no saved path the engine draws nothing, and later visibility changes are
            // ignored because player stays null.
            if (path == null) {
                return;
            }
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.setSurface(holder.getSurface());
                player.setLooping(true);
                // Volume 0 on both channels mutes the wallpaper.
                player.setVolume(0, 0);
                // Synchronous prepare means the player is ready before the visibility check below.
                player.prepare();
            } catch (IOException e) {
                // On failure the half-built player is released and player becomes null, so
                // visibility callbacks skip it.
                release();
                return;
            }
            // The surface can be created while the wallpaper is hidden; onVisibilityChanged starts
            // it later.
            if (isVisible()) {
                player.start();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The player is released together with the surface, and a new surface builds a new
            // player from the stored path.
            release();
        }

        public void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
