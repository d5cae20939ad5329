/*
 * Runs Google Play in-app purchases in three steps that must come in order. startSetup binds to
 * the store's billing service and marks setup done once in-app billing is reported supported.
 * launchPurchaseFlow asks that service for a buy intent and starts it for a result.
 * handleActivityResult, fed from the activity's result callback, turns the returned extras into an
 * IabResult and, after signature checking, a Purchase. The bound service, the setup flag and the
 * pending request code and listener are the state the steps share, and every outcome reaches the
 * caller through a listener.
 */
package com.melbelia.background.erasor.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Buys in-app items through Google Play's billing service. Where no billing service answers,
 * setup reports billing unavailable and every purchase fails. A purchase counts only when the
 * store's signature verifies with the public key given to the constructor.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    /**
     * Response codes the store service returns; BILLING_UNAVAILABLE is also reused for local
     * failures where no service is bound or setup has not succeeded.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Codes made up here for failures on this side, all negative unlike the two store codes above,
     * and all counted as failures by IabResult.isSuccess, which accepts only 0.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;

    private final Context mContext;
    private final String mSignatureBase64;
    private IInAppBillingService mService;
    private boolean mSetupDone = false;

    /**
     * The request code and listener of the purchase in flight; both are set only after a buy
     * intent is ready to start, and a non-null listener is what makes handleActivityResult claim a
     * result.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept, so the binding does not tie the helper to the lifetime
        // of the activity that created it.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                if (mService == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device.");
                } else {
                    try {
                        int response = mService.isBillingSupported(API_VERSION,
                                mContext.getPackageName(), ITEM_TYPE_INAPP);
                        // Only an OK answer sets mSetupDone; any other store code is passed
                        // through unchanged in the result, so the caller sees why setup failed.
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            mSetupDone = true;
                            result = new IabResult(response, "Setup successful.");
                        } else {
                            result = new IabResult(response, "In-app billing not supported.");
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                                "RemoteException while setting up in-app billing.");
                    }
                }
                // On success the listener is called here, later and from the connection callback,
                // not from inside startSetup.
                if (listener != null) listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Losing the connection makes later launchPurchaseFlow calls fail with
                // BILLING_UNAVAILABLE until onServiceConnected runs again.
                mService = null;
                mSetupDone = false;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // With no matching store service bindService is not even tried; either that or a refused
        // bind reports unavailable at once, while a successful bind waits for onServiceConnected.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        // Before setup succeeds, or after a disconnect, the purchase fails right away without
        // touching mService, which may be null.
        if (!mSetupDone) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device.");
        } else {
            try {
                Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(),
                        sku, ITEM_TYPE_INAPP, extraData);
                int response = getResponseCode(buyIntentBundle);
                PendingIntent pendingIntent = buyIntentBundle == null ? null
                        : (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Unable to buy item.");
                } else if (pendingIntent == null) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent from the store.");
                } else {
                    // Stored just before the flow starts so handleActivityResult accepts only this
                    // request code; a failing start below clears the listener again.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                            new Intent(), 0, 0, 0);
                    // The listener now waits for handleActivityResult; every failure path instead
                    // falls through to the log and a synchronous callback with a null purchase.
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                mPurchaseListener = null;
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                        "Remote exception while starting purchase flow.");
            }
        }
        Log.e(TAG, "Purchase of " + sku + " failed: " + result);
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False lets the caller's own result handling go on: the code differs, or no purchase is
        // pending, for example because this result was already handled.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a second delivery of the same result is ignored, and a
        // listener that starts a new purchase keeps its newly stored listener.
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                    "Null data in purchase result."), null);
            return true;
        }
        // Null extras give IABHELPER_BAD_RESPONSE and extras without RESPONSE_CODE give OK; e.g.
        // RESULT_OK with no code in the extras goes on to signature checking.
        int response = getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // The signature is checked on the exact JSON string before it is parsed, so an
            // unverified purchase never reaches the listener as a Purchase.
            if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed."), null);
                return true;
            }
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(purchaseData, dataSignature));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The activity finished OK but the store's code did not; that code is handed on
            // unchanged as the response.
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
                    "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /* The store omits RESPONSE_CODE when it is OK. */
    private static int getResponseCode(Bundle b) {
        if (b == null) return IABHELPER_BAD_RESPONSE;
        Object o = b.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        // Any Number, for example an Integer or a Long, is narrowed with intValue; a value of any
        // other type counts as a bad response.
        if (o instanceof Number) return ((Number) o).intValue();
        return IABHELPER_BAD_RESPONSE;
    }

    /* True only when the signature verifies with the given base64 X.509 RSA public key. */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Null or empty key, data or signature fails at once; TextUtils.isEmpty is true for both.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // Bad base64 or a key that is not X.509 RSA throws here and ends in the catch below as
            // false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The bytes checked are the UTF-8 encoding of the purchase JSON as received; any
            // change to the string makes verification fail.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any exception, including a malformed signature, is logged and treated as not
            // verified, never thrown to the caller.
            Log.e(TAG, "Purchase signature not verified: " + e);
            return false;
        }
    }
}
