/*
 * Dialog base without a title bar; requestWindowFeature must precede setContentView, so it runs in
 * the constructor.
 */
package com.milavia.mango.video.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
