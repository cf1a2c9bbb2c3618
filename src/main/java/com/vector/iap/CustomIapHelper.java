/*
 * Wraps the in-app billing helper for one activity and reports each billing outcome to the game
 * through VectorNative.invokeGameInMainLooper as an integer code plus a string. InitIap must run
 * first: it reads the public key from app metadata and starts setup. Once setup succeeds, it
 * registers a purchases-updated receiver and runs a first inventory query. buy, restore,
 * receivedBroadcast, onActivityResult and getSkuDetail return early while mHelper is null, which
 * holds before setup, after a failed setup and after onDestroy. Owned or newly bought purchases
 * are consumed unless their SKU is in unconsumeList, and the consume callback then reports the SKU
 * with code 0.
 */
package com.vector.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.vector.VectorNative;
import com.vector.plugin.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomIapHelper implements IabBroadcastReceiver.IabBroadcastListener{
	
	private static final String TAG = "iapHelper";
	/**
	 * SKUs from the latest getSkuDetail call, passed as both item and subscription SKUs to the
	 * detail query and read back by mQuerySKUListener when it returns.
	 */
	List<String> Lids;
	Activity mActivity;
	IabBroadcastReceiver mBroadcastReceiver;
	/**
	 * Set true when any inventory query finishes, success or failure, and false when getSkuDetail
	 * starts a query; getSkuDetail refuses to run while it is false, so no detail query can start
	 * before the first inventory query completes.
	 */
	private boolean alreadyFinishInventory = false;
	// The helper object
    IabHelper mHelper = null;
    /**
     * SKUs that are reported but never consumed; null means every owned purchase is consumed.
     */
    String[] unconsumeList = null ;
    /**
     * SKU of the latest buy call, kept so the purchase callback can still name it when the result
     * carries no usable Purchase, as in the already-owned case.
     */
    String cacheBuySku = "";
    
    public void SetUnconsumeList(String[] consumeList) {
    	unconsumeList = consumeList ;
    }
	
    
	/**
	 * Returns false when the metadata key is missing or empty or when starting setup throws; true
	 * only means setup was started, and the real outcome arrives later in the listener.
	 */
	public boolean InitIap(final Activity activity){
		mActivity = activity;
		try{
			
			String goog_public_key = Utility.readAppMetaValue(activity, "com.google.app.base64EncodedPublicKey");
			if(TextUtils.isEmpty(goog_public_key)){
				return false;
			}
			mHelper = new IabHelper(activity,goog_public_key);
			mHelper.enableDebugLogging(true);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					// A failed setup drops the helper, which turns every later public call into an
					// early return.
					if (!result.isSuccess()) {
						mHelper = null;
					}
					if(mHelper == null) return;
					// The receiver is registered only after a successful setup; receivedBroadcast
					// then re-queries the inventory whenever Play reports a purchase change.
					mBroadcastReceiver = new IabBroadcastReceiver(CustomIapHelper.this);
					IntentFilter broadcastFilter = new IntentFilter(
							"com.android.vending.billing.PURCHASES_UPDATED");
					activity.registerReceiver(mBroadcastReceiver,
							broadcastFilter);
					try {

					// The first inventory query also sets alreadyFinishInventory, which
					// getSkuDetail waits for.
					mHelper.queryInventoryAsync(mGotInventoryListener);
					}catch (Exception e) {
					}
				}
			});
			return true;
		}catch (Exception e) {
			mHelper = null;
			Log.d(TAG, "miss goog_public_key");
			return false;
		}
	}
	
	@Override
	public void receivedBroadcast() {
		if(mHelper != null){
			try {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}catch(Exception e){
			}
		}
	}
	/**
	 * Unregisters from mActivity, the activity given to InitIap, so it must run on that same
	 * activity; nulling mHelper sends later callbacks down their null-helper paths.
	 */
	public void onDestroy() {
		if (mBroadcastReceiver != null) {
			mActivity.unregisterReceiver(mBroadcastReceiver);		
		}
		if(mHelper!=null){
			mHelper.disposeWhenFinished() ;
			mHelper = null;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mHelper == null){return;}
		
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * flagEndAsync clears the helper's busy flag so the launch is not refused while an earlier
	 * async operation is still marked running. The flow uses request code 10001, so the activity
	 * must forward its results through onActivityResult.
	 */
	public void buy(Activity activity, String sku) {
		if(mHelper == null) {return;}
		cacheBuySku = sku;
		mHelper.flagEndAsync();
		try {
			mHelper.launchPurchaseFlow(activity, sku, 10001,
					mPurchaseFinishedListener, "");
		}catch (Exception e) {
		}
	}
	public void restore(){
		if(mHelper == null){return ;}
		try{
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Returns false without querying while the helper is missing or an inventory query is pending.
	 * Otherwise it copies itemIds into Lids, clears the flag and starts a detail query, returning
	 * true even if starting the query threw.
	 */
	public boolean getSkuDetail(String[] itemIds) {
		if (null == mHelper || !alreadyFinishInventory)
			return false;

		Lids = new ArrayList<>();

		for(String temp : itemIds)
		{
			Lids.add(temp);
		}
		alreadyFinishInventory = false;
		try{
			mHelper.queryInventoryAsync(true, Lids, Lids, mQuerySKUListener);
		}
		catch (Exception e) {

		}

		return true;
	}
	
	 // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	// Set before the failure check so that even a failed query lets getSkuDetail run
        	// again.
        	alreadyFinishInventory = true;
            if (mHelper == null || result.isFailure()) {
            	VectorNative.invokeGameInMainLooper(1, "unknown error");
                return;
            }
            
            final  List<Purchase> ListPurchase = inventory.getAllPurchases();

            // Each owned purchase is reported with code 2 before any consume. For example, with
            // two owned SKUs of which one is in unconsumeList, both are reported and only the
            // other is consumed.
            for (Purchase temp : ListPurchase) {

                VectorNative.invokeGameInMainLooper(2, temp.getSku());
                if(unconsumeList != null && CommonSearch(unconsumeList,temp.getSku()))
                    continue;

                // Cleared before each consumeAsync so every consume in this loop can start while
                // the previous one is still marked running.
                mHelper.flagEndAsync();
                try {
                mHelper.consumeAsync(temp , mConsumeFinishedListener);
                }
    			catch (Exception e) {
    			}
            }
            
           
            return;
        }
    };

    IabHelper.QueryInventoryFinishedListener mQuerySKUListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	// Maps each requested SKU to its raw detail JSON; a SKU with no details makes
        	// getSkuDetails return null, the access throws, and the loop ends early.
        	alreadyFinishInventory = true;
            if (mHelper == null || result.isFailure()) {
                return;
            }
            JSONObject skuList = new JSONObject();
            for (String temp : Lids){
                try{
                    skuList.put(temp, inventory.getSkuDetails(temp).mJson);
                }
                catch (JSONException je) {
                     je.printStackTrace();
                }
                catch (Exception e){
                    e.printStackTrace();
                    return ;
                }
            }
            return ;
        }
    };
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    		Log.d(TAG, result.getMessage());
    	
    		if (mHelper == null || result.isFailure()) {
    			
    			// Response 7 is the billing code for an item already owned. For a SKU kept
    			// unconsumed, the inventory is queried again: code 0 is sent if the SKU is among
    			// owned purchases, code 1 otherwise.
    			if(result.mResponse ==7){
    				if(mHelper != null && unconsumeList != null && CommonSearch(unconsumeList,cacheBuySku)){
    					// Copied into a final local because a later buy call may change
    					// cacheBuySku before the query returns.
    					final String ownedSku = cacheBuySku;
    					mHelper.flagEndAsync();
    					try {
    						mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
    							public void onQueryInventoryFinished(IabResult ownedResult, Inventory inventory) {
    								if (ownedResult.isFailure() || inventory == null) {
    									VectorNative.invokeGameInMainLooper(1, "purchase error");
    									return;
    								}
    								for (Purchase owned : inventory.getAllPurchases()) {
    									if (ownedSku.equals(owned.getSku())) {
    										VectorNative.invokeGameInMainLooper(0, ownedSku);
    										return;
    									}
    								}
    								VectorNative.invokeGameInMainLooper(1, "purchase error");
    							}
    						});
    						// Returns so the generic error below is not also sent; if starting the
    						// query throws, control falls through to that error.
    						return ;
    					}catch (Exception e) {
    					}
    				}
    			}
    			VectorNative.invokeGameInMainLooper(1, "purchase error");
                return;
            }
    		else {
    			// items in the unconsume list are not consumed
    			if(unconsumeList != null && CommonSearch(unconsumeList,purchase.getSku())){
                    // Reported with code 0 at once, since no consume callback will follow for this
                    // SKU.
                    VectorNative.invokeGameInMainLooper(0, purchase.getSku());
                    return;
                }
    			
    			
    			mHelper.flagEndAsync();
    			try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    			}catch (Exception e) {
    			}
    			return ;
    		}
    	}
    };
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    	public void onConsumeFinished(Purchase purchase, IabResult result) {
    		
			// Reports code 0 without checking result.
			VectorNative.invokeGameInMainLooper(0, purchase.getSku());
    	}
    };
    
    /**
     * Linear exact-match search that stops at the first hit; a null key gives false, and a null
     * entry in arr throws.
     */
    boolean CommonSearch(String[] arr, String key) {
    	boolean result = false;
    	for(int i = 0; i < arr.length; i++) {
    		if(arr[i].equals(key)) {
    			result = true;
    			break;
    		}
    	}
    	return result ;
    }
}
