/*
 * Bottom-anchored dialog that edits a name of at most 10 characters. It shows a title, pre-fills
 * the text with the cursor at its end and keeps a live "count/10" label. On confirm it passes the
 * trimmed text to the callback and dismisses. Empty or whitespace-only input keeps the dialog open
 * and shows a toast instead. The window resizes for the soft keyboard.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.milavia.mango.video.R;
import com.milavia.mango.video.base.BaseDialog;

import app.databinding.InputBinding;
import app.callback.ResultCallback;
import app.util.ToastUtil;

public class InputDialog extends BaseDialog {

    public InputBinding binding;

    public InputDialog(Context context, String title, String text, ResultCallback<String> callback) {
        super(context);
        binding = InputBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Runs after setContentView so the window already holds the inflated layout when it is
        // styled.
        applyWindowStyle();

        binding.titleText.setText(title);

        binding.closeButton.setOnClickListener(v -> onCloseClick(v));
        binding.confirmButton.setOnClickListener(v -> onConfirmClick(callback, context, v));

        binding.inputEdit.requestFocus();
        binding.inputEdit.setText(text);
        // text must be non-null because its length is read here. Placing the selection at
        // text.length() puts the cursor after the pre-filled text.
        binding.inputEdit.setSelection(text.length());
        int maxTextLength = 10;
        binding.countText.setText(String.format("%s/%s", text.length(), maxTextLength));
        // The LengthFilter caps later typing and pasting at 10 characters.
        binding.inputEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxTextLength)
        });
        binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit; for example, typing one character into "abc" sets the
                // label to "4/10".
                binding.countText.setText(String.format("%s/%s", s.length(), maxTextLength));
            }
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(ResultCallback<String> clickListener, Context context, View view) {
        // Trimming makes "  " count as empty, and the callback gets the trimmed string, so " Rock
        // " arrives as "Rock".
        String txt = binding.inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(txt)) {
            if (clickListener != null) {
                clickListener.onResult(txt);
            }
            dismiss();
        } else {
            ToastUtil.show(context.getString(R.string.label_please_input_playlist_name_hint));
        }
    }

    /**
     * Makes the dialog full width at the bottom with a transparent window background.
     * SOFT_INPUT_ADJUST_RESIZE resizes the window so the keyboard does not cover the input. The
     * null check skips styling when there is no window.
     */
    public void applyWindowStyle() {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable());
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

}
