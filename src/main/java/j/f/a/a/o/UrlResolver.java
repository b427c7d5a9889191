/*
 * Turns a video id into a play address with a background request. The first line of the response,
 * trimmed, is delivered to the callback on the main thread.
 */
package j.f.a.a.o;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import app.callback.ResultCallback;

/**
 * 向视频服务解析播放地址：GET {serverUrl}/resolve?id=视频id，返回正文即地址
 */
public class UrlResolver {

    /**
     * 视频服务地址
     */
    public static String serverUrl = "http://localhost:8080";

    /**
     * 子线程请求，主线程回调；失败时不回调
     */
    public static void resolve(String videoId, ResultCallback<String> callback) {
        new Thread(() -> {
            try {
                // The id is URL-encoded so characters such as & or spaces cannot break the query.
                URL url = new URL(serverUrl + "/resolve?id=" + URLEncoder.encode(videoId, "UTF-8"));
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
                    String playUrl = reader.readLine();
                    // An empty body gives no callback, as an error does; a blank first line yields
                    // an empty string.
                    if (playUrl != null) {
                        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(playUrl.trim()));
                    }
                }
            } catch (IOException e) {
                // 解析失败
            }
        }).start();
    }
}
