/*
 * Plays one url at a time with MediaPlayer on a TextureView. start creates the TextureView once
 * from the factory and inserts it at index 0, so controllers added earlier stay drawn on top. The
 * surface and the player arrive independently, and whichever comes second attaches the surface to
 * the player. The paused and prepared flags together decide when playback begins. Set the factory
 * and url before calling start.
 */
package com.milavia.mango.video.player.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import j.f.a.a.q.d.RenderViewFactory;

/**
 * 基于 MediaPlayer 的播放器：画面画在工厂给的 TextureView 上，控制视图盖在画面上
 */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public MediaPlayer player;
    public RenderViewFactory renderViewFactory;
    public TextureView renderView;
    public Surface surface;
    public String url;
    public boolean looping;
    /**
     * True only from prepare completion until the next release.
     */
    public boolean prepared;
    /**
     * Page pause state, kept apart from the player and left unchanged when start creates a new
     * player.
     */
    public boolean paused;

    public VideoView(Context context) {
        super(context);
    }

    public void setRenderViewFactory(RenderViewFactory factory) {
        renderViewFactory = factory;
    }

    public void setVideoController(View controller) {
        addView(controller, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void start() {
        // Created only once; later start calls reuse the view and any surface it already has.
        if (renderView == null) {
            renderView = renderViewFactory.createRenderView(getContext());
            renderView.setSurfaceTextureListener(this);
            addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Releasing first drops any previous player, so start also restarts playback with a new
        // url.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            // A bad data source leaves no player and prepared false, so pause and resume only set
            // the flag.
            release();
            return;
        }
        player.setLooping(looping);
        // If the texture is not available yet, onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        // 准备好后播放，页面暂停期间则等 resume
        player.setOnPreparedListener(mp -> {
            // Playback starts here only when the page is not paused; otherwise resume starts it
            // later.
            prepared = true;
            if (!paused) {
                mp.start();
            }
        });
        player.prepareAsync();
    }

    public void pause() {
        paused = true;
        // Before preparation finishes only the flag changes, and the prepared listener then holds
        // off starting.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        // Before preparation only the flag clears, and the prepared listener starts playback once
        // ready.
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared so pause and resume never touch a released or replaced player.
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player is detached before the surface is released, so it no longer renders to
            // it.
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true tells TextureView the SurfaceTexture may be released right away.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
