/*
 * Drives Play Games sign-in through one GoogleApiClient. setup must run first: it builds the
 * client, with the Games API when the CLIENT_GAMES bit is set, and registers this object for both
 * connection callbacks. onStart then connects and onStop disconnects. Results arrive in
 * onConnected and onConnectionFailed; a resolvable failure of a user-started sign-in opens the
 * resolution screen, whose answer the activity must pass to onActivityResult. The listener hears
 * success or failure, and the last failure is kept for getSignInError.
 */
package com.vector.gms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/** Play Games sign-in: connects the games client, resolves a failure through the activity, tells the listener. */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GameHelper";
    public static final int CLIENT_GAMES = 1;
    /**
     * Request code for the resolution screen; onActivityResult ignores any other code.
     */
    static final int RC_RESOLVE = 9001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why sign-in failed: the connection's error code and, after a resolution, the activity result. */
    public static class SignInFailureReason {
        /**
         * Stored as the activity result when a failure was reported without going through a
         * resolution screen.
         */
        public static final int NO_ACTIVITY_RESULT_CODE = -100;
        private final int mServiceErrorCode;
        private final int mActivityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        public int getActivityResultCode() {
            return mActivityResultCode;
        }
    }

    /**
     * Replaced by each onStart, so resolutions and dialogs use the latest activity.
     */
    private Activity mActivity;
    private final int mRequestedClients;
    private boolean mDebugLog;
    private GoogleApiClient mClient;
    private GameHelperListener mListener;
    // Set while a sign-in the user asked for is connecting: a failure then starts its resolution.
    private boolean mUserInitiated;
    /**
     * True from startResolutionForResult until its result arrives; an RC_RESOLVE result outside
     * that window is ignored.
     */
    private boolean mResolving;
    /**
     * The last failure, kept so that a later beginUserInitiatedSignIn can start its resolution
     * without connecting again.
     */
    private ConnectionResult mConnectionResult;
    private SignInFailureReason mSignInFailureReason;
    private String mInvitationId;

    public GameHelper(Activity activity, int clients) {
        mActivity = activity;
        mRequestedClients = clients;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this);
        // clients is a bit set: 1 adds Games.API, while 0 builds a client with no API.
        if ((mRequestedClients & CLIENT_GAMES) != 0) builder.addApi(Games.API);
        mClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient != null && mClient.isConnected();
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        debugLog("onStart: connecting");
        mClient.connect();
    }

    public void onStop() {
        debugLog("onStop: disconnecting");
        mClient.disconnect();
    }

    /**
     * If already connected, it reports success at once. If a resolvable failure is stored, it
     * resolves that now. Otherwise it connects with mUserInitiated set, so a failure of this
     * attempt opens its resolution.
     */
    public void beginUserInitiatedSignIn() {
        if (mClient.isConnected()) {
            notifyListener(true);
        } else if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            resolveConnectionResult();
        } else {
            mUserInitiated = true;
            mClient.connect();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE || !mResolving) return;
        mResolving = false;
        debugLog("onActivityResult: resolution answered " + resultCode);
        // RESULT_OK connects again, and the outcome comes back through the callbacks; any other
        // result, such as a cancel, ends sign-in with both codes recorded.
        if (resultCode == Activity.RESULT_OK) {
            mClient.connect();
        } else {
            mSignInFailureReason = new SignInFailureReason(mConnectionResult.getErrorCode(), resultCode);
            notifyListener(false);
        }
    }

    /**
     * Clearing the stored failure makes the next user sign-in connect afresh instead of resolving
     * an old failure.
     */
    public void signOut() {
        mResolving = false;
        mConnectionResult = null;
        mSignInFailureReason = null;
        mClient.disconnect();
    }

    public void reconnectClient() {
        mClient.disconnect();
        mClient.connect();
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public Dialog makeSimpleDialog(String message) {
        return new AlertDialog.Builder(mActivity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String message) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected");
        // A success clears the previous failure, so hasSignInError turns false.
        mUserInitiated = false;
        mConnectionResult = null;
        mSignInFailureReason = null;
        mInvitationId = connectionHint == null ? null : connectionHint.getString("invitation");
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        debugLog("onConnectionSuspended: " + cause);
        // Reconnects right away after a suspension.
        mClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed: " + result.getErrorCode());
        mConnectionResult = result;
        // Failures of connections nobody asked for, such as onStart's, are reported rather than
        // resolved, so no screen opens on its own.
        if (mUserInitiated && result.hasResolution()) {
            resolveConnectionResult();
            return;
        }
        mUserInitiated = false;
        mSignInFailureReason = new SignInFailureReason(result.getErrorCode(),
                SignInFailureReason.NO_ACTIVITY_RESULT_CODE);
        notifyListener(false);
    }

    // The answer comes back through onActivityResult with RC_RESOLVE.
    private void resolveConnectionResult() {
        mUserInitiated = false;
        mResolving = true;
        mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
    }

    private void notifyListener(boolean success) {
        // Without a listener from setup, results are dropped.
        if (mListener == null) return;
        if (success) mListener.onSignInSucceeded();
        else mListener.onSignInFailed();
    }

    private void debugLog(String message) {
        if (mDebugLog) Log.d(TAG, message);
    }
}
