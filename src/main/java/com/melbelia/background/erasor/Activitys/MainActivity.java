/*
 * Home screen with six controls: camera, gallery, "my work", settings, privacy policy and back. A
 * photo from the gallery is decoded at once. A camera photo is written to a file and compressed by
 * CompressBitmap, which calls back onCompress. Either way the result goes into AppHelper's static
 * fields before CropActivity starts. Leaving for the work or settings screen goes through
 * NextScreen, which reads the work and setting flags set in onClick. When ads are active, an
 * interstitial can stand in between, and its dismissal callback calls NextScreen later. Native and
 * interstitial ads are reloaded on every resume.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.CompressBitmap;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;
import com.melbelia.background.erasor.Utils.MediaType;
import com.melbelia.background.erasor.Utils.OnCompressedListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnCompressedListener {
    ImageView img_camera, img_gallary, img_mywork, img_setting, iv_back;
    RelativeLayout rl_camera, rl_gallary, rl_mywork, rl_setting;
    /**
     * Request code for the gallery picker. It must differ from PICK_PHOTO_CAMERA (400) so
     * onActivityResult can tell the two results apart.
     */
    int SELECT_IMAGE = 1;
    private final int PICK_PHOTO_CAMERA = 400;
    Activity start_activity = null;
    /**
     * Pick the destination NextScreen opens. Each tile click sets one flag and clears the other,
     * so at most one is true; with both false, NextScreen opens StartActivity.
     */
    boolean work = false, setting = false;
    ImageView iv_privacy_policy;
    Activity main_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.batli_dark));
        }
        // Window features must be requested before any content is added to the window, so this
        // call has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        start_activity = this;


        setContentView(R.layout.activity_main);


        img_camera = findViewById(R.id.img_camera);
        img_gallary = findViewById(R.id.img_gallary);
        img_mywork = findViewById(R.id.img_mywork);
        img_setting = findViewById(R.id.img_setting);

        rl_camera = findViewById(R.id.rl_camera);
        rl_gallary = findViewById(R.id.rl_gallary);
        rl_mywork = findViewById(R.id.rl_mywork);
        rl_setting = findViewById(R.id.rl_setting);


        // All six controls share this activity's onClick, which dispatches on the view id.
        rl_camera.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_mywork.setOnClickListener(this);
        rl_gallary.setOnClickListener(this);


        iv_privacy_policy = findViewById(R.id.iv_privacy_policy);
        iv_privacy_policy.setOnClickListener(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // The ad setup runs on every resume, so returning to this screen replaces the ads loaded
        // earlier. Any exception from super.onResume or the ad setup is caught and discarded.
        try {
            super.onResume();
            // Set before AdMobConsent because the consent process is handed this reference.
            main_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * fb_ad_layout is the container from activity_main; fb_adView is the freshly inflated native
     * ad unit placed inside it.
     */
    LinearLayout fb_ad_layout, fb_adView;
    NativeAd nativeAd;
    LayoutInflater fb_inflater;

    @Override
    protected void onDestroy() {
        // unregisterView detaches the ad from its views before destroy releases the ad itself.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Ad gate checked in order. With REMOVE_ADS true, or with the device offline, the ad container
     * is hidden and nothing loads. An EEA user with ADS_CONSENT_SET false is sent to
     * ConstantMethod.DoConsentProcess and no ad is loaded here. Every other case loads both ads.
     * For example, a non-EEA user who is online and has not removed ads loads both ads straight
     * away.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (
                            FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBInterstitialAd();
                        LoadFBNativeAd();

                    } else {
                        ConstantMethod.DoConsentProcess(this, main_activity);
                    }
                } else {
                    LoadFBInterstitialAd();
                    LoadFBNativeAd();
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

    /**
     * Null until the first load. ShowInterstitialAd treats null the same as an ad that has not
     * finished loading.
     */
    InterstitialAd fb_interstitialAd;

    /**
     * Destroys any earlier interstitial before creating a new one, so each resume leaves only one
     * live instance.
     */
    private void LoadFBInterstitialAd() {

        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        fb_interstitialAd = new InterstitialAd(MainActivity.this, Constant.fb_interstitial_id);
        InterstitialAdListener fb_interstitial_listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                // Completes the navigation that ShowInterstitialAd deferred, so the work and
                // setting flags must already be set when the ad is shown. A failed load only logs
                // here; such an ad never reports isAdLoaded, so ShowInterstitialAd navigates
                // directly instead.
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
        fb_interstitialAd.setAdListener(fb_interstitial_listener);
        fb_interstitialAd.loadAd();
    }


    /**
     * The container is hidden and emptied, then a fresh fb_native_ad_unit is inflated into it, so
     * repeated resumes never stack ad units. The container becomes visible only in onAdLoaded.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = MainActivity.this.getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);


        // The ad of an earlier resume is released before a new one replaces it.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(MainActivity.this, Constant.fb_native_id);
        NativeAdListener fb_native_listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Compares against the field, which a later call to this method may already have
                // replaced with a newer ad.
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
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Ignore ads other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();
                // The AdChoicesView is created only while the field is still null, so only the
                // first successful load in this activity inserts it, at index 0. The container is
                // then hidden either way.
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                adChoicesContainer.setVisibility(View.GONE);
                //Inflate Ad into the Inflater View
                FBInflateAd(nativeAd, fb_adView, MainActivity.this);
                // Returning false leaves the touch unconsumed, so the ad's own click handling
                // still receives it.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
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
        };
        nativeAd.setAdListener(fb_native_listener);
        // MediaCacheFlag.NONE requests no precaching of media; onMediaDownloaded above only logs
        // when media arrives.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
    }


    /**
     * Kept across reloads, which is why the AdChoicesView is added once and not per ad.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;

    /**
     * Binds a loaded native ad to the views of an inflated fb_native_ad_unit, looked up by id, so
     * each id used here must exist in that layout. Static, so it depends only on its arguments. It
     * sets the texts and visibilities, registers the unit for interaction, then tags each view
     * with its ad component role.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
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

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        //First Enable visibility
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is filled in but kept hidden.
        nativeAdBody.setVisibility(View.GONE);
        nativeAdSponsoredLabel.setVisibility(View.VISIBLE);
        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }


    /**
     * Shows the interstitial only when it exists and has loaded; in that case navigation waits for
     * onInterstitialDismissed. Otherwise NextScreen runs at once, so the user is never stuck
     * waiting on an ad.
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
        // Read on every click, so a change to the stored flag applies from the next click on.
        boolean ISREMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS");
        switch (v.getId()) {
            // Camera and gallery ignore the ad flag; only the work and settings tiles can pass
            // through an interstitial.
            case R.id.rl_camera:
                pickPhotoFromCamera();
                break;
            case R.id.rl_gallary:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE);
                break;
            case R.id.rl_mywork:
                // The flags must be set before ShowInterstitialAd, because the dismissal callback
                // calls NextScreen later and reads them then.
                work = true;
                setting = false;
                if (!ISREMOVE_ADS) {
                    ShowInterstitialAd();
                } else {
                    NextScreen();
                }
                break;
            case R.id.rl_setting:
                setting = true;
                work = false;
                if (!ISREMOVE_ADS) {
                    ShowInterstitialAd();
                } else {
                    NextScreen();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_privacy_policy:
                PrivacyPolicyScreen();
                break;
        }
    }

    private void PrivacyPolicyScreen() {
        Intent privacy_policy_intent = new Intent(this, PrivacyPolicyActivity.class);
        privacy_policy_intent.putExtra("is_from_start", true);
        startActivity(privacy_policy_intent);
    }

    /**
     * Back is routed through NextScreen. With neither flag set this opens StartActivity and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        NextScreen();
    }


    /**
     * finish removes this screen from the back stack, so back from StartActivity does not return
     * here.
     */
    public void Start_Activity() {

        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(intent);
        finish();
    }


    private void pickPhotoFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Something went wrong please try again!", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.melbelia.background.erasor.provider", photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, PICK_PHOTO_CAMERA);
            }
        }
    }


    String mCurrentPhotoPath;

    /**
     * Builds a path named "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus "_.jpg" in the app's
     * external Pictures folder. The file itself is not created here, and two captures in the same
     * second get the same name.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        // Save the file path for use when the camera returns
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Bitmap myBitmap = null;
                    try {
                        // getBitmap decodes the whole picked image. The URI and the bitmap are
                        // both stored in AppHelper statics, which is how CropActivity receives the
                        // image. A failed read shows a toast and does not start CropActivity.
                        myBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                        AppHelper.BackRoundImageuri = data.getData();
                        AppHelper.BackRoundImage = myBitmap;
                        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                        startActivity(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Something went wrong please try again!", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel message appears only for the gallery; a cancelled camera capture is
                // silent.
                Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
            }
        }

        // The camera branch catches every exception and only prints it, so a failure here leaves
        // the user on this screen.
        try {
            if (requestCode == PICK_PHOTO_CAMERA) {
                // Any result code except RESULT_CANCELED, RESULT_OK among them, is taken as a
                // captured photo. The camera writes to EXTRA_OUTPUT and returns no data, which is
                // why the stored path is used rather than the Intent.
                if (requestCode == PICK_PHOTO_CAMERA && mCurrentPhotoPath != null && resultCode != RESULT_CANCELED) {
                    // The URI is stored now, but decoding is deferred: CompressBitmap receives the
                    // path and reports the bytes back through onCompress on this listener.
                    AppHelper.BackRoundImageuri = Uri.fromFile(new File(mCurrentPhotoPath));
                    new CompressBitmap(this, MediaType.IMAGE).execute(mCurrentPhotoPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompress(byte[] compressedData, MediaType mediaType) {
        AppHelper.BackRoundImage = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length);
        startActivity(new Intent(this, CropActivity.class));
    }


    /**
     * Precedence is work, then setting, then StartActivity, and every branch finishes this
     * activity. The work branch also sets Constant.work_is_from_start to false before opening
     * MyworkActivity.
     */
    public void NextScreen() {
        if (work) {
            Constant.work_is_from_start = false;
            Intent intent = new Intent(getApplicationContext(), MyworkActivity.class);
            startActivity(intent);
            finish();
        } else if (setting) {
            Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
            startActivity(intent);
            finish();
        } else {
            Start_Activity();
        }
    }
}
