/*
 * Holds the three buttons of the action-sheet layout after inflating it with no parent. The root
 * is cast to LinearLayout, so the layout's top element must be one. Each button is looked up once
 * by id, and a missing id leaves its field null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.milavia.mango.video.R;

/**
 * res/layout/action_sheet.xml 的视图绑定
 */
public final class ActionSheetBinding {

    private final LinearLayout rootView;
    public final Button closeButton;
    public final Button firstOption;
    public final Button secondOption;

    private ActionSheetBinding(View root) {
        rootView = (LinearLayout) root;
        closeButton = root.findViewById(R.id.closeButton);
        firstOption = root.findViewById(R.id.firstOption);
        secondOption = root.findViewById(R.id.secondOption);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActionSheetBinding inflate(LayoutInflater inflater) {
        // A null parent means the root gets no layout params from a container, so the caller must
        // attach the returned root itself.
        return new ActionSheetBinding(inflater.inflate(R.layout.action_sheet, null, false));
    }
}
