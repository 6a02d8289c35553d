/*
 * Fetches the Play install referrer once and reports the outcome through an
 * InstallReferrerTrackerCallback. connect builds the client and starts an asynchronous connection
 * with this object as listener; the setup result then picks one callback method and the connection
 * is ended. The client lives in a field because the listener methods use it after connect returns,
 * so they assume connect succeeded first.
 */
package com.alvolor.unityplugins.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayer;

public class InstallReferrerTracker implements InstallReferrerStateListener {
    private static final String INSTALL_TRACKER_KEY = "InstallTrackerKey";
    protected static final String LOG_TAG = "InstallReferrerTracker";

    private InstallReferrerTrackerCallback referrerCallback;
    private InstallReferrerClient referrerClient;

    public InstallReferrerTracker(InstallReferrerTrackerCallback callback) {
        referrerCallback = callback;
    }

    public void connect() {
        try {
            referrerClient = InstallReferrerClient.newBuilder(UnityPlayer.currentActivity.getApplicationContext()).build();
            // Returns at once; the outcome arrives later in onInstallReferrerSetupFinished. Any
            // exception here, such as no current Unity activity, is logged and no callback is
            // made.
            referrerClient.startConnection(this);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Exception:" + e);
            return;
        }
    }


    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Response codes other than these three match no case, so no callback runs for them.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                try {
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    String referrer = response.getInstallReferrer();
                    // An empty or null referrer triggers no callback at all, though the connection
                    // is still ended below.
                    if(!TextUtils.isEmpty(referrer)){
                        referrerCallback.OnInstallReferrerResponseSuccessful(referrer);
                        Log.d(LOG_TAG, "Install Referrer Received: " + referrer);
                    }
                }
                catch (Exception e) {
                    Log.e(LOG_TAG, "Exception:" + e);
                }
                // Reached on both the success and exception paths, so the connection is released
                // after a single read.
                Log.d(LOG_TAG,"Connection Ended!");
                referrerClient.endConnection();
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                referrerCallback.OnInstallReferrerResponseNotSupported();
                Log.d(LOG_TAG, "API not available on the current Play Store app");
                referrerClient.endConnection();
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                referrerCallback.OnInstallReferrerResponseUnavailable();
                Log.d(LOG_TAG, "Install referrer - Connection couldn't be established.");
                referrerClient.endConnection();
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        referrerCallback.OnInstallReferrerResponseDisconnected();
        Log.d(LOG_TAG, "Install referrer - InstallReferrerServiceDisconnected");
        referrerClient.endConnection();
    }
}
