/*
 * Builds one-off coaching overlays over an Activity. Each call adds a full-screen FrameLayout with
 * id guideOverlay to the decor view, holding a MaskView on the target, a finger image and a hint
 * text placed from the target's window position and size. Tapping the mask removes the whole
 * overlay. showCenterHint returns early if an overlay with that id is already present, while
 * showTopHint adds one regardless. The target's context must be an Activity for the casts to
 * succeed.
 */
package app.ui.effect;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.mango.video.R;
import com.milavia.mango.video.view.MaskView;

import app.util.DisplayUtil;

public class GuideOverlay {

    public static void showTopHint(View target) {
        Activity activity = (Activity) target.getContext();
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout layout = new FrameLayout(target.getContext());
        // This id is what showCenterHint looks up to detect an existing overlay.
        layout.setId(R.id.guideOverlay);

        // 点击区域
        int[] location = new int[2];
        // The decor view is the window's root, so these window coordinates can be used directly as
        // margins inside it.
        target.getLocationInWindow(location);
        MaskView mask = new MaskView(target.getContext());
        mask.setTarget(target, 0f, null);
        // Removing the layout takes the mask, finger and text away together.
        mask.setOnClickListener(v -> {
            decorView.removeView(layout);
        });
        layout.addView(mask);

        int arrowDistance = 30;

        // 手指
        ImageView imageFinger = new ImageView(target.getContext());
        imageFinger.setImageResource(R.drawable.ic_guide_finger);
        FrameLayout.LayoutParams lpFinger = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpFinger.gravity = Gravity.END;
        // Places the finger 30 px below the target's bottom edge; a target top of 200 and a height
        // of 100 give a topMargin of 330.
        lpFinger.topMargin = location[1] + target.getHeight() + arrowDistance;
        // With END gravity, this margin is counted from the decor view's right edge, here half the
        // target's width, so 60 px for a 120 px target.
        lpFinger.rightMargin = target.getWidth() / 2;
        layout.addView(imageFinger, lpFinger);

        // 文案
        TextView textMessage = new TextView(target.getContext());
        textMessage.setTextSize(14);
        textMessage.setTextColor(Color.WHITE);
        textMessage.setText(R.string.label_show_more_message_cat);
        FrameLayout.LayoutParams lpTextMessage = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTextMessage.gravity = Gravity.END;
        // The text sits 80 px lower and 80 px further from the right edge than the finger.
        lpTextMessage.topMargin = lpFinger.topMargin + 80;
        lpTextMessage.rightMargin = lpFinger.rightMargin + 80;
        layout.addView(textMessage, lpTextMessage);

        // Added last at full size, so it covers the whole window above the existing content.
        decorView.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void showCenterHint(View target) {
        FrameLayout decorView = (FrameLayout) ((Activity) target.getContext()).getWindow().getDecorView();
        // Prevents stacking a second overlay with the same id.
        if (decorView.findViewById(R.id.guideOverlay) != null) {
            return;
        }

        FrameLayout layout = new FrameLayout(target.getContext());
        layout.setId(R.id.guideOverlay);

        // 点击区域
        int[] location = new int[2];
        target.getLocationInWindow(location);
        // 点击区域中心点
        int x = location[0] + target.getWidth() / 2;
        int y = location[1] + target.getHeight() / 2;
        MaskView mask = new MaskView(target.getContext());
        int buttonMaskSize = DisplayUtil.dpToPx(80f);
        // A square 80dp hole centered on the target's center, whatever the target's own size; with
        // 80dp at 240 px and center (200, 440), the rect spans 80 to 320 across and 320 to 560
        // down.
        RectF rectF = new RectF(x - buttonMaskSize / 2f, y - buttonMaskSize / 2f, x + buttonMaskSize / 2f, y + buttonMaskSize / 2f);
        mask.setTarget(target, rectF, 0f, null);
        mask.setOnClickListener(v -> {
            decorView.removeView(layout);
        });
        layout.addView(mask);

        int arrowSize = 100;
        int arrowDistance = 40;

        // 手指
        ImageView imageFinger = new ImageView(target.getContext());
        imageFinger.setImageResource(R.drawable.ic_guide_finger);
        // Flips the finger image upside down, since here it sits above the hole rather than below
        // it.
        imageFinger.setRotationX(180);
        FrameLayout.LayoutParams lpFinger = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpFinger.gravity = Gravity.END;
        // Puts the finger's top 100 px above the hole's top; with the rect above, that is 320 -
        // 100 = 220.
        lpFinger.topMargin = (int) (rectF.top - arrowSize);
        // Half the hole size measured from the right edge, so 120 px when the hole is 240 px.
        lpFinger.rightMargin = buttonMaskSize / 2;
        layout.addView(imageFinger, lpFinger);

        // 文案
        TextView textMessage = new TextView(target.getContext());
        textMessage.setTextSize(14);
        textMessage.setTextColor(Color.WHITE);
        textMessage.setText(R.string.label_scan_buffer_message);
        FrameLayout.LayoutParams lpTextMessage = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTextMessage.gravity = Gravity.END;
        // The text goes 80 px above the finger and 80 px further from the right edge; with the
        // numbers above, topMargin is 140 and rightMargin is 200.
        lpTextMessage.topMargin = lpFinger.topMargin - arrowDistance * 2;
        lpTextMessage.rightMargin = lpFinger.rightMargin + arrowDistance * 2;
        layout.addView(textMessage, lpTextMessage);

        // Added at full size over the whole window, like the top hint.
        decorView.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
