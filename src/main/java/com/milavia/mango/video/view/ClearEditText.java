/*
 * Edit text that shows a clear icon in the right drawable slot while it holds text, and clears
 * itself when that icon is tapped. The icon comes from a right drawable set in XML, or from a
 * default, and is tinted and sized once at construction. Showing and hiding it swaps the right
 * slot between the icon and null, and the touch handler uses that slot being non-null as its sign
 * that the icon is visible. After clearing, the optional listener is notified.
 */
package com.milavia.mango.video.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.milavia.mango.video.R;

/**
 * 带清除按钮的输入框控件
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    public Drawable clearIcon;
    public OnClickClearListener clickListener;

    public ClearEditText(Context context) {
        super(context);
        initView();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_input);
        }

        clearIcon.setTint(ContextCompat.getColor(getContext(), R.color.gray03));
        // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with the drawable's current bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only if there is text to clear.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every text change, even setText while unfocused, so the icon can appear without
        // focus.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int padding = getPaddingRight();
        if (getCompoundDrawables()[2] != null) {
            // The hit test looks at x only, on release. For example, with width 500, right padding
            // 20 and icon width 48, a release with x strictly between 432 and 480 clears the text.
            boolean isClean = (event.getAction() == MotionEvent.ACTION_UP)
                    && ((event.getX() > getWidth() - padding - clearIcon.getIntrinsicWidth())
                    && (event.getX() < getWidth() - padding));
            if (isClean) {
                // Clearing triggers onTextChanged with an empty string, which hides the icon
                // again.
                setText("");
                if (clickListener != null) {
                    clickListener.onClear();
                }
            }
        }
        // The event always goes on to the base class, so cursor placement and focus behave
        // normally even after a clear.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the other three drawables are passed back unchanged.
        Drawable drawObj = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], drawObj, getCompoundDrawables()[3]);
    }

    public void setOnClickClearListener(OnClickClearListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickClearListener {
        void onClear();
    }
}
