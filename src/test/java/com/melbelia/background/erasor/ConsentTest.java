/*
 * Robolectric tests of the EU consent dialog on the splash screen and on MainActivity. A German
 * locale counts as EEA and gets the dialog, and a US locale gets none. Continue and Irrelevant
 * each close it and record the consent flags, Learn more opens the privacy policy, and Exit
 * finishes the screen. Each screen is opened fresh with the recorded consent reset, and the splash
 * is also checked to open StartActivity about three seconds in.
 */
package com.melbelia.background.erasor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.melbelia.background.erasor.Activitys.MainActivity;
import com.melbelia.background.erasor.Activitys.SplashScreanActivity;
import com.melbelia.background.erasor.Activitys.StartActivity;
import com.melbelia.background.erasor.Utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Read when the test object is built, before any test changes the default, so restoreLocale
     * can put it back.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final FastSave flags = FastSave.getInstance();
    private Activity screen;

    @Before
    public void setUp() {
        // ANDROID_ID gets a value before any screen is built, as in AppHost.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Opens the screen with no recorded choice. MainActivity asks only a user it holds as EEA; for
     * the splash EEA_USER starts as the opposite of what it must find.
     */
    private void open(Class<? extends Activity> type, Locale device) {
        Locale.setDefault(device);
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        // For example MainActivity gets true, the splash with Germany gets false and the splash
        // with the US gets true.
        flags.saveBoolean("EEA_USER", type == MainActivity.class || device == Locale.US);
        flags.saveBoolean("ADS_CONSENT_SET", false);
        flags.saveBoolean("REMOVE_ADS", false);
        screen = Robolectric.buildActivity(type).setup().get();
        // idle runs what is already posted without moving the clock, so the splash's delayed start
        // is still pending afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog askedOn(Class<? extends Activity> type) {
        open(type, Locale.GERMANY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps Continue or Irrelevant in the dialog the screen shows and checks the recorded flags. */
    private void choose(Class<? extends Activity> type, int choice) {
        boolean nonPersonalised = choice == R.id.eudialog_rel_irrelevant;
        // Set to the opposite of the expected value, so the check below proves the click wrote it;
        // e.g. Irrelevant presets true and expects false.
        flags.saveBoolean("SHOW_NON_PERSONALIZE_ADS", !nonPersonalised);
        Dialog dialog = askedOn(type);
        dialog.findViewById(choice).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertTrue(flags.getBoolean("EEA_USER"));
        assertTrue(flags.getBoolean("ADS_CONSENT_SET"));
        assertEquals(nonPersonalised, flags.getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        assertFalse(flags.getBoolean("REMOVE_ADS"));
    }

    private void assertStartOpensAfterThreeSeconds() {
        // At 2900 ms nothing has started, and after 200 ms more (3100 in all) StartActivity has,
        // so the launch comes between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAsksEeaUserAndEachChoiceRecordsFlagsAndGoesOn() {
        for (int choice : new int[]{R.id.eudialog_rel_continue, R.id.eudialog_rel_irrelevant}) {
            choose(SplashScreanActivity.class, choice);
            assertStartOpensAfterThreeSeconds();
        }
    }

    @Test
    public void otherScreenAsksEeaUserAndEachChoiceRecordsFlags() {
        for (int choice : new int[]{R.id.eudialog_rel_continue, R.id.eudialog_rel_irrelevant}) {
            choose(MainActivity.class, choice);
            // Unlike the splash, MainActivity stays open after either choice.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void nonEeaDeviceRecordsEeaFalseWithoutDialog() {
        open(SplashScreanActivity.class, Locale.US);
        // No dialog, and the splash still opens StartActivity on time.
        assertNull(ShadowDialog.getLatestDialog());
        assertStartOpensAfterThreeSeconds();
        // open set EEA_USER to true for both US screens, so false shows each screen wrote it.
        assertFalse(flags.getBoolean("EEA_USER"));

        open(MainActivity.class, Locale.US);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(flags.getBoolean("EEA_USER"));
    }

    @Test
    public void learnMoreOpensPolicyAndExitClosesApp() {
        Dialog dialog = askedOn(MainActivity.class);
        dialog.findViewById(R.id.eudialog_lbl_learnmore).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Constant.privacy_policy_url, policy.getDataString());
        // Learn more leaves the dialog up, so Exit can still be tapped on it.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.eudialog_rel_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        // Exit records no consent.
        assertFalse(flags.getBoolean("ADS_CONSENT_SET"));
    }
}
