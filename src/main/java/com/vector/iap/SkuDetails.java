package com.vector.iap;

import org.json.JSONException;
import org.json.JSONObject;

// An item's details as the billing service gives them (mJson is handed on as it is).
public class SkuDetails {
    public final String mJson;
    final String mSku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Kept as received so the game gets the service's JSON unchanged. Only the sku is read
        // out, "" when absent.
        mJson = jsonSkuDetails;
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
    }
}
