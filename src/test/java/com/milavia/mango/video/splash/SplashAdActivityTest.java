/*
 * Drives the splash screen the way the launcher starts it and checks its privacy consent flow. On
 * first launch a privacy dialog gates the app: agreeing stores consent in two preference files and
 * opens MainActivity, while declining opens a choice dialog that either returns to the privacy
 * dialog or closes the app. Once consent is stored, later launches skip the dialog and open the
 * main screen after a delay.
 */
package com.milavia.mango.video.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.milavia.mango.video.MainActivity;
import com.milavia.mango.video.R;
import com.milavia.mango.video.mine.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ui.dialog.ChoiceDialog;
import app.ui.dialog.PrivacyDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * 按宿主的方式启动：清单里的启动页
     */
    ActivityController<SplashAdActivity> launcher() {
        // Asserts that the manifest's launch intent names SplashAdActivity, then builds the
        // activity with that same intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashAdActivity.class, intent);
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /**
     * Clicks a view on the newest dialog and asserts that dialog closed. It returns whatever
     * dialog is newest afterwards, so callers check its type.
     */
    Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchAgreeOpensMain() {
        SplashAdActivity splash = launcher().setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        TextView message = dialog.findViewById(R.id.info_dialog_message);
        // Must match exactly three joined string resources, the first formatted with the app name.
        assertEquals(app.getString(R.string.policy_tip_1, app.getString(R.string.app_name))
                + app.getString(R.string.policy_tip_2) + app.getString(R.string.policy_tip_3), message.getText().toString());

        click(R.id.dialog_positive);
        assertTrue(prefs("app_settings").getBoolean("privacy_choice", false));
        assertTrue(prefs("ad_config").getBoolean("privacy_agreed", false));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Setting up a MainActivity from the started intent shows that the intent really opens the
        // main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.main_root));
    }

    @Test
    public void declineAsksToLeaveUntilLeft() {
        SplashAdActivity splash = launcher().setup().get();
        // Runs twice to show the loop repeats. Each decline stores privacy_choice as false and
        // opens a ChoiceDialog, whose positive button brings the privacy dialog back; back presses
        // close neither dialog.
        for (int i = 0; i < 2; i++) {
            Dialog choice = click(R.id.dialog_negative);
            assertTrue(prefs("app_settings").contains("privacy_choice"));
            assertFalse(prefs("app_settings").getBoolean("privacy_choice", true));
            assertTrue(choice instanceof ChoiceDialog);
            choice.onBackPressed();
            assertTrue(choice.isShowing());
            Dialog privacy = click(R.id.dialog_positive);
            assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
            privacy.onBackPressed();
            assertTrue(privacy.isShowing());
        }
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Leaving takes two negatives, first on the privacy dialog and then on the choice dialog.
        // The splash then finishes with no consent flag stored and no activity started.
        click(R.id.dialog_negative);
        click(R.id.dialog_negative);
        assertTrue(splash.isFinishing());
        assertFalse(prefs("ad_config").getBoolean("privacy_agreed", false));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterLaunchOpensMainAfterOneSecond() {
        // commit writes the flag before the activity reads it during setup, so this counts as a
        // later launch.
        prefs("ad_config").edit().putBoolean("privacy_agreed", true).commit();
        SplashAdActivity splash = launcher().setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // After 900 ms nothing has started. Another 100 ms reaches 1000 ms and MainActivity
        // starts, so the delay is one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // 一秒内销毁则不再打开
        ActivityController<SplashAdActivity> destroyed = launcher().setup();
        destroyed.pause().stop().destroy();
        // Two seconds of idling runs anything still queued, so no started intent means destroying
        // the splash cancels the pending start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(destroyed.get()).getNextStartedActivity());

        // 不是任务栈的根时直接关闭
        ActivityController<SplashAdActivity> notRoot = launcher();
        // The flag is set after building and before create(), because the task-root check runs
        // during creation.
        shadowOf(notRoot.get()).setIsTaskRoot(false);
        notRoot.create();
        assertTrue(notRoot.get().isFinishing());
    }

    @Test
    public void policyLinksOpenWebPages() {
        SplashAdActivity splash = launcher().setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] titles = {app.getString(R.string.label_user_agreement), app.getString(R.string.label_privacy_policy)};
        // There must be exactly two clickable spans, user agreement then privacy policy, each
        // covering its own label text.
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(message);
            // The started intent must open WebActivity showing the link's title and loading an
            // https address.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.title)).getText().toString());
            assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("https://"));
        }
    }
}
