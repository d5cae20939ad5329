/*
 * Runs a freehand crop screen. A runnable posted to the main layout waits until the layout is
 * measured, scales the shared bitmap in AppHelper.cropimg to fit it, and stacks a mask CropView
 * beneath an editing CropView. Toolbar clicks switch the editing view between a touch-disabled
 * zoom mode, erase and restore, and seek bars feed offset, radius and threshold into it. Done
 * captures the whole layout back into AppHelper.cropimg, then a dialog stores portrait or
 * landscape in AppHelper.orientation_image before opening ImageBackgroundActivity. Separately,
 * each resume checks stored flags and connectivity, then either hides the ad area or loads a
 * native banner ad into it.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.melbelia.background.erasor.freecrop.BitmapScaler;
import com.melbelia.background.erasor.freecrop.CropView;
import com.melbelia.background.erasor.freecrop.TouchBlocker;

import java.util.ArrayList;
import java.util.List;

public class HandCropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The editable view. setupCropView replaces it on each call, and the seek listeners reach it
     * through the activity, so they always act on the current instance.
     */
    private CropView cropView;
    /**
     * Added to the layout before cropView, so it draws beneath it. It stays in MODE_MASK with
     * touch disabled and is visible only in restore mode.
     */
    private CropView maskView;
    /**
     * Holds both CropViews. What it draws is the image saved by Imagesave.
     */
    private RelativeLayout mainLayout;
    public LinearLayout zoomButton;
    public LinearLayout restoreButton;
    public LinearLayout manualButton;
    public LinearLayout spareLayout;
    private ImageView zoomImage;
    private ImageView spareImage;
    private ImageView restoreImage;
    private ImageView manualImage;
    private TextView zoomLabel;
    private TextView restoreLabel;
    private TextView manualLabel;
    private FrameLayout bottomLayer;
    private LinearLayout offsetSeekLayout;
    private LinearLayout thresholdSeekLayout;
    private SeekBar offsetSeekBar;
    private SeekBar radiusSeekBar;
    private SeekBar thresholdSeekBar;
    private ImageView spareImage2;
    private ImageView ivUndo;
    private ImageView ivRedo;
    private LinearLayout iv_Zoom;
    private LinearLayout iv_Zoom2;
    private ImageView iv_done;
    private ImageView rl_back;
    private SeekBar fineOffsetSeekBar;
    /**
     * Only the newest ad is kept here. An earlier one is destroyed before it is replaced, and the
     * last one is destroyed in onDestroy.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    /**
     * Reset on every load, so each freshly inflated ad unit is attached once, when its ad arrives.
     */
    private boolean isAdViewAdded;
    LayoutInflater fb_inflater;
    /**
     * Assigned on each resume before AdMobConsent passes it to the consent process. It is null
     * until the first resume.
     */
    Activity hand_crop_activity = null;
    private RelativeLayout fb_ad_layout;
    private LinearLayout mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the status bar colour needs API 21 or later, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(HandCropActivity.this, R.color.batli_dark));
        }
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_crop);
        // initViews looks up views in the layout, so it must run after setContentView.
        initViews();
    }

    @Override
    protected void onResume() {
        try {
            // Any exception from the resume or the ad setup is caught and discarded, so the screen
            // stays usable without an ad.
            super.onResume();
            hand_crop_activity = HandCropActivity.this;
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
        super.onDestroy();
    }

    /**
     * An ad loads only when REMOVE_ADS is false and the device is online. A user flagged EEA_USER
     * also needs ADS_CONSENT_SET; for example, EEA_USER true with ADS_CONSENT_SET false runs the
     * consent process instead, and no ad loads on this resume. Offline or ad-free users get the ad
     * area set to GONE.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (ConstantMethod.isOnline(HandCropActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {

                        LoadFBNativeBannerAd();

                    } else {

                        ConstantMethod.DoConsentProcess(HandCropActivity.this, hand_crop_activity);

                    }

                } else {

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

    /**
     * Runs on every resume that passes the checks, so each resume inflates a new ad unit and
     * requests a new ad.
     */
    private void LoadFBNativeBannerAd() {

        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) HandCropActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the parent supplies layout params only. The view is
        // attached once in onAdLoaded, in place of the unit of an earlier resume.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        isAdViewAdded = false;

        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // The ad of an earlier resume is released before a new one replaces it.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        // Create the native banner ad.
        fb_banner_ad_view = new NativeBannerAd(HandCropActivity.this, Constant.fb_native_banner_id);

        // Set a listener to get notified on changes or when the user interact with the ad.
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister last ad
                fb_banner_ad_view.unregisterView();

                // Add the AdChoices icon
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(HandCropActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // Create native UI using the ad metadata.
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, HandCropActivity.this);

                // Returning false means the touch is not consumed and still reaches the ad's own
                // handling.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Initiate a request to load an ad.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    // Update fb Banner ad native layout
    private void NativeBannerInflateAd(
            NativeBannerAd nativeBannerAd, View adView, Context mContext) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        // Each view is looked up by id inside the inflated ad unit, so the unit's layout must
        // contain all five ids.
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is registered as clickable, and the icon view is passed
        // as the ad icon.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }

    /**
     * Wires all toolbar buttons to onClick. Both offset seek bars share one listener, so either
     * bar sets the same offset. zoomButton and iv_Zoom come from the same id.
     */
    private void initViews() {
        zoomButton = findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);
        restoreButton = findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);
        manualButton = findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);
        ivRedo = findViewById(R.id.iv_redo);
        ivRedo.setOnClickListener(this);
        ivUndo = findViewById(R.id.iv_undo);
        ivUndo.setOnClickListener(this);
        offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        radiusSeekBar = findViewById(R.id.radius_seekbar);
        offsetSeekBar = findViewById(R.id.offset_seekbar);
        thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        fineOffsetSeekBar = findViewById(R.id.offset_seekbar1);
        OffsetSeekListener offsetSeekListener = new OffsetSeekListener(this);
        fineOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        offsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        mainLayout = findViewById(R.id.main_rel);
        // Posted because mainLayout has zero width and height until it is laid out, and
        // setupCropView sizes the bitmap from them.
        mainLayout.post(new InitCropRunnable(this));
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener(this));
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener(this));
        restoreImage = findViewById(R.id.image_restore);
        restoreLabel = findViewById(R.id.ttrestore);
        zoomImage = findViewById(R.id.image_zoom);
        zoomLabel = findViewById(R.id.ttzoom);
        manualImage = findViewById(R.id.image_manual);
        manualLabel = findViewById(R.id.tt_manual);
        bottomLayer = findViewById(R.id.bootmlayer);
        iv_Zoom2 = findViewById(R.id.iv_Zoom2);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        iv_done = findViewById(R.id.iv_done);
        iv_Zoom = findViewById(R.id.iv_Zoom);
        iv_Zoom2.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        // All mode labels start white, since no mode is highlighted until a button is pressed.
        resetLabelColors();
    }

    /**
     * Makes an ARGB_8888 bitmap of the view's size and draws the view into it. Pixels the view
     * does not paint stay transparent. A zero width or height makes createBitmap throw, so the
     * view must already be laid out.
     */
    private Bitmap SnapshotBitmap(View view) {
        Bitmap cropimgBitmap;
        cropimgBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropimgBitmap);
        view.draw(canvas);
        return cropimgBitmap;
    }

    @Override
    public void onClick(View v) {
        // Slides bottomLayer up from 200 px below into place over 500 ms. setFillAfter keeps it at
        // the end position.
        Animation slideUp = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (v.getId()) {
            case R.id.iv_Zoom:
                // Rebuilds both crop views from AppHelper.cropimg. This discards all edits and
                // resets the seek bars and the layout's scale and translation.
                setupCropView(AppHelper.cropimg);
                return;
            case R.id.iv_Manual:
                resetLabelColors();
                hideSeekBarLayouts();
                manualLabel.setTextColor(getResources().getColor(R.color.palette_yellow));
                maskView.setVisibility(View.GONE);
                // This is the inverse of OffsetSeekListener's progress minus 300. For example, an
                // offset of -50 gives progress 250, and the listener then writes the same offset
                // back.
                offsetSeekBar.setProgress(cropView.getOffset() + 300);
                cropView.setTouchEnabled(true);
                // Removing the layout's listener lets touches reach cropView.
                mainLayout.setOnTouchListener(null);
                cropView.setMODE(CropView.MODE_ERASE);
                cropView.invalidate();
                offsetSeekLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bottomLayer.startAnimation(slideUp);
                return;
            case R.id.iv_Restore:
                resetLabelColors();
                hideSeekBarLayouts();
                restoreLabel.setTextColor(getResources().getColor(R.color.palette_yellow));
                // Restore differs from erase in showing the mask beneath the editing view.
                maskView.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(cropView.getOffset() + 300);
                offsetSeekLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bottomLayer.startAnimation(slideUp);
                cropView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                cropView.setMODE(CropView.MODE_RESTORE);
                cropView.invalidate();
                return;
            case R.id.rl_back:
                // onBackPressed starts MainActivity and finishes this activity. Execution then
                // continues into the zoom case below.
                onBackPressed();
                // fall through to the zoom mode setup
            case R.id.iv_Zoom2:
                resetLabelColors();
                hideSeekBarLayouts();
                zoomLabel.setTextColor(getResources().getColor(R.color.palette_yellow));
                maskView.setVisibility(View.GONE);
                // In zoom mode cropView ignores touches, TouchBlocker is set on the layout, and
                // the mode is 0, the same mode setupCropView starts in.
                cropView.setTouchEnabled(false);
                mainLayout.setOnTouchListener(new TouchBlocker());
                cropView.setMODE(0);
                cropView.invalidate();
                return;
            case R.id.iv_redo:
                cropView.redo();
                return;
            case R.id.iv_undo:
                cropView.undo();
                return;
            case R.id.iv_done:
                Imagesave();
                return;
        }
    }

    @Override
    public void onBackPressed() {
        Home_Activity();
    }

    public void Home_Activity() {
        Intent intent = new Intent(HandCropActivity.this, MainActivity.class);
        startActivity(intent);
        HandCropActivity.this.finish();
    }

    public void Imagesave() {
        // The mask is hidden before the capture so it does not appear in the snapshot. The capture
        // overwrites AppHelper.cropimg, the same bitmap setupCropView reads.
        cropView.setMODE(8);
        maskView.setVisibility(View.GONE);
        AppHelper.cropimg = SnapshotBitmap(mainLayout);
        OrientationDialog();
    }

    /**
     * Each call makes two new CropViews, and removeAllViews drops the old pair. The bitmap is
     * scaled to mainLayout's current size, so this must run after layout. cropView is assigned
     * before the seek bars are set, so any listener callback reaches the new view. For example,
     * progress 500 gives offset 200, radius 18 gives 28, and threshold 20 gives 30, whenever the
     * progress actually changes.
     */
    private void setupCropView(Bitmap bitmap) {
        cropView = new CropView(this);
        maskView = new CropView(this);
        cropView.setImageBitmap(BitmapScaler.scaleToFit(bitmap, mainLayout.getWidth(), mainLayout.getHeight()));
        cropView.setTouchEnabled(false);
        cropView.setMODE(0);
        cropView.invalidate();
        offsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout parentLayout = findViewById(R.id.main_rel_parent);
        // Fixes the parent at the width and height it has now.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(parentLayout.getWidth(), parentLayout.getHeight());
        mainLayout.removeAllViews();
        // Resets the layout's scale and translation so the new image appears unscaled and unmoved.
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        mainLayout.setTranslationX(0);
        mainLayout.setTranslationY(0);
        // The add order decides drawing order: the mask goes first and is drawn beneath cropView.
        mainLayout.addView(maskView);
        mainLayout.addView(cropView);
        parentLayout.setLayoutParams(lp);
        maskView.setMODE(CropView.MODE_MASK);
        maskView.setTouchEnabled(false);
        cropView.invalidate();
        maskView.setVisibility(View.GONE);
    }

    /**
     * Hides both seek bar panels before a mode shows the panel it needs.
     */
    private void hideSeekBarLayouts() {
        offsetSeekLayout.setVisibility(View.GONE);
        thresholdSeekLayout.setVisibility(View.GONE);
    }

    /**
     * Clears every label to white so that only the chosen mode's label is then coloured yellow.
     */
    private void resetLabelColors() {
        manualLabel.setTextColor(getResources().getColor(R.color.white));
        restoreLabel.setTextColor(getResources().getColor(R.color.white));
        zoomLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Maps progress to threshold as progress plus 10. For example, progress 20 gives threshold 30,
     * and progress 0 gives 10.
     */
    class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        final HandCropActivity activity;

        ThresholdSeekListener(HandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.cropView.setThreshold(seekBar.getProgress() + 10);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Maps progress to brush radius as progress plus 10, so the smallest radius is 10; for
     * example, 18 gives 28. It invalidates so the change is redrawn at once.
     */
    class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        final HandCropActivity activity;

        RadiusSeekListener(HandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.cropView.setRadius(progress + 10);
            this.activity.cropView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Runs setupCropView from the layout's message queue, after mainLayout has a measured size.
     */
    class InitCropRunnable implements Runnable {
        final HandCropActivity activity;

        InitCropRunnable(HandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.setupCropView(AppHelper.cropimg);
        }
    }

    /**
     * Shared by both offset seek bars. Offset is progress minus 300, so progress 0 gives -300 and
     * progress 500 gives 200. It invalidates so the change is redrawn.
     */
    class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        final HandCropActivity activity;

        OffsetSeekListener(HandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.cropView.setOffset(progress - 300);
            this.activity.cropView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Portrait stores orientation_image 1 and landscape stores 0. Both set customback to false,
     * open ImageBackgroundActivity and finish this screen. Tapping the header only dismisses the
     * dialog, which leaves the user here with the snapshot already stored and the mask hidden.
     */
    public void OrientationDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.potrait_landscap);

        RelativeLayout rl_Potrait = dialog.findViewById(R.id.rl_Potrait);
        RelativeLayout rl_header = dialog.findViewById(R.id.rl_header);
        RelativeLayout rl_Landcap = dialog.findViewById(R.id.rl_Landcap);

        // The dialog is shown before its listeners are attached. The listeners are set before the
        // UI thread returns, so no tap can arrive in between.
        dialog.show();

        rl_Potrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.customback = false;
                AppHelper.orientation_image = 1;
                Intent i = new Intent(getApplicationContext(), ImageBackgroundActivity.class);
                startActivity(i);
                dialog.dismiss();
                HandCropActivity.this.finish();
            }
        });
        rl_Landcap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.customback = false;
                AppHelper.orientation_image = 0;
                Intent i = new Intent(getApplicationContext(), ImageBackgroundActivity.class);
                startActivity(i);
                dialog.dismiss();
                HandCropActivity.this.finish();
            }
        });
        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
