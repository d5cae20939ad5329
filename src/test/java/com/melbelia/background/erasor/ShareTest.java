/*
 * Tests the share screen as it opens with a saved image: the preview must load, the three share
 * buttons must each send the saved content Uri, and back and home must open the start screen.
 * Before each test, a real JPEG is written under external storage, and AppHelper.Sharable_uri, a
 * static field, is pointed at its path for the preview. Native graphics mode makes Bitmap.compress
 * write real JPEG bytes that the screen can decode.
 */
package com.melbelia.background.erasor;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.melbelia.background.erasor.Activitys.ShareActivity;
import com.melbelia.background.erasor.Activitys.StartActivity;
import com.melbelia.background.erasor.JavaClasses.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen as the editor's Save opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Passed to the screen as the "file" extra. Every send must carry exactly this Uri as
     * EXTRA_STREAM.
     */
    private static final String SAVED = "content://media/external/images/media/1";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void saveJpeg() throws IOException {
        // Save names the file after Date.toString() and keeps its path as a Uri for the preview.
        File jpeg = new File(Environment.getExternalStorageDirectory(), "Autocutout/Image-Thu Dec 17 04:28:49 UTC 2026.jpg");
        // The Autocutout folder may not exist yet, and FileOutputStream fails when the parent
        // folder is missing.
        jpeg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // A blank 40 by 60 bitmap at quality 90. Any decodable image will do, since the test
            // checks only that a drawable was set.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Static state the screen reads for its preview. It is set before each test, so each test
        // sees the file written just above.
        AppHelper.Sharable_uri = Uri.parse(jpeg.getPath());
    }

    @Test
    public void sendsTheSavedItem() {
        ShareActivity share = open();
        assertNotNull(((ImageView) share.findViewById(R.id.img_image)).getDrawable());

        share.findViewById(R.id.img_Share).performClick();
        // The generic share has no target package, while the Instagram and WhatsApp buttons must
        // address those apps by package. Each sent() call takes the next recorded intent, so the
        // order of clicks and checks must match.
        assertSend(null, sent());
        share.findViewById(R.id.img_insta).performClick();
        assertSend("com.instagram.android", sent());
        share.findViewById(R.id.img_whatApp).performClick();
        assertSend("com.whatsapp", sent());
    }

    @Test
    public void backAndHomeOpenStart() {
        // A fresh screen for each button, because the first click finishes the screen it was made
        // on.
        for (int button : new int[]{R.id.iv_back, R.id.iv_Home}) {
            ShareActivity share = open();
            share.findViewById(button).performClick();
            assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(share.isFinishing());
        }
    }

    private ShareActivity open() {
        return Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("file", SAVED)).setup().get();
    }

    /** The send started last, taken out of its chooser when there is one. */
    private Intent sent() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // A chooser wraps the real send in EXTRA_INTENT. A direct send is returned as it stands,
        // so the buttons may use either form.
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    /**
     * A null toPackage asserts that no package was set on the intent.
     */
    private static void assertSend(String toPackage, Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(toPackage, send.getPackage());
        assertEquals(Uri.parse(SAVED), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
