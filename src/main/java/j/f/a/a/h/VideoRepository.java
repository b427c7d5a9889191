/*
 * Keeps per-purpose video lists in the videos preferences file, each stored as a JSON object keyed
 * by videoId. Every change reads the whole list, adds or removes one entry, and writes the list
 * back. Like and collect updates add or remove the video depending on its current flag.
 */
package j.f.a.a.h;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milavia.mango.video.App;
import com.milavia.mango.video.entity.Video;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 播放历史、点赞、收藏、下载和壁纸列表，每个列表以 videoId 为键存成 JSON
 */
public class VideoRepository {

    public static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the generic type, so Gson builds a LinkedHashMap that
     * preserves insertion order.
     */
    public static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, Video>>() {
    }.getType();

    public static void savePlayed(Video video) {
        put("played", video, true);
    }

    public static void updateLike(Video video) {
        put("liked", video, video.liked);
    }

    public static void updateCollect(Video video) {
        put("collected", video, video.collected);
    }

    public static void saveDownloaded(Video video) {
        put("downloaded", video, true);
    }

    public static void saveWallpaper(Video video) {
        put("wallpaper", video, true);
    }

    /**
     * keep 为 false 时从列表中移除
     */
    public static synchronized void put(String list, Video video, boolean keep) {
        SharedPreferences prefs = App.getInstance().getSharedPreferences("videos", Context.MODE_PRIVATE);
        Map<String, Video> videos = GSON.fromJson(prefs.getString(list, "{}"), MAP_TYPE);
        if (keep) {
            // Re-adding an existing id replaces the stored video but keeps its original position
            // in the map.
            videos.put(video.videoId, video);
        } else {
            videos.remove(video.videoId);
        }
        prefs.edit().putString(list, GSON.toJson(videos)).apply();
    }
}
