package j.h.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 替身（stub）：应用所用下载库 j.h.a（已混淆，无法辨认出处）的最小可用替代，只有应用调用的成员。
 * 用 HTTP 把 url 下载到 dirPath/fileName，进度、完成和失败在主线程交给监听。
 */
public class c_2 {

    public final a_2 task;

    c_2(a_2 task) {
        this.task = task;
    }

    /**
     * 任务构建器
     */
    public static class a_2 {
        public final String url;
        public final String dirPath;
        public final String fileName;
        public int minIntervalMillis;

        public a_2(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * 两次进度回调之间的最短时间（毫秒）
         */
        public a_2 b(int millis) {
            minIntervalMillis = millis;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }

    /**
     * 下载监听
     */
    public interface b_2 {
        void onProgress(long soFar, long total);

        void onCompleted(String path);

        void onError(Exception e);
    }

    /**
     * 子线程下载
     */
    public void j(b_2 listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(task.dirPath, task.fileName);
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
                long total = connection.getContentLengthLong();
                long soFar = 0;
                long last = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        soFar += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= task.minIntervalMillis) {
                            last = now;
                            long done = soFar;
                            main.post(() -> listener.onProgress(done, total));
                        }
                    }
                }
                main.post(() -> listener.onCompleted(file.getAbsolutePath()));
            } catch (IOException e) {
                file.delete();
                main.post(() -> listener.onError(e));
            }
        }).start();
    }
}
