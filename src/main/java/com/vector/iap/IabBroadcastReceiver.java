/*
 * Calls the listener on every broadcast it receives and ignores the intent's contents; the filter
 * it is registered with decides which broadcasts arrive.
 */
package com.vector.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Tells its listener when the store broadcasts that purchases were updated.
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    /**
     * The listener must not be null, since onReceive calls it unchecked.
     */
    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.receivedBroadcast();
    }
}
