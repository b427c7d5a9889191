/*
 * Draws a dimming overlay with one rounded hole. The hole is a fixed area if one is given;
 * otherwise it is the target's bounds, read from its window location on every draw and touch, so
 * it follows the target. An even-odd path makes the inner shape cancel the outer one. An ACTION_UP
 * inside the hole goes to the target listener, and other touches get default View handling.
 */
package com.milavia.mango.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 引导蒙层：铺满父布局的半透明遮罩，目标区域（目标在窗口中的位置，或给定区域）留空
 */
public class MaskView extends View {

    public View target;
    public RectF area;
    public float radius;
    public OnClickListener targetClickListener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();

    public MaskView(Context context) {
        super(context);
        // Fill color used for the whole overlay outside the hole.
        paint.setColor(0xB3000000);
    }

    public void setTarget(View target, float radius, OnClickListener targetClickListener) {
        // Without an explicit area, the hole follows the target's on-screen bounds.
        setTarget(target, null, radius, targetClickListener);
    }

    /**
     * targetClickListener 不为空时，点在留空区域内交给它处理
     */
    public void setTarget(View target, RectF area, float radius, OnClickListener targetClickListener) {
        // invalidate below redraws so the new hole appears on the next frame.
        this.target = target;
        this.area = area;
        this.radius = radius;
        this.targetClickListener = targetClickListener;
        invalidate();
    }

    public RectF getClearArea() {
        if (area != null) {
            return area;
        }
        // Uses window coordinates, which match this view's canvas only when the view sits at the
        // window's origin. target must be non-null on this path.
        int[] location = new int[2];
        target.getLocationInWindow(location);
        return new RectF(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        path.reset();
        // EVEN_ODD leaves unfilled the region covered by both shapes, which produces the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Corner radius applies on both axes; 0 gives a plain rectangle.
        path.addRoundRect(getClearArea(), radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release position is checked, wherever the press began. The listener receives
        // the target view, not this mask.
        if (targetClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && getClearArea().contains(event.getX(), event.getY())) {
            targetClickListener.onClick(target);
            return true;
        }
        // Other touches fall to View's default handling, which performs a click when the view is
        // clickable.
        return super.onTouchEvent(event);
    }
}
