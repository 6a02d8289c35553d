/*
 * Callbacks receiving the result of one InstallReferrerTracker lookup: referrer text, or which
 * failure occurred.
 */
package com.alvolor.unityplugins.utils;

public interface InstallReferrerTrackerCallback {
    void OnInstallReferrerResponseSuccessful(String referrer);
    void OnInstallReferrerResponseNotSupported();
    void OnInstallReferrerResponseUnavailable();
    void OnInstallReferrerResponseDisconnected();
}
