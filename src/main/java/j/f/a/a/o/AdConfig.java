/*
 * Stores whether the user agreed to the privacy terms in the ad_config preferences; when the key
 * is missing, the answer is false.
 */
package j.f.a.a.o;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.mango.video.App;

public class AdConfig {

    public static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAgreed() {
        return prefs().getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        prefs().edit().putBoolean("privacy_agreed", agreed).apply();
    }
}
