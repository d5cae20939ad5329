/*
 * Tests the saved-pictures grid and the full image screen against two 40 by 60 JPEGs written into
 * an Autocutout folder in external storage before each test. Each test clicks, then reads started
 * intents off the application's queue in order; sentStream unwraps a chooser and checks that the
 * shared stream is a content Uri of the app's FileProvider. Constant.work_is_from_start is a
 * static flag each test sets when it matters, and it decides whether back and home lead to
 * StartActivity or MainActivity, and whether leaving waits for an interstitial.
 */
package com.melbelia.background.erasor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melbelia.background.erasor.Activitys.MainActivity;
import com.melbelia.background.erasor.Activitys.MyworkActivity;
import com.melbelia.background.erasor.Activitys.StartActivity;
import com.melbelia.background.erasor.Activitys.ViewFullImageActivity;
import com.melbelia.background.erasor.Utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Work's grid of saved pictures and the full image screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Image-1.jpg: opened by openFull and deleted by the delete test.
     */
    private File first;

    @Before
    public void saveTwo() throws Exception {
        // FileProvider keeps the roots it read first in a static cache, while Robolectric gives each
        // test its own external storage folder (a device has one): let it read this test's folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Autocutout");
        folder.mkdirs();
        first = new File(folder, "Image-1.jpg");
        for (File file : new File[]{first, new File(folder, "Image-2.jpg")}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Both pictures are identical, so tests tell rows apart only by file name.
                Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Test
    public void rowsShareAndOpenTheirPicture() {
        // Opened from the start screen: a tap goes through the interstitial.
        Constant.work_is_from_start = true;
        MyworkActivity work = Robolectric.buildActivity(MyworkActivity.class).setup().get();
        idle();
        RecyclerView rows = work.findViewById(R.id.rv_Mywork);
        // Both rows are laid out, so the adapter lists exactly the two saved files.
        assertEquals(2, rows.getChildCount());

        // Which file this row shows is not assumed; the shared name and the opened path are
        // checked to agree instead.
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.img_share).performClick();
        Uri shared = sentStream();
        row.performClick();
        // Lets the interstitial's delayed start run before the intent is read.
        idle();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewFullImageActivity.class.getName(), full.getComponent().getClassName());
        String path = full.getStringExtra("image");
        assertTrue(new File(path).isFile());
        assertEquals(new File(path).getName(), shared.getLastPathSegment());
    }

    @Test
    public void fullImageSharesAndDeletesAfterConfirm() {
        ViewFullImageActivity full = openFull();
        assertNotNull(((ImageView) full.findViewById(R.id.iv_signature)).getDrawable());
        full.findViewById(R.id.rl_share).performClick();
        assertEquals(first.getName(), sentStream().getLastPathSegment());

        full.findViewById(R.id.rl_delete).performClick();
        // Delete only asks; the file stays until the positive button is pressed.
        assertTrue(first.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(first.exists());
        assertEquals(MyworkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After deleting, the screen goes back to My Work and finishes.
        assertTrue(full.isFinishing());
    }

    @Test
    public void backAndHomeFollowWorkIsFromStart() {
        // Both flag values run in one test; every step builds new activities and reads the intent
        // each click just queued.
        for (boolean fromStart : new boolean[]{true, false}) {
            Constant.work_is_from_start = fromStart;
            String expected = (fromStart ? StartActivity.class : MainActivity.class).getName();
            Robolectric.buildActivity(MyworkActivity.class).setup().get().findViewById(R.id.imagebtn_back).performClick();
            assertEquals(expected, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            openFull().findViewById(R.id.rl_home).performClick();
            assertEquals(expected, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backFromHomeLeavesOnlyAfterTheInterstitialCloses() {
        // False here: back from the full image is held until the interstitial closes.
        Constant.work_is_from_start = false;
        ViewFullImageActivity full = openFull();
        idle();
        full.onBackPressed();
        // Right after back the screen has not finished; the next idle closes the interstitial and
        // only then does it finish.
        assertFalse(full.isFinishing());
        idle();
        assertTrue(full.isFinishing());
    }

    private ViewFullImageActivity openFull() {
        // The screen reads the picture's path from the "image" extra.
        Intent intent = new Intent(app, ViewFullImageActivity.class).putExtra("image", first.getPath());
        return Robolectric.buildActivity(ViewFullImageActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** The stream of the send started last (inside its chooser): a content Uri of the app's FileProvider. */
    private Uri sentStream() {
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority must be the app's own FileProvider, or other apps could not open the
        // stream.
        assertEquals("com.melbelia.background.erasor.provider", stream.getAuthority());
        return stream;
    }
}
