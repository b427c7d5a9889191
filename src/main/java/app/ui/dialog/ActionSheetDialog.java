/*
 * Shows a full-width bottom sheet with a close button and two options. Picking the first or second
 * option reports index 0 or 1 to the given callback and then dismisses. The close button only
 * dismisses. A null callback is allowed, and then the options just dismiss.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.databinding.ActionSheetBinding;
import app.callback.ResultCallback;

public class ActionSheetDialog extends BottomSheetDialog {

    public ActionSheetBinding binding;

    public ActionSheetDialog(Context context, ResultCallback<Integer> clickListener) {
        super(context);
        binding = ActionSheetBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        binding.closeButton.setOnClickListener(v -> onCloseClick(v));
        binding.firstOption.setOnClickListener(v -> onFirstOptionClick(clickListener, v));
        binding.secondOption.setOnClickListener(v -> onSecondOptionClick(clickListener, v));

        // An empty ColorDrawable is transparent, so it replaces the window's default background
        // and only the inflated layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // The full-width sheet sits at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Reports 0 before dismissing, so the callback runs while the sheet is still showing; the
     * second option does the same with 1.
     */
    private void onFirstOptionClick(ResultCallback<Integer> clickListener, View view) {
        if (clickListener != null) {
            clickListener.onResult(0);
        }
        dismiss();
    }

    private void onSecondOptionClick(ResultCallback<Integer> clickListener, View view) {
        if (clickListener != null) {
            clickListener.onResult(1);
        }
        dismiss();
    }

}
