/*
 * Wraps the store's billing service for one app: startSetup binds to it and checks in-app support,
 * after which launchPurchaseFlow, queryInventoryAsync and consumeAsync use it. Only one operation
 * runs at a time: flagStartAsync claims the busy flag and throws if it is taken or setup has not
 * succeeded, and flagEndAsync releases it and runs any dispose that disposeWhenFinished deferred.
 * Queries and consumes make their remote calls on a new thread and post the result to the main
 * thread, where the flag is released and the listener called; a purchase releases the flag in
 * handleActivityResult. Purchase data is accepted only after verify checks its signature.
 */
package com.vector.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

// Talks to the Play Store's in-app billing service (API 3) and checks every purchase's signature.
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int BILLING_UNAVAILABLE = 3;
    /**
     * Codes this helper sets for failures it detects itself.
     */
    private static final int REMOTE_EXCEPTION = -1001;
    private static final int BAD_RESPONSE = -1002;
    private static final int VERIFICATION_FAILED = -1003;
    private static final int SEND_INTENT_FAILED = -1004;
    private static final int USER_CANCELLED = -1005;
    private static final int UNKNOWN_PURCHASE_RESPONSE = -1006;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Posting through this handler means query and consume listeners, and the release of the busy
     * flag, run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mAsyncInProgress;
    private boolean mDisposeAfterAsync;
    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;
    /**
     * Matched in handleActivityResult; it is 0 until a purchase starts.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Binding and unbinding use the application context, so the binding is not tied to one
        // activity.
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A second setup while bound throws; after dispose the connection is null, so setup may
        // run again.
        if (mServiceConn != null) throw new IllegalStateException("IAB helper is already set up.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // If dispose ran before the connection came up, mServiceConn is null and the late
                // callback is ignored.
                if (mServiceConn == null) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // A null binder is treated as billing unavailable.
                    response = mService == null ? BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = REMOTE_EXCEPTION;
                }
                logDebug("In-app billing supported: " + response);
                // Any non-zero answer unbinds before the listener hears it, so every later
                // operation throws as not set up.
                if (response != 0) dispose();
                listener.onIabSetupFinished(new IabResult(response,
                        response == 0 ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // The BIND action on the store package; ExampleHost registers StandInStore for exactly
        // this intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // With no matching service or a refused bind, the listener is called at once, inside
        // startSetup; otherwise it is called later from onServiceConnected.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Called while a query or consume runs, it only marks the dispose; flagEndAsync performs it
     * when that operation ends.
     */
    public synchronized void disposeWhenFinished() {
        // A background operation still runs: unbind when it ends. A pending purchase screen does not wait.
        if (mAsyncInProgress && mPurchaseListener == null) mDisposeAfterAsync = true;
        else dispose();
    }

    /**
     * Unbinds only when bound, and clears the flags so that a later flagEndAsync does not dispose
     * again.
     */
    private synchronized void dispose() {
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
        mAsyncInProgress = false;
        mDisposeAfterAsync = false;
    }

    /**
     * Hands back the service read under the lock; background threads keep using that reference
     * even if dispose later clears mService.
     */
    private synchronized IInAppBillingService flagStartAsync(String operation) {
        if (mService == null) throw new IllegalStateException("IAB helper is not set up: " + operation);
        if (mAsyncInProgress) throw new IllegalStateException("Another async operation is in progress: " + operation);
        mAsyncInProgress = true;
        return mService;
    }

    public synchronized void flagEndAsync() {
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) dispose();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws when busy or not set up, and the listener is then not called.
        IInAppBillingService service = flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == 0) {
                // This PendingIntent opens the store's purchase screen, whose answer the activity
                // must pass to handleActivityResult.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The busy flag stays set from here until handleActivityResult sees this request
                // code.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item " + sku + ".");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // On any failure, the flag is released and the listener is told at once, with no purchase.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Returns false for results that do not belong to the pending purchase, so the caller can pass
     * them on.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The flag is released before the result is examined, so the listener may start another
        // operation.
        mPurchaseListener = null;
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // Checks run in order. RESULT_CANCELED gives USER_CANCELLED. RESULT_OK with code 0 or no
        // code, purchase data and a valid signature gives success. RESULT_OK with code 7 gives
        // result 7. Any other result code with response 0 gives UNKNOWN_PURCHASE_RESPONSE.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(BAD_RESPONSE, "Null data in IAB result.");
        } else {
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode != Activity.RESULT_OK || response != 0) {
                result = new IabResult(response != 0 ? response : UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item.");
            } else if (purchaseData == null) {
                result = new IabResult(BAD_RESPONSE, "IAB returned no purchase data.");
            } else if (!verify(purchaseData, signature)) {
                Log.w(TAG, "Purchase signature verification failed: " + purchaseData);
                result = new IabResult(VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(purchaseData);
                    result = new IabResult(0, "Success");
                } catch (JSONException e) {
                    result = new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase result: " + result.getMessage());
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Queries purchases only, without SKU details.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, null, listener);
    }

    // Only in-app items are sold here: moreSubsSkus is not queried.
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        // The flag is claimed on the caller's thread before the worker starts, so a second call
        // throws at once.
        final IInAppBillingService service = flagStartAsync("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(service, inv);
                    // SKU details are fetched only when asked for and only after the purchase
                    // query succeeded.
                    if (response == 0 && querySkuDetails) response = querySkuDetails(service, inv, moreItemSkus);
                    result = new IabResult(response,
                            response == 0 ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(BAD_RESPONSE, "Error parsing JSON while refreshing inventory.");
                }
                final IabResult done = result;
                // Posted to the main thread, where the flag is released before the listener runs,
                // so the listener may start the next operation.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        logDebug("Inventory: " + done.getMessage());
                        // The listener gets the inventory only on success, and null otherwise.
                        listener.onQueryInventoryFinished(done, done.isSuccess() ? inv : null);
                    }
                });
            }
        }).start();
    }

    /**
     * Follows continuation tokens until a page has none. A purchase that fails verify is logged
     * and skipped, and a later purchase of the same SKU replaces the earlier one in the map.
     */
    private int queryPurchases(IInAppBillingService service, Inventory inv) throws RemoteException, JSONException {
        String token = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
            int response = getResponseCode(owned);
            if (response != 0) return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A missing list, or lists whose counts differ, fails the whole query with
            // BAD_RESPONSE.
            if (data == null || signatures == null || signatures.size() != data.size()) return BAD_RESPONSE;
            for (int i = 0; i < data.size(); i++) {
                if (verify(data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(data.get(i));
                    inv.mPurchases.put(purchase.getSku(), purchase);
                } else {
                    Log.w(TAG, "Purchase signature verification failed, not added to inventory: " + data.get(i));
                }
            }
            token = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(token));
        return 0;
    }

    private int querySkuDetails(IInAppBillingService service, Inventory inv, List<String> moreSkus)
            throws RemoteException, JSONException {
        // Owned SKUs come first, then the extra ones not already present.
        ArrayList<String> skus = new ArrayList<>(inv.mPurchases.keySet());
        if (moreSkus != null) {
            for (String sku : moreSkus) if (!skus.contains(sku)) skus.add(sku);
        }
        // The service answers at most 20 items a request.
        for (int i = 0; i < skus.size(); i += 20) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(i, Math.min(i + 20, skus.size()))));
            Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = getResponseCode(details);
            // Stops at the first failed chunk; details from earlier chunks stay in inv, which the
            // caller then drops along with the failure.
            if (response != 0) return response;
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            if (list == null) return BAD_RESPONSE;
            for (String json : list) {
                SkuDetails d = new SkuDetails(json);
                inv.mSkuDetails.put(d.mSku, d);
            }
        }
        return 0;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // An empty token gives BAD_RESPONSE without calling the service.
                    int response = TextUtils.isEmpty(purchase.getToken()) ? BAD_RESPONSE
                            : service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, (response == 0 ? "Consumed " : "Error consuming ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
                }
                final IabResult done = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        logDebug(done.getMessage());
                        listener.onConsumeFinished(purchase, done);
                    }
                });
            }
        }).start();
    }

    // The service may give the response code as an int or a long; no code means OK.
    private static int getResponseCode(Bundle b) {
        // No bundle gives BAD_RESPONSE and a bundle without the key gives 0. An Integer or Long
        // gives its int value, and any other type, such as a String, gives BAD_RESPONSE.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return b == null ? BAD_RESPONSE : 0;
        return o instanceof Number ? ((Number) o).intValue() : BAD_RESPONSE;
    }

    // SHA1withRSA against the key this helper was given; no key, no signature or a bad one means refused.
    private boolean verify(String signedData, String signature) {
        // The key is decoded on every call.
        if (TextUtils.isEmpty(mPublicKey) || TextUtils.isEmpty(signature)) return false;
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
