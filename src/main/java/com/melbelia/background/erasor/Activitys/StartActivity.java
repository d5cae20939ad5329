/*
 * Runs the launch screen. It sets up the in-app billing helper, starts a looping bounce on the
 * rate icon, and uses stored flags and connectivity to decide whether to load a native ad and an
 * interstitial. The interstitial loads behind a ten-second countdown dialog, which closes when the
 * ad shows, when loading fails or when time runs out. Start and my-work clicks record the chosen
 * screen in two flags, request storage and camera permissions, and open that screen only if both
 * are granted. The remove-ads click starts a purchase that returns through onActivityResult, and
 * success stores a flag that AdMobConsent reads on the next creation.
 */
package com.melbelia.background.erasor.Activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;
import com.melbelia.background.erasor.Utils.MyBounceInterpolator;
import com.melbelia.background.erasor.inapp.IabHelper;
import com.melbelia.background.erasor.inapp.IabResult;
import com.melbelia.background.erasor.inapp.Purchase;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code handed to buyHelper's purchase flow; the purchase result then arrives in
     * onActivityResult carrying this value.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Created in onCreate before any click listener is set; the setup outcome is only logged, not
     * stored.
     */
    private IabHelper buyHelper;
    private TextView loading_dialog_message;
    /**
     * The dialog and timer are replaced on each LoadingDialog call and read by the interstitial
     * listener and onDestroy, so both stay null when no interstitial load started (ads removed,
     * offline, or consent pending).
     */
    private Dialog loading_dialog;
    CountDownTimer loading_timer;
    RelativeLayout Start_btn;

    /**
     * These are set before PermissionDialog runs because the permission callback only sees these
     * fields, not which view was clicked; onClick always sets exactly one of them true.
     */
    boolean start = false;
    boolean mywork = false;

    LinearLayout fb_adView;
    LinearLayout fb_ad_layout;
    RelativeLayout rl_my_work;
    LayoutInflater fb_inflater;
    ImageView iv_rate, iv_remove_ads;
    NativeAd nativeAd;
    /**
     * Same object as this, typed as Activity for the consent and rating helper calls; assigned in
     * onCreate before AdMobConsent can pass it on.
     */
    Activity start_activity = null;
    InterstitialAd fb_interstitialAd;
    /**
     * Created on the first loaded native ad and reused afterwards, so a later load adds no second
     * view to the container.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(StartActivity.this, R.color.batli_dark));
        }
        // Window features must be requested before content is set, which is why this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        buyHelper = new IabHelper(StartActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " +
                            result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        Start_btn = findViewById(R.id.Start_btn);
        rl_my_work = findViewById(R.id.rl_my_work);
        Start_btn.setOnClickListener(this);
        rl_my_work.setOnClickListener(this);
        // Assigned here, ahead of AdMobConsent, which may pass it to the consent process.
        start_activity = StartActivity.this;

        iv_rate = findViewById(R.id.iv_rate);
        iv_rate.setOnClickListener(this);

        iv_remove_ads = findViewById(R.id.iv_remove_ads);
        iv_remove_ads.setOnClickListener(this);

        // animateButton needs iv_rate bound, and AdMobConsent runs last because it may open the
        // loading dialog over the finished layout at once.
        animateButton();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        // unregisterView undoes the registration made in FBInflateAd before destroy releases the
        // ad itself.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        // A countdown still running stops, and its dialog closes with the screen.
        if (loading_timer != null) {
            loading_timer.cancel();
        }
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * With REMOVE_ADS stored, or with no connection, the ad area is hidden and nothing loads.
     * Otherwise, a user flagged EEA_USER gets ads only once ADS_CONSENT_SET is stored and is sent
     * to the consent process until then, while any other user gets both ads at once. For example,
     * an online EEA user without consent sees neither an ad nor the loading dialog on this launch.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if(ConstantMethod.isOnline(this)){
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBNativeAd();
                        LoadFBInterstitialAd();
                    } else {
                        //First set consent for ads
                        ConstantMethod.DoConsentProcess(StartActivity.this, start_activity);
                    }
                } else {
                    //load native ad directly for user which is not in EEA
                    LoadFBNativeAd();
                    LoadFBInterstitialAd();
                }
            }else{
               fb_ad_layout = findViewById(R.id.ad_layout);
               fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The area starts hidden and cleared, then receives one freshly inflated unit, so repeated
     * calls never stack units; it becomes visible only in onAdLoaded.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = StartActivity.this.getLayoutInflater();

        // attachToRoot is false, so the unit is added explicitly on the next line rather than
        // twice.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The field keeps the ad so the callbacks below can compare it by reference with the ad
        // they receive; loadAd at the end of this method starts the request.
        nativeAd = new NativeAd(StartActivity.this, Constant.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // The area is shown before the identity checks below, so it turns visible even
                // when a callback is ignored.
                fb_ad_layout.setVisibility(View.VISIBLE);

                // Ignores a callback for an ad that has been replaced or cleared in the field.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                // Clears any earlier view registration before FBInflateAd registers the views
                // again.
                nativeAd.unregisterView();

                adChoicesContainer = findViewById(R.id.ad_choices_container);

                if (adChoicesView == null) {
                    if (adChoicesContainer != null) {
                        adChoicesView = new AdChoicesView(StartActivity.this, nativeAd, true);
                        adChoicesContainer.addView(adChoicesView, 0);
                    }
                }

                // The container is hidden, so the choices view added above is not displayed.
                adChoicesContainer.setVisibility(View.GONE);

                FBInflateAd(nativeAd, fb_adView, StartActivity.this);

                // The listener returns false, so touches are not consumed and still reach the ad's
                // own click handling.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {

                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");

            }
        });
        // MediaCacheFlag.NONE asks for no up-front media caching; a media download is reported
        // through onMediaDownloaded.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Works only from its arguments, no fields: it finds the unit's views by id, fills them from
     * the ad and registers the unit. adView must be a fb_native_ad_unit layout holding every id
     * looked up below, or the later setter calls fail.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView,
                                   Context context) {
        AdIconView fbnative_ad_icon;
        TextView fbnative_ad_title, fbnative_ad_social_context, fbnative_ad_body, fbnative_ad_sponsored_label;
        MediaView custom_fbnative_adView;
        fbnative_ad_icon = adView.findViewById(R.id.native_ad_icon);
        fbnative_ad_title = adView.findViewById(R.id.native_ad_title);
        fbnative_ad_body = adView.findViewById(R.id.native_ad_body);
        custom_fbnative_adView = adView.findViewById(R.id.native_ad_media);
        fbnative_ad_sponsored_label = adView.findViewById(R.id.native_ad_sponsored_label);

        // Media events are only logged; toString here belongs to the anonymous listener, so the
        // log tag is that object's string.
        custom_fbnative_adView.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");

            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");

            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");

            }
        });

        fbnative_ad_social_context = adView.findViewById(R.id.native_ad_social_context);
        Button fbnative_ad_call_to_action = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        fbnative_ad_social_context.setText(nativeAd.getAdSocialContext());
        fbnative_ad_call_to_action.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        fbnative_ad_call_to_action.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        fbnative_ad_title.setText(nativeAd.getAdvertiserName());
        fbnative_ad_body.setText(nativeAd.getAdBodyText());
        fbnative_ad_sponsored_label.setText(nativeAd.getSponsoredTranslation());

        custom_fbnative_adView.setVisibility(View.VISIBLE);


        fbnative_ad_social_context.setVisibility(View.VISIBLE);
        fbnative_ad_title.setVisibility(View.VISIBLE);
        // The body text is set above but this view is hidden, so it is never shown.
        fbnative_ad_body.setVisibility(View.GONE);
        fbnative_ad_sponsored_label.setVisibility(View.VISIBLE);

        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button goes in the click list, so no other part of the unit is
        // passed as clickable.
        clickableViews.add(fbnative_ad_call_to_action);

        // Registers the whole unit with the media view and icon, which is what onAdLoaded and
        // onDestroy later undo with unregisterView.
        nativeAd.registerViewForInteraction(adView, custom_fbnative_adView, fbnative_ad_icon, clickableViews);


        // Optional: tag views.
        NativeAdBase.NativeComponentTag.tagView(fbnative_ad_icon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(fbnative_ad_title, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(fbnative_ad_body, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(fbnative_ad_social_context, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(fbnative_ad_call_to_action, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Builds a non-cancelable dialog that counts down 10 seconds in 1-second ticks, showing the
     * message followed by the whole seconds left, e.g. 9500 ms left shows "Ad Loading...9". It is
     * stored in a field, so the listeners and timer always act on the dialog built most recently.
     */
    public void LoadingDialog(final String message) {
        loading_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading_ad);
        loading_dialog.setCancelable(false);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        Typeface typeface = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);
        loading_dialog_message.setTypeface(typeface);
        loading_timer = new CountDownTimer(10000L, 1000) {

            public void onTick(long millisUntilFinished) {
                loading_dialog_message.setText(message+(millisUntilFinished / 1000));
            }

            // After 10 seconds the dialog closes and the interstitial is destroyed, even if it is
            // still loading, so the user is never held on this screen longer than that. Showing the
            // ad cancels the timer, so a shown ad is not destroyed.
            public void onFinish() {
                if (loading_dialog != null) {
                    loading_dialog.dismiss();
                    fb_interstitialAd.destroy();
                }
            }
        }.start();
        loading_dialog.show();
    }

    /**
     * The dialog and timer start before the ad request, so the countdown covers the whole load;
     * the listener then closes the dialog on display, on error, or the timer closes it after ten
     * seconds.
     */
    private void LoadFBInterstitialAd() {
        LoadingDialog("Ad Loading...");
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_id);
        // Set listeners for the Interstitial Ad
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On error only the dialog closes; the timer keeps running and, at its finish,
                // dismisses again and destroys this ad.
                Log.e("FB Interstitial:", "Interstitial Error...");
                if (loading_dialog != null) {
                    loading_dialog.dismiss();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Loaded...");
                // The ad is shown only if it is still reported as loaded. Showing it also closes
                // the dialog, so the ad is not left behind a modal view, and stops the timer.
                if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
                    if (loading_dialog != null) {
                        loading_dialog.dismiss();
                    }
                    // loading_timer was set by LoadingDialog at the top of LoadFBInterstitialAd,
                    // so it is non-null here.
                    loading_timer.cancel();
                    fb_interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        });

        fb_interstitialAd.loadAd();
    }

    /**
     * Each run loads a fresh bounce animation on iv_rate lasting 1000 ms, and its end callback
     * calls this method again, so the bounce restarts with no pause for as long as the screen
     * lives.
     */
    void animateButton() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        animation.setDuration(1000);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(1, 1);
        animation.setInterpolator(interpolator);
        iv_rate.startAnimation(animation);
        // The listener is attached just after startAnimation but before the animation can end, so
        // onAnimationEnd still fires.
        animation.setAnimationListener(new
                                               Animation.AnimationListener() {
                                                   @Override
                                                   public void onAnimationStart(Animation animation) { }
                                                   @Override
                                                   public void onAnimationEnd(Animation animation) {
                                                       animateButton();
                                                   } // to repeate animation infinitely
                                                   @Override
                                                   public void onAnimationRepeat(Animation animation) {

                                                   }
                                               });    }

    @Override
    public void onClick(View view) {
        // These four ids match the four views given this listener in onCreate.
        switch (view.getId()) {
            case R.id.Start_btn:
                start = true;
                mywork = false;
                PermissionDialog();
                break;
            case R.id.rl_my_work:
                mywork = true;
                start = false;
                PermissionDialog();
                break;
            case R.id.iv_rate:
                // start_activity is the Activity-typed reference to this screen set in onCreate.
                ConstantMethod.RateApp(start_activity);
                break;
            case R.id.iv_remove_ads:
                // Goes straight to the purchase flow; the result is handled in the listener inside
                // InappProductProcess.
                InappProductProcess(Constant.remove_ads_sku);
                break;
        }
    }

    public void My_Work_Activity() {
        // The static flag is set before the intent is sent, so it already holds when the my-work
        // screen starts.
        Constant.work_is_from_start = true;
        Intent intent = new Intent(getApplicationContext(), MyworkActivity.class);
        startActivity(intent);
    }

    public void Main_Activity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    private void PermissionDialog() {
        // Both permissions are requested together, and the callback gets one report covering both.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // A screen opens only if every permission is granted; start is checked before
                // mywork, though onClick never sets both.
                if (report.areAllPermissionsGranted()) {
                    if (start) {
                        Main_Activity();
                    } else if (mywork) {
                        My_Work_Activity();
                    }
                } else {
                    // Any denial, including a permanent one, only shows this long toast; the user
                    // stays here and can tap again to retry.
                    Toast.makeText(StartActivity.this, "Autocut Background Erasor need Storage and Camera permission. " +
                            "Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing without showing a rationale goes straight on to the system permission
                // prompt.
                token.continuePermissionRequest();
            }
        }).check();
    }


    private void InappProductProcess(String sku) {
        // Passes the SKU, BUY_REQUEST_CODE, the result listener and an empty payload string.
        buyHelper.launchPurchaseFlow(StartActivity.this,
                sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        try {
                            // Success stores REMOVE_ADS and hides the ad area and the remove-ads
                            // icon at once; the stored flag makes AdMobConsent skip ads on the
                            // next creation.
                            if (result.isSuccess()) {
                                ConstantMethod.ShowSuccessToast(StartActivity.this, "Ads removed successfully.");
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                fb_ad_layout = findViewById(R.id.ad_layout);
                                fb_ad_layout.setVisibility(View.GONE);
                                iv_remove_ads.setVisibility(View.GONE);
                            } else {
                                int response = result.getResponse();
                                // Response code 7 is handled like success, with its own message;
                                // any other failure shows nothing.
                                if (response == 7) {
                                    ConstantMethod.ShowSuccessToast(StartActivity.this, "Item already purchased.");
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                    fb_ad_layout = findViewById(R.id.ad_layout);
                                    fb_ad_layout.setVisibility(View.GONE);
                                    iv_remove_ads.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Purchase results come back here with BUY_REQUEST_CODE and must reach buyHelper for the
        // purchase listener to run; any other result reaches the superclass once.
        if (buyHelper == null || !buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the exit screen instead of the default back handling.
        BackScreen(); //if press on device back button
    }

    public void BackScreen() {
        Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(intent);
        // finish closes this screen after launching the exit screen, so it is not left in the back
        // stack beneath it.
        finish();
    }
}
