/*
 * Full-size frame animation used as a loading indicator. The view starts hidden; showLoading makes
 * it visible and starts the frames, and hideLoading hides it and stops them.
 */
package com.milavia.mango.video.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavia.mango.video.R;

public class LoadingView extends FrameLayout {

    public ImageView imageView;
    public AnimationDrawable animation;

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.anim_loading);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(imageView, params);

        // The cast requires anim_loading to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        animation = (AnimationDrawable) imageView.getDrawable();
        // Starts hidden, so nothing shows until showLoading is called.
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // animation is set by every constructor, so this never sees null.
        animation.start();
    }

    public void hideLoading() {
        setVisibility(GONE);
        animation.stop();
    }
}
