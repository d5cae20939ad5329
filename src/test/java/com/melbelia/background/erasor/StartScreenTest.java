/*
 * Tests the start screen's buttons and the exit screen. StartActivity is built through setup(),
 * and each click is followed by 100 ms of main-looper time before the next started activity is
 * read. Permission outcomes come from the application shadow's grants; a denial is fed through
 * Dexter's own permission activity. setUp sets REMOVE_ADS true before every test here, unlike the
 * purchase tests.
 */
package com.melbelia.background.erasor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;
import com.karumi.dexter.DexterActivity;
import com.melbelia.background.erasor.Activitys.ExitActivity;
import com.melbelia.background.erasor.Activitys.MainActivity;
import com.melbelia.background.erasor.Activitys.MyworkActivity;
import com.melbelia.background.erasor.Activitys.StartActivity;
import com.melbelia.background.erasor.Utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private Application app;

    @Before
    public void setUp() {
        // Keeps frame callbacks from running on their own. idle() is what lets them and other
        // posted work run.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
    }

    private StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /**
     * The class name of the next started activity, or null when none is queued. It removes the
     * intent it reads, and an intent without a component would throw here.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void grantedPermissionsOpenHomeAndMyWork() {
        // With both permissions already granted, the Start click is expected to go straight to
        // MainActivity and not open Dexter's permission activity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        StartActivity activity = start();
        activity.findViewById(R.id.Start_btn).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next());
        // A static flag is reset first, so the assertion below proves the My work click set it,
        // not an earlier test.
        Constant.work_is_from_start = false;
        activity.findViewById(R.id.rl_my_work).performClick();
        idle();
        assertEquals(MyworkActivity.class.getName(), next());
        assertTrue(Constant.work_is_from_start);
    }

    @Test
    public void deniedCameraShowsToastAndStays() {
        // Only storage is granted. The missing camera permission makes the Start click open
        // DexterActivity, and the test then builds that activity from the same intent to answer
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity activity = start();
        activity.findViewById(R.id.Start_btn).performClick();
        idle();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // Feeds a camera denial to Dexter. The request code is taken as is, and after the main
        // looper is idled the start screen is expected to show its permission toast.
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Autocut Background Erasor need Storage and Camera permission."));
        // Only the system's permission request was started, no other screen.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateOpensStoreAndBackOpensExit() {
        StartActivity activity = start();
        activity.findViewById(R.id.iv_rate).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());
        // Back on the start screen must open ExitActivity and finish the start screen.
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitYesFinishesAndNoOrBackReturnToStart() {
        // Three fresh exit screens, one per action. Yes only finishes, with nothing started. No
        // and back each start StartActivity and finish.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(next());

        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(StartActivity.class.getName(), next());
        assertTrue(exit.isFinishing());

        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.onBackPressed();
        assertEquals(StartActivity.class.getName(), next());
        assertTrue(exit.isFinishing());
    }
}
