/*
 * Holds the views of the text-input layout: a title, two buttons, a clearable edit field and a
 * counter text. They are looked up once by id when the binding is built. The only way to get an
 * instance is inflate, which creates the layout with no parent, so the caller attaches the root
 * wherever it is shown.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.mango.video.R;
import com.milavia.mango.video.view.ClearEditText;

/**
 * res/layout/input.xml 的视图绑定
 */
public final class InputBinding {

    private final LinearLayout rootView;
    public final TextView titleText;
    public final Button closeButton;
    public final Button confirmButton;
    public final ClearEditText inputEdit;
    public final TextView countText;

    private InputBinding(View root) {
        // The cast throws ClassCastException if the layout's root element is not a LinearLayout.
        rootView = (LinearLayout) root;
        titleText = root.findViewById(R.id.titleText);
        closeButton = root.findViewById(R.id.closeButton);
        confirmButton = root.findViewById(R.id.confirmButton);
        inputEdit = root.findViewById(R.id.inputEdit);
        countText = root.findViewById(R.id.countText);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static InputBinding inflate(LayoutInflater inflater) {
        // With a null parent, any layout params the root declares are not applied until the caller
        // adds it to a container.
        return new InputBinding(inflater.inflate(R.layout.input, null, false));
    }
}
