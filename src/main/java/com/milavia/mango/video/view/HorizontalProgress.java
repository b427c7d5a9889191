/*
 * Indeterminate loading bar drawn as a filled rounded rectangle that grows outward from the
 * horizontal centre. An animator moves progress from 0 to 1 over 500 ms with acceleration,
 * repeating forever. Each update stores the value and invalidates, and onDraw turns it into a bar
 * width. startLoading and stopLoading drive the animator, and detaching from the window stops it.
 */
package com.milavia.mango.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.milavia.mango.video.R;

public class HorizontalProgress extends View {

    public int width;
    public int height;

    public Paint paint;
    /**
     * Every constructor overwrites this default with colorPrimary before the paint uses it.
     */
    public int color = 0xFFFFDD38;
    public float progress = 0;
    public RectF rect = new RectF();
    public ValueAnimator animator;

    public HorizontalProgress(Context context) {
        super(context);
        color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // The three constructors repeat identical setup, so any change to the animation or paint
        // has to be made in all three.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public HorizontalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public HorizontalProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half-width of the bar. For example, width 400 and progress 0.5 give wh 100 and a bar
        // from x 100 to 300; progress 1 fills the whole width.
        float wh = progress * width / 2;
        // width and height stay 0 until the first onSizeChanged, so nothing visible is drawn
        // before layout.
        rect.set(width / 2f - wh, 0, width / 2f + wh, height);
        // Corner radius is 2 pixels on both axes.
        canvas.drawRoundRect(rect, 2, 2, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void startLoading() {
        // The isStarted check keeps a second call from restarting the cycle from zero.
        if (null != animator && !animator.isStarted()) {
            animator.start();
        }
    }

    public void stopLoading() {
        if (null != animator) {
            // After cancel no more invalidations happen, so the bar stays at the last drawn width.
            animator.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endlessly repeating animator once the view leaves the window.
        stopLoading();
    }
}
