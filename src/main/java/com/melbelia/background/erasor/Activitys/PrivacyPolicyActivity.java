/*
 * Shows the privacy policy page from Constant.privacy_policy_url in a WebView that keeps all link
 * navigation inside itself. A loading dialog covers each page load from start to finish. The
 * dialog and its text view sit in static fields, are replaced on every page start and are cleared
 * on destroy. The "is_from_start" extra chooses where Back goes: SettingActivity when false,
 * MainActivity when true, and this activity then finishes.
 */
package com.melbelia.background.erasor.Activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melbelia.background.erasor.R;
import com.melbelia.background.erasor.Utils.Constant;

public class PrivacyPolicyActivity extends AppCompatActivity {
    protected WebView webView;
    boolean is_from_start;
    private static Dialog loading_dialog;
    private static TextView loading_dialog_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //For set Status bar color......
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //set color for status bar
            window.setStatusBarColor(ContextCompat.getColor(PrivacyPolicyActivity.this, R.color.batli_dark));
        }
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, which is still in time for a
        // window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_privacy_policy);

        // If the extra is absent the default false applies, so Back opens SettingActivity.
        is_from_start = getIntent().getBooleanExtra("is_from_start", false);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        // Lays the page out at its own width and then zooms out to fit the screen, with pinch zoom
        // allowed.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(Constant.privacy_policy_url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps link navigation inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            // Shows a new dialog on each page start, including redirects. The one held in the
            // static field is dismissed before it is replaced.
            ShowLoadingDialog("Fetching Privacy & Policy");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            DismissLoadingDialog();
        }
    }

    /**
     * The font is loaded from assets again each time a dialog is built.
     */
    public void LoadingDialog(String message) {
        loading_dialog = new Dialog(PrivacyPolicyActivity.this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        Typeface typeface = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);
        loading_dialog_message.setTypeface(typeface);
        loading_dialog_message.setText(message);
        loading_dialog.show();
    }

    private void ShowLoadingDialog(String message) {
        DismissLoadingDialog();
        LoadingDialog(message);
    }

    private static void DismissLoadingDialog() {
        // Null before the first page start, so dismissing early does nothing.
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still loading and clears the static fields, which hold this activity's
        // views.
        DismissLoadingDialog();
        loading_dialog = null;
        loading_dialog_message = null;
        super.onDestroy();
    }

    public void main_activity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    public void setting_activity() {
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    void BackScreen() {
        // Back starts the next screen and finishes this one, so it does not remain in the task.
        if (!is_from_start) {

            setting_activity();
        } else {
            main_activity();
        }
        finish();
    }
}
