/*
 * Lets the user place the cut-out bitmap in AppHelper.cropimg, added as the first sticker, over a
 * background. The background can be a built-in picture, a color, an overlay, or a camera or
 * gallery photo. The user can also add text and picture stickers, then save the composed
 * rl_capture view as a JPEG before ShareActivity opens. The background, color and overlay tabs
 * share one horizontal list, rv_list, whose adapter and flags change on each tap, and one sticker
 * dialog serves both text and pictures, switched by istext. State is shared with other screens
 * through AppHelper statics such as orientation_image, customback, custom_backimage and
 * bgcolorcode. onResume reloads ads from saved flags each time, and when an interstitial is shown,
 * saving waits until it is dismissed.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.melbelia.background.erasor.Adapter.overlayadapter;
import com.melbelia.background.erasor.Adapter.stickerAdapter;
import com.melbelia.background.erasor.FontStylle.FontProvider;
import com.melbelia.background.erasor.FontStylle.FontsAdapter;
import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.JavaClasses.HorizontalListView;
import com.melbelia.background.erasor.JavaClasses.Opengallary;
import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.CompressBitmap;
import com.melbelia.background.erasor.Utils.Constant;
import com.melbelia.background.erasor.Utils.ConstantMethod;
import com.melbelia.background.erasor.Utils.MediaType;
import com.melbelia.background.erasor.Utils.OnCompressedListener;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every tab and button it registers, as the Opengallary
 * implementation through OpenPicker, and as the OnCompressedListener that gets camera photos back
 * from CompressBitmap in onCompress.
 */
public class ImageBackgroundActivity extends AppCompatActivity implements View.OnClickListener, Opengallary, OnCompressedListener {

    LinearLayout ll_background, ll_color, ll_sticker, ll_overlay, tab_layout, ll_text;
    LinearLayout ll_left, ll_Opacity;
    /**
     * Public, so the overlay adapter changes this editor's background and overlay views.
     */
    public ImageView img_main_layout, rl_back;
    public RelativeLayout rl_overlay;
    /**
     * One list serves the background, color and overlay tabs; each tab tap gives it a new layout
     * manager and a new overlayadapter.
     */
    RecyclerView rv_list;
    overlayadapter overlayadapter;
    ImageView iv_done;
    /**
     * Set by the text and sticker tabs right before OpenStickerDialog reads it, so its value only
     * matters during that call.
     */
    Boolean istext = false;
    private FontProvider fontProvider;
    FontsAdapter fontsAdapter;

    StickerView sticker_view_stick;
    RelativeLayout rl_capture, overlay;

    /**
     * Font name handed to FontProvider.getTypeface for every new text sticker. It changes only
     * when a font is tapped while the dialog's text is non-empty, and it keeps its value across
     * dialogs, so a sticker made without picking a font uses the last one picked, or arial at
     * first.
     */
    String Selected_font = "arial";

    /**
     * Request code for the gallery picker; the camera uses PICK_PHOTO_CAMERA.
     */
    int SELECT_IMAGE = 1;
    /**
     * Request code for the camera intent; onActivityResult compares it, like SELECT_IMAGE, to
     * route the result.
     */
    private final int PICK_PHOTO_CAMERA = 400;
    /**
     * Absolute path of the file the camera is asked to write to. createImageFile sets it before
     * the camera starts and onActivityResult reads it, because with EXTRA_OUTPUT the photo lands
     * in that file rather than in the returned intent.
     */
    String mCurrentPhotoPath;

    /**
     * At most one of these flags is true. Each records which list rv_list currently shows;
     * tapping the same tab again hides the list and clears its flag.
     */
    Boolean rv_back = false, rv_color = false, rv_overlay = false;
    /*-------------------------Ads Implements ---------------------------*/
    private RelativeLayout fb_ad_layout;
    /**
     * Replaced on each resume by LoadFBInterstitialAd; ShowInterstitialAd and onDestroy use
     * whichever instance is current.
     */
    InterstitialAd fb_interstitialAd;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    /**
     * Reset to false for each newly inflated unit so that the first matching onAdLoaded puts that
     * unit into fb_ad_layout.
     */
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private LinearLayout mAdView;
    LayoutInflater fb_inflater;
    /*-------------------------Ads Implements completed---------------------------*/

    Activity image_background_activity = null;

    /**
     * Builds the editor: window flags, orientation from AppHelper.orientation_image, listeners and
     * the cut-out sticker. The background picture set here is not final, since onResume runs next
     * and sets img_main_layout's background or image again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.batli));
        }

        // Window features have to be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView; requesting them later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_background);
        tab_layout = findViewById(R.id.tab_layout);
        ll_background = findViewById(R.id.ll_background);
        ll_left = findViewById(R.id.ll_left);
        img_main_layout = findViewById(R.id.img_main_layout);

        // 0 means landscape. Any other value gives portrait, pins ll_left to the left and sets the
        // portrait picture; for example 1 leads to the else branch, and so would 2.
        if (AppHelper.orientation_image == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams lp_left = (LinearLayout.LayoutParams) ll_left.getLayoutParams();
            lp_left.gravity = Gravity.LEFT;
            ll_left.setLayoutParams(lp_left);
            img_main_layout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.autopotrait_1));

        }
        ll_color = findViewById(R.id.ll_color);
        ll_sticker = findViewById(R.id.ll_sticker);
        ll_overlay = findViewById(R.id.ll_overlay);
        ll_text = findViewById(R.id.ll_text);

        ll_background.setOnClickListener(this);
        rl_back = findViewById(R.id.rl_back);
        rl_overlay = findViewById(R.id.rl_overlay);
        ll_color.setOnClickListener(this);
        ll_sticker.setOnClickListener(this);
        ll_overlay.setOnClickListener(this);
        ll_text.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);
        rv_list = findViewById(R.id.rv_list);
        sticker_view_stick = findViewById(R.id.sticker_view);
        rl_capture = findViewById(R.id.rl_capture);

        // The cut-out becomes sticker index 0 and, while it is alone, getStickerCount returns 1.
        sticker_view_stick.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), AppHelper.cropimg)));

        overlay = findViewById(R.id.overlay);

        sticker_view_stick.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

                Log.d("Tag", "onStickerAdded");

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // With only the cut-out there is nothing to reorder. With more, the sticker at the
                // last index is moved to index 0, the bottom layer, whatever sticker was clicked;
                // with three stickers, index 2 is moved to index 0.
                if (sticker_view_stick.getStickerCount() == 1) {
                    // do nothing
                } else {
                    sticker_view_stick.sendToLayer(sticker_view_stick.getStickerCount() - 1, 0);

                }
                Log.d("Tag", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

                Log.d("Tag", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

                Log.d("Tag", "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

                Log.d("Tag", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

                Log.d("Tag", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d("Tag", "onDoubleTapped: double tap will be with two click");

            }
        });

    }

    /**
     * Runs on first start and again after each return, including from the camera, gallery and
     * share screens, so ads are reloaded and the background is reapplied every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The field must be set before AdMobConsent, which passes it to the consent process.
            image_background_activity = this;
            AdMobConsent();
        } catch (Exception ee) {
            ee.toString();
        }
        // When customback is true the chosen photo is shown as the image content; otherwise the
        // default autocut picture is set as the background. Returning from a picker runs
        // onActivityResult first, so a gallery picture is already in custom_backimage here.
        if (AppHelper.customback) {
            img_main_layout.setImageBitmap(AppHelper.custom_backimage);
        } else {
            img_main_layout.setBackground(getResources().getDrawable(R.drawable.autocut));
        }
        Log.d("hello", "word");
    }


    @Override
    protected void onDestroy() {

        // Ads are released before super.onDestroy. Both fields can be null if no ad was ever
        // created, for example when REMOVE_ADS is set or the device was offline.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /*-------------------------------Admob Ads Consent code---------------------------------------*/
    private void AdMobConsent() {
        // Decision order: REMOVE_ADS or no network hides ad_layout and loads nothing. Online users
        // flagged EEA_USER without ADS_CONSENT_SET go to the consent process instead of ads.
        // Everyone else gets an interstitial, plus a native banner only when orientation_image is
        // exactly 1.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBInterstitialAd();
                        if (AppHelper.orientation_image == 1) {
                            LoadFBNativeBannerAd();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(this, image_background_activity);
                    }
                } else {
                    LoadFBInterstitialAd();
                    if (AppHelper.orientation_image == 1) {
                        LoadFBNativeBannerAd();
                    }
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

    //------------Native Banner Start -------------//
    private void LoadFBNativeBannerAd() {

        // Shows the ad area, then inflates a new unit on each call. The unit is only attached in
        // onAdLoaded, so until a load succeeds fb_ad_layout keeps its earlier children.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = LayoutInflater.from(this);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        isAdViewAdded = false;
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // The ad of an earlier resume is released before a new one replaces it.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        // Loading is asynchronous; results arrive in the listener below.
        fb_banner_ad_view = new NativeBannerAd(this, Constant.fb_native_banner_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the current fb_banner_ad_view is accepted, so callbacks from an ad that a
                // later resume destroyed and replaced are ignored.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // Each unit view is added to fb_ad_layout once, in place of an earlier one.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Clears any earlier view registration before NativeBannerInflateAd registers
                // mAdView again.
                fb_banner_ad_view.unregisterView();

                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(ImageBackgroundActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // The AdChoices view is created once per activity instance, and its container
                // stays hidden.
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, ImageBackgroundActivity.this);
                // The listener returns false, so it never consumes the touch and the ad's own
                // handling still receives it.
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
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        fb_banner_ad_view.setAdListener(nativeAdListener);
        fb_banner_ad_view.loadAd(NativeBannerAd.MediaCacheFlag.ALL);
    }

    /**
     * Copies the ad's texts into the unit's views, then registers adView for interaction with the
     * icon view as its media view. Only the call-to-action button is listed as clickable.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeAd, View adView, Context context) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when an
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }
    //------------Native Banner End -------------//
    private void LoadFBInterstitialAd() {
        // The previous resume's interstitial is destroyed before the field is replaced.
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
                // When the ad was shown, saving happens here after it closes.
                NextScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // There is no retry; later, ShowInterstitialAd sees isAdLoaded as false and saves
                // straight away.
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
     * Three outcomes: with no ad object, or an ad not yet loaded, NextScreen saves at once. A
     * loaded ad is shown instead, and saving waits for onInterstitialDismissed.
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
    /*-------------------------Ads Implements completed----------------------------*/

    public void NextScreen() {
        // Shared entry point for saving, used by the interstitial callback and by
        // ShowInterstitialAd.
        Save_Image_Operation();
    }

    @Override
    public void onBackPressed() {
        // Both the system back action and the rl_back button, through onClick, open MainActivity
        // and finish this screen rather than just popping it.
        BackScreen();
    }

    @Override
    public void onClick(View view) {
        // The background, color and overlay tabs toggle one list: a tap shows rv_list with that
        // tab's data and clears the other two flags, and tapping the same tab again hides it.
        // Example: background then color shows the colors with only rv_color true; a second color
        // tap hides the list and leaves all three false.
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;

            case R.id.ll_background:
                if (!rv_back) {
                    rv_back = true;
                    rv_color = false;
                    rv_overlay = false;
                    rv_list.setVisibility(View.VISIBLE);
                    // The background list depends on orientation: 0 uses the landscape set, any
                    // other value the portrait set. The last argument 1, like 2 and 3 in the other
                    // tabs, is a mode number passed to overlayadapter.
                    if (AppHelper.orientation_image == 0) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_list.setLayoutManager(layoutManager);
                        rv_list.setHasFixedSize(true);
                        overlayadapter = new overlayadapter(this, AppHelper.loaddata_Background_land, 1);
                        rv_list.setAdapter(overlayadapter);
                    } else {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_list.setLayoutManager(layoutManager);
                        rv_list.setHasFixedSize(true);
                        overlayadapter = new overlayadapter(this, AppHelper.loaddata_Background_portrait, 1);
                        rv_list.setAdapter(overlayadapter);
                    }
                } else {
                    rv_back = false;
                    rv_list.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_color:
                if (!rv_color) {
                    rv_back = false;
                    rv_color = true;
                    rv_overlay = false;
                    rv_list.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rv_list.setLayoutManager(layoutManager);
                    rv_list.setHasFixedSize(true);

                    overlayadapter = new overlayadapter(this, AppHelper.colors, 2);
                    rv_list.setAdapter(overlayadapter);
                } else {
                    rv_color = false;
                    rv_list.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_overlay:
                if (!rv_overlay) {
                    rv_back = false;
                    rv_color = false;
                    rv_overlay = true;
                    rv_list.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rv_list.setLayoutManager(layoutManager);
                    rv_list.setHasFixedSize(true);

                    overlayadapter = new overlayadapter(this, AppHelper.Overlay, 3);
                    rv_list.setAdapter(overlayadapter);
                } else {
                    rv_overlay = false;
                    rv_list.setVisibility(View.GONE);
                }

                break;
            case R.id.ll_text:
                // istext decides which half of the shared dialog OpenStickerDialog shows.
                istext = true;
                OpenStickerDialog();
                break;
            case R.id.ll_sticker:
                istext = false;
                OpenStickerDialog();
                break;
            case R.id.iv_done:
                // Saving needs a confirmation; No closes the dialog and changes nothing.
                AlertDialog.Builder alert = new AlertDialog.Builder(ImageBackgroundActivity.this);
                alert.setTitle("Are you sure want to save?");
                alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Without REMOVE_ADS the save goes through ShowInterstitialAd, so it may
                        // only happen after an ad is closed.
                        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                            ShowInterstitialAd();
                        } else {
                            Save_Image_Operation();
                        }
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });
                alert.show();
                break;
        }
    }

    /**
     * Captures rl_capture as a JPEG under the "Autocutout" folder of external storage. It also
     * inserts a copy into MediaStore and then opens ShareActivity with the MediaStore path. If
     * either step fails, a toast says so and the editor stays open.
     */
    public void Save_Image_Operation() {
        // Locks the sticker view while capturing; it is unlocked again only on the failure path
        // below.
        sticker_view_stick.setLocked(true);
        Date date = Calendar.getInstance().getTime();
        // getDrawingCache returns the bitmap made by buildDrawingCache, so the capture is
        // rl_capture as currently drawn, stickers included. The same bitmap is kept in
        // AppHelper.CombineImage_final.
        rl_capture.buildDrawingCache();
        Bitmap bitmap = rl_capture.getDrawingCache();
        AppHelper.CombineImage_final = bitmap;
        // mkdirs returns false when the folder already exists, and the result is not checked.
        File file = new File(Environment.getExternalStorageDirectory(), "Autocutout");
        file.mkdirs();
        // Date.toString puts the weekday, month, time with colons and time zone into the name, so
        // it contains spaces and colons.
        String fileName = "Image-" + date + ".jpg";
        File imageFile = new File(file, fileName);
        // A one-element array is used so the value can be written inside the try. It stays "" if
        // any step throws and is null if the media store insert fails: then there is nothing to
        // share.
        final String[] savedField = {""};
        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // Sharable_uri is built from the plain file path, with no file scheme.
            AppHelper.Sharable_uri = Uri.parse(imageFile.getPath());

            // The JPEG just written is decoded again, and that bitmap, not the captured one, is
            // inserted into MediaStore.
            Bitmap savedBitmap = BitmapFactory.decodeFile(imageFile.getPath());
            // insertImage returns the new entry's URI as a string, or null if it could not be
            // stored.
            savedField[0] = MediaStore.Images.Media.insertImage(getContentResolver(), savedBitmap, "title", "description");
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isEmpty is true for both null and the empty string, so a failed insert and a thrown
        // exception both end here.
        if (TextUtils.isEmpty(savedField[0])) {
            sticker_view_stick.setLocked(false);
            Toast.makeText(this, "Something went wrong please try again!", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        // ShareActivity receives the MediaStore string under the key file, not imageFile's path.
        intent.putExtra("file", savedField[0]);
        startActivity(intent);

    }

    /**
     * Point to the current dialog's views. Each OpenStickerDialog call replaces editText, and
     * PickTextColor writes to whichever one is current.
     */
    EditText editText;
    TextSticker sticker;

    /**
     * Builds a new dialog on every call from one layout shared by text and picture stickers;
     * istext only decides which parts are visible. The sticker grid and the font list are set up
     * either way.
     */
    public void OpenStickerDialog() {

        final Dialog dialog = new Dialog(ImageBackgroundActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_sticker_dialog);
        editText = dialog.findViewById(R.id.dialogEditText);
        RelativeLayout okButton = dialog.findViewById(R.id.okbtn);
        RelativeLayout cancelButton = dialog.findViewById(R.id.closebtn);
        RelativeLayout colorpicker = dialog.findViewById(R.id.colorpicker);
        RelativeLayout textrel = dialog.findViewById(R.id.textstickerrel);
        RelativeLayout stickerrel = dialog.findViewById(R.id.stickerrel);

        HorizontalListView fontList = dialog.findViewById(R.id.fontlist);


        GridView stickerGrid = dialog.findViewById(R.id.Strickergrid);
        if (istext) {
            stickerrel.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            textrel.setVisibility(View.VISIBLE);
            colorpicker.setVisibility(View.VISIBLE);

        } else {
            textrel.setVisibility(View.GONE);
            colorpicker.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            stickerrel.setVisibility(View.VISIBLE);

        }

        stickerGrid.setAdapter(new stickerAdapter(ImageBackgroundActivity.this, AppHelper.stickers));
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes AppHelper.stickers, the same array the grid's adapter was
                // given, so tapping item 3 decodes the resource at index 3. The dialog closes
                // after one pick.
                Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), AppHelper.stickers[position]);
                sticker_view_stick.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), stickerBitmap)));
                dialog.dismiss();
            }
        });

        colorpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickTextColor();
            }
        });
        // A new FontProvider and adapter are made for each dialog. Font names come from it, and
        // the typefaces for both the preview and the sticker are looked up by those names.
        fontProvider = new FontProvider(getResources());
        final List<String> fonts = fontProvider.getFontNames();
        fontsAdapter = new FontsAdapter(this, fonts, fontProvider);
        fontList.setAdapter(fontsAdapter);

        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the text is empty: tapping a font then neither previews
                // it nor changes Selected_font.
                if (!editText.getText().toString().equals("")) {
                    String fontName = fonts.get(position);
                    editText.setTypeface(fontProvider.getTypeface(fontName));
                    Selected_font = fontName;
                }
            }
        });

        dialog.show();
        // Listeners set after show still work, since clicks are handled later on the main thread.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a toast and keeps the dialog open.
                if (editText.getText().toString().equals("")) {
                    Toast.makeText(ImageBackgroundActivity.this, " Enter text first", Toast.LENGTH_SHORT).show();
                } else {
                    // Each text sticker gets a transparent drawable as its box and centered text.
                    sticker = new TextSticker(ImageBackgroundActivity.this);
                    sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    sticker.setText(editText.getText().toString());
                    sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    sticker.resizeText();
                    // Text stickers take the color the text shows in the dialog, which only the
                    // text color picker changes, not the background color picker in OpenPicker(2).
                    sticker.setTextColor(editText.getCurrentTextColor());
                    // The typeface comes from Selected_font rather than from editText, though a
                    // font tap sets both.
                    sticker.setTypeface(fontProvider.getTypeface(Selected_font));
                    sticker_view_stick.addSticker(sticker);
                    dialog.dismiss();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Only the OK button applies the color to the dialog's text; the live selection listener does
     * nothing. OK also stores the color in AppHelper.bgcolorcode.
     */
    private void PickTextColor() {
        // The picker starts at white each time, not at the current text color.
        ColorPickerDialogBuilder
                .with(ImageBackgroundActivity.this)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        editText.setTextColor(selectedColor);
                        // bgcolorcode is the same static that OpenPicker(2) writes when coloring
                        // the background.
                        AppHelper.bgcolorcode = selectedColor;
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Called through Opengallary with a selection number: 2 opens a color picker for the
     * background, and any other value opens the camera or gallery chooser.
     */
    @Override
    public void OpenPicker(int selection) {
        if (selection == 2) {
            ColorPickerDialogBuilder
                    .with(ImageBackgroundActivity.this)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            AppHelper.bgcolorcode = selectedColor;
                            // The color is set on the background. A custom photo shown as the
                            // image content is drawn over it, and customback keeps its value.
                            img_main_layout.setBackgroundColor(AppHelper.bgcolorcode);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        } else {
            CameraGallaryOpen();
        }
    }

    /**
     * Both choices set customback before the picker returns, so onResume afterwards shows
     * custom_backimage.
     */
    public void CameraGallaryOpen() {

        final Dialog dialog = new Dialog(ImageBackgroundActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.camera_gallary_dialauge);

        RelativeLayout rl_camera = dialog.findViewById(R.id.rl_camera);
        RelativeLayout rl_gallary = dialog.findViewById(R.id.rl_gallary);

        dialog.show();
        rl_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.customback = true;
                dialog.dismiss();
                pickPhotoFromCamera();
            }
        });
        rl_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.customback = true;

                dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser's result comes back in onActivityResult under SELECT_IMAGE.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE);

            }
        });

    }

    private void pickPhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take pictures, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If this fails, photoFile stays null and the camera is not started.
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "Something went wrong please try again!", Toast.LENGTH_LONG)
                        .show();
            }
            if (photoFile != null) {
                Uri photoURI = null;
                // From API 24, a file URI passed to another app makes startActivity throw, so a
                // FileProvider content URI is used there. The authority string has to match the
                // provider declared in the app's manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(this, "com.melbelia.background.erasor.provider", photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                // With EXTRA_OUTPUT the camera writes the full photo to photoFile, which is why
                // the result is read back through mCurrentPhotoPath.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, PICK_PHOTO_CAMERA);
            }
        }
    }

    /**
     * Returns a path in the app's own external Pictures folder named from the current time, in the
     * form JPEG_yyyyMMdd_HHmmss_.jpg, and records it in mCurrentPhotoPath. The file itself is not
     * created here.
     */
    private File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked image is loaded at full size and shown at once, without the
        // compression used for camera photos. onResume then shows it again, since customback is
        // true.
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                try {
                    if (data != null && data.getData() != null) {
                        AppHelper.custom_backimage = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                        img_main_layout.setImageBitmap(AppHelper.custom_backimage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong please try again!", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Only RESULT_CANCELED gets a toast; other codes that are not RESULT_OK are
                // ignored.
                Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
            }
        }
        try {
            // Camera result: any exception on this path is only logged, and the background keeps
            // what it showed before.
            if (requestCode == PICK_PHOTO_CAMERA) {

                // Any result except RESULT_CANCELED is taken, including RESULT_OK. The compression
                // runs asynchronously and its result arrives in onCompress, not here.
                if (requestCode == PICK_PHOTO_CAMERA && mCurrentPhotoPath != null) {
                    if (resultCode != RESULT_CANCELED) {
                        // BackRoundImageuri records the photo file, while the display uses the
                        // compressed bitmap that onCompress receives.
                        AppHelper.BackRoundImageuri = Uri.fromFile(new File(mCurrentPhotoPath));
                        new CompressBitmap(this, MediaType.IMAGE).execute(mCurrentPhotoPath);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the file path of a content URI through the DATA column. It returns null when the
     * query gives no cursor or no rows, and getColumnIndexOrThrow throws if the column is absent.
     */
    public String getRealPathFromURI(Uri contentUri, Activity context) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(contentUri, proj, null,
                null, null);

        if (cursor == null) return null;

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        if (cursor.moveToFirst()) {

            return cursor.getString(column_index);
        }
        return null;
    }

    @Override
    public void onCompress(byte[] compressdata, MediaType type) {
        // Decodes the compressed bytes into custom_backimage, which onResume shows again on later
        // returns while customback is true. decodeByteArray returns null for data it cannot
        // decode.
        AppHelper.custom_backimage = BitmapFactory.decodeByteArray(compressdata, 0, compressdata.length);
        img_main_layout.setImageBitmap(AppHelper.custom_backimage);

    }

    /**
     * Starts MainActivity and finishes this screen, so back navigation does not return to the
     * editor.
     */
    public void BackScreen() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
