/*
 * Checks the gates that billing passes: a public key under com.google.app.base64EncodedPublicKey
 * in the app's metadata, a store bound for the Play Store billing BIND intent, and a valid
 * signature on each purchase. The store is a StandInStore, or a SigningStore that holds the
 * private half of a generated key, registered with Robolectric so that binding returns its binder.
 * Purchases are started with command 112 and answered with onActivityResult under request code
 * 10001. Outcomes are read from calls, cleared before each step, as the lines "plat 0 sku", "plat
 * 2 sku" and "plat 1 purchase error".
 */
package com.vector.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.StandInStore;
import com.vector.GameTestBase;
import com.vector.VectorNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Billing behind its checks: the key, the store's answer, and each purchase's signature. */
public class BillingTest extends GameTestBase {

    /**
     * The store bound by the last bindStore call; tests mark items owned on it.
     */
    private StandInStore store;

    private void giveKey(String key) {
        // Writing into Robolectric's package info makes the key readable from the application
        // metadata, as if it came from the manifest.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.google.app.base64EncodedPublicKey", key);
    }

    private void givePlaceholderKey() {
        giveKey("placeholder-not-a-key");
    }

    /** Gives a placeholder that is not a key, and the device a store that answers unpaid. */
    private void openStore() {
        givePlaceholderKey();
        bindStore(new StandInStore(activity.getApplication()));
    }

    private void bindStore(StandInStore given) {
        String action = "com.android.vending.billing.InAppBillingService.BIND";
        ComponentName cn = new ComponentName("com.android.vending", "com.android.vending.billing.StandInStore");
        store = given;
        // The service is registered first, then its filter for the BIND action so the intent
        // resolves, then the mapping from that exact intent (action plus the com.android.vending
        // package) to this binder; if any step is skipped, bindService does not deliver the store.
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(action));
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage("com.android.vending"), cn, store);
    }

    /** A store that holds the test's private key and signs each purchase it hands over. */
    private static class SigningStore extends StandInStore {
        private final PrivateKey key;

        SigningStore(Context context, PrivateKey key) {
            super(context);
            this.key = key;
        }

        String sign(String data) {
            try {
                // SHA1withRSA over the UTF-8 bytes, then Base64, is the form the test expects the
                // billing check to verify against the metadata key.
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(key);
                signature.update(data.getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(signature.sign());
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // The parent lists owned items with empty signatures; this replaces them with real
            // ones at the same indexes as the data list.
            Bundle b = super.getPurchases(apiVersion, packageName, type, continuationToken);
            ArrayList<String> signatures = new ArrayList<>();
            for (String data : b.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) signatures.add(sign(data));
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        List<String> owned() {
            return getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        }

        String purchaseData(String sku) {
            Bundle b = getPurchases(3, "", "inapp", null);
            // The sku must already be owned, or indexOf gives -1 and get throws.
            return b.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").indexOf(sku));
        }
    }

    /** Buys sku; the store marks it paid and the purchase screen answers with it, signed for it or for other data. */
    private void buyPaid(SigningStore signing, String sku, boolean rightSignature) {
        // Clearing first means the assertions after a buy see only what that buy produced.
        calls.clear();
        VectorNative.invokePlat(112, sku);
        idle();
        // The item is marked owned before its data is read, because getPurchases only lists owned
        // items.
        signing.markOwned(sku);
        String data = signing.purchaseData(sku);
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signing.sign(rightSignature ? data : "{}"));
        VectorNative.onActivityResult(10001, Activity.RESULT_OK, paid);
        idle();
    }

    @Test
    public void withoutAKeyBillingStopsAtItsCheck() {
        VectorNative.invokePlat(100, "no_ads|vip");
        VectorNative.invokePlat(112, "coins_100");
        VectorNative.invokePlat(113, "");
        idle();
        // With no key and no store, no screen starts and the game gets no message at all.
        assertNull(nextStarted());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void anUnpaidBuyIsAnError() {
        openStore();
        // A placeholder key is enough to reach the purchase screen.
        VectorNative.invokePlat(100, "no_ads|vip");
        idle();
        calls.clear();
        VectorNative.invokePlat(112, "coins_100");
        idle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StandInStore.ACTION_PURCHASE_SCREEN, screen.getAction());
        // RESULT_CANCELED with no data gives exactly one purchase error.
        VectorNative.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(List.of("plat 1 purchase error"), calls);
    }

    @Test
    public void anOwnedItemWithoutAValidSignatureIsRefused() {
        openStore();
        store.markOwned("vip");
        ShadowLog.clear();
        VectorNative.invokePlat(100, "no_ads|vip");
        idle();
        VectorNative.invokePlat(113, "");
        idle();
        VectorNative.invokePlat(112, "vip");
        idle();
        // vip is owned but comes with an empty signature and no real key, so it is neither
        // reported at start nor delivered. Buying it again, which StandInStore answers with 7,
        // ends in an error; the log names vip.
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.startsWith("plat 2") || c.startsWith("plat 0")));
        assertTrue(calls.toString(), calls.contains("plat 1 purchase error"));
        assertTrue(ShadowLog.getLogs().toString().contains("vip"));
    }

    @Test
    public void aPaidSignedPurchaseReachesTheGame() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The public key, X.509-encoded and Base64'd, goes into metadata, so purchases signed with
        // the private half can verify.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        giveKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        SigningStore signing = new SigningStore(activity.getApplication(), pair.getPrivate());
        bindStore(signing);

        // Owned and on the never-consumed list: the game is told, and the store keeps it.
        signing.markOwned("no_ads");
        VectorNative.invokePlat(100, "no_ads");
        idle();
        assertEquals(List.of("plat 2 no_ads"), calls);
        // no_ads is reported with "plat 2" and not consumed, so it stays the only owned item.
        assertEquals(List.of("no_ads"), signing.owned());

        // Paid and signed: the game gets it, and it is consumed.
        buyPaid(signing, "gems_50", true);
        assertEquals(List.of("plat 0 gems_50"), calls);
        // The delivered gems_50 was consumed: only no_ads remains owned.
        assertEquals(List.of("no_ads"), signing.owned());

        // Paid, but the signature is for other data.
        buyPaid(signing, "gems_50", false);
        assertEquals(List.of("plat 1 purchase error"), calls);

        // Bought again while owned: the store answers 7, and the owned item reaches the game.
        calls.clear();
        VectorNative.invokePlat(112, "no_ads");
        idle();
        // For an owned sku, getBuyIntent answers 7, and the game is given the purchase already
        // owned as a "plat 0" line.
        assertEquals(List.of("plat 0 no_ads"), calls);
    }

    @Test
    public void withoutTheStoreSetupFails() {
        givePlaceholderKey();
        VectorNative.invokePlat(100, "vip");
        idle();
        VectorNative.invokePlat(112, "vip");
        idle();
        // A key but no bound service: no purchase screen is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
