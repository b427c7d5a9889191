/*
 * Full-size layer that hosts control views above the video and reports double taps. Every touch is
 * fed to a GestureDetector and always consumed, so touches landing here do not reach views
 * underneath. A double tap forwards its MotionEvent to the callback when one is set.
 */
package com.milavia.mango.video.player.custom.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.callback.ResultCallback;

/**
 * 盖在画面上的控制层：放控制组件，识别双击
 */
public class TikTokController extends FrameLayout {

    public ResultCallback<MotionEvent> onDoubleTapCallback;
    public GestureDetector gestureDetector;

    public TikTokController(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapCallback != null) {
                    onDoubleTapCallback.onResult(e);
                }
                // Returns true even when no callback is set, so the detector treats the double tap
                // as handled.
                return true;
            }
        });
    }

    /**
     * Control views fill the whole layer.
     */
    public void addControlComponent(TikTokView view) {
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnDoubleTapCallback(ResultCallback<MotionEvent> callback) {
        onDoubleTapCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
