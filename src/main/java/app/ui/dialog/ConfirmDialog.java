/*
 * Yes/no dialog, 75% of the screen width, that dismisses and then reports true for the OK view or
 * false for the cancel view. Unlike the choice dialog, it stays cancellable by back or an outside
 * tap, and that path fires no callback. show() is overridden so the dialog does not appear when
 * its host Activity is finishing or destroyed.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.milavia.mango.video.R;

import app.callback.ResultCallback;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, final ResultCallback<Boolean> listener) {
        super(context);
        setContentView(R.layout.confirm_dialog);

        int w = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout((int) (w * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable());

        final View yes = this.findViewById(R.id.info_dialog_ok);
        final View no = this.findViewById(R.id.info_dialog_cancel);

        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (v == yes) {
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }
        };

        yes.setOnClickListener(l);
        no.setOnClickListener(l);
    }

    @Override
    public void show() {
        // 防止 BadTokenException
        // getContext() is the theme wrapper that Dialog puts around the context it was given.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        // Only an Activity base can be checked this way; for any other context the code goes
        // straight to super.show().
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // The window token can still be invalid after the check, so a BadTokenException is caught
        // and the dialog simply does not appear.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            // ignore
        }
    }
}
