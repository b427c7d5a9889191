/*
 * Plays one Video full screen in a loop and offers like, collect, download and set-as-wallpaper
 * actions for it. The video arrives as a serializable intent extra. Playback prefers an existing
 * local file, then a known play URL, and otherwise resolves a URL first. Download and wallpaper
 * share one path: each stores a start and a completion action in fields, then
 * checkPermissionAndRun builds permissionAction, which resolves the URL if needed and calls
 * downloadVideo. permissionAction runs at once if storage permission is held, or after the grant
 * under request code 100. On completion the download sets localPath and wallpaperReady and runs
 * the stored completion action once. The wallpaper action starts VideoWallpaper with request code
 * 4096, and onActivityResult handles its result.
 */
package com.milavia.mango.video.tiny;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milavia.mango.video.App;
import com.milavia.mango.video.R;
import com.milavia.mango.video.base.BaseActivity;
import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.listener.NotificationDownloadListener;
import com.milavia.mango.video.player.custom.ui.TikTokController;
import com.milavia.mango.video.player.custom.ui.TikTokView;
import com.milavia.mango.video.player.player.VideoView;
import com.milavia.mango.video.wallpaper.VideoWallpaper;

import j.f.a.a.AppSettings;
import app.databinding.TinyPlayerBinding;
import j.f.a.a.h.VideoRepository;
import app.ui.effect.FlyingIconHelper;
import j.f.a.a.o.UrlResolver;
import j.f.a.a.q.d.RenderViewFactory;
import app.util.RandomUtil;
import app.util.ToastUtil;
import j.h.a.c_2;

import java.io.File;

public class TinyPlayerActivity extends BaseActivity implements View.OnClickListener {
    public TinyPlayerBinding binding;
    public VideoView videoView;
    public TikTokController controller;
    public TikTokView tikTokView;
    public Video video;

    public boolean wallpaperSupported = true;

    public Runnable onStartAction;
    public Runnable onCompleteAction;
    public Runnable permissionAction;


    /**
     * onCreate reads the video back with getSerializableExtra under the same "extra" key, so the
     * two key strings must stay equal.
     */
    public static void launch(Context context, Video video) {
        Intent intent = new Intent(context, TinyPlayerActivity.class);
        intent.putExtra("extra", video);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TinyPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 检测是否支持壁纸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wallpaperSupported = WallpaperManager.getInstance(this).isWallpaperSupported();
        }

        // Precondition: the activity is started through launch; without the extra, video is null
        // and the field reads below throw.
        video = (Video) getIntent().getSerializableExtra("extra");

        // 视频播放器
        videoView = new VideoView(this);
        // Index 0 places the player beneath any children already in the container, so it is drawn
        // below them.
        binding.videoContainer.addView(videoView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setRenderViewFactory(RenderViewFactory.create());

        // 控制视图
        controller = new TikTokController(this);
        tikTokView = new TikTokView(this);
        tikTokView.setup();

        controller.addControlComponent(tikTokView);
        controller.setOnDoubleTapCallback(this::onDoubleTap);
        videoView.setVideoController(controller);

        // 循环播放：优先本地文件，其次播放地址，没有地址时先解析
        if (!TextUtils.isEmpty(video.localPath) && new File(video.localPath).exists()) {
            videoView.setUrl("file://" + video.localPath);
            videoView.setLooping(true);
            videoView.start();
        } else {
            if (TextUtils.isEmpty(video.playUrl)) {
                // Playback starts only when the resolver calls onUrlResolved; until then the
                // player has no URL.
                UrlResolver.resolve(video.videoId, this::onUrlResolved);
            } else {
                videoView.setUrl(video.playUrl); //设置视频地址
                videoView.setLooping(true);
                videoView.start();
            }
        }

        tikTokView.setTitle(video.title);
        tikTokView.setAuthor(video.author);
        tikTokView.setAvatar(video.avatar);
        tikTokView.setSource(RandomUtil.getSourceName(video));

        binding.back.setOnClickListener(this);
        binding.like.setOnClickListener(this);
        binding.collect.setOnClickListener(this);
        binding.download.setOnClickListener(this);
        binding.wallpaper.setOnClickListener(this);

        binding.wallpaper.setVisibility(wallpaperSupported ? View.VISIBLE : View.GONE);

        updateButtons(video);
    }

    /**
     * Caches the resolved URL on the video, so a later download skips resolving again. Only this
     * resolve path records the video as played, tagged TYPE_TINY.
     */
    private void onUrlResolved(String mp4Url) {
        video.playUrl = mp4Url;
        videoView.setUrl(video.playUrl); //设置视频地址
        videoView.setLooping(true);
        videoView.start();
        video.type = Video.TYPE_TINY;
        VideoRepository.savePlayed(video);
    }

    /**
     * A double tap only ever sets liked to true and never unlikes, unlike the like button, which
     * toggles.
     */
    private void onDoubleTap(MotionEvent event) {
        FlyingIconHelper.showFlyingIcon(this, event.getX(), event.getY());
        video.liked = true;
        VideoRepository.updateLike(video);
        updateButtons(video);
    }

    /**
     * Redraws the like and collect icons from the flags. The count shows video.likeCount as
     * stored, and liking here does not change that number.
     */
    public final void updateButtons(Video video) {
        binding.like.setCompoundDrawablesWithIntrinsicBounds(0,
                video.liked ? R.drawable.ic_btn_like_activated : R.drawable.ic_btn_like_normal,
                0, 0);
        binding.like.setText(RandomUtil.formatCount(video.likeCount));
        binding.collect.setCompoundDrawablesWithIntrinsicBounds(0,
                video.collected ? R.drawable.ic_btn_collection_activated : R.drawable.ic_btn_collection_normal,
                0, 0);

        binding.wallpaper.setVisibility(wallpaperSupported ? View.VISIBLE : View.GONE);
    }

    /**
     * Reset to false on every wallpaper tap and set once the download completes; the wallpaper
     * completion action starts VideoWallpaper only while this is true.
     */
    public boolean wallpaperReady;

    @Override
    public void onClick(View view) {
        // Like and collect flip their flag, persist it through VideoRepository, then redraw the
        // buttons.
        if (view == binding.like) {
            video.liked = !video.liked;
            VideoRepository.updateLike(video);
            updateButtons(video);
        } else if (view == binding.collect) {
            video.collected = !video.collected;
            VideoRepository.updateCollect(video);
            updateButtons(video);
        } else if (view == binding.back) {
            onBackPressed();
        } else if (view == binding.download) { // 下载视频
            // The start action runs once downloadVideo has handed the job to the downloader, and
            // the completion action runs once the file is in place.
            onStartAction = new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.is_downloading_the_video), Toast.LENGTH_LONG);
                    AppSettings.recordDownload(RandomUtil.getLabel(video), false);
                }
            };
            onCompleteAction = new Runnable() {
                @Override
                public void run() {
                    video.type = Video.TYPE_TINY;
                    VideoRepository.saveDownloaded(video);
                    ToastUtil.showText(getString(R.string.video_storage_path, video.localPath), Toast.LENGTH_LONG);
                    // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index the
                    // new file at localPath.
                    App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + video.localPath)));
                }
            };
            // The actions live in shared fields, so a second tap on download or wallpaper before
            // an earlier download finishes replaces them, and only the latest tap's actions run.
            checkPermissionAndRun();
        } else if (view == binding.wallpaper) {
            AppSettings.recordWallpaperClick();
            wallpaperReady = false;
            onStartAction = new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.is_setting_wallpaper), Toast.LENGTH_LONG);
                }
            };
            onCompleteAction = new Runnable() {
                @Override
                public void run() {
                    if (wallpaperReady) {
                        // 4096 is the request code that onActivityResult matches to confirm the
                        // wallpaper.
                        VideoWallpaper.start(TinyPlayerActivity.this, video.localPath, 4096);
                    }
                }
            };
            checkPermissionAndRun();
        }
    }

    /**
     * 申请权限执行动作
     */
    public final void checkPermissionAndRun() {
        // With no video there is nothing to download, so no action is stored and no permission is
        // requested.
        if (null == video) {
            return;
        }

        // Stored in a field because, when permission must be requested, the action runs later from
        // onRequestPermissionsResult.
        permissionAction = new Runnable() {
            @Override
            public void run() {
                // 检测解析地址存不存在
                if (TextUtils.isEmpty(video.playUrl)) {
                    // Resolving first also caches playUrl on the video, so later taps go straight
                    // to downloadVideo.
                    UrlResolver.resolve(video.videoId, mp4Url -> {
                        video.playUrl = mp4Url;
                        downloadVideo(video);
                    });
                } else {
                    downloadVideo(video);
                }
            }
        };

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            permissionAction.run();
        } else {
            // Request code 100 is the value onRequestPermissionsResult checks before running
            // permissionAction.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }


    /**
     * 下载视频到本地
     */
    public final void downloadVideo(Video video) {
        // The listener is prepared before the download starts, and its completion callback is set
        // below.
        NotificationDownloadListener listener = new NotificationDownloadListener(App.getInstance().getApplicationContext());
        listener.prepare();
        // Target folder is the public Downloads directory plus a subfolder named after the app.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + App.getInstance().getString(R.string.app_name);
        // The name depends only on the URL's hash, so the same URL always maps to the same file.
        // For example, hash -12345 gives "<app name>_12345.mp4". Math.abs leaves Integer.MIN_VALUE
        // negative, so that one hash yields a minus sign in the name.
        String fileName = String.format("%s_%s.mp4", App.getInstance().getString(R.string.app_name), Math.abs(video.playUrl.hashCode()));
        c_2.a_2 builder = new c_2.a_2(video.playUrl, path, fileName);
        builder.b(100);

        c_2 downloader = builder.a();
        // Writes to the activity's own video field, then runs the completion action once and
        // clears it so a repeat callback does nothing.
        listener.setOnCompleted(() -> {
            TinyPlayerActivity.this.video.localPath = path + File.separator + fileName;
            wallpaperReady = true;
            if (null != onCompleteAction) {
                onCompleteAction.run();
                onCompleteAction = null;
            }
        });
        downloader.j(listener);
        // Cleared after running so each tap's start action fires only once.
        if (null != onStartAction) {
            onStartAction.run();
            onStartAction = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Matches the 4096 passed to VideoWallpaper.start. On OK, the video is recorded as
        // wallpaper only if the wallpaper is actually running. Any other result clears the stored
        // wallpaper path.
        if (requestCode == 4096) {
            if (resultCode == RESULT_OK) {
                if (VideoWallpaper.isRunning(getApplicationContext())) {
                    video.markAsWallpaper();
                    VideoRepository.saveWallpaper(video);
                    AppSettings.recordWallpaperSet();
                    ToastUtil.showRes(R.string.set_wallpaper_success);
                }
            } else {
                VideoWallpaper.setPath(null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the deferred action once and clears it. Denial, an empty result or any other
        // request code falls to the else branch and shows the failure message.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (null != permissionAction) {
                permissionAction.run();
                permissionAction = null;
            }
        } else {
            showMessage(getString(R.string.write_storage_permission_fail));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume keeps the looping video from playing while the
        // screen is hidden.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Frees the player's resources when the screen is destroyed.
            videoView.release();
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }
}
