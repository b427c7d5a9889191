/*
 * Non-cancellable consent dialog, 75% of the screen width. Its message joins three string
 * resources and turns two ranges of the middle part into links drawn in the theme color. Tapping a
 * link opens WebActivity with the user agreement or privacy policy page. The buttons dismiss and
 * report true for positive and false for negative.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milavia.mango.video.R;
import com.milavia.mango.video.mine.WebActivity;

import app.callback.ResultCallback;

public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context, final ResultCallback<Boolean> listener) {
        super(context);
        setContentView(R.layout.privacy_dialog);

        int w = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout((int) (w * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        final View no = this.findViewById(R.id.dialog_negative);
        final View yes = this.findViewById(R.id.dialog_positive);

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

        no.setOnClickListener(l);
        yes.setOnClickListener(l);

        TextView messageView = findViewById(R.id.info_dialog_message);

        SpannableStringBuilder builder =
                new SpannableStringBuilder(context.getString(R.string.policy_tip_1,
                        context.getString(R.string.app_name)));
        // pos is the length of the first part, so the span offsets below are counted from the
        // start of the policy_tip_2 text.
        int pos = builder.length();
        builder.append(context.getString(R.string.policy_tip_2));
        // Covers pos+1 up to but not including pos+5, so 4 characters starting at the second
        // character of policy_tip_2; with pos = 20 the range is 21 to 25. These fixed offsets must
        // match the policy_tip_2 text in every language.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first keeps the default link styling, such as the underline; only
                // the color is then replaced with the theme color.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.theme_color));
            }

            @Override
            public void onClick(View v) {
                WebActivity.start(context, context.getString(R.string.label_user_agreement), "https://static.example/user_agreement.html");
            }
        }, pos + 1, pos + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link covers pos+8 up to pos+12, again 4 characters of policy_tip_2; with pos
        // = 20 the range is 28 to 32.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.theme_color));
            }

            @Override
            public void onClick(View v) {
                WebActivity.start(context, context.getString(R.string.label_privacy_policy), "https://static.example/privacy-policy.html");
            }
        }, pos + 8, pos + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending at the end leaves the earlier spans where they are, because both spans end
        // inside policy_tip_2.
        builder.append(context.getString(R.string.policy_tip_3));
        messageView.setText(builder);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpans; without it the
        // links would not respond.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
