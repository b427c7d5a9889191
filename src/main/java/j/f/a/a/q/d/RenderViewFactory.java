/*
 * Returns a new TextureView on each call; VideoView calls it once and keeps the view.
 */
package j.f.a.a.q.d;

import android.content.Context;
import android.view.TextureView;

/**
 * 播放器画面所在视图的工厂
 */
public class RenderViewFactory {

    public static RenderViewFactory create() {
        return new RenderViewFactory();
    }

    public TextureView createRenderView(Context context) {
        return new TextureView(context);
    }
}
