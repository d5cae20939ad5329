/*
 * Shows the finished image and lets the user send it to Instagram, WhatsApp or any app through the
 * system share sheet, with a native banner ad below it. onCreate wires the buttons and previews
 * the image from AppHelper.Sharable_uri, while the share actions send the path passed in the
 * "file" extra. Each onResume runs the ad decision in AdMobConsent, which may call
 * LoadFBNativeBannerAd; that builds a fresh ad whose onAdLoaded callback places its unit in
 * ad_layout and fills it through NativeBannerInflateAd. The back and home buttons both end in
 * onBackPressed, which opens StartActivity.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener{

    ImageButton img_whatApp,img_Share,img_insta;
    ImageView img_image;
    /**
     * Path string read from the "file" intent extra; it is turned into a Uri only when a share
     * button is pressed.
     */
    String file;
    ImageView iv_Home,iv_back;
    Context mContext;
    RelativeLayout ad_layout;
    Uri uri;
    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    /**
     * Reset to false on each load so that onAdLoaded adds the newly inflated unit to the layout
     * once.
     */
    private boolean isAdViewAdded;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private RelativeLayout mAdChoicesContainer;
    private LinearLayout mAdView;

    LayoutInflater fb_inflater;
    /**
     * Set to this activity in onResume just before AdMobConsent, which passes it to the consent
     * process; it is null until the first resume.
     */
    Activity share_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.batli_dark));
        }
        // A window feature has to be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();

        setContentView(R.layout.activity_share);

        iv_Home = findViewById(R.id.iv_Home);
        img_insta=findViewById(R.id.img_insta);
        img_Share=findViewById(R.id.img_Share);
        img_whatApp=findViewById(R.id.img_whatApp);
        img_image=findViewById(R.id.img_image);
        ad_layout = findViewById(R.id.ad_layout);


        img_whatApp.setOnClickListener(this);
        img_Share.setOnClickListener(this);
        img_insta.setOnClickListener(this);
        iv_Home.setOnClickListener(this);

        // The preview comes from this static Uri, while every share action uses the separate
        // "file" extra read below.
        uri = AppHelper.Sharable_uri;
        img_image.setImageURI(uri);

        Intent intent = getIntent();
        file=intent.getStringExtra("file");
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        try {
            super.onResume();
            share_activity = ShareActivity.this;
            // Runs on every resume, so coming back from a share target builds and loads a new ad.
            AdMobConsent();
        }catch (Exception exception){exception.toString();}
    }
    @Override
    protected void onDestroy() {
        // Releases the ad's registered views and then the ad itself; the null check covers screens
        // where no ad was ever created.
        if (fb_banner_ad_view != null)
        {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        super.onDestroy();
    }
    private void AdMobConsent(){
        // Checked in order: removed ads or no connection hide the ad area; an EEA user with
        // consent set, or any non-EEA user, gets an ad; an EEA user without consent goes to the
        // consent process instead.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }else {
        if(ConstantMethod.isOnline(ShareActivity.this)){
            if(FastSave.getInstance().getBoolean("EEA_USER")){
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                    LoadFBNativeBannerAd();
                }else{
                    ConstantMethod.DoConsentProcess(ShareActivity.this,share_activity);              }
            } else { LoadFBNativeBannerAd(); }
        } else{
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        } }
    }
    private void LoadFBNativeBannerAd(){
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        // A new unit is inflated each call and attached later, in onAdLoaded, not here.
        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        isAdViewAdded = false;
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // onResume calls this on every resume, so a new ad object replaces the previous one each
        // time, and the previous one is released first.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        fb_banner_ad_view = new NativeBannerAd(ShareActivity.this, Constant.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}
            @Override
            public void onError(Ad ad, AdError adError) {}
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback from an ad object that a later resume has already replaced
                // and destroyed.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // The flag keeps the inflated unit from being added to the layout more than once;
                // it takes the place of the unit of an earlier resume.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Clears any earlier registration, because NativeBannerInflateAd registers the
                // unit again below.
                fb_banner_ad_view.unregisterView();
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(ShareActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // The AdChoices container stays hidden whether or not the AdChoices view was just
                // added.
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, ShareActivity.this);
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (view.getId()) {
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the ad's own click
                        // handling still runs.
                        return false;
                    }
                });}
            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
        });
        // Loading is asynchronous; nothing appears until onAdLoaded runs, and onError leaves the
        // area visible but empty.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context ctx) {
        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, not GONE, keeps the button's space so the rest of the row does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeBannerAd.getAdvertiserName());
        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is clickable; the icon view is given to the SDK to show
        // the ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_Share:
              // Passes the application context, which is why ShareApp marks its intents with
              // FLAG_ACTIVITY_NEW_TASK.
              ShareApp(getApplicationContext(),file);
                break;

                case R.id.img_insta:
                    Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                    instagramIntent.setPackage("com.instagram.android");
                    instagramIntent.setType("image/*");
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(file));
                    instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(instagramIntent);
                    }
                    catch (ActivityNotFoundException e) {
                        // Fall back to a chooser when Instagram can't be started directly
                        startActivity(Intent.createChooser(instagramIntent, "Share image File"));
                    }
                    break;
                case R.id.img_whatApp:
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");
                    whatsappIntent.setPackage("com.whatsapp");
                    // The same path string is shared as with Instagram and the general share.
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(file));
                    try {
                        // The chooser wraps an intent restricted to the WhatsApp package, so it
                        // lists WhatsApp's share targets only.
                        startActivity(Intent.createChooser(whatsappIntent, "Share Image"));
                    } catch (ActivityNotFoundException ex) {
                    }
                    break;

                    // No break here, so the back button falls through to the home case and behaves
                    // identically.
                    case R.id.iv_back:

                case R.id.iv_Home:
                    onBackPressed();
                    break;
        }
    }
    public void Start_activity() {
        Intent intent = new Intent(ShareActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed closes this screen by default; Start_activity then opens
        // StartActivity, so both back and home always land there instead of on the previous
        // screen.
        super.onBackPressed();
        Start_activity();

    }

    /**
     * Any failure, including a null or malformed path, is caught, logged and told to the user.
     */
    public static void ShareApp(Context context, String imagePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The context may be an application context, which can only start activities with this
            // flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
            // The flag is added again to the chooser intent because that, not the inner intent, is
            // the one actually started.
            context.startActivity(Intent.createChooser(intent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Something went wrong please try again!", Toast.LENGTH_LONG).show();
        }
    }

}
