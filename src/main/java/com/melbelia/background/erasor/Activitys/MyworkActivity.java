/*
 * Shows a two-column grid of JPEG images found in an "Autocutout" folder on external storage and
 * opens a tapped image in ViewFullImageActivity. onCreate wires the back button and builds the
 * grid once through getFilePaths. Each onResume stores the activity in the static mywork field and
 * runs AdMobConsent, which uses stored FastSave flags and connectivity to hide the ad slot, start
 * the consent process, or load a native ad and an interstitial. Taps arrive through ItemClick,
 * which may show the loaded interstitial first and then navigates from its dismiss callback. Back
 * returns to StartActivity or MainActivity, chosen by Constant.work_is_from_start. onDestroy
 * releases both ads.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.melbelia.background.erasor.Adapter.MyworkAdapter;
import com.melbelia.background.erasor.Interface.OnItemClick;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyworkActivity extends AppCompatActivity implements View.OnClickListener, OnItemClick {
    /**
     * Absolute paths built as directory + "/" + file name and handed to the adapter; filled only
     * from onCreate, so the list is not refreshed on resume.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    RecyclerView rv_Mywork;
    ImageButton imagebtn_back;
    MyworkAdapter imageAdapter;
    /**
     * Path of the last tapped image, stored before the interstitial is shown so that NextScreen,
     * which may run later from the dismiss callback, still sends the right path.
     */
    String Final_Item_Click;

    //***************************************Facebook Ad**********************************************
    LinearLayout fb_ad_layout, fb_adView;
    NativeAd nativeAd;
    LayoutInflater fb_inflater;
    LinearLayout adChoicesContainer;
    @Nullable
    private AdChoicesView adChoicesView;
    InterstitialAd fb_interstitialAd;
    /**
     * Set on each resume and passed to the consent process as the activity; it is not cleared
     * anywhere in this class.
     */
    public static Activity mywork = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //For set Status bar color......
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //set color for status bar
            window.setStatusBarColor(ContextCompat.getColor(MyworkActivity.this, R.color.batli_dark));
        }
        //Remove Title Bar from App...
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title request above must come before setContentView, because window features
        // cannot be requested once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywork);

        //Initialise Recyclerview
        rv_Mywork = findViewById(R.id.rv_Mywork);

        //Assign Component ID....
        imagebtn_back = findViewById(R.id.imagebtn_back);
        imagebtn_back.setOnClickListener(this);

        // Runs only at creation, so images saved while this screen stays open appear only after it
        // is recreated.
        getFilePaths();
    }

    @Override
    protected void onResume() {
        // Ad setup runs on every resume, so coming back from the full-image screen loads both ads
        // again; any exception is caught here and does not end the activity.
        try {
            super.onResume();

            mywork = MyworkActivity.this;

            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            // The views are unregistered before destroy so the ad no longer holds this activity's
            // layout.
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        super.onDestroy();
    }

    //*********************************************FB******************************************
    private void AdMobConsent() {
        // Checks run in this order: the no-ads flag, then connectivity, then consent. Example:
        // online, EEA_USER true and ADS_CONSENT_SET false means only the consent process runs and
        // no ad loads on this resume; offline means the ad slot is simply hidden.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        } else if (ConstantMethod.isOnline(this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER")) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                    LoadFBNativeAd();
                    LoadFBInterstitialAd();
                } else {
                    // Both arguments refer to this activity here, because onResume assigns mywork
                    // just before calling AdMobConsent.
                    ConstantMethod.DoConsentProcess(this, mywork);
                }
            } else {
                LoadFBNativeAd();
                LoadFBInterstitialAd();
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    //********************************************Show Facebook Native Ad********************************
    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // The slot stays hidden until onAdLoaded makes it visible, and removeAllViews keeps
        // repeated resumes from stacking several inflated ad units.
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Inflated without attaching so the layout parameters come from the slot while the view is
        // added explicitly on the next line.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);
        // The ad of an earlier resume is released before a new one replaces it.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(MyworkActivity.this, Constant.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Only the ad currently held in the field is logged; callbacks from a replaced ad
                // fall through.
                if (nativeAd == ad) {
                    // Native ad finished downloading all assets
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");
                fb_ad_layout.setVisibility(View.VISIBLE);
                // A load from an ad replaced by a later resume is ignored, so only the current ad
                // fills the view.
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad that is no longer the current one
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                // Clears any earlier registration before FBInflateAd registers fb_adView again.
                nativeAd.unregisterView();

                // Add the AdChoices icon
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The AdChoices view is built once per activity instance and reused on later
                // loads.
                if (adChoicesView == null) {
                    if (adChoicesContainer != null) {
                        adChoicesView = new AdChoicesView(MyworkActivity.this, nativeAd, true);
                        adChoicesContainer.addView(adChoicesView, 0);
                    }
                }
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd, fb_adView, MyworkActivity.this);
                // The listener returns false, so it never consumes a touch and the ad's own click
                // handling still runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (view.getId()) {
                                case R.id.native_ad_call_to_action:
                                    break;
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });
        // With NONE no media is pre-cached at load time; onMediaDownloaded above only logs when
        // assets arrive.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills the inflated unit from the ad's metadata and registers it; adView must contain every
     * id looked up here, or the matching findViewById returns null.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        //Set Listener for media view
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                // Inside the anonymous listener, toString() is the listener's own, so that string
                // is the log tag.
                Log.e(toString(), "MediaViewEvent: Volume " + v);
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
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but kept hidden; the view is still tagged as AD_BODY below.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);
        //List only button for clickable
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Called after all text is set; with only the button in the clickable list, taps elsewhere
        // on the unit are not reported as ad clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    //********************************************Load Facebook Interstitial Ad********************************************

    private void LoadFBInterstitialAd() {
        // A fresh interstitial is created on every load, replacing the previous one, which is
        // destroyed first.
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        fb_interstitialAd = new InterstitialAd(MyworkActivity.this, Constant.fb_interstitial_id);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                // Navigation waits for the dismissal so the full-image screen opens only after the
                // interstitial closes.
                NextScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FB Interstitial:", "Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("FB Interstitial:", "Interstitial Loaded...");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        };
        fb_interstitialAd.setAdListener(interstitialAdListener);

        // A loaded interstitial is not shown here; ShowInterstitialAd shows it when an image is
        // tapped.
        fb_interstitialAd.loadAd();
    }

    /**
     * This activity is not finished, so Back from the full-image screen can return here; the path
     * travels under the "image" extra.
     */
    public void NextScreen() {
        Intent intent = new Intent(MyworkActivity.this, ViewFullImageActivity.class);
        intent.putExtra("image", Final_Item_Click);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Three outcomes: a loaded ad is shown and NextScreen follows on dismissal; an ad that is not
     * loaded, or no ad object, leads straight to NextScreen.
     */
    private void ShowInterstitialAd() {
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                // Show the ad
                fb_interstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();

        }
    }

    /**
     * Name matching uses contains, not a suffix test. Example: files a.jpg, b.png and C.JPG give
     * "<dir>/a.jpg" and "<dir>/C.JPG"; a name like x.jpg.bak would also match, and x.JPEG would
     * not.
     */
    public void getFilePaths() {

        File directory = new File(Environment.getExternalStorageDirectory(), "Autocutout");

        // check for directory
        if (directory.exists()) {
            String[] files = directory.list();

            // list() returns null when the directory can't be read
            if (files != null) {
                for (int i = 0; i < files.length; i++) {

                    if (files[i].contains(".jpg") || files[i].contains(".JPG") || files[i].contains(".jpeg")) {
                        imagePaths.add(directory + "/" + files[i]);
                    }
                }
            }

            // Two columns; the adapter is set only when the folder exists, so a missing folder
            // leaves the RecyclerView without an adapter.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_Mywork.setLayoutManager(gridLayoutManager);
            imageAdapter = new MyworkAdapter(MyworkActivity.this, imagePaths);
            rv_Mywork.setAdapter(imageAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imagebtn_back) {
            onBackPressed();
        }
    }

    /**
     * Finishes after starting the target and disables the transition animation, so this screen is
     * not kept behind it.
     */
    public void Start_Activity() {
        startActivity(new Intent(getApplicationContext(), StartActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public void Main_Activity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The static flag set elsewhere decides both the Back target and whether an interstitial
        // may appear on taps.
        if (Constant.work_is_from_start) {
            Start_Activity();
        } else {
            Main_Activity();
        }
    }

    @Override
    public void ItemClick(String path) {
        // Stored first because every branch below reaches NextScreen, directly or after the ad
        // closes.
        Final_Item_Click = path;
        if (Constant.work_is_from_start) {
            // Interstitials appear only when this screen was opened from the start flow and ads
            // are not removed.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }
}
