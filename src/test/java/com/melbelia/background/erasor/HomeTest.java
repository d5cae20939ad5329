/*
 * Tests the home screen under Robolectric: the gallery and camera buttons must end in CropActivity
 * with the picture's Uri and bitmap in AppHelper's static fields, and the other buttons must open
 * their screens. setUp stores REMOVE_ADS true and EEA_USER false through FastSave and clears
 * AppHelper.BackRoundImage before any activity is built. The single test that stores REMOVE_ADS
 * false sees the settings screen start only after the looper runs. home builds a fresh activity
 * and idles; next pops the oldest started intent and returns its class name, or null when none is
 * queued.
 */
package com.melbelia.background.erasor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.appizona.yehiahd.fastsave.FastSave;
import com.melbelia.background.erasor.Activitys.CropActivity;
import com.melbelia.background.erasor.Activitys.MainActivity;
import com.melbelia.background.erasor.Activitys.MyworkActivity;
import com.melbelia.background.erasor.Activitys.PrivacyPolicyActivity;
import com.melbelia.background.erasor.Activitys.SettingActivity;
import com.melbelia.background.erasor.Activitys.StartActivity;
import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.Utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With REMOVE_ADS true, taps start their screens at once, with no interstitial in between.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        FastSave.getInstance().saveBoolean("EEA_USER", false);
        // Cleared so a bitmap from an earlier run cannot pass the camera and gallery checks.
        AppHelper.BackRoundImage = null;
    }

    private MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started; withAdsOnSettingsOpensAfterTheInterstitial relies on
        // this.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Writes a solid red picture, creating parent folders first; quality 100 matters only for
     * JPEG.
     */
    private static void writePicture(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(format, 100, out);
        }
    }

    @Test
    public void galleryPickOpensCropWithThePicture() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.rl_gallary).performClick();
        // The chooser started by the gallery button is handed back to receiveResult so the result
        // matches that request.
        Intent chooser = shadowOf(app).getNextStartedActivity();

        File file = new File(app.getCacheDir(), "picked.png");
        // A 200 by 100 PNG in the app's cache folder stands in as the picked picture.
        writePicture(file, 200, 100, Bitmap.CompressFormat.PNG);
        Uri picked = Uri.fromFile(file);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(CropActivity.class.getName(), next());
        assertEquals(picked, AppHelper.BackRoundImageuri);
        // Robolectric's MediaStore.Images.Media.getBitmap does not read the file; its legacy
        // bitmap names the Uri it was asked for.
        assertTrue(shadowOf(AppHelper.BackRoundImage).getDescription().contains(picked.toString()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoReachesCropSmaller() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity answering ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent has something to resolve to.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);

        MainActivity activity = home();
        activity.findViewById(R.id.rl_camera).performClick();
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its photo where EXTRA_OUTPUT points.
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // 2000 by 1500 is 4:3, the ratio checked on the result.
        writePicture(photo, 2000, 1500, Bitmap.CompressFormat.JPEG);
        // No data comes back; the activity must find the photo at the Uri it passed as
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        String started = null;
        // Polls up to 500 times, 10 ms apart, about five seconds: sleep gives work outside the
        // main looper time to finish, and idle runs what it posts back.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            idle();
            started = next();
        }
        assertEquals(CropActivity.class.getName(), started);
        assertEquals(Uri.fromFile(photo), AppHelper.BackRoundImageuri);
        assertTrue(AppHelper.BackRoundImage.getWidth() < 2000);
        // Smaller but still 4:3 within 0.02; for example 1000 by 750 gives 1.333.
        assertEquals(4 / 3f, AppHelper.BackRoundImage.getWidth() / (float) AppHelper.BackRoundImage.getHeight(), 0.02f);
    }

    @Test
    public void myWorkSettingsPrivacyAndBackOpenTheirScreens() {
        MainActivity activity = home();
        Constant.work_is_from_start = true;
        activity.findViewById(R.id.rl_mywork).performClick();
        assertEquals(MyworkActivity.class.getName(), next());
        // Tapping My Work must clear work_is_from_start, which was set true just before.
        assertFalse(Constant.work_is_from_start);

        // Each home call builds a new activity; earlier intents were already taken off the queue
        // by next.
        home().findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next());

        home().findViewById(R.id.iv_privacy_policy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getBooleanExtra("is_from_start", false));

        activity = home();
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(StartActivity.class.getName(), next());
        // Back starts StartActivity and finishes the home screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAdsOnSettingsOpensAfterTheInterstitial() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        MainActivity activity = home();
        activity.findViewById(R.id.rl_setting).performClick();
        // With ads on, the click starts nothing yet; only after the looper runs does settings
        // open.
        assertNull(next());
        idle();
        assertEquals(SettingActivity.class.getName(), next());
    }
}
