/*
 * Shows a splash screen that opens StartActivity after a fixed 3-second delay and decides along
 * the way whether ad consent must be gathered first. setView drives the flow: it loads the font,
 * schedules two daily alarms, starts the billing helper, then branches on stored FastSave flags
 * and on connectivity. Consent results, whether from the consent SDK callback or from the custom
 * dialog, write the same three flags (REMOVE_ADS, SHOW_NON_PERSONALIZE_ADS, ADS_CONSENT_SET)
 * before continuing, so later launches can skip the consent step. The remove-ads choice buys
 * through buyHelper, which onActivityResult feeds with purchase results, and both delay handlers
 * are kept in fields so onDestroy can cancel a pending navigation.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Receiver.Morning10AmReceiver;
import com.melbelia.background.erasor.Receiver.Morning9AmReceiver;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;
import com.melbelia.background.erasor.inapp.IabHelper;
import com.melbelia.background.erasor.inapp.IabResult;
import com.melbelia.background.erasor.inapp.Purchase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class SplashScreanActivity extends AppCompatActivity {


    /**
     * Request code passed to launchPurchaseFlow; results coming back through onActivityResult are
     * offered to buyHelper first.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Created in setView before any path can reach InappProductProcess; onActivityResult still
     * null-checks it.
     */
    private IabHelper buyHelper;
    String TAG = "SplashActivity :";
    Typeface roboto_font_type;
    boolean Ad_Show = false;
    /**
     * Kept as fields rather than locals so onDestroy can remove the queued StartScreen runnable
     * from either path.
     */
    Handler ads_handler, without_ads_handler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        SetFullScreen();
        setContentView(R.layout.activity_splash_screan);
        setView();



    }

    private void SetFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setView() {
        // The font is loaded before anything else because ShowAdMobConsentDialog applies it to
        // every text view and may run later from the consent callback.
        roboto_font_type = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);

        // Runs on every launch; each call reuses the same PendingIntent, so setRepeating replaces
        // the earlier alarm instead of adding another.
        Morning9AmTask();
        Morning10AmTask();


        buyHelper = new IabHelper(this, "YOUR_PLAY_BILLING_PUBLIC_KEY");
        // Setup is asynchronous and its result is only logged; the navigation branches below do
        // not wait for it.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "In-App setup Failed: " + result);
                } else {
                    Log.e(TAG, "In-app setup OK");
                }
            }
        });


        /*If Remove-Ads == true then no need to check for user consent*/
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            // Offline users go straight to the ads path without any consent request; online users
            // are asked only while ADS_CONSENT_SET is unset, so a stored choice skips the request.
            if (ConstantMethod.isOnline(SplashScreanActivity.this)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                    ContinueAdsProcess();
                } else {
                    DoConsentProcess();
                }
            } else {
                ContinueAdsProcess();
            }
        } else {
            ContinueWithoutAdsProcess();
        }


    }

    /**
     * Schedules a daily wake-up alarm for Morning9AmReceiver at 10:00 local time. Example: called
     * at 11:30, today's 10:00 has passed, so the first alarm fires at 10:00 tomorrow and then
     * every INTERVAL_DAY.
     */
    public void Morning9AmTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        // if that time has already passed today, schedule for the next day
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent i = new Intent(this, Morning9AmReceiver.class);
        // Request code 10000 is also used in Morning10AmTask, but the intents name different
        // receiver classes, so each gets its own PendingIntent and alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, 10000, i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        am.setRepeating
                (AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pi);

    }

    /**
     * Same scheme as Morning9AmTask but for Morning10AmReceiver at 18:00. Example: called at 17:00
     * it fires at 18:00 today; called at 19:00 it first fires at 18:00 tomorrow.
     */
    public void Morning10AmTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        // if that time has already passed today, schedule for the next day
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent i = new Intent(this, Morning10AmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 10000, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pi);

    }

    /**
     * Common exit for every path that keeps ads: after 3000 ms StartScreen runs on the looper of
     * the thread that created the handler.
     */
    private void ContinueAdsProcess() {
        ads_handler = new Handler();
        ads_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartScreen();

            }
        }, 3000L);
    }

    /**
     * The single navigation point; finish() removes the splash so that Back from StartActivity
     * does not return here.
     */
    private void StartScreen() {
        Ad_Show = false;
        startActivity(new Intent(SplashScreanActivity.this, StartActivity.class));
        finish();
    }

    /**
     * Requests the consent status for Constant.admob_pub_id; the listener then either stores a
     * choice and continues, or shows the consent dialog.
     */
    private void DoConsentProcess() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        md5(android_id).toUpperCase();

        final ConsentInformation consentInformation = ConsentInformation.getInstance(SplashScreanActivity.this);
        String[] publisherIds = {Constant.admob_pub_id};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(SplashScreanActivity.this).isRequestLocationInEeaOrUnknown()) {
                    // A consent decision is asked for only when the SDK places the request in the
                    // EEA or cannot place it; EEA_USER is stored in both branches.
                    Log.e(TAG, "User is from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", true);

                    // The flags saved here match those saved by the dialog's matching button, so
                    // both routes leave identical state.
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashScreanActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);

                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        ContinueAdsProcess();

                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        Log.e(TAG, "User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashScreanActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        ContinueAdsProcess();

                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        // With no decision yet, the dialog is built non-cancelable, so the user
                        // must choose one of its actions to leave the splash.
                        Log.e(TAG, "User has neither granted nor declined consent!");

                        ShowAdMobConsentDialog(false);
                    }
                } else {
                    // Outside the EEA no consent flags are written, so ADS_CONSENT_SET stays unset
                    // and the request is repeated on each online launch.
                    Log.e(TAG, "User is not from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    ContinueAdsProcess();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed request never blocks the splash: it continues with or without ads
                // depending only on a fresh read of REMOVE_ADS.
                Log.e("Consent Status :", "Status Failed :" + errorDescription);
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }

            }
        });
    }

    /**
     * Hashes the platform-default bytes of s with MD5 and returns 32 lowercase hex characters, or
     * an empty string if MD5 is unavailable; a null s throws NullPointerException, which is not
     * caught.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte into 0 to 255, so byte -1 yields "ff"
                // rather than "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads one-digit values, so 0x0A becomes "a" and then "0a", giving exactly two
                // characters per byte.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the custom consent dialog; iscancelable controls whether Back or an outside touch can
     * dismiss it. Every action button cancels the dialog before acting.
     */
    public void ShowAdMobConsentDialog(boolean iscancelable) {
        final Dialog eu_consent_dialog = new Dialog(SplashScreanActivity.this, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        eu_consent_dialog.setCancelable(iscancelable);

        TextView txt_appname, txt_care, txt_askcontinue, txt_desc;
        TextView lbl_learnmore, lbl_continue, lbl_irrelevant, lbl_removeads, lbl_exit;

        txt_appname = eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        txt_care = eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        txt_askcontinue = eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        txt_desc = eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);
        lbl_learnmore = eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        lbl_continue = eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        lbl_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        lbl_removeads = eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        lbl_exit = eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        // All nine text views share the font loaded in setView, so the dialog must not be shown
        // before that assignment.
        txt_appname.setTypeface(roboto_font_type);
        txt_care.setTypeface(roboto_font_type);
        txt_askcontinue.setTypeface(roboto_font_type);
        txt_desc.setTypeface(roboto_font_type);
        lbl_learnmore.setTypeface(roboto_font_type);
        lbl_continue.setTypeface(roboto_font_type);
        lbl_irrelevant.setTypeface(roboto_font_type);
        lbl_removeads.setTypeface(roboto_font_type);
        lbl_exit.setTypeface(roboto_font_type);

        RelativeLayout rel_continue, rel_irrelevant, rel_removeads, rel_exit;

        rel_continue = eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        rel_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        rel_removeads = eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        rel_exit = eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        String appname = getApplication().getResources().getString(R.string.app_name);
        // The description combines the app's name resource with fixed English text; the other
        // labels below are not localised.
        String consent_desc = "You can change your choice anytime for " + appname + " in the app settings." + "Our partners collect data and use a unique identifier on your device to show you ads.";

        txt_appname.setText(appname);

        txt_care.setText("We care about your privacy & data security." +
                "We keep this app free by showing ads.");

        txt_askcontinue.setText("Can we continue to use yor data to tailor ads for you?");

        txt_desc.setText(consent_desc);

        lbl_learnmore.setText("Privacy & Policy" + "\n" + "How App & our partners uses your data!");

        // Personalized choice: stores the same flags as the SDK's PERSONALIZED branch, then takes
        // the 3-second ads path.
        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                eu_consent_dialog.cancel();
                ConstantMethod.ShowSuccessToast(SplashScreanActivity.this, getString(R.string.thank_you));

                ConsentInformation.getInstance(SplashScreanActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);

                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ContinueAdsProcess();
            }
        });

        // Non-personalized choice: as above, but SHOW_NON_PERSONALIZE_ADS is stored as true.
        rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                ConstantMethod.ShowSuccessToast(SplashScreanActivity.this, getString(R.string.thank_you));

                ConsentInformation.getInstance(SplashScreanActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ContinueAdsProcess();
            }
        });

        // Starts the remove-ads purchase; from here navigation depends entirely on the purchase
        // listener.
        rel_removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                InappProductProcess(Constant.remove_ads_sku);
            }
        });

        // Declining every option closes the app instead of continuing.
        rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                ExitApp();
            }
        });

        // Opens the policy URL in an external viewer; the dialog stays open so the user can still
        // choose.
        lbl_learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.privacy_policy_url));
                startActivity(i);
            }
        });

        eu_consent_dialog.show();
    }

    /**
     * Launches the purchase flow for ProductId; the listener runs once buyHelper receives the
     * result through onActivityResult. Success or an already-owned item sets REMOVE_ADS and
     * continues without ads, while a failure exits.
     */
    private void InappProductProcess(final String ProductId) {

        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                try {

                    if (result.isSuccess()) {
                        String strRemovedAds = "Ads removed successfully!";
                        ConstantMethod.ShowSuccessToast(SplashScreanActivity.this, strRemovedAds);

                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        ContinueWithoutAdsProcess();

                    } else {
                        // Response code 7, which this code reports as "Item already purchased.",
                        // is handled like a success so the user keeps the ad-free state.
                        if (result.getResponse() == 7) {
                            String strRemovedAds = "Item already purchased.";
                            ConstantMethod.ShowSuccessToast(SplashScreanActivity.this, strRemovedAds);

                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                            ContinueWithoutAdsProcess();

                        } else if (result.isFailure()) {
                            Log.e(TAG, "In-App purchase failed!");
                            // A failed or abandoned purchase closes the app, because the dialog
                            // offering the other choices was already cancelled.
                            ExitApp();

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        String base64EncodedPublicKey = "";
        buyHelper.launchPurchaseFlow(SplashScreanActivity.this,
                ProductId, BUY_REQUEST_CODE,
                mPurchaseFinishedListener, base64EncodedPublicKey);
    }

    /**
     * moveTaskToBack hides the task, finish ends this activity, and then the process is killed;
     * the System.exit call comes after killProcess.
     */
    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Same 3-second delay as ContinueAdsProcess, but on its own handler field so onDestroy can
     * cancel whichever path was queued.
     */
    private void ContinueWithoutAdsProcess() {
        without_ads_handler = new Handler();
        without_ads_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartScreen();

            }
        }, 3000L);
    }


    @Override
    protected void onDestroy() {
        // A splash left before its 3 seconds are up opens no start screen.
        if (ads_handler != null) {
            ads_handler.removeCallbacksAndMessages(null);
        }
        if (without_ads_handler != null) {
            without_ads_handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that the billing helper does not take reaches the superclass once.
        if (buyHelper == null || !buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    private void StartScreenWithoutFinish() {
        Ad_Show = false;
        startActivity(new Intent(SplashScreanActivity.this, StartActivity.class));

    }


}
