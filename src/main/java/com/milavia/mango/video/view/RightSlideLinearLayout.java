/*
 * Layout that hosts the video-info content and closes its Activity on a quick rightward swipe. A
 * hint animator nudges the animate_view child right and back forever, pausing while the window is
 * hidden and released on detach. Touch moves the content with the finger. A release more than 200
 * px to the right, faster than 600 px per second, finishes the host; in every case the content
 * snaps back to its place.
 */
package com.milavia.mango.video.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.milavia.mango.video.R;

public class RightSlideLinearLayout extends LinearLayout {

    public int startX;
    public int offsetX;
    public long downTime;
    public LinearLayout contentView;
    public ObjectAnimator hintAnimator;

    public RightSlideLinearLayout(Context context) {
        this(context, null);
    }

    public RightSlideLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightSlideLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with a null parent drops the XML root's layout_ attributes; addView then gives
        // the content default params.
        contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_info, null);
        addView(contentView);
        // findViewById searches the content just added, so animate_view must exist in
        // layout_video_info. The animation moves it 0 to 30 px and back over 1500 ms.
        hintAnimator = ObjectAnimator.ofFloat(findViewById(R.id.animate_view), "translationX", 0, 30, 0);
        hintAnimator.setDuration(1500);
        hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hintAnimator.setInterpolator(new LinearInterpolator());
        hintAnimator.start();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Cancelled while hidden and started again when visible; a restart begins from the start
        // of the cycle.
        if (visibility != VISIBLE) {
            if (null != hintAnimator) {
                hintAnimator.cancel();
            }
        } else if (null != hintAnimator && !hintAnimator.isStarted()) {
            hintAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != hintAnimator) {
            hintAnimator.cancel();
            // Nulling the animator stops visibility changes after detach from restarting it, so a
            // reattached view shows no hint.
            hintAnimator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position and time are the base for the offset and speed worked out on
                // release.
                startX = (int) event.getX();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = (int) event.getX() - startX;
                // The content follows the finger in both directions; only the release checks for a
                // rightward swipe.
                contentView.setTranslationX(offsetX);
                break;
            case MotionEvent.ACTION_UP:
                offsetX = (int) event.getX() - startX;
                float seconds = (System.currentTimeMillis() - downTime) / 1000f;
                // The seconds > 0 check guards the division. For example, 300 px in 0.4 s is 750
                // px/s and finishes, while 300 px in 0.6 s is 500 px/s and does not. The context
                // must be an Activity or the cast throws.
                if (offsetX > 0 && seconds > 0 && offsetX > 200) {
                    float velocity = offsetX / seconds;
                    if (velocity > 600) {
                        ((Activity) getContext()).finish();
                    }
                }
                // Snap back happens on every release, including the one that finishes the
                // Activity.
                contentView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                contentView.setTranslationX(0);
                break;
        }
        // Returning true claims every event from ACTION_DOWN on, so MOVE and UP keep arriving
        // here.
        return true;
    }
}
