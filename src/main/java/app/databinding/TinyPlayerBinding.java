/*
 * Binds the small-player layout: a FrameLayout root and five text buttons found by id. The root
 * doubles as the video container, so both fields refer to one view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.mango.video.R;

/**
 * res/layout/tiny_player.xml 的视图绑定
 */
public final class TinyPlayerBinding {

    private final FrameLayout rootView;
    public final FrameLayout videoContainer;
    public final TextView back;
    public final TextView like;
    public final TextView collect;
    public final TextView download;
    public final TextView wallpaper;

    private TinyPlayerBinding(View root) {
        rootView = (FrameLayout) root;
        // No separate container view exists, so video views are added straight into the root
        // frame, alongside the action buttons.
        videoContainer = rootView;
        back = root.findViewById(R.id.back);
        like = root.findViewById(R.id.like);
        collect = root.findViewById(R.id.collect);
        download = root.findViewById(R.id.download);
        wallpaper = root.findViewById(R.id.wallpaper);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the caller must add the returned root to its own container.
     */
    public static TinyPlayerBinding inflate(LayoutInflater inflater) {
        return new TinyPlayerBinding(inflater.inflate(R.layout.tiny_player, null, false));
    }
}
