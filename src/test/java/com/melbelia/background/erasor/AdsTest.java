/*
 * Robolectric tests of the native ad area: ExitActivity with ads on shows one filled ad view, and
 * with REMOVE_ADS set or a disconnected network it hides the area and leaves it empty.
 * HandCropActivity swaps in a new ad view after pause and resume.
 */
package com.melbelia.background.erasor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.melbelia.background.erasor.Activitys.ExitActivity;
import com.melbelia.background.erasor.Activitys.HandCropActivity;
import com.melbelia.background.erasor.JavaClasses.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** A screen's native ad area, shown with ads on and hidden with REMOVE_ADS or offline. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        // Every test starts with ads on and a non-EEA user; removeAdsHidesTheAdArea overwrites
        // REMOVE_ADS after this has run.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("EEA_USER", false);
    }

    private ViewGroup adArea() {
        // setup drives the activity through create, start and resume, and idling the main looper
        // 100 ms lets work posted during that run finish before the area is read.
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return activity.findViewById(R.id.ad_layout);
    }

    @Test
    public void adsOnFillsTheAdArea() {
        ViewGroup adArea = adArea();
        assertEquals(View.VISIBLE, adArea.getVisibility());
        // Exactly one child: the inflated ad view holding the title and call-to-action texts read
        // below.
        assertEquals(1, adArea.getChildCount());
        assertEquals("Advertiser", ((TextView) adArea.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Install Now", ((TextView) adArea.findViewById(R.id.native_ad_call_to_action)).getText().toString());
    }

    @Test
    public void aResumedScreenShowsItsNewBanner() {
        // HandCropActivity is given a small cut-out in AppHelper.cropimg before it is built.
        AppHelper.cropimg = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ActivityController<HandCropActivity> screen = Robolectric.buildActivity(HandCropActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        ViewGroup adArea = screen.get().findViewById(R.id.ad_layout);
        View first = adArea.getChildAt(0);
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(1, adArea.getChildCount());
        // assertNotSame compares identity, so it passes only when resume put a new view in place
        // of the first while the count stayed at one.
        assertNotSame(first, adArea.getChildAt(0));
        assertEquals("Advertiser", ((TextView) adArea.findViewById(R.id.native_ad_title)).getText().toString());
    }

    @Test
    public void removeAdsHidesTheAdArea() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        ViewGroup adArea = adArea();
        assertEquals(View.GONE, adArea.getVisibility());
        assertEquals(0, adArea.getChildCount());
    }

    @Test
    public void offlineHidesTheAdArea() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network that reports DISCONNECTED, so the screen sees no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ViewGroup adArea = adArea();
        assertEquals(View.GONE, adArea.getVisibility());
        assertEquals(0, adArea.getChildCount());
    }
}
