/*
 * Tests the short-video player screen under Robolectric against a real HTTP server on a free local
 * port that serves a temporary folder. Before each test the folder gets a random v1.mp4 and an
 * avatar image, and the app's static server address is pointed at the server. Fake media info is
 * registered for every address a player will open. Activities are opened through
 * TinyPlayerActivity.launch from a MainActivity. Resolving, downloading and image loading run on
 * other threads, so waitFor polls while draining the main looper.
 */
package com.milavia.mango.video.tiny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milavia.mango.video.MainActivity;
import com.milavia.mango.video.R;
import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.wallpaper.VideoWallpaper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import j.f.a.a.h.VideoRepository;
import j.f.a.a.o.UrlResolver;
import server.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class TinyPlayerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    String url;
    /**
     * Holds 100 000 random bytes written as v1.mp4; the download test compares the saved file with
     * them byte for byte.
     */
    byte[] movie = new byte[100_000];

    @Before
    public void startServer() throws Exception {
        new java.util.Random(7).nextBytes(movie);
        Files.write(folder.getRoot().toPath().resolve("v1.mp4"), movie);
        // A real PNG from the app's resources is served as a.png, and video() uses it as the
        // avatar address.
        Files.copy(new File("src/main/res/drawable/img_placeholder.png").toPath(), folder.getRoot().toPath().resolve("a.png"));
        // Port 0 lets the system pick a free port, which is read back from the server's address to
        // build both addresses below.
        server = VideoServer.start(0, folder.getRoot());
        // This field is static and overwritten in every test, since each test gets a new port. It
        // must be set before any activity resolves a video.
        UrlResolver.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        url = UrlResolver.serverUrl + "/files/v1.mp4";
        media(url);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void media(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Title, author and like count are fixed for the overlay test. A null playUrl makes the
     * activity resolve the address through the server.
     */
    Video video(String id, String playUrl) {
        Video video = new Video();
        video.videoId = id;
        video.title = "标题";
        video.author = "作者";
        video.avatar = UrlResolver.serverUrl + "/files/a.png";
        video.playUrl = playUrl;
        video.likeCount = 12345;
        return video;
    }

    /**
     * 像应用一样用 launch() 打开播放页
     */
    ActivityController<TinyPlayerActivity> launch(Video video) {
        // MainActivity is set up only to act as the caller. The player is then set up from the
        // intent launch() started, so extras travel as they do in the app.
        Activity from = Robolectric.buildActivity(MainActivity.class).setup().get();
        TinyPlayerActivity.launch(from, video);
        return Robolectric.buildActivity(TinyPlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /**
     * Polls every 10 ms for up to 5 s of wall time, idling the main looper each round so that
     * callbacks posted from background threads run. Fails with "timed out" otherwise.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    Map<String, Video> stored(String list) {
        // Each list is a JSON map in the "videos" preferences, keyed by video id. A missing list
        // reads as "{}", which gives an empty map rather than null.
        return new Gson().fromJson(app.getSharedPreferences("videos", 0).getString(list, "{}"), VideoRepository.MAP_TYPE);
    }

    SharedPreferences settings() {
        return app.getSharedPreferences("app_settings", 0);
    }

    static int icon(TextView button) {
        // Index 1 is the top drawable; the resource it was created from tells the normal icon
        // apart from the activated one.
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void resolvesPlaysLoopsAndSavesHistory() throws Exception {
        ActivityController<TinyPlayerActivity> controller = launch(video("v1", null));
        TinyPlayerActivity activity = controller.get();
        // Resolving and preparing happen off the test thread, so at first the player may not exist
        // yet.
        waitFor(() -> activity.videoView.player != null && activity.videoView.player.isPlaying());
        MediaPlayer player = activity.videoView.player;
        // The resolved address is the /files/v1.mp4 one, because the server maps id v1 to the file
        // v1.mp4.
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(Video.TYPE_TINY, stored("played").get("v1").type);
        assertEquals(url, stored("played").get("v1").playUrl);

        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void playsLocalFileBeforeUrlAndNothingForUnknownId() throws Exception {
        // An empty file is enough because only the shadow player opens it. A set localPath wins
        // over the playUrl.
        File local = folder.newFile("local.mp4");
        media("file://" + local);
        Video video = video("v2", url);
        video.localPath = local.getPath();
        TinyPlayerActivity activity = launch(video).get();
        assertEquals(DataSource.toDataSource("file://" + local), shadowOf(activity.videoView.player).getDataSource());

        activity = launch(video("v3", url)).get();
        assertEquals(DataSource.toDataSource(url), shadowOf(activity.videoView.player).getDataSource());
        // Neither the local-file launch nor the launch with a given playUrl adds anything to
        // "played".
        assertTrue(stored("played").isEmpty());

        activity = launch(video("unknown", null)).get();
        // The folder has no unknown.mp4, so the server answers 404. A fixed wait followed by an
        // idle shows that no player is created and nothing is saved.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.videoView.player);
        assertTrue(stored("played").isEmpty());
    }

    @Test
    public void overlayShowsVideoInfo() throws Exception {
        TinyPlayerActivity activity = launch(video("v1", url)).get();
        assertEquals("标题", activity.tikTokView.titleView.getText().toString());
        assertEquals("作者", activity.tikTokView.authorView.getText().toString());
        // The source line prefixes the author with @. A like count of 12345 is expected as one
        // decimal with a w suffix.
        assertEquals("@作者", activity.tikTokView.sourceView.getText().toString());
        assertEquals("1.2w", activity.binding.like.getText().toString());
        // 头像从地址加载，替换布局里的占位图
        waitFor(() -> shadowOf(activity.tikTokView.avatarView.getDrawable()).getCreatedFromResId() != R.drawable.img_placeholder);
    }

    @Test
    public void likeCollectAndDoubleTap() throws Exception {
        TinyPlayerActivity activity = launch(video("v1", url)).get();
        assertEquals(R.drawable.ic_btn_like_normal, icon(activity.binding.like));
        // Each click toggles. The first stores v1 in "liked" and switches to the activated icon;
        // the second removes the entry and restores the normal icon. Collect works the same way on
        // "collected".
        activity.binding.like.performClick();
        assertTrue(stored("liked").get("v1").liked);
        assertEquals(R.drawable.ic_btn_like_activated, icon(activity.binding.like));
        activity.binding.like.performClick();
        assertTrue(stored("liked").isEmpty());
        assertEquals(R.drawable.ic_btn_like_normal, icon(activity.binding.like));

        activity.binding.collect.performClick();
        assertTrue(stored("collected").get("v1").collected);
        assertEquals(R.drawable.ic_btn_collection_activated, icon(activity.binding.collect));
        activity.binding.collect.performClick();
        assertTrue(stored("collected").isEmpty());

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counts the decor's children before the double tap. A double tap adds one view, which is
        // gone 1500 ms later.
        int children = decor.getChildCount();
        // Runs two rounds. The second shows that a double tap only likes, so an already liked
        // video stays liked instead of toggling off.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Events are 60 ms apart: down, up, down, up at t+60, t+120, t+180 and t+240, all
                // at (100, 200), sent to the controller view.
                t += 60;
                activity.controller.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 200, 0));
            }
            assertTrue(stored("liked").get("v1").liked);
            assertEquals(R.drawable.ic_btn_like_activated, icon(activity.binding.like));
            assertEquals(children + 1, decor.getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(children, decor.getChildCount());
        }

        activity.binding.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsIntoDownloadsFolder() throws Exception {
        // Granted first, so the click downloads at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TinyPlayerActivity activity = launch(video("v1", null)).get();
        // playUrl starts null, so the test waits for the resolved address before clicking.
        waitFor(() -> activity.video.playUrl != null);
        activity.binding.download.performClick();
        assertEquals(app.getString(R.string.is_downloading_the_video), ShadowToast.getTextOfLatestToast());
        assertTrue(settings().contains("download_标题"));
        waitFor(() -> activity.video.localPath != null);

        String name = app.getString(R.string.app_name);
        // Expected path is Downloads/<app name>/<app name>_<abs of url.hashCode()>.mp4. abs keeps
        // a minus sign out of the name when the hash is negative.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                name + "/" + name + "_" + Math.abs(url.hashCode()) + ".mp4");
        assertEquals(file.getPath(), activity.video.localPath);
        assertArrayEquals(movie, Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), stored("downloaded").get("v1").localPath);
        assertEquals(Video.TYPE_TINY, stored("downloaded").get("v1").type);
        assertEquals(app.getString(R.string.video_storage_path, file.getPath()), ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + file.getPath(), scan.getDataString());
        assertEquals(app.getString(R.string.download_completed), notificationTitle());

        // 下载失败：通知显示失败，不保存
        media(UrlResolver.serverUrl + "/files/missing.mp4");
        // missing.mp4 is not in the folder, so the server answers 404. The wait ends when the
        // first notification's title reads failed, and nothing is saved for v9.
        launch(video("v9", UrlResolver.serverUrl + "/files/missing.mp4")).get().binding.download.performClick();
        waitFor(() -> app.getString(R.string.download_failed).equals(notificationTitle()));
        assertNull(stored("downloaded").get("v9"));
    }

    String notificationTitle() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title");
    }

    @Test
    public void downloadAsksForStoragePermission() throws Exception {
        TinyPlayerActivity activity = launch(video("v1", url)).get();
        // Without the permission, the click requests it with code 100 and holds the action. A
        // denied result only shows a toast.
        activity.binding.download.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.write_storage_permission_fail), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, a granted result runs the held action and clears permissionAction, and
        // the download then completes.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(activity.permissionAction);
        waitFor(() -> activity.video.localPath != null);
        assertTrue(stored("downloaded").containsKey("v1"));
    }

    @Test
    public void setsDownloadedVideoAsLiveWallpaper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.SET_WALLPAPER_COMPONENT");
        TinyPlayerActivity activity = launch(video("v1", url)).get();
        assertEquals(View.VISIBLE, activity.binding.wallpaper.getVisibility());
        // Each call removes one recorded start, so the loop ends at null and the next peek sees
        // only what the wallpaper click starts.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // 跳过打开本页的记录
        }
        activity.binding.wallpaper.performClick();
        assertEquals(1, settings().getInt("wallpaper_click", 0));
        assertEquals(app.getString(R.string.is_setting_wallpaper), ShadowToast.getTextOfLatestToast());
        // The chooser starts only after background work. By then localPath is set and stored as
        // the wallpaper path.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        ComponentName service = new ComponentName(app, VideoWallpaper.class);
        assertEquals(4096, chooser.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        assertEquals(service, chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        SharedPreferences wallpaper = app.getSharedPreferences("wallpaper", 0);
        assertEquals(activity.video.localPath, wallpaper.getString("path", null));

        // 选择器把本服务设为壁纸后返回
        ReflectionHelpers.callInstanceMethod(WallpaperManager.getInstance(app), "setWallpaperComponent",
                ReflectionHelpers.ClassParameter.from(ComponentName.class, service));
        // With the component already set, as the chooser would leave it, RESULT_OK marks v1 in the
        // "wallpaper" list, counts wallpaper_set and shows the success toast.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(stored("wallpaper").get("v1").wallpaper);
        assertEquals(1, settings().getInt("wallpaper_set", 0));
        assertEquals(app.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(wallpaper.getString("path", null));
    }

    @Test
    public void wallpaperEnginePlaysStoredFileMutedAndLooping() throws Exception {
        String path = folder.getRoot() + "/v1.mp4";
        media(path);
        VideoWallpaper.setPath(path);
        VideoWallpaper.VideoEngine engine = (VideoWallpaper.VideoEngine) Robolectric.setupService(VideoWallpaper.class).onCreateEngine();
        SurfaceHolder holder = new SurfaceView(app).getHolder();
        // Creating the surface builds a looping, muted player on the stored path. Visibility then
        // starts and pauses it, and destroying the surface releases it.
        engine.onSurfaceCreated(holder);
        MediaPlayer player = engine.player;
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
        engine.onSurfaceDestroyed(holder);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
