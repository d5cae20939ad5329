/*
 * Parses the SKU from the purchase JSON's productId field and keeps the raw JSON and signature;
 * JSON that is malformed or lacks productId throws JSONException.
 */
package com.melbelia.background.erasor.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store reported and whose signature verified.
 */
public class Purchase {

    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }
}
