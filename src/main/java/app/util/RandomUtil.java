/*
 * Holds one shared Random and formats video fields for display: the source line, a download label,
 * and like counts shortened above ten thousand.
 */
package app.util;

import android.text.TextUtils;

import com.milavia.mango.video.App;
import com.milavia.mango.video.R;
import com.milavia.mango.video.entity.Video;

import java.util.Locale;
import java.util.Random;

public class RandomUtil {

    public static final Random RANDOM = new Random();

    public static int nextInt(int bound) {
        // bound must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return RANDOM.nextInt(bound);
    }

    /**
     * 播放页显示的来源：有作者时为“@作者”，否则为应用名
     */
    public static String getSourceName(Video video) {
        // Needs App.onCreate to have run; the app name comes from the application instance.
        return TextUtils.isEmpty(video.author) ? App.getInstance().getString(R.string.app_name) : "@" + video.author;
    }

    /**
     * 下载统计用的标签：有标题用标题，否则用视频 id
     */
    public static String getLabel(Video video) {
        return TextUtils.isEmpty(video.title) ? video.videoId : video.title;
    }

    /**
     * 点赞数：一万以下原样显示，否则保留一位小数加“w”，如 12345 显示 1.2w
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Float division keeps one decimal, so 15000 gives "1.5w". Locale.US forces a dot as the
        // decimal separator on any device locale.
        return String.format(Locale.US, "%.1fw", count / 10000f);
    }
}
