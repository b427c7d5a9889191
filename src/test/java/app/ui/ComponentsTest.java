/*
 * Robolectric tests that drive UI components inside a started main activity and check what each
 * one does. JUnit builds a new instance per test, so every test gets a fresh activity and an empty
 * results list. Callbacks append to results, which records the order of reports. Dialogs are
 * expected to report and dismiss; the input dialog limits and trims its text; the custom views
 * show and hide their animations; guide overlays leave only the target uncovered; the Gson models
 * read their JSON.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milavia.mango.video.MainActivity;
import com.milavia.mango.video.R;
import com.milavia.mango.video.view.ClearEditText;
import com.milavia.mango.video.view.EmptyRetryView;
import com.milavia.mango.video.view.HorizontalProgress;
import com.milavia.mango.video.view.LoadingView;
import com.milavia.mango.video.view.MaskView;
import com.milavia.mango.video.view.RightSlideLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.data.model.Channel;
import app.data.model.ChannelGroup;
import app.data.model.TimedValue;
import app.data.model.VideoPage;
import app.ui.dialog.ActionSheetDialog;
import app.ui.dialog.ChoiceDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.InputDialog;
import app.ui.effect.GuideOverlay;
import app.util.RandomUtil;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * setup runs onCreate, onStart and onResume, so the main layout is attached and has positions.
     */
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    List<Object> results = new ArrayList<>();

    /**
     * Shows the dialog, clicks the view with that id, and requires the dialog to be closed
     * afterwards.
     */
    static void click(android.app.Dialog dialog, int id) {
        dialog.show();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogsReportTheirButtonsAndDismiss() {
        ConfirmDialog confirm = new ConfirmDialog(activity, results::add);
        // OK then cancel must report true then false.
        click(confirm, R.id.info_dialog_ok);
        click(confirm, R.id.info_dialog_cancel);
        ChoiceDialog choice = new ChoiceDialog(activity, results::add);
        choice.show();
        // The back press must not dismiss the choice dialog.
        choice.onBackPressed();
        assertTrue(choice.isShowing());
        click(choice, R.id.dialog_positive);
        click(choice, R.id.dialog_negative);
        ActionSheetDialog sheet = new ActionSheetDialog(activity, results::add);
        // The sheet reports 0 for the first option and 1 for the second; close reports nothing.
        click(sheet, R.id.firstOption);
        click(sheet, R.id.secondOption);
        click(sheet, R.id.closeButton);
        // A null callback must not throw, and the click still dismisses.
        click(new ActionSheetDialog(activity, null), R.id.firstOption);
        // The order is: confirm true and false, choice true and false, sheet 0 and 1; the close
        // button and the null-callback sheet add nothing.
        assertEquals(Arrays.asList(true, false, true, false, 0, 1), results);

        activity.finish();
        // Once the activity is finishing, a new dialog on it must refuse to show.
        ConfirmDialog late = new ConfirmDialog(activity, results::add);
        late.show();
        assertFalse(late.isShowing());
    }

    @Test
    public void inputDialogCountsLimitsAndConfirmsTrimmedText() {
        // Arguments are the title, the initial text and the callback.
        InputDialog dialog = new InputDialog(activity, "新建列表", "abc", results::add);
        dialog.show();
        ClearEditText edit = dialog.binding.inputEdit;
        assertEquals("新建列表", dialog.binding.titleText.getText().toString());
        // The cursor is placed after the initial text, and the counter reads length/limit with a
        // limit of 10.
        assertEquals(3, edit.getSelectionStart());
        assertEquals("3/10", dialog.binding.countText.getText().toString());
        // Twelve characters are cut to the ten-character limit, and the counter follows.
        edit.setText("123456789012");
        assertEquals("1234567890", edit.getText().toString());
        assertEquals("10/10", dialog.binding.countText.getText().toString());

        // Blank input is rejected with the hint toast, and the dialog stays open.
        edit.setText("   ");
        dialog.binding.confirmButton.performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.label_please_input_playlist_name_hint), ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed before the name is reported.
        edit.setText(" 名字 ");
        dialog.binding.confirmButton.performClick();
        assertEquals(Arrays.asList("名字"), results);
        click(dialog, R.id.closeButton);
    }

    @Test
    public void clearEditTextIconClearsText() {
        ClearEditText edit = new ClearEditText(activity);
        edit.setOnClickClearListener(() -> results.add("cleared"));
        // Layout gives the field a width of 600, so the icon's touch position can be computed.
        edit.layout(0, 0, 600, 100);
        // There is no right drawable while the text is empty; typing puts the clear icon there.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("abc");
        assertEquals(edit.clearIcon, edit.getCompoundDrawables()[2]);
        // x is the icon's horizontal centre: the right edge minus the right padding minus half the
        // icon width.
        float x = 600 - edit.getPaddingRight() - edit.clearIcon.getIntrinsicWidth() / 2f;
        // A release at x 10 misses the icon, so the text is kept.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 50, 0));
        assertEquals("abc", edit.getText().toString());
        // A release on the icon clears the text, hides the icon and calls the clear listener once.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
        assertEquals(Arrays.asList("cleared"), results);
    }

    @Test
    public void placeholderAndLoadingViews() {
        EmptyRetryView empty = new EmptyRetryView(activity);
        empty.setText("没有数据");
        assertEquals("没有数据", empty.textView.getText().toString());
        // The placeholder image is the view's first child, created from img_placeholder.
        assertEquals(R.drawable.img_placeholder, shadowOf(((ImageView) empty.getChildAt(0)).getDrawable()).getCreatedFromResId());

        LoadingView loading = new LoadingView(activity);
        // The loading view starts hidden; showLoading and hideLoading switch its visibility and
        // animation together.
        assertEquals(View.GONE, loading.getVisibility());
        loading.showLoading();
        assertTrue(loading.animation.isRunning() && loading.getVisibility() == View.VISIBLE);
        loading.hideLoading();
        assertFalse(loading.animation.isRunning() || loading.getVisibility() == View.VISIBLE);

        ViewGroup root = activity.findViewById(R.id.main_root);
        HorizontalProgress bar = new HorizontalProgress(activity);
        // The bar is attached to the live layout so that detaching it can be checked.
        root.addView(bar);
        bar.startLoading();
        assertTrue(bar.animator.isStarted());
        bar.stopLoading();
        assertFalse(bar.animator.isStarted());
        bar.startLoading();
        // Removing a bar while it is loading must stop its animator.
        root.removeView(bar);
        assertFalse(bar.animator.isStarted());
    }

    /**
     * Presses at x 0, moves to the given x, checks that the content follows the finger, waits,
     * then releases. The wait sets the drag speed.
     */
    static void drag(View view, float to, long millis) throws InterruptedException {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 0, 0));
        assertEquals(to, ((RightSlideLinearLayout) view).contentView.getTranslationX(), 0f);
        Thread.sleep(millis);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 0, 0));
    }

    @Test
    public void rightSlideFinishesOnlyOnFastLongDrag() throws Exception {
        RightSlideLinearLayout slide = new RightSlideLinearLayout(activity);
        // Construction inflates the animated hint view and starts its animator.
        assertTrue(slide.findViewById(R.id.animate_view) != null && slide.hintAnimator.isRunning());
        // 150 px in 20 ms is fast but short; 300 px over 1000 ms is long but slow. Neither
        // finishes the activity, and the content springs back to 0.
        drag(slide, 150, 20);
        drag(slide, 300, 1000);
        assertFalse(activity.isFinishing());
        assertEquals(0f, slide.contentView.getTranslationX(), 0f);
        // 300 px within 50 ms is both long and fast, so the activity finishes.
        drag(slide, 300, 50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideOverlaysMaskAllButTheTarget() {
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The first child of the main layout serves as the highlighted target.
        View target = ((ViewGroup) activity.findViewById(R.id.main_root)).getChildAt(0);
        int[] at = new int[2];
        target.getLocationInWindow(at);

        GuideOverlay.showTopHint(target);
        ViewGroup overlay = decor.findViewById(R.id.guideOverlay);
        MaskView mask = (MaskView) overlay.getChildAt(0);
        // The top hint's hole equals the target's bounds in window coordinates.
        assertEquals(new RectF(at[0], at[1], at[0] + target.getWidth(), at[1] + target.getHeight()), mask.getClearArea());
        // The overlay's children are the mask, the finger image and the message text, in that
        // order.
        assertEquals(R.drawable.ic_guide_finger, shadowOf(((ImageView) overlay.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.label_show_more_message_cat), ((TextView) overlay.getChildAt(2)).getText().toString());
        // Clicking the mask removes the whole overlay from the decor view.
        mask.performClick();
        assertNull(decor.findViewById(R.id.guideOverlay));

        GuideOverlay.showCenterHint(target);
        // Showing the hint twice must leave exactly one overlay in the decor view.
        GuideOverlay.showCenterHint(target);
        int overlays = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            overlays += decor.getChildAt(i).getId() == R.id.guideOverlay ? 1 : 0;
        }
        assertEquals(1, overlays);
        overlay = decor.findViewById(R.id.guideOverlay);
        mask = (MaskView) overlay.getChildAt(0);
        // The centre hint uses an 80dp-wide hole centred on the target. half is 40dp in pixels, so
        // the left edge is the target's centre minus half, within 1 px for rounding.
        float half = 80 * activity.getResources().getDisplayMetrics().density / 2;
        assertEquals(at[0] + target.getWidth() / 2 - half, mask.getClearArea().left, 1f);
        assertEquals(activity.getString(R.string.label_scan_buffer_message), ((TextView) overlay.getChildAt(2)).getText().toString());
        mask.performClick();
        assertNull(decor.findViewById(R.id.guideOverlay));
    }

    @Test
    public void gsonModelsReadTheirJson() {
        Gson gson = new Gson();
        // JSON names map to the fields; added defaults to true when missing and reads false when
        // given.
        Channel channel = gson.fromJson("{\"channelId\":\"c1\",\"channelName\":\"热门\",\"sort\":2}", Channel.class);
        assertEquals("Channel{id='c1', name='热门', sort=2, add=true}", channel.toString());
        assertFalse(gson.fromJson("{\"added\":false}", Channel.class).added);

        // defaultList holds raw JSON values: objects become Maps and numbers become Doubles, so 2
        // reads back as 2.0.
        ChannelGroup group = gson.fromJson("{\"defaultList\":[{\"a\":1},\"x\",2]}", ChannelGroup.class);
        assertTrue(group.defaultList.get(0) instanceof Map);
        assertEquals(Arrays.asList("x", 2.0), group.defaultList.subList(1, 3));
        // A list absent from the JSON stays null.
        assertNull(group.trendingList);

        VideoPage page = gson.fromJson("{\"nextPageIndex\":3,\"materialList\":[{\"videoId\":\"v1\",\"likeCount\":5}]}", VideoPage.class);
        assertEquals(3, page.nextPageIndex);
        assertEquals(5, page.materialList.get(0).likeCount);
        // Empty JSON leaves the list null and the index 0.
        page = gson.fromJson("{}", VideoPage.class);
        assertTrue(page.materialList == null && page.nextPageIndex == 0);

        TimedValue value = gson.fromJson("{\"value\":\"v\",\"timestamp\":123}", TimedValue.class);
        assertEquals(123, value.timestamp);
        assertEquals("v", value.value);
    }

    @Test
    public void likeCountSwitchesToTenThousandsAtTenThousand() {
        // The boundary case: 9999 stays plain, and 10000 switches to one decimal with the w
        // suffix.
        assertEquals("9999", RandomUtil.formatCount(9999));
        assertEquals("1.0w", RandomUtil.formatCount(10000));
    }
}
