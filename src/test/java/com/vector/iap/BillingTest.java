package com.vector.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.StandInStore;
import com.vector.GameTestBase;
import com.vector.VectorNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Billing behind its checks: the key, the store's answer, and each purchase's signature. */
public class BillingTest extends GameTestBase {

    private StandInStore store;

    private void givePlaceholderKey() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.google.app.base64EncodedPublicKey", "placeholder-not-a-key");
    }

    /** Gives a placeholder that is not a key, and the device a store that answers unpaid. */
    private void openStore() {
        givePlaceholderKey();
        String action = "com.android.vending.billing.InAppBillingService.BIND";
        ComponentName cn = new ComponentName("com.android.vending", "com.android.vending.billing.StandInStore");
        store = new StandInStore(activity.getApplication());
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(action));
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage("com.android.vending"), cn, store);
    }

    @Test
    public void withoutAKeyBillingStopsAtItsCheck() {
        VectorNative.invokePlat(100, "no_ads|vip");
        VectorNative.invokePlat(112, "coins_100");
        VectorNative.invokePlat(113, "");
        idle();
        assertNull(nextStarted());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void anUnpaidBuyIsAnError() {
        openStore();
        VectorNative.invokePlat(100, "no_ads|vip");
        idle();
        calls.clear();
        VectorNative.invokePlat(112, "coins_100");
        idle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StandInStore.ACTION_PURCHASE_SCREEN, screen.getAction());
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
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.startsWith("plat 2") || c.startsWith("plat 0")));
        assertTrue(calls.toString(), calls.contains("plat 1 purchase error"));
        assertTrue(ShadowLog.getLogs().toString().contains("vip"));
    }

    @Test
    public void withoutTheStoreSetupFails() {
        givePlaceholderKey();
        VectorNative.invokePlat(100, "vip");
        idle();
        VectorNative.invokePlat(112, "vip");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
