// Stand-in for the Play Store's billing service (not the real one): answers unpaid; nothing is owned until a test calls markOwned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class StandInStore extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE_SCREEN";
    private static final String TOKEN_PREFIX = "unpaid.";
    private final Context mContext;
    private final Set<String> mOwned = Collections.synchronizedSet(new LinkedHashSet<String>());

    public StandInStore(Context context) {
        mContext = context;
    }

    public void markOwned(String sku) {
        mOwned.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Subscriptions get 3 here; the Play Store also supports "subs" at API version 3.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null || skus.isEmpty()) return response(5);
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            // Each sku gets the same fixed price and is never unknown, unlike the Play Store,
            // which returns each product's configured price.
            details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\",\"price\":\"$0.99\"}");
        }
        Bundle b = response(0);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    // Nothing is paid: the purchase screen never hands a purchase back.
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (TextUtils.isEmpty(sku)) return response(5);
        if (mOwned.contains(sku)) return response(7);
        Intent screen = new Intent(ACTION_PURCHASE_SCREEN).putExtra("sku", sku).putExtra("packageName", packageName);
        Bundle b = response(0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return b;
    }

    // The store holds no key: what it hands over carries an empty signature.
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            synchronized (mOwned) {
                for (String sku : mOwned) {
                    skus.add(sku);
                    data.add("{\"productId\":" + JSONObject.quote(sku) + ",\"packageName\":" + JSONObject.quote(packageName)
                            + ",\"purchaseState\":0,\"purchaseToken\":" + JSONObject.quote(TOKEN_PREFIX + sku) + "}");
                    signatures.add("");
                }
            }
        }
        Bundle b = response(0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        boolean ours = purchaseToken != null && purchaseToken.startsWith(TOKEN_PREFIX);
        return ours && mOwned.remove(purchaseToken.substring(TOKEN_PREFIX.length())) ? 0 : 8;
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }
}
