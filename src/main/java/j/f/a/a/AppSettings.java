/*
 * Keeps the privacy choice, per-label download results, and counters for wallpaper clicks and sets
 * in the app_settings preferences file.
 */
package j.f.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.mango.video.App;

/**
 * 用户选择与使用统计
 */
public class AppSettings {

    public static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static void savePrivacyChoice(boolean agreed) {
        prefs().edit().putBoolean("privacy_choice", agreed).apply();
    }

    public static void recordDownload(String label, boolean completed) {
        // A later download with the same label overwrites the earlier flag.
        prefs().edit().putBoolean("download_" + label, completed).apply();
    }

    public static void recordWallpaperClick() {
        count("wallpaper_click");
    }

    public static void recordWallpaperSet() {
        count("wallpaper_set");
    }

    public static void count(String key) {
        // A missing key reads as 0, so the first call stores 1.
        prefs().edit().putInt(key, prefs().getInt(key, 0) + 1).apply();
    }
}
