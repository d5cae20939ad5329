/*
 * Lets the user cut a freehand region out of a shared bitmap. The bitmap comes from
 * AppHelper.BackRoundImage and is scaled in 10% steps to fit the screen minus a margin. It is then
 * placed in a FreeDrawView, where the user traces a path that is stored in the static
 * FreeDrawView.points. On Done, that path becomes a blurred alpha mask that keeps the image inside
 * the loop (closed path) or outside it (open path). The result goes into AppHelper.cropimg and
 * HandCropActivity is started. Back and Done can pass through an interstitial first, and the
 * back/done flags tell NextScreen where to continue once it is dismissed or skipped.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;
import com.melbelia.background.erasor.freecrop.FreeDrawView;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the live screen, set in onCreate; onDestroy clears it only while it still
     * points at this instance.
     */
    public static Activity ac;
    Button btn_recrop, btn_done;
    FreeDrawView drawfreeimg;
    RelativeLayout crop_it, rootRelative, closeView;
    Bitmap mainimg;
    /**
     * widthimg/heightimg end up as the fitted bitmap size; widthmetrix/heightmetrix are the screen
     * size in pixels and also size the cut-out bitmap.
     */
    int widthimg, heightimg, widthmetrix, heightmetrix;
    Animation objAnimation;
    ImageView rl_back, our_image;

    InterstitialAd fb_interstitialAd;
    /**
     * Record which action started the ad flow; onClick always sets one true and the other false,
     * so NextScreen picks exactly one path.
     */
    boolean back = false, done = false;
    /**
     * Passed to the consent process; reassigned on every resume.
     */
    Activity crop_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.batli_dark));
        }

        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        objAnimation = AnimationUtils.loadAnimation(CropActivity.this, R.anim.viewpush);
        // Must already be set by the calling screen; a null here fails at getWidth below.
        mainimg = AppHelper.BackRoundImage;
        ac = this;

        FindViews();

        widthimg = mainimg.getWidth();
        heightimg = mainimg.getHeight();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        widthmetrix = dm.widthPixels;
        heightmetrix = dm.heightPixels;

        float scale = getResources().getDisplayMetrics().density;
        // The width margin is the density truncated to an int, about 1 dp, while the height margin
        // is 60 dp; at density 3.0 that is 3 px and 180 px.
        int dpWidthInPixels = (int) (scale);
        int dpHeightInPixels = (int) (60 * scale);

        rl_back = findViewById(R.id.rl_back);
        int availableWidth = widthmetrix - dpWidthInPixels;
        int availableHeight = heightmetrix - dpHeightInPixels;

        // Scale the image up or down until it fits the available screen area
        if (widthimg < availableWidth && heightimg < availableHeight) {
            // Grows by 10% per step while one more step still fits. For example, width
            // 500 against 1078 available goes 550, 605, 665 ... 972, 1069 and stops there. Integer
            // truncation keeps the aspect ratio only approximately.
            while (widthimg * 1.1 < availableWidth && heightimg * 1.1 < availableHeight) {
                widthimg = (int) (widthimg * 1.1);
                heightimg = (int) (heightimg * 1.1);
            }
            mainimg = Bitmap.createScaledBitmap(mainimg, widthimg, heightimg, true);
        } else {
            // The else branch also covers a side exactly equal to the space, which the strict >
            // leaves unscaled. Example: width 2000 against 1077 shrinks 1800, 1620, 1458, 1312,
            // 1180, 1062, then stops.
            while (widthimg > availableWidth || heightimg > availableHeight) {
                widthimg = (int) (widthimg * .9);
                heightimg = (int) (heightimg * .9);
            }
            mainimg = Bitmap.createScaledBitmap(mainimg, widthimg, heightimg, true);
        }
        // Creates the first drawing surface, sized to the scaled bitmap.
        addviewcrop();
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // Any exception from resume or ad setup is swallowed, so an ad failure does not close the
        // screen.
        try {
            super.onResume();
            crop_activity = this;
            // Runs on every resume, so a new interstitial replaces the earlier one each time; the
            // earlier one is destroyed first.
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        // The static field lets go of this screen, so it and its bitmaps can be collected.
        if (ac == this) {
            ac = null;
        }
        super.onDestroy();
    }

    /**
     * Loads no ad when ads are removed or the device is offline. EEA users without stored consent
     * go through the consent process instead of loading.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (ConstantMethod.isOnline(CropActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBInterstitialAd();
                    } else {
                        ConstantMethod.DoConsentProcess(CropActivity.this, crop_activity);
                    }
                } else {
                    LoadFBInterstitialAd();
                }
            }
        }
    }

    /**
     * Load errors are only logged; ShowInterstitialAd then sees no loaded ad and continues
     * straight away. Navigation after a shown ad happens only in onInterstitialDismissed.
     */
    private void LoadFBInterstitialAd() {
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        fb_interstitialAd = new InterstitialAd(CropActivity.this, Constant.fb_interstitial_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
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
     * With neither flag set, nothing happens.
     */
    public void NextScreen() {
        if (back)
            Main_Activity();
        else if (done)
            Done_Click_Operation();
    }

    public void Main_Activity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Reveals the preview area that FindViews hid. With no traced points, only a toast is shown.
     */
    public void Done_Click_Operation() {
        rootRelative.setVisibility(View.VISIBLE);
        if (FreeDrawView.points.size() == 0) {
            CropFirstToast();
        } else {
            CutOutImage(FreeDrawView.isClosedLoop());
        }
    }

    @Override
    public void onClick(View v) {
        // Read on each click, so a change to the flag takes effect without recreating the screen.
        boolean removeAds = FastSave.getInstance().getBoolean("REMOVE_ADS");

        switch (v.getId()) {
            case R.id.iv_back:
                back = true;
                done = false;

                if (!removeAds)
                    ShowInterstitialAd();
                else
                    Main_Activity();
                break;
            case R.id.btn_done:
                done = true;
                back = false;

                if (!removeAds)
                    ShowInterstitialAd();
                else
                    Done_Click_Operation();
                break;
            case R.id.closeView:
                closeView.setVisibility(View.GONE);
                break;
            case R.id.btn_recrop:
                v.startAnimation(objAnimation);
                // Clears the preview and replaces the FreeDrawView with a fresh one built from the
                // same scaled bitmap.
                our_image.setImageBitmap(null);
                crop_it.removeView(drawfreeimg);
                addviewcrop();
                break;
        }
    }

    /**
     * A loaded ad is shown and navigation waits for its dismissal; otherwise the pending action
     * runs at once.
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

    private void FindViews() {
        crop_it = findViewById(R.id.crop_it);
        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
        closeView = findViewById(R.id.closeView);
        closeView.setOnClickListener(this);
        our_image = findViewById(R.id.our_image);
        rootRelative = findViewById(R.id.rootRelative);
        // Stays hidden until Done produces a cut.
        rootRelative.setVisibility(View.INVISIBLE);
        btn_recrop = findViewById(R.id.btn_recrop);
        btn_recrop.setOnClickListener(this);
    }

    /**
     * Sizes the container to the bitmap, then adds a new FreeDrawView. A caller replacing the
     * surface must remove the old one first, as recrop does.
     */
    private void addviewcrop() {
        RelativeLayout.LayoutParams objLayoutParams = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();
        objLayoutParams.height = mainimg.getHeight();
        objLayoutParams.width = mainimg.getWidth();
        crop_it.setLayoutParams(objLayoutParams);
        drawfreeimg = new FreeDrawView(this, mainimg);
        crop_it.addView(drawfreeimg);
    }

    public void CropFirstToast() // Asks the user to crop the image first
    {
        Toast.makeText(CropActivity.this, "CropThe Image First", Toast.LENGTH_SHORT).show();
    }

    public void CutOutImage(boolean closedLoop)  // Cuts the image along the freehand path
    {
        Bitmap bitmap;
        // The canvas is screen-sized and the image is drawn at 0,0, so everything beyond the image
        // stays transparent.
        bitmap = Bitmap.createBitmap(widthmetrix, heightmetrix, mainimg.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint objPaint = new Paint();
        // A 40 px normal blur softens the mask edge so the cut fades out instead of stopping hard.
        objPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        objPaint.setAntiAlias(true);

        Path path = new Path();
        // get(0) needs at least one point, which Done_Click_Operation checks. The loop also lines
        // back to that first point, a zero-length segment.
        path.moveTo(FreeDrawView.points.get(0).x, FreeDrawView.points.get(0).y);
        for (int i = 0; i < FreeDrawView.points.size(); i++) {
            path.lineTo((FreeDrawView.points.get(i).x), (FreeDrawView.points.get(i).y));
        }
        System.out.println("points" + FreeDrawView.points.size());
        // The path must be drawn first to form the alpha mask. The bitmap drawn next is then kept
        // inside it with SRC_IN or outside it with SRC_OUT, depending on closedLoop.
        canvas.drawPath(path, objPaint);
        if (closedLoop) {
            objPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            objPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(mainimg, 0, 0, objPaint);
        // Handed to HandCropActivity through the shared field, and also shown in the local
        // preview.
        AppHelper.cropimg = bitmap;
        startActivity(new Intent(this, HandCropActivity.class));
        our_image.setImageBitmap(bitmap);
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to MainActivity with no interstitial, and finishes this screen.
        BackScreen();
    }

    public void BackScreen() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
