package com.vector.iap;

import org.json.JSONException;
import org.json.JSONObject;

// A purchase, read from the billing service's purchase JSON (its signature is checked by IabHelper).
public class Purchase {
    private final String mSku;
    private final String mToken;

    /**
     * Throws on text that is not JSON. A missing productId or purchaseToken becomes "", not null.
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    /**
     * Package-private, so only this package's billing code reads the token.
     */
    String getToken() {
        return mToken;
    }
}
