/*
 * Tests that the remove-ads purchase never unlocks anything it should not. Without a billing
 * service, each buy control on the start, settings and consent screens must leave REMOVE_ADS false
 * and the ads showing. With an in-process billing service bound, the start screen must accept a
 * store reply only for the request code it used, and only when the signature verifies. setUp
 * resets both FastSave flags before each test, so every screen starts unpaid and outside the EEA.
 */
package com.melbelia.background.erasor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.melbelia.background.erasor.Activitys.MainActivity;
import com.melbelia.background.erasor.Activitys.SettingActivity;
import com.melbelia.background.erasor.Activitys.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The JVM default locale, captured when the test instance is built. restoreLocale puts it back
     * after each test, because Locale.setDefault is process-wide and both setUp and the consent
     * step change it.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store the screens read REMOVE_ADS and EEA_USER from. The tests write the flags
     * before a screen opens and read REMOVE_ADS after each tap.
     */
    private final FastSave flags = FastSave.getInstance();

    @Before
    public void setUp() {
        // Keeps choreographer frame callbacks from running on their own. They run when the tests
        // idle the main looper, as show() and tapAndStayUnpaid do.
        ShadowChoreographer.setPaused(true);
        // Starts every test from Locale.US. Only the consent step of the first test switches to
        // Locale.GERMANY.
        Locale.setDefault(Locale.US);
        // Both flags start false, so ad areas and buy controls are visible. The consent dialog
        // stays off until a test sets EEA_USER itself.
        flags.saveBoolean("REMOVE_ADS", false);
        flags.saveBoolean("EEA_USER", false);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Runs the activity through create, start, resume and visible with setup(). It then advances
     * the main looper 100 ms, so work posted or delayed up to that point runs before the asserts,
     * including the consent dialog the first test expects.
     */
    private <T extends Activity> T show(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Taps the control and checks the screen stays unpaid with its ad area and buy control shown. */
    private void tapAndStayUnpaid(Activity screen, int buyControl) {
        // Checked before the tap too, so a screen that starts with its ads hidden fails here
        // rather than passing by accident.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_layout).getVisibility());
        screen.findViewById(buyControl).performClick();
        // Lets callbacks the click posted run before REMOVE_ADS and the two views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(flags.getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(buyControl).getVisibility());
    }

    @Test
    public void removeAdsWithNoBillingServiceEndsUnpaid() {
        // No billing service is registered in this test. The start screen's remove-ads icon and
        // the settings pay row must both fail without unlocking.
        tapAndStayUnpaid(show(StartActivity.class), R.id.iv_remove_ads);
        tapAndStayUnpaid(show(SettingActivity.class), R.id.rl_pay_add_free_version);

        // The consent dialog's Remove ads on another screen: the failed purchase closes the app.
        Locale.setDefault(Locale.GERMANY);
        // Unknown consent plus EEA_USER true, set before MainActivity opens, is the state in which
        // the test expects MainActivity to show the consent dialog.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        flags.saveBoolean("EEA_USER", true);
        MainActivity main = show(MainActivity.class);
        // The most recent dialog shown. show() idled 100 ms, so the test takes this to be the
        // consent dialog MainActivity opened.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.eudialog_rel_removeads).performClick();
        assertFalse(consent.isShowing());
        assertTrue(main.isFinishing());
        assertFalse(flags.getBoolean("REMOVE_ADS"));
    }

    /**
     * A full purchase against a bound in-process billing service. It checks which replies
     * onActivityResult of the start screen takes, and that a reply, once taken, ends the purchase.
     */
    @Test
    public void storeReplyIsTakenOnlyForItsRequestAndOnlyWhenSignatureVerifies() {
        // The bind intent the test expects the app to use. With a ResolveInfo registered for it,
        // the shadow package manager resolves it to the Play Store billing component.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName cn = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = cn.getPackageName();
        ri.serviceInfo.name = cn.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, ri);
        // isBillingSupported answers 0 for every call. getBuyIntent answers RESPONSE_CODE 0 with a
        // PendingIntent for a "BUY" activity, which the start screen is expected to launch for
        // result.
        IInAppBillingService.Stub store = new IInAppBillingService.Stub() {
            public int isBillingSupported(int v, String p, String t) {
                return 0;
            }

            public Bundle getBuyIntent(int v, String p, String sku, String t, String d) {
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent("BUY"), PendingIntent.FLAG_IMMUTABLE));
                return b;
            }
        };
        // A bindService for this intent now connects to cn and receives store as its binder. The
        // Stub constructor attached the interface, so asInterface on that binder returns store
        // itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, cn, store);

        StartActivity start = show(StartActivity.class);
        start.findViewById(R.id.iv_remove_ads).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(start).getNextStartedActivityForResult();
        // The buy flow must start the PendingIntent's activity with request code 10001. The later
        // steps reuse that code and this started intent.
        assertEquals(10001, buy.requestCode);

        // "Already owned" for another request: were it taken, the screen would unlock.
        Intent owned = new Intent().putExtra("RESPONSE_CODE", 7);
        // callOnActivityResult invokes onActivityResult directly with request code 10002, which no
        // purchase used. The flag must stay false.
        shadowOf(start).callOnActivityResult(10002, Activity.RESULT_OK, owned);
        assertFalse(flags.getBoolean("REMOVE_ADS"));

        // The store says success, but the signature does not verify with the screen's key.
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\",\"purchaseState\":0}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // receiveResult routes the reply to the request that started buy.intent, so
        // onActivityResult sees request code 10001 with RESPONSE_CODE 0 and a signature that must
        // fail.
        shadowOf(start).receiveResult(buy.intent, Activity.RESULT_OK, bought);
        assertFalse(flags.getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_remove_ads).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.ad_layout).getVisibility());

        // That reply was taken and ended the purchase: a later "already owned" for it unlocks nothing.
        shadowOf(start).callOnActivityResult(10001, Activity.RESULT_OK, owned);
        // Request code 10001 again, now with RESPONSE_CODE 7. It must be ignored because the
        // earlier reply already closed that request.
        assertFalse(flags.getBoolean("REMOVE_ADS"));
    }
}
