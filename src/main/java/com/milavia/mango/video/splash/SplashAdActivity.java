/*
 * Gates entry into the app behind a privacy prompt, then opens MainActivity and closes itself.
 * Only the task's root instance shows anything; any other instance finishes at once. On first run
 * the privacy dialog is shown; once it has been agreed to, a one-second delayed post opens the
 * main screen instead. Declining the privacy dialog opens an exit-confirm dialog, whose confirm
 * shows the privacy dialog again and whose cancel closes the screen, so the user loops until they
 * agree or leave. Back presses are ignored throughout.
 */
package com.milavia.mango.video.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.milavia.mango.video.MainActivity;
import com.milavia.mango.video.R;
import com.milavia.mango.video.base.BaseActivity;

import j.f.a.a.AppSettings;
import app.ui.dialog.ChoiceDialog;
import app.ui.dialog.PrivacyDialog;
import j.f.a.a.o.AdConfig;

public class SplashAdActivity extends BaseActivity {

    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清栈
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_ad);

        // 展示对话框
        if (!AdConfig.isPrivacyAgreed()) {
            // agreeAndEnter is the runnable the privacy dialog runs on confirm, so agreeing both
            // records consent and opens the main screen.
            showAdConfirmDialog(this::agreeAndEnter);
        } else {
            // 延时打开
            handler.postDelayed(this::openMainActivity, 1000);
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    private void agreeAndEnter() {
        AdConfig.setPrivacyAgreed(true);
        openMainActivity();
    }

    private void showAdDialog(Runnable openRunnable) {
        showAdConfirmDialog(openRunnable);
    }

    /**
     * Runs on every privacy-dialog result; the boolean is the dialog's confirm flag.
     */
    private void onAdDialogResult(Runnable openRunnable, Boolean confirm) {
        // 确定，存储确定状态
        if (confirm) {
            AppSettings.savePrivacyChoice(true);
            openRunnable.run();
            return;
        }

        // 取消，存储取消状态，弹出询问弹窗
        AppSettings.savePrivacyChoice(false);
        // The exit dialog's confirm re-shows the privacy dialog with the same openRunnable, so
        // agreeing later still reaches agreeAndEnter.
        showExitConfirmDialog(() -> showAdDialog(openRunnable));
    }

    private void onExitDialogResult(Runnable openRunnable, Boolean confirm) {
        // 确定，重新弹出提示弹窗
        if (confirm) {
            openRunnable.run();
            return;
        }

        // 关闭
        finish();
    }

    /**
     * 提示对话框
     */
    public final void showAdConfirmDialog(Runnable openRunnable) {
        new PrivacyDialog(this, isOk -> onAdDialogResult(openRunnable, isOk)).show();
    }

    /**
     * 取消询问对话框
     */
    public final void showExitConfirmDialog(Runnable openRunnable) {
        new ChoiceDialog(this, isOk -> onExitDialogResult(openRunnable, isOk)).show();
    }

    public final void openMainActivity() {
        // 打开Activity
        startActivity(new Intent(this, MainActivity.class));
        // Finishing after the start keeps the splash out of the back stack.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // 禁用切换动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // 禁用返回按钮
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed open before teardown so no callback runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
