/*
 * Robolectric tests with native graphics for the two cut-out screens. CropActivity is given a 200
 * x 200 red photo. Outlines drawn on its last child view decide, when Done is tapped, which pixels
 * of AppHelper.cropimg stay red and which become transparent, and Done opens HandCropActivity.
 * HandCropActivity is given a 300 x 200 blue cut-out, and its erase and restore strokes, undo,
 * redo and zoom gestures are checked by drawing views into bitmaps and reading single pixels.
 */
package com.melbelia.background.erasor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.melbelia.background.erasor.Activitys.CropActivity;
import com.melbelia.background.erasor.Activitys.HandCropActivity;
import com.melbelia.background.erasor.Activitys.ImageBackgroundActivity;
import com.melbelia.background.erasor.Activitys.MainActivity;
import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.freecrop.FreeDrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cutting the subject out along a drawn outline (CropActivity) and cleaning it by
 * hand (HandCropActivity), checked on real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone-sized screen, so the 40 px soft edge is small beside the photo.
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CutOutTest {

    @Before
    public void setUp() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
    }

    @Test
    public void doneKeepsTheInsideOfAClosedOutlineAndOpensHandCrop() {
        CropActivity activity = startCrop();
        View draw = freeDrawView(activity);
        int w = draw.getWidth(), h = draw.getHeight();
        // The 200 x 200 photo is scaled up to the screen's width, not past it, still square.
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // At xhdpi 360 dp is 720 px, so w must be over 648 and at most 720.
        assertTrue(w > screen * 9 / 10 && w <= screen);
        assertEquals(w, h, 2);

        // A square through the four quarter points, ending 3 px from where it began, so its ends
        // lie close and it counts as closed.
        touch(draw, true, w / 4, h / 4, w * 3 / 4, h / 4, w * 3 / 4, h * 3 / 4, w / 4, h * 3 / 4, w / 4 + 3, h / 4 + 3);
        click(activity, R.id.btn_done);

        assertEquals(HandCropActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap cut = AppHelper.cropimg;
        assertEquals(Color.RED, cut.getPixel(w / 2, h / 2));
        // (3, 3) and (w - 3, h - 3) lie outside the square, so both are cleared.
        assertEquals(0, Color.alpha(cut.getPixel(3, 3)));
        assertEquals(0, Color.alpha(cut.getPixel(w - 3, h - 3)));
    }

    @Test
    public void doneNeedsAnOutlineRecropStartsOverOpenStrokeCutsAwayAndBackGoesHome() {
        CropActivity activity = startCrop();
        View draw = freeDrawView(activity);
        int w = draw.getWidth(), h = draw.getHeight();
        click(activity, R.id.btn_done);
        assertEquals("CropThe Image First", ShadowToast.getTextOfLatestToast());
        // Without an outline Done only warns and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        touch(draw, true, w / 4, h / 4, w * 3 / 4, h / 4, w * 3 / 4, h * 3 / 4);
        click(activity, R.id.btn_recrop);
        // Recrop empties the static point list, so the three-sided stroke is gone and Done below
        // warns a second time.
        assertTrue(FreeDrawView.points.isEmpty());
        click(activity, R.id.btn_done);
        assertEquals(2, ShadowToast.shownToastCount());

        // An open U: its ends lie far apart, so what it encloses is cut away and the rest kept.
        draw = freeDrawView(activity);
        touch(draw, true, w / 4, h / 4, w / 4, h * 3 / 4, w * 3 / 4, h * 3 / 4, w * 3 / 4, h / 4);
        click(activity, R.id.btn_done);
        // Takes the HandCropActivity start off the queue so the next read sees the back
        // navigation.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(0, Color.alpha(AppHelper.cropimg.getPixel(w / 2, h / 2)));
        assertEquals(Color.RED, AppHelper.cropimg.getPixel(w / 8, h / 8));

        click(activity, R.id.rl_back);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eraseRestoreUndoRedoThenDoneHandsOnTheCleanResult() {
        HandCropActivity activity = startHandCrop();
        ViewGroup layout = activity.findViewById(R.id.main_rel);
        // Child 1 of main_rel is the view that shows and edits the cut-out.
        View crop = layout.getChildAt(1);
        int w = crop.getWidth(), h = crop.getHeight();
        // The 300 x 200 cut-out fills the picture area with its aspect kept.
        assertTrue(w == layout.getWidth() || h == layout.getHeight());
        // The 3:2 aspect holds to 3 px: w = 720 needs h near 480.
        assertEquals(w * 2, h * 3, 3);

        click(activity, R.id.iv_Manual);
        ((SeekBar) activity.findViewById(R.id.offset_seekbar)).setProgress(340);
        // The brush works 40 px above the finger.
        int y = h / 3, finger = y + 40;
        // An erase stroke along the finger row from 3/10 to 6/10 of the width.
        touch(crop, true, w * 3 / 10, finger, w * 6 / 10, finger);
        assertEquals(0, Color.alpha(pixel(crop, w / 2, y)));
        // The finger row stays blue while the row 40 px above it is erased, which shows the
        // offset.
        assertEquals(Color.BLUE, pixel(crop, w / 2, finger));
        click(activity, R.id.iv_undo);
        // Undo brings the erased row back; redo erases it again.
        assertEquals(Color.BLUE, pixel(crop, w / 2, y));
        click(activity, R.id.iv_redo);
        assertEquals(0, Color.alpha(pixel(crop, w / 2, y)));

        click(activity, R.id.iv_Restore);
        touch(crop, true, w * 3 / 10, finger, w * 4 / 10, finger);
        // The restore stroke ends at 4/10 of the width, so w / 3 comes back, while 11/20 of the
        // width, inside the erased span only, stays clear.
        assertEquals(Color.BLUE, pixel(crop, w / 3, y));
        assertEquals(0, Color.alpha(pixel(crop, w * 11 / 20, y)));
        // The mask shows faintly what restore can bring back.
        int shown = Color.alpha(pixel(layout, w * 11 / 20, y));
        // Drawn through the whole layout rather than the crop view, the cleared spot is neither
        // empty nor opaque.
        assertTrue(shown > 0 && shown < 255);
        click(activity, R.id.iv_undo);
        assertEquals(0, Color.alpha(pixel(crop, w / 3, y)));
        click(activity, R.id.iv_redo);
        assertEquals(Color.BLUE, pixel(crop, w / 3, y));

        // Done while a finger still holds the brush: the snapshot has neither brush nor mask.
        touch(crop, false, w * 3 / 4, h * 3 / 4 + 40);
        // The finger is still down at 3/4 width and 3/4 height + 40, so the brush sits over row
        // 3/4; the result must be blue there, 28 px right of the finger.
        click(activity, R.id.iv_done);
        Bitmap result = AppHelper.cropimg;
        assertEquals(0, Color.alpha(result.getPixel(w * 11 / 20, y)));
        assertEquals(Color.BLUE, result.getPixel(w * 3 / 4 + 28, h * 3 / 4));

        // Preset to 1 so the 0 read below shows the landscape choice wrote it.
        AppHelper.orientation_image = 1;
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_Landcap).performClick();
        assertEquals(ImageBackgroundActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AppHelper.orientation_image);
        // The landscape choice opens ImageBackgroundActivity and closes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zoomModeMovesAndScalesThePictureAndResetPutsItBack() {
        HandCropActivity activity = startHandCrop();
        ViewGroup layout = activity.findViewById(R.id.main_rel);
        click(activity, R.id.iv_Manual);
        // Zoom mode: from here touches on main_rel move and scale the layout instead of editing
        // the picture.
        click(activity, R.id.iv_Zoom2);
        View crop = layout.getChildAt(1);
        int w = crop.getWidth(), h = crop.getHeight();

        // Two steps of 15, 10 px from w/3, h/3 add up to a 30, 20 px shift.
        touch(layout, true, w / 3, h / 3, w / 3 + 15, h / 3 + 10, w / 3 + 30, h / 3 + 20);
        assertEquals(30f, layout.getTranslationX(), 0.5f);
        assertEquals(20f, layout.getTranslationY(), 0.5f);
        // pixel draws the crop view on its own, without its parent's shift, so blue here shows the
        // drag did not erase.
        assertEquals(Color.BLUE, pixel(crop, w / 3, h / 3));

        // The fingers start 100 px apart and the second moves 50 px out, so 150 / 100 gives scale
        // 1.5.
        pinch(layout, w / 2 - 50, w / 2 + 50, w / 2 + 100, h / 2);
        assertEquals(1.5f, layout.getScaleX(), 0.05f);

        click(activity, R.id.iv_Zoom);
        // iv_Zoom puts scale and shift back to their starting values.
        assertEquals(1f, layout.getScaleX(), 0f);
        assertEquals(0f, layout.getTranslationX(), 0f);
    }

    private static CropActivity startCrop() {
        // The image must be in AppHelper before the screen is built.
        AppHelper.BackRoundImage = solid(200, 200, Color.RED);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        idle();
        return activity;
    }

    private static HandCropActivity startHandCrop() {
        AppHelper.cropimg = solid(300, 200, Color.BLUE);
        HandCropActivity activity = Robolectric.buildActivity(HandCropActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View freeDrawView(CropActivity activity) {
        ViewGroup cropIt = activity.findViewById(R.id.crop_it);
        // The drawing view is taken as crop_it's last child; recrop may put a new one there, which
        // is why the test fetches it again.
        return cropIt.getChildAt(cropIt.getChildCount() - 1);
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static int pixel(View view, int x, int y) {
        // Reads the view's own drawing at view coordinates; transforms set on the view itself are
        // not applied by draw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /**
     * One finger down at the first point (x, y pairs in the target's pixels), moved through the
     * rest, lifted if asked; sent to the window as a finger on the screen would be.
     */
    private static void touch(View target, boolean lift, int... xy) {
        int[] at = new int[2];
        // The window offset turns target-relative points into the window coordinates the root
        // dispatches by.
        target.getLocationInWindow(at);
        View root = target.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times rise with the step index from a shared down time, as one gesture needs.
            send(root, MotionEvent.obtain(down, down + i, action, at[0] + xy[i], at[1] + xy[i + 1], 0));
        }
        // Without lift the gesture stays open, as if the finger were still on the screen.
        if (lift) {
            int last = xy.length - 2;
            send(root, MotionEvent.obtain(down, down + xy.length, MotionEvent.ACTION_UP,
                    at[0] + xy[last], at[1] + xy[last + 1], 0));
        }
        idle();
    }

    /**
     * Two fingers on a row y: one held at x0, the other put down at x1 and moved to x2.
     */
    private static void pinch(View target, int x0, int x1, int x2, int y) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        View root = target.getRootView();
        long down = SystemClock.uptimeMillis();
        send(root, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y, 0));
        // Puts pointer index 1 into the action, so the down and up below refer to the second
        // finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(root, twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | second, at, x0, x1, y));
        send(root, twoFingers(down, MotionEvent.ACTION_MOVE, at, x0, x2, y));
        send(root, twoFingers(down, MotionEvent.ACTION_POINTER_UP | second, at, x0, x2, y));
        // The first finger, still at x0, ends the gesture.
        send(root, MotionEvent.obtain(down, down + 4, MotionEvent.ACTION_UP, at[0] + x0, at[1] + y, 0));
        idle();
    }

    private static MotionEvent twoFingers(long down, int action, int[] at, int x0, int x1, int y) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + (i == 0 ? x0 : x1);
            coords[i].y = at[1] + y;
        }
        // Both pointers' window coordinates in one event, with precision 1 and no flags.
        return MotionEvent.obtain(down, down + 2, action, 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void send(View root, MotionEvent event) {
        root.dispatchTouchEvent(event);
        event.recycle();
    }
}
