/*
 * Runs InstallReferrerTracker against Robolectric's package manager and a fake store referrer
 * service that is bound through ShadowApplication. The callback writes each outcome into outcomes
 * as a short string, so one list comparison checks both which callback ran and how often. Without
 * installPlay before connect, the tracker reports not supported. The tests also check that the
 * connection is unbound after an answer, including an empty one, and after a disconnect.
 */
package com.alvolor.unityplugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alvolor.unityplugins.example.ExampleActivity;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTrackerTest {
    /**
     * The component the tracker is expected to bind. installPlay registers both the package and a
     * Binder under this name.
     */
    private static final ComponentName PLAY_SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private final List<String> outcomes = new ArrayList<>();
    /**
     * Each branch adds one entry, and success also records the referrer, so an unexpected second
     * call shows up as an extra list item.
     */
    private final InstallReferrerTrackerCallback callback = new InstallReferrerTrackerCallback() {
        public void OnInstallReferrerResponseSuccessful(String referrer) { outcomes.add("referrer " + referrer); }
        public void OnInstallReferrerResponseNotSupported() { outcomes.add("not supported"); }
        public void OnInstallReferrerResponseUnavailable() { outcomes.add("unavailable"); }
        public void OnInstallReferrerResponseDisconnected() { outcomes.add("disconnected"); }
    };
    private Application application;
    private ShadowApplication app;

    @Before
    public void setUp() {
        application = Robolectric.buildActivity(ExampleActivity.class).setup().get().getApplication();
        app = shadowOf(application);
        // Robolectric by default calls onServiceDisconnected when a connection is unbound. Turning
        // that off stops a normal unbind from adding a "disconnected" outcome to the other tests.
        app.setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Play's part: its store app, and its referrer service answering with the given referrer. */
    private void installPlay(String referrer) {
        // Registers the store package with this single service, so the package manager can resolve
        // the component the tracker asks for.
        PackageInfo play = new PackageInfo();
        play.packageName = PLAY_SERVICE.getPackageName();
        play.setLongVersionCode(80837300);
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = play.packageName;
        ServiceInfo service = new ServiceInfo();
        service.packageName = play.packageName;
        service.name = PLAY_SERVICE.getClassName();
        service.applicationInfo = play.applicationInfo;
        play.services = new ServiceInfo[] {service};
        shadowOf(application.getPackageManager()).installPackage(play);
        // Whatever request the tracker passes to c, the reply bundle carries the given referrer
        // under "install_referrer".
        app.setComponentNameAndServiceForBindService(PLAY_SERVICE, new IGetInstallReferrerService.Stub() {
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }

    /**
     * connect only starts the bind, and the connection callback is posted to the main looper.
     * Idling the looper lets the whole exchange finish before the assertions run.
     */
    private void connect() {
        new InstallReferrerTracker(callback).connect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsReferrerIsReportedAndTheConnectionEnded() {
        installPlay("utm_source=friends");
        connect();
        assertEquals(List.of("referrer utm_source=friends"), outcomes);
        assertEquals(1, app.getUnboundServiceConnections().size());
    }

    @Test
    public void anEmptyReferrerIsNotReported() {
        // An empty referrer reaches no callback at all, yet the connection is still unbound once.
        installPlay("");
        connect();
        assertTrue(outcomes.isEmpty());
        assertEquals(1, app.getUnboundServiceConnections().size());
    }

    @Test
    public void withoutPlayTheReferrerIsNotSupported() {
        // With no store package installed, not supported is the only outcome.
        connect();
        assertEquals(List.of("not supported"), outcomes);
    }

    @Test
    public void aServiceThatCannotBeBoundIsUnavailable() {
        installPlay("utm_source=friends");
        // The package resolves but the bind fails, which the tracker reports as unavailable rather
        // than not supported.
        app.declareComponentUnbindable(PLAY_SERVICE);
        connect();
        assertEquals(List.of("unavailable"), outcomes);
    }

    @Test
    public void aDisconnectedServiceIsReported() {
        installPlay("utm_source=friends");
        // The looper is not idled, so the disconnect arrives on the bound connection before any
        // connect callback runs. The tracker reports it and still unbinds.
        new InstallReferrerTracker(callback).connect();
        app.getBoundServiceConnections().get(0).onServiceDisconnected(PLAY_SERVICE);
        assertEquals(List.of("disconnected"), outcomes);
        assertFalse(app.getUnboundServiceConnections().isEmpty());
    }
}
