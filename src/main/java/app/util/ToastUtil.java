/*
 * Shows toasts through the application context, so no activity is needed, but App.onCreate must
 * already have set the instance.
 */
package app.util;

import android.widget.Toast;

import com.milavia.mango.video.App;

public class ToastUtil {

    public static void show(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showText(String text, int duration) {
        Toast.makeText(App.getInstance(), text, duration).show();
    }

    public static void showRes(int resId) {
        show(App.getInstance().getString(resId));
    }
}
