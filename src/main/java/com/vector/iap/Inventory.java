package com.vector.iap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// What an inventory query found: the owned (verified) purchases and the item details, by sku.
public class Inventory {
    final Map<String, Purchase> mPurchases = new HashMap<>();
    final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    /**
     * Returns a new list each call, so callers may change it without touching the map. Order
     * follows the HashMap, not purchase time.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchases.values());
    }

    /**
     * Null for a sku the query did not return.
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }
}
