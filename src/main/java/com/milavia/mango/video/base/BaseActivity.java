/*
 * Common activity base. It switches the window to full-screen when the activity reports immersive
 * mode, and offers toast helpers bound to the activity context.
 */
package com.milavia.mango.video.base;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式页面全屏显示
        if (isImmersive()) {
            // The flag is set right after super.onCreate, before a subclass calls setContentView,
            // so the window is full-screen from the first frame.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }
}
