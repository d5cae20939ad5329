/*
 * Runs the settings screen: rows for sharing, rating, the privacy policy, open-source licences,
 * going back and buying ad removal, all handled by one click listener. On every resume it checks
 * stored flags and connectivity and then shows a native ad, starts the consent process or hides
 * the ad area. The purchase flow is launched from a click, and its result comes back through
 * onActivityResult into the billing helper, which calls the purchase listener. A successful or
 * already-owned purchase stores REMOVE_ADS, so every later resume hides the ad area and the
 * purchase row. The current native ad is shared by the loader, its listener and onDestroy.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;
import com.melbelia.background.erasor.inapp.IabHelper;
import com.melbelia.background.erasor.inapp.IabResult;
import com.melbelia.background.erasor.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that every row and the back icon can register this same
 * instance, with onClick dispatching on the view id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    RelativeLayout rl_version_name,rl_pay_add_free_version,rl_share_app,rl_rate_us,rl_privacy_policy,rl_license, ad_layout;
    TextView tv_version_code;
    ImageView iv_back;

    View divider_pay_add_free_version;
    /**
     * Set in onCreate and again in onResume, and passed together with the context to
     * ConstantMethod.DoConsentProcess.
     */
    Activity setting_activity=null;

    LinearLayout fb_ad_layout,fb_adView,adChoicesContainer;
    /**
     * Created only while null, so at most one AdChoicesView is added per activity instance no
     * matter how many ads load.
     */
    @Nullable private AdChoicesView adChoicesView;
    LayoutInflater fb_inflater;


    /**
     * Created and set up in onCreate; the purchase flow uses it, and so does onActivityResult,
     * which hands purchase results back to it.
     */
    private IabHelper buyHelper;
    /**
     * Passed to launchPurchaseFlow so that the helper can recognise its own result when it arrives
     * in onActivityResult.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Holds the current ad: LoadFBNativeAd replaces it, the listener ignores callbacks from any
     * other ad, and onDestroy releases it.
     */
    NativeAd nativeAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(ContextCompat.getColor(SettingActivity.this, R.color.batli_dark));
        }

        // requestWindowFeature must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_setting);

        setting_activity=this;

        tv_version_code=findViewById(R.id.tv_version_code);
        // The version text is a fixed literal rather than being read from the package.
        tv_version_code.setText("1.3");

        buyHelper=new IabHelper(SettingActivity.this,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup finishes asynchronously, and its outcome is only logged; no field records whether
        // setup succeeded.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess())
                {
                    Log.e("InApp","Failed: "+result);
                }else
                {
                    Log.e("InApp","In-app set up OK");
                }
            }
        });

        // The divider is kept so that it can be hidden together with the purchase row once ads are
        // removed.
        divider_pay_add_free_version=findViewById(R.id.divider_pay_add_free_version);

        rl_version_name=findViewById(R.id.rl_version_name);
        rl_version_name.setOnClickListener(this);

        rl_pay_add_free_version=findViewById(R.id.rl_pay_add_free_version);
        rl_pay_add_free_version.setOnClickListener(this);

        rl_share_app=findViewById(R.id.rl_share_app);
        rl_share_app.setOnClickListener(this);

        rl_rate_us=findViewById(R.id.rl_rate_us);
        rl_rate_us.setOnClickListener(this);

        rl_privacy_policy=findViewById(R.id.rl_privacy_policy);
        rl_privacy_policy.setOnClickListener(this);

        rl_license=findViewById(R.id.rl_license);
        rl_license.setOnClickListener(this);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);


    }

    /**
     * The ad decision runs again on every resume, so returning from the consent flow or after a
     * purchase re-evaluates the stored flags; any exception from here is caught and discarded.
     */
    @Override
    protected void onResume() {
        try{
            super.onResume();
            setting_activity=this;
            AdMobConsent();
        }catch (Exception e){
            e.toString();
        }
    }
    /**
     * The ad is unregistered from its views and destroyed before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Decision order: if REMOVE_ADS is set, the ad area, purchase row and divider are hidden; if
     * offline, only the ad area is hidden; a non-EEA user gets an ad; an EEA user gets one only
     * when ADS_CONSENT_SET is true. For example, EEA_USER true with ADS_CONSENT_SET false starts
     * the consent process, and no ad loads on this pass.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")){

            if (ConstantMethod.isOnline(SettingActivity.this)){
                if (FastSave.getInstance().getBoolean("EEA_USER")){
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadFBNativeAd();
                    }
                    else {
                        ConstantMethod.DoConsentProcess(SettingActivity.this, setting_activity);
                    }
                }else{
                    LoadFBNativeAd();
                }
            }else{
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }else{
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
            rl_pay_add_free_version.setVisibility(View.GONE);
            divider_pay_add_free_version.setVisibility(View.GONE);
        }

    }

    /**
     * The ad area is hidden, emptied and given a freshly inflated ad unit, and it becomes visible
     * only when onAdLoaded fires, so an error leaves it hidden. fb_adView is shared with the
     * listener and FBInflateAd.
     */
    private void LoadFBNativeAd() {

        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Passing the parent supplies layout params, and attachToRoot false lets the next line
        // attach the view exactly once.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad of an earlier resume is released before a new one replaces it.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // A new ad is built for every call, using the placement id in Constant.fb_native_id.
        nativeAd = new NativeAd(this, Constant.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if(nativeAd == ad) {
                    Log.e("Home:","Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Home:","Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:","Facebook Native Ad Loaded!");

                fb_ad_layout.setVisibility(View.VISIBLE);
                // A callback from a replaced ad would otherwise bind stale content into the
                // current views.
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad that is no longer the current one
                    return;
                }
                if (fb_adView == null){
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Add the AdChoices view into its container.
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The null check stops repeated loads from stacking extra AdChoices views at index
                // 0 of the container.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(SettingActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // Create native UI using the ad metadata.
                adChoicesContainer.setVisibility(View.GONE);
                // Fills the inflated unit from this ad and registers it for interaction; the
                // unregisterView call above guarantees no earlier binding remains.
                FBInflateAd(nativeAd,fb_adView,SettingActivity.this);

                // Returning false leaves the touch unconsumed, so the SDK's own click handling
                // still runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                            int state = view.getId();

                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:","Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:","Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);

    }

    /**
     * Looks up every ad part by id inside the given view, so the view must come from the
     * fb_native_ad_unit layout or another layout with the same ids. It fills the texts, registers
     * the ad for interaction and then tags each part for the SDK. The context argument is not
     * read.
     */
    public static void FBInflateAd(NativeAd nativeAd, View view, Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        // Each media event is only logged.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE, unlike GONE, keeps the button's space, so the layout does not shift when an
        // ad has no call to action.
        if (nativeAd.hasCallToAction()) {
            nativeAdCallToAction.setVisibility(View.VISIBLE);
        } else {
            nativeAdCallToAction.setVisibility(View.INVISIBLE);
        }
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set but hidden with GONE, so it takes no space; it is still tagged
        // below.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button is registered as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Binds the ad to the root view together with its media and icon views; the binding holds
        // until unregisterView runs in onAdLoaded or onDestroy.
        nativeAd.registerViewForInteraction(view,nativeAdMedia,nativeAdIcon, clickableViews);

        // Tags tell the SDK which view shows which ad component.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    @Override
    public void onClick(View v) {
       // rl_version_name also registers this listener but matches no case, so clicking it does
       // nothing.
       switch (v.getId()){
           case R.id.rl_share_app:
               ConstantMethod.ShareApp(SettingActivity.this);
               break;
           case R.id.rl_rate_us:
               ConstantMethod.RateApp(SettingActivity.this);
               break;
           case R.id.rl_privacy_policy:
               PrivacyPolicyScreen();
               break;
           case R.id.rl_license:
               // Exceptions while building or showing the licence dialog are printed instead of
               // crashing the screen.
               try {
                   LicenseAgreement();
               } catch (Exception e) {
                   e.printStackTrace();
               }
               break;

           case R.id.iv_back:
               // The back icon reuses onBackPressed, so it too opens MainActivity and finishes
               // this screen.
               onBackPressed();
               break;

           case R.id.rl_pay_add_free_version:
               InappProductProcess(Constant.remove_ads_sku);
               break;
       }
    }

    /**
     * Starts the billing flow; the result reaches the listener only after onActivityResult passes
     * it to buyHelper. Success and response 7 both persist REMOVE_ADS and hide the ad area,
     * purchase row and divider; any other response changes nothing. Exceptions inside the listener
     * are printed.
     */
    private void InappProductProcess(String remove_ads_sku) {


        buyHelper.launchPurchaseFlow(SettingActivity.this,remove_ads_sku, BUY_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        try{
                            if (result.isSuccess())
                            {
                                ConstantMethod.ShowSuccessToast(SettingActivity.this,"Ads removed successfully.");
                                // Persisting the flag makes every later AdMobConsent call take its
                                // REMOVE_ADS branch.
                                FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                                fb_ad_layout = findViewById(R.id.ad_layout);
                                fb_ad_layout.setVisibility(View.GONE);
                                rl_pay_add_free_version.setVisibility(View.GONE);
                                divider_pay_add_free_version.setVisibility(View.GONE);

                            }else if (result.getResponse() == 7)
                            {
                                // Item already owned
                                ConstantMethod.ShowSuccessToast(SettingActivity.this,"Item already purchased.");
                                // An already-owned item gets the same treatment as a new purchase,
                                // so an earlier purchase also removes ads on this device.
                                FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                                fb_ad_layout = findViewById(R.id.ad_layout);
                                fb_ad_layout.setVisibility(View.GONE);
                                rl_pay_add_free_version.setVisibility(View.GONE);
                                divider_pay_add_free_version.setVisibility(View.GONE);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },"");


    }


    private void LicenseAgreement() {
        // The notices come from the raw resource R.raw.notices.
        new LicensesDialog.Builder(this).setNotices(R.raw.notices).build().show();
    }

    private void PrivacyPolicyScreen() {

        Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
        // Sends false under the is_from_start key to PrivacyPolicyActivity.
        intent.putExtra("is_from_start", false);
        startActivity(intent);
    }

    /**
     * Starts MainActivity and finishes this activity instead of simply returning to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Guards against a result arriving when no billing helper exists.
        if (buyHelper ==null)
        {
            return;
        }
        // handleActivityResult returns whether the result belonged to its purchase flow, such as
        // request code 10001; only unhandled results reach the superclass branch.
        if (!buyHelper.handleActivityResult(requestCode,resultCode,data))
        {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

}
