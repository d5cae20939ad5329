/*
 * Drives the background editor under Robolectric with native graphics, checking what each toolbar
 * tab and list row does to the main image, the overlay and the sticker view, and what saving
 * writes. Before each test, openEditor puts a magenta 120 by 120 cut-out and portrait orientation
 * into AppHelper's static fields and only then builds the activity, because setup reads them.
 * Tests act through clicks and raw touch events, then idle the main looper so posted work and
 * dialogs settle. Results are read back by rendering views into bitmaps and comparing pixels,
 * mostly a view's centre pixel against the centre of the expected drawable.
 */
package com.melbelia.background.erasor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.melbelia.background.erasor.Activitys.ImageBackgroundActivity;
import com.melbelia.background.erasor.Activitys.ShareActivity;
import com.melbelia.background.erasor.Adapter.BackgroundAdapter;
import com.melbelia.background.erasor.FontStylle.FontProvider;
import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.Model.Back_model;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background editor, as HandCropActivity leaves it (portrait), and the background adapter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Magenta marks the cut-out so its pixels stand apart from backgrounds and stickers, in views
     * and in the saved JPEG.
     */
    private static final int CUT_OUT = Color.MAGENTA;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before each test; the landscape test replaces it with one built after switching
     * orientation.
     */
    private ImageBackgroundActivity editor;

    @Before
    public void openEditor() {
        // Granted before the activity exists, so the gallery pick and the save find both storage
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // HandCropActivity's Done: the snapshot of the cut-out, no own background, portrait.
        AppHelper.cropimg = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        AppHelper.cropimg.eraseColor(CUT_OUT);
        // Starts false so that the assertTrue after the gallery pick shows the pick itself set it.
        AppHelper.customback = false;
        // 1 is portrait here; landscapeOffersLandscapeBackgrounds sets 0 before building its own
        // editor.
        AppHelper.orientation_image = 1;
        // setup runs the lifecycle through resume, so the layout exists and its views can be
        // found, measured and clicked.
        editor = Robolectric.buildActivity(ImageBackgroundActivity.class).setup().get();
        idle();
    }

    @Test
    public void rowsChangeBackgroundColourAndOverlay() {
        ImageView main = editor.findViewById(R.id.img_main_layout);
        View overlay = editor.findViewById(R.id.rl_overlay);

        // The background tab fills rv_list; row 0 is the own-photo row, so row 1 is the first
        // drawable and must match bg_portrait_1.
        editor.findViewById(R.id.ll_background).performClick();
        tapRow(1);
        assertEquals(centreOf(R.drawable.bg_portrait_1), centreOf(main));
        // Row 0: own photo from camera or gallery; the gallery's pick becomes the background
        // (Robolectric's MediaStore decodes no file, so the picked bitmap itself is checked).
        tapRow(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_gallary).performClick();
        // The pick is started for a result as a chooser, so the real GET_CONTENT intent is
        // unwrapped from EXTRA_INTENT.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Hands the picked Uri back through onActivityResult as if the gallery had answered.
        shadowOf(editor).receiveResult(pick, ImageBackgroundActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Same object, not just equal pixels: the bitmap kept in AppHelper.custom_backimage is the
        // one shown.
        assertSame(AppHelper.custom_backimage, ((BitmapDrawable) main.getDrawable()).getBitmap());
        assertTrue(AppHelper.customback);

        // The colour tab sets the main view's background, not its drawable, hence reading a
        // ColorDrawable.
        editor.findViewById(R.id.ll_color).performClick();
        tapRow(2);
        assertEquals(app.getResources().getColor(R.color.palette_orange), ((ColorDrawable) main.getBackground()).getColor());
        // Row 0: the colour picker; its OK sets the touched colour.
        tapRow(0);
        // Index 4 in a 4-column grid is column 0 of the second row, the swatch that must be green.
        pickColour(4);
        assertEquals(Color.GREEN, ((ColorDrawable) main.getBackground()).getColor());

        // Overlay row 2 sets a background at alpha 0.4; row 0 removes it again.
        editor.findViewById(R.id.ll_overlay).performClick();
        tapRow(2);
        assertNotNull(overlay.getBackground());
        assertEquals(0.4f, overlay.getAlpha(), 0.001f);
        tapRow(0);
        assertNull(overlay.getBackground());
    }

    @Test
    public void textStickerTakesTextFontAndColour() {
        // The sticker view starts with one sticker, so a new text sticker makes the count 2.
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        editor.findViewById(R.id.ll_text).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with no text only toasts, leading space included, and adds nothing.
        dialog.findViewById(R.id.okbtn).performClick();
        assertEquals(" Enter text first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stickers.getStickerCount());

        EditText text = dialog.findViewById(R.id.dialogEditText);
        text.setText("Hello");
        // Kept to compare by identity: choosing a font must set a different Typeface object.
        Object typeface = text.getTypeface();
        View fontRow = ((ViewGroup) dialog.findViewById(R.id.fontlist)).getChildAt(1);
        // Coordinates are inside fontlist: x is the second row's left edge plus half its width, y
        // half its height, which assumes rows placed side by side from the top.
        touch(dialog.findViewById(R.id.fontlist), fontRow.getLeft() + fontRow.getWidth() / 2f, fontRow.getHeight() / 2f, 0, 0);
        assertNotSame(typeface, text.getTypeface());
        dialog.findViewById(R.id.colorpicker).performClick();
        // Index 8 is column 0 of the third row, the blue swatch.
        pickColour(8);
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        dialog.findViewById(R.id.okbtn).performClick();

        assertEquals(2, stickers.getStickerCount());
        assertFalse(dialog.isShowing());
        // At least one pixel of the rendered sticker view must be exactly blue, the text colour.
        assertTrue(shows(stickers, Color.BLUE));
        FontProvider fonts = new FontProvider(app.getResources());
        // The default font name must resolve to a typeface.
        assertNotNull(fonts.getTypeface(fonts.getDefaultFontName()));
    }

    @Test
    public void textStickerKeepsItsOwnColourAfterABackgroundColour() {
        editor.findViewById(R.id.ll_color).performClick();
        tapRow(0);
        pickColour(4);
        editor.findViewById(R.id.ll_text).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.dialogEditText);
        text.setText("Hello");
        dialog.findViewById(R.id.okbtn).performClick();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        assertFalse(shows(stickers, Color.GREEN));
        assertTrue(shows(stickers, text.getCurrentTextColor()));
    }

    @Test
    public void saveWritesCutOutAndStickerAndOpensShare() {
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        editor.findViewById(R.id.ll_sticker).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.Strickergrid);
        // The first grid cell adds sticker_1 next to the existing sticker.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(2, stickers.getStickerCount());
        // Drag the sticker off the cut-out, both in the middle.
        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;
        // Moving 100 pixels left leaves the sticker centred at x - 100, where the JPEG is checked
        // for sticker_1's centre colour.
        touch(stickers, x, y, -100, 0);

        // Done asks for confirmation first; only the positive button saves, and idle lets the save
        // and the following start run.
        editor.findViewById(R.id.iv_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Exactly one JPEG must appear in the Autocutout folder of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Autocutout").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // The centre stays the cut-out; assertNear allows for JPEG's colour shift.
        assertNear(CUT_OUT, jpeg.getPixel((int) x, (int) y));
        assertNear(centreOf(R.drawable.sticker_1), jpeg.getPixel((int) x - 100, (int) y));
        // AppHelper.Sharable_uri holds the plain file path.
        assertEquals(saved[0].getPath(), AppHelper.Sharable_uri.toString());
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // ShareActivity gets a MediaStore content Uri in "file", not the file path.
        assertTrue(share.getStringExtra("file").startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void aFailedSaveSaysSoAndStaysInTheEditor() throws Exception {
        // A file where the Autocutout folder belongs: the JPEG cannot be written.
        new File(Environment.getExternalStorageDirectory(), "Autocutout").createNewFile();
        // Saving tries to write where a plain file blocks the folder.
        editor.findViewById(R.id.iv_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // No activity starts and a toast reports the failure, so the user stays in the editor.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Something went wrong please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void landscapeOffersLandscapeBackgrounds() {
        AppHelper.orientation_image = 0;
        editor = Robolectric.buildActivity(ImageBackgroundActivity.class).setup().get();
        editor.findViewById(R.id.ll_background).performClick();
        // Row 3 maps to bg_landscape_3, just as row 1 mapped to bg_portrait_1 in portrait.
        tapRow(3);
        assertEquals(centreOf(R.drawable.bg_landscape_3), centreOf(editor.findViewById(R.id.img_main_layout)));
    }

    @Test
    public void backgroundAdapterShowsEachModelsDrawable() {
        ArrayList<Back_model> models = new ArrayList<>();
        models.add(new Back_model(R.drawable.bg_portrait_1));
        models.add(new Back_model(R.drawable.bg_landscape_2));
        RecyclerView list = new RecyclerView(editor);
        list.setLayoutManager(new LinearLayoutManager(editor));
        list.setAdapter(new BackgroundAdapter(editor, models));
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        assertEquals(2, list.getChildCount());
        assertEquals(centreOf(R.drawable.bg_portrait_1), centreOf(list.getChildAt(0)));
        assertEquals(centreOf(R.drawable.bg_landscape_2), centreOf(list.getChildAt(1)));
    }

    private void idle() {
        // Advances the paused main looper's clock by 100 ms, running everything posted or delayed
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private void tapRow(int position) {
        // Idling first lets the list lay out its rows, since findViewHolderForAdapterPosition
        // returns null for positions not yet bound; idling after lets the click's effects run.
        idle();
        RecyclerView list = editor.findViewById(R.id.rv_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Touches swatch `index` (4 columns) of the shown colour picker, then presses its OK. */
    private void pickColour(int index) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // Cells are taken as square, so y uses the same size; with a 400-pixel picker, index 8 is
        // touched at (50, 250).
        float cell = picker.getWidth() / 4f;
        touch(picker, (index % 4 + 0.5f) * cell, (index / 4 + 0.5f) * cell, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A finger down at (x, y), moved by (dx, dy) in two steps, then lifted. */
    private static void touch(View view, float x, float y, float dx, float dy) {
        // All events share one down time and event time; meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A zero move sends only down and up, a tap; otherwise two moves make the gesture a drag.
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static Bitmap drawn(View view) {
        // Renders at the laid-out size; a view with zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean shows(View view, int colour) {
        Bitmap bitmap = drawn(view);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Exact ARGB match: one exact pixel is enough, while blended edge pixels never count.
        return Arrays.stream(pixels).anyMatch(pixel -> pixel == colour);
    }

    private static int centreOf(View view) {
        // Integer halves: for a width of 120 this reads column 60.
        return drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private int centreOf(int drawable) {
        // Decodes the resource directly, so the expected colour does not depend on how any view
        // scales it.
        Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** JPEG shifts colours a little. */
    private static void assertNear(int expected, int actual) {
        String message = String.format("expected #%08x, was #%08x", expected, actual);
        // Sums the absolute red, green and blue differences, ignoring alpha; magenta (255, 0, 255)
        // against (250, 6, 249) gives 17 and passes.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
