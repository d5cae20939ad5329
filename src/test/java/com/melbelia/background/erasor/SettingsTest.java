/*
 * Tests the settings screen row by row, the pay row and ad area when REMOVE_ADS is set, and the
 * privacy policy screen. Each row click is read back as the next activity intent the application
 * recorded, or as the dialog it showed. The privacy policy test runs twice, once for each value of
 * is_from_start, and checks both the loading dialog and which screen back navigation starts.
 */
package com.melbelia.background.erasor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.melbelia.background.erasor.Activitys.MainActivity;
import com.melbelia.background.erasor.Activitys.PrivacyPolicyActivity;
import com.melbelia.background.erasor.Activitys.SettingActivity;
import com.melbelia.background.erasor.Utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the privacy policy screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set in setUp and used to read started activities from the application shadow and to build
     * the package-name strings the assertions expect.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts unpaid and outside the EEA unless it overrides the flag before opening
        // the screen, as removeAdsHidesPayRowAndAdArea does.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("EEA_USER", false);
    }

    /**
     * Builds the settings screen through setup() and then advances the main looper 100 ms, so work
     * posted while it opened has run before the asserts.
     */
    private SettingActivity settings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * Clicks the view and takes the next intent recorded by the application shadow. That call
     * removes the intent from the queue, so consecutive clicks each read their own intent. The
     * result is null when the click started nothing.
     */
    private Intent click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A depth-first search that returns the first WebView in pre-order, or null. For a view that
     * is not a ViewGroup, the loop condition fails at once, so leaves end the recursion.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rowsDoTheirJobs() {
        SettingActivity activity = settings();
        // A fixed expected string. It has to change whenever the version text the screen shows
        // changes.
        assertEquals("1.3", ((TextView) activity.findViewById(R.id.tv_version_code)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pay_add_free_version).getVisibility());

        Intent chooser = click(activity, R.id.rl_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT. Its text must contain the
        // store page link built from this app's package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=" + app.getPackageName()));

        Intent rate = click(activity, R.id.rl_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());

        Intent privacy = click(activity, R.id.rl_privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The default true means a missing extra fails the assertion, so the row must put
        // is_from_start=false explicitly.
        assertFalse(privacy.getBooleanExtra("is_from_start", true));

        activity.findViewById(R.id.rl_license).performClick();
        // Runs the posted work so the licence dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
        WebView notices = findWebView(licences.getWindow().getDecorView());
        // The dialog's WebView must have been filled through loadDataWithBaseURL. If it never was,
        // the shadow returns no record and this line fails.
        assertTrue(shadowOf(notices).getLastLoadDataWithBaseURL().data.contains("Dexter"));

        Intent back = click(activity, R.id.iv_back);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back must open the home screen and also finish settings, rather than only stacking a new
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsHidesPayRowAndAdArea() {
        // Set before the screen is built, because the screen is expected to hide these three views
        // while it opens.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        SettingActivity activity = settings();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_pay_add_free_version).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divider_pay_add_free_version).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void privacyPolicyLoadsThePageAndGoesBackByItsExtra() {
        // Each pass builds a fresh activity. The is_from_start value alone decides the expected
        // back target, MainActivity for true and SettingActivity for false.
        for (boolean fromHome : new boolean[]{true, false}) {
            Intent intent = new Intent(app, PrivacyPolicyActivity.class).putExtra("is_from_start", fromHome);
            PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.webView);
            // The WebView must have been asked to load Constant.privacy_policy_url directly.
            assertEquals(Constant.privacy_policy_url, shadowOf(webView).getLastLoadedUrl());
            // A redirect starts the page twice before it finishes once: no loading dialog stays.
            WebViewClient client = shadowOf(webView).getWebViewClient();
            client.onPageStarted(webView, Constant.privacy_policy_url, null);
            client.onPageStarted(webView, Constant.privacy_policy_url, null);
            client.onPageFinished(webView, Constant.privacy_policy_url);
            // getShownDialogs lists every dialog shown so far in the test, including the first
            // pass's. Each must be closed, so a dialog opened on each onPageStarted and closed
            // only once would fail here.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }
            activity.onBackPressed();
            Class<?> expected = fromHome ? MainActivity.class : SettingActivity.class;
            assertEquals(expected.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
