/*
 * Runs NotificationManager against Robolectric's system notification service and an
 * ExampleActivity moved through its lifecycle. Tests post notifications with show, fire them with
 * click, and read what reached Unity from the log lines tagged "Unity". Together they pin the
 * delivery rule: a click is queued, and it goes to Unity only once EnableSystem has been called
 * and the activity is resumed. Clicks go in the order they were made, and each goes only once.
 */
package com.alvolor.unityplugins.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alvolor.unityplugins.example.ExampleActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
    private ActivityController<ExampleActivity> controller;
    private Activity activity;
    private android.app.NotificationManager system;

    @Before
    public void setUp() throws Exception {
        // The flags and the click queue are private statics that outlive a single test in the same
        // JVM. Resetting enabled and paused to false and emptying the queue by reflection gives
        // every test a fresh manager.
        for (String name : new String[] {"enabled", "paused"}) {
            Field flag = NotificationManager.class.getDeclaredField(name);
            flag.setAccessible(true);
            flag.set(null, false);
        }
        Field queue = NotificationManager.class.getDeclaredField("localNotificationIntents");
        queue.setAccessible(true);
        ((List<?>) queue.get(null)).clear();
        // setup() drives the activity through create, start and resume, so currentActivity is set
        // and the manager has already seen one resume.
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
        system = (android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Puts the extras the manager reads into an intent, posts it under id, and returns the
     * notification the shadow service recorded for that id.
     */
    private Notification show(int id, String title, String type, String value) {
        Intent intent = new Intent().putExtra("id", id).putExtra("title", title).putExtra("message", "Come back")
                .putExtra("type", type).putExtra("value", value);
        NotificationManager.show(activity, intent, id, null);
        return shadowOf(system).getNotification(id);
    }

    private void click(Notification notification) throws Exception {
        // Sending the content intent only schedules its delivery. Idling the main looper runs that
        // work, so the click has been handled before this method returns.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * UnitySendMessage logs each message as "object.method message" under the "Unity" tag, so this
     * list holds everything sent to Unity so far, in order.
     */
    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void showPostsTheIntentsTitleAndMessageOnTheChannel() {
        Notification notification = show(7, "Energy full", null, null);
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.alvolor.unity.notification", notification.getChannelId());
    }

    @Test
    public void clickReachesUnityOnceEnabled() throws Exception {
        // Besides queueing the click, handling it starts the package's launch activity, which is
        // ExampleActivity here.
        click(show(5, "Gift", "reward", "gems"));
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ExampleActivity.class.getName(), launch.getComponent().getClassName());

        // The activity is still resumed, so enabling alone flushes the queued click. CustomData is
        // a JSON string nested inside the outer JSON, which is why its quotes are escaped twice.
        NotificationManager.EnableSystem();
        assertEquals(List.of("NotificationController.OnNotificationReceived "
                + "{\"ID\":5,\"CustomData\":\"{\\\"Type\\\":\\\"reward\\\",\\\"Value\\\":\\\"gems\\\"}\"}"), unityMessages());
    }

    @Test
    public void clicksWaitUntilEnabledAndResumedThenGoOnceInOrder() throws Exception {
        // Before EnableSystem, neither a click nor a full pause-resume cycle sends anything to
        // Unity.
        click(show(1, "One", "reward", "gems"));
        controller.pause().resume();
        assertTrue(unityMessages().isEmpty());

        // Enabling while resumed delivers click 1 at once. Clicks 2 and 3 arrive while the
        // activity is paused and stay queued, so the count is still one.
        NotificationManager.EnableSystem();
        controller.pause();
        click(show(2, "Two", "reward", null));
        click(show(3, "Three", null, null));
        assertEquals(1, unityMessages().size());

        // The resume delivers 2 and 3 in click order, and the second pause-resume adds nothing,
        // because delivered clicks leave the queue. Click 2 had a type but no value and still gets
        // empty CustomData, just like click 3.
        controller.resume();
        controller.pause().resume();
        List<String> messages = unityMessages();
        assertEquals(3, messages.size());
        assertEquals("NotificationController.OnNotificationReceived {\"ID\":2,\"CustomData\":\"{}\"}", messages.get(1));
        assertEquals("NotificationController.OnNotificationReceived {\"ID\":3,\"CustomData\":\"{}\"}", messages.get(2));
    }

    @Test
    public void notificationsEnabledFollowsTheAppsSetting() {
        // The answer follows the service's per-app switch on every call, so flipping the switch
        // between calls changes the result.
        shadowOf(system).setNotificationsEnabled(false);
        assertFalse(NotificationManager.areNotificationsEnabled());
        shadowOf(system).setNotificationsEnabled(true);
        assertTrue(NotificationManager.areNotificationsEnabled());
    }

    @Test
    public void openNotificationSettingStartsTheAppsSettingsScreen() {
        // The settings intent is started from the activity built in setUp and names this package
        // in EXTRA_APP_PACKAGE.
        NotificationManager.openNotificationSetting();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(activity.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
