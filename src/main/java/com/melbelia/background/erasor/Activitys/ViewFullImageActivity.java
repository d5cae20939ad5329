/*
 * Shows one saved image file, whose path comes in the "image" intent extra, and offers back, home,
 * delete and share actions for it. Each onResume reads FastSave flags and connectivity to decide
 * whether to hide the ad area or to load a native banner and an interstitial with the
 * com.facebook.ads SDK. For EEA users without consent set, it hands off to
 * ConstantMethod.DoConsentProcess instead. Leaving by back can pass through the interstitial,
 * whose dismissal callback calls NextScreen to finish the navigation. The ad objects are fields
 * shared by the load methods, their listeners and onDestroy, which releases them.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ViewFullImageActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton ib_back;
    ImageView ib_share;
    /**
     * Path of the displayed file as passed by the caller; decoding, deletion and sharing all read
     * it.
     */
    String imagename;
    RelativeLayout rl_home, rl_delete, rl_share;
    ImageView iv_home, iv_mywork;
    ImageView iv_signature;
    /**
     * Stays null until the first onResume assigns it; AdMobConsent hands it to the consent
     * process.
     */
    Activity viewfull_image_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_image);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.batli_dark));
        }

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        ib_share = findViewById(R.id.ib_share);

        iv_signature = findViewById(R.id.iv_signature);
        imagename = getIntent().getStringExtra("image");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps a full 8-bit alpha channel, so transparent pixels in the saved file stay
        // transparent on screen.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the path is missing or not a decodable image, and the view
        // then shows nothing.
        final Bitmap myBitmap = BitmapFactory.decodeFile(imagename, options);
        iv_signature.setImageBitmap(myBitmap);

        rl_delete = findViewById(R.id.rl_delete);
        rl_home = findViewById(R.id.rl_home);
        rl_share = findViewById(R.id.rl_share);

        iv_home = findViewById(R.id.iv_home);
        iv_mywork = findViewById(R.id.iv_mywork);

        rl_share.setOnClickListener(this);
        rl_home.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        try {

            super.onResume();

            // Assigned before AdMobConsent so the consent process receives this activity rather
            // than null.
            viewfull_image_activity = ViewFullImageActivity.this;

            // Runs on every resume, so coming back to the screen reloads both ads, and each load
            // replaces the previous ad object.
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }

        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }

        super.onDestroy();
    }

    private void AdMobConsent() {
        // REMOVE_ADS or no network hides the ad area. Non-EEA users, or EEA users whose consent is
        // already set, get both ads. EEA users without consent go to the consent flow and get no
        // ad here.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBInterstitialAd();
                        LoadFBNativeBannerAd();
                    } else {
                        ConstantMethod.DoConsentProcess(this, viewfull_image_activity);
                    }
                } else {
                    LoadFBInterstitialAd();
                    LoadFBNativeBannerAd();
                }
            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    /**
     * Reset for each freshly inflated mAdView, so that unit is attached to fb_ad_layout only once.
     */
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Created only while null, so one AdChoicesView is made per activity instance however many ads
     * load.
     */
    @Nullable
    private AdChoicesView mAdChoicesView;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;

    private void LoadFBNativeBannerAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so it gets the parent's layout params but stays
        // detached until an ad loads.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        isAdViewAdded = false;
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // The ad of an earlier resume is released before a new one replaces it.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        fb_banner_ad_view = new NativeBannerAd(this, Constant.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from an ad object that a later resume has already replaced and
                // destroyed.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // A view can have only one parent, so adding mAdView a second time would throw
                // IllegalStateException. The unit of an earlier resume gives way to this one.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);

                }

                // Clears the previous registration before NativeBannerInflateAd registers the
                // views again.
                fb_banner_ad_view.unregisterView();
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(ViewFullImageActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, ViewFullImageActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                int id = v.getId();

                            }
                        }

                        return false;
                    }

                });
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache the ad's media before onAdLoaded.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the inflated unit's text views from the loaded ad and registers it for interaction.
     * Only the call-to-action button is listed as clickable, and the icon view receives the ad
     * icon.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    InterstitialAd fb_interstitialAd;

    /**
     * A previous interstitial from an earlier resume is destroyed first, so each activity holds at
     * most one.
     */
    private void LoadFBInterstitialAd() {
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                Log.e("FB Interstitial:", "Interstitial Dismiss...");

                // Leaving the screen is deferred until the ad closes, and it happens here.
                NextScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Interstitial:", "Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        };
        fb_interstitialAd.setAdListener(interstitialAdListener);

        fb_interstitialAd.loadAd();
    }

    /**
     * Calls the superclass directly, skipping this class's onBackPressed, which would otherwise
     * try to show the interstitial again on every exit.
     */
    public void NextScreen() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When work_is_from_start is true, back never shows an ad. Otherwise REMOVE_ADS decides
        // whether the interstitial is tried.
        if (!Constant.work_is_from_start) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaves at once when no ad exists or it has not finished loading. After show(), leaving waits
     * for onInterstitialDismissed.
     */
    private void ShowInterstitialAd() {
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Routed through onBackPressed so the back button follows the same ad rules as the
                // system back key.
                onBackPressed();
                break;
            case R.id.rl_delete:
                try {
                    Delete_file();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_home:
                // The home target depends on work_is_from_start: false opens MainActivity and true
                // opens StartActivity.
                if (!Constant.work_is_from_start) {
                    home_activity();
                } else {
                    start_activity();
                }
                break;
            case R.id.rl_share:
                share();
                break;
        }
    }

    public void home_activity() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
        // Called right after finish with zero animations, so the switch to the next screen has no
        // transition.
        overridePendingTransition(0, 0);
    }

    public void start_activity() {
        Intent i = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Does nothing, and shows no dialog, when the file no longer exists.
     */
    public void Delete_file() throws IOException {

        File file = new File(imagename);

        if (file.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Are you sure want to Delete?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Boolean deleted = file.delete();

                    // Only a successful delete opens MyworkActivity and closes this screen. On
                    // failure the dialog closes and the image stays shown.
                    if (deleted) {
                        Intent i = new Intent(getApplicationContext(), MyworkActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            });

            builder.show();
        }
    }

    public void share() {
        // The authority string must match a FileProvider declared in the manifest, and
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        Uri imageUri = FileProvider.getUriForFile(this, "com.melbelia.background.erasor.provider", new File(imagename));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The chooser lets the user pick the receiving app each time, even if a default handler
        // for images exists.
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

}
