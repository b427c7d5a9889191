/*
 * Empty-state placeholder: a centred image with a centred message below it, both built in code by
 * every constructor. The image's bottom margin and the text's top margin pull them apart around
 * the centre. setText replaces the message.
 */
package com.milavia.mango.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.mango.video.R;

public class EmptyRetryView extends FrameLayout {

    public TextView textView;

    public EmptyRetryView(Context context) {
        super(context);
        initViews(context);
    }

    public EmptyRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EmptyRetryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.img_placeholder);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Margins are raw pixels, not dp, so the gap between image and text varies with screen
        // density.
        params.bottomMargin = 200;
        addView(imageView, params);

        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(context.getResources().getColor(R.color.gray03));

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = 150;
        addView(textView, params);
    }

    /**
     * textView is created by every constructor, so this is callable right after construction.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
