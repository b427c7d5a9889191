/*
 * Centered dialog, 75% of the screen width, that the user must answer. Back presses and outside
 * taps are disabled. One shared listener dismisses and then reports true for the positive view and
 * false for the negative one.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.mango.video.R;

import app.callback.ResultCallback;

public class ChoiceDialog extends Dialog {

    public ChoiceDialog(Context context, final ResultCallback<Boolean> listener) {
        super(context);
        setContentView(R.layout.choice_dialog);

        int w = context.getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080-pixel-wide screen the window is 810 pixels wide; the int cast drops
        // any fraction.
        getWindow().setLayout((int) (w * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        final View no = this.findViewById(R.id.dialog_negative);
        final View yes = this.findViewById(R.id.dialog_positive);

        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, so the callback sees the dialog already closing.
                dismiss();
                if (v == yes) {
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }
        };

        no.setOnClickListener(l);
        yes.setOnClickListener(l);
    }
}
