/*
 * Plays a one-second icon effect centered on a given point in an Activity's decor view. The icon
 * is tilted at random, rises, grows and fades out. It removes itself from the view tree when the
 * animation ends.
 */
package app.ui.effect;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavia.mango.video.R;

import app.util.DisplayUtil;
import app.util.RandomUtil;

public class FlyingIconHelper {

    public static void showFlyingIcon(Activity activity, float x, float y) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.ic_streamer_video_follow);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        int size = DisplayUtil.dpToPx(125f);
        decorView.addView(imageView, size, size);
        // Subtracting half of size centers the icon on (x, y); with size 300 px and x = 500, the
        // left edge lands at 350.
        imageView.setX(x - size / 2f);
        imageView.setY(y - size / 2f);
        imageView.setRotation(RandomUtil.nextInt(60) - 30);
        // Over 1000 ms the icon rises by twice its size, scales to 1.5 times and fades to
        // transparent. withEndAction then removes it, so repeated calls do not leave views in the
        // decor view.
        imageView.animate().yBy(-size * 2f)
                .setDuration(1000).scaleX(1.5f).scaleY(1.5f)
                .alpha(0f).withEndAction(() -> {
            decorView.removeView(imageView);
        }).start();
    }

}
