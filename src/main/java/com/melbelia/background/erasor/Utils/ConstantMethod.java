/*
 * Shared screen helpers: a network check, a toast, store rating and sharing intents, and the
 * ad-consent flow. DoConsentProcess asks the consent SDK for the user's status and either records
 * it through SetAdsConsent or shows the custom dialog, whose buttons record a consent choice,
 * start the remove-ads purchase in InappProductProcess, or close the app. Results are kept as
 * FastSave booleans (EEA_USER, REMOVE_ADS, SHOW_NON_PERSONALIZE_ADS, ADS_CONSENT_SET), so FastSave
 * must be initialised first, as ErasorApplication does in onCreate.
 */
package com.melbelia.background.erasor.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.inapp.IabHelper;
import com.melbelia.background.erasor.inapp.IabResult;
import com.melbelia.background.erasor.inapp.Purchase;

public class ConstantMethod {

    private static final String TAG = "ConstantMethod :";
    /**
     * Request code handed to the purchase flow; activity results carrying it belong to that
     * purchase.
     */
    private static final int BUY_REQUEST_CODE = 10001;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null, which is reported as offline, as is a network that is not
        // yet connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void RateApp(Activity activity) {
        String packageName = activity.getPackageName();
        // The market scheme needs a store app; without one the same listing is opened as a web
        // page.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void ShareApp(Context context) {
        String appname = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appname);
        intent.putExtra(Intent.EXTRA_TEXT, "Try " + appname + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser lets the user pick the sharing app each time.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * The consent check the splash runs, for the other screens: it records the same flags, and an
     * EEA user who has made no choice gets the consent dialog on the given activity. A failed
     * update leaves the flags as they are.
     */
    public static void DoConsentProcess(final Context context, final Activity activity) {
        // The request carries only the publisher id from Constant; its result arrives later on the
        // listener, not before this method returns.
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {Constant.admob_pub_id};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // A location that is in the EEA or could not be determined is treated as EEA.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    // UNKNOWN means no choice has been stored yet, so the dialog asks; a stored
                    // status is applied again.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        ShowAdMobConsentDialog(activity);
                    } else {
                        SetAdsConsent(context, consentStatus);
                    }
                } else {
                    // Outside the EEA only EEA_USER is written; the consent flags keep their
                    // earlier values.
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.e(TAG, "Status Failed :" + errorDescription);
            }
        });
    }

    /**
     * Records a consent choice in the SDK and in FastSave. Any choice also sets REMOVE_ADS to
     * false, and SHOW_NON_PERSONALIZE_ADS is true only for NON_PERSONALIZED, so PERSONALIZED
     * clears it; ADS_CONSENT_SET marks that a choice has been stored.
     */
    private static void SetAdsConsent(Context context, ConsentStatus consentStatus) {
        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", consentStatus == ConsentStatus.NON_PERSONALIZED);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    private static void ShowAdMobConsentDialog(final Activity activity) {
        final Dialog eu_consent_dialog = new Dialog(activity, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        // Back and outside taps cannot dismiss it, so the user must continue, pick
        // non-personalised ads, buy ad removal or exit.
        eu_consent_dialog.setCancelable(false);

        TextView txt_appname = eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txt_care = eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        TextView txt_askcontinue = eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txt_desc = eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);
        TextView lbl_learnmore = eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView lbl_continue = eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView lbl_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView lbl_removeads = eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView lbl_exit = eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        Typeface roboto_font_type = Typeface.createFromAsset(activity.getAssets(), Constant.roboto_font_path);
        // Every text view shares the one font loaded from the assets path in Constant.
        for (TextView textView : new TextView[]{txt_appname, txt_care, txt_askcontinue, txt_desc,
                lbl_learnmore, lbl_continue, lbl_irrelevant, lbl_removeads, lbl_exit}) {
            textView.setTypeface(roboto_font_type);
        }

        RelativeLayout rel_continue = eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout rel_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout rel_removeads = eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout rel_exit = eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        String appname = activity.getResources().getString(R.string.app_name);
        String consent_desc = "You can change your choice anytime for " + appname + " in the app settings." + "Our partners collect data and use a unique identifier on your device to show you ads.";

        txt_appname.setText(appname);
        txt_care.setText("We care about your privacy & data security." +
                "We keep this app free by showing ads.");
        txt_askcontinue.setText("Can we continue to use yor data to tailor ads for you?");
        txt_desc.setText(consent_desc);
        lbl_learnmore.setText("Privacy & Policy" + "\n" + "How App & our partners uses your data!");

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue stores PERSONALIZED consent after a thank-you toast.
                eu_consent_dialog.cancel();
                ShowSuccessToast(activity, activity.getString(R.string.thank_you));
                SetAdsConsent(activity, ConsentStatus.PERSONALIZED);
            }
        });

        rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button stores NON_PERSONALIZED consent, which turns
                // SHOW_NON_PERSONALIZE_ADS on.
                eu_consent_dialog.cancel();
                ShowSuccessToast(activity, activity.getString(R.string.thank_you));
                SetAdsConsent(activity, ConsentStatus.NON_PERSONALIZED);
            }
        });

        rel_removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No consent status is recorded on this path; only the purchase outcome sets
                // REMOVE_ADS or closes the app.
                eu_consent_dialog.cancel();
                InappProductProcess(activity, Constant.remove_ads_sku);
            }
        });

        rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                // finishAffinity closes every activity of this task's affinity, ending the app
                // without recording consent.
                activity.finishAffinity();
            }
        });

        lbl_learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open under the policy page, so the user still has to choose on
                // return.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.privacy_policy_url)));
            }
        });

        eu_consent_dialog.show();
    }

    /**
     * As on the splash: a bought (or already owned) item removes the ads, a failed purchase closes
     * the app.
     */
    private static void InappProductProcess(final Activity activity, final String ProductId) {
        // A new helper is made on each call; its setup runs asynchronously and the purchase is
        // launched from the setup callback.
        final IabHelper buyHelper = new IabHelper(activity, "YOUR_PLAY_BILLING_PUBLIC_KEY");
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult setupResult) {
                // A helper whose setup failed reports the purchase as failed.
                buyHelper.launchPurchaseFlow(activity, ProductId, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        // Success and response 7 both set REMOVE_ADS to true; response 7 is the
                        // case this code reports as already purchased.
                        if (result.isSuccess()) {
                            ShowSuccessToast(activity, "Ads removed successfully!");
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        } else if (result.getResponse() == 7) {
                            ShowSuccessToast(activity, "Item already purchased.");
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        } else {
                            // Every other response closes all of the app's activities.
                            Log.e(TAG, "In-App purchase failed!");
                            activity.finishAffinity();
                        }
                    }
                }, "");
            }
        });
    }
}
