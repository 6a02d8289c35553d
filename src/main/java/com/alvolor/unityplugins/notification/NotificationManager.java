/*
 * Posts local notifications and relays their clicks to Unity. show builds a notification whose tap
 * broadcasts to NotificationClickHandler with the original extras. Intents passed to onClick are
 * queued in a shared static list. That list is drained to Unity's NotificationController only when
 * EnableSystem runs, or when the app resumes after EnableSystem has been called. Each queued
 * intent becomes a JSON message with the notification id and a string-encoded custom data object.
 * The remaining methods report whether notifications are allowed and open this app's system
 * notification settings.
 */
package com.alvolor.unityplugins.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alvolor.unityplugins.utils.AppInfo;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager {

    /**
     * Click intents waiting to be sent to Unity; filled by onClick and emptied only by
     * SendPendingLocalNotificationIntents.
     */
    private static ArrayList<Intent> localNotificationIntents = new ArrayList<Intent>();

    private static boolean paused = false;
    /**
     * Set by EnableSystem and never reset here; until then, resumes leave the queue untouched.
     */
    private static boolean enabled = false;

    private static final String NOTIFICATION_CHANNEL_NAME = "Notification";
    /**
     * Single channel ID shared by every notification on Android O and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "com.alvolor.unity.notification";

    public static void EnableSystem()
    {
        enabled = true;
        SendPendingLocalNotificationIntents();
    }

    public static void show(Context context, Intent notificationIntent, int requestCode, Bitmap notificationLargeIcon) {
        android.app.NotificationManager notificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Gets data from the incoming Intent
        int id = notificationIntent.getIntExtra("id", 0);
        String title = notificationIntent.getStringExtra("title");
        String message = notificationIntent.getStringExtra("message");

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        // Tapping the notification broadcasts to NotificationClickHandler, which receives the
        // request code plus every extra of the incoming intent, so id, type and value reach the
        // click path.
        Intent receiverIntent = new Intent(context, NotificationClickHandler.class);
        receiverIntent.putExtra("request_code", requestCode);
        // The title is part of the action, so notifications with different titles get distinct
        // PendingIntents; with the same request code and title, FLAG_UPDATE_CURRENT replaces the
        // earlier extras.
        receiverIntent.setAction("notification_title_" + title);
        final Bundle extras = notificationIntent.getExtras();

        if (extras != null) {
            receiverIntent.putExtras(extras);
        }

        PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, flags);

        Notification.Builder builder;
        // Only API 24 and later take this branch (SDK_INT greater than M, which is 23); older
        // devices use NotificationCompat and return early.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.notification_app_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists does not reset its importance, so
                // doing this on every notification keeps the user's channel settings.
                NotificationChannel notificationChannel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, android.app.NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }

        }else{
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_app_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            Notification notification = compatBuilder.build();
            // Posting with an id already on screen replaces that notification; a missing id extra
            // falls back to 0.
            notificationManager.notify(id,notification);
            return;
        }

        Notification notification = builder.build();
        notificationManager.notify(id, notification);
    }

    public static boolean areNotificationsEnabled() {
        Activity currentActivity = UnityPlayer.currentActivity;
		// Requires a current Unity activity; the null check below only covers a missing
		// application context.
		Context appContext = currentActivity.getApplicationContext();
        if (appContext == null) return false;
        return NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }


	/**
	 * <p>
	 * To open particular app's system notification setting in the device.
	 * </p>
	 */
	public static void openNotificationSetting() throws ActivityNotFoundException {

		Activity currentActivity = UnityPlayer.currentActivity;
		Context context = currentActivity.getApplicationContext();

		if (context == null) return;

		int apiLevel = android.os.Build.VERSION.SDK_INT;

		String packageName = AppInfo.getPackageName(context);

		Intent intent = new Intent();
		intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

		// API 21 to 25 read the package and uid extras; API 26 and later, and levels below 21, get
		// EXTRA_APP_PACKAGE instead.
		if (apiLevel >= android.os.Build.VERSION_CODES.LOLLIPOP && apiLevel < android.os.Build.VERSION_CODES.O) {
			intent.putExtra("app_package", packageName);
			intent.putExtra("app_uid", context.getApplicationInfo().uid);
		} else {
			intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName);
		}

        // Started from the activity, not the application context, so no new-task flag is needed;
        // if no screen handles the action, ActivityNotFoundException reaches the caller.
        currentActivity.startActivity(intent);
    }


    /*
     * Handle the notification click action by queueing it until it is sent to Unity
     */
    public static void onClick(Intent clickIntent) {
        //queue the events
        localNotificationIntents.add(clickIntent);
    }

    public static void OnApplicationResume() {
        paused = false;

        // A resume before EnableSystem keeps the queue intact, so clicks wait until the system is
        // enabled.
        if (enabled)
        {
            SendPendingLocalNotificationIntents();
        }
    }

    public static void OnApplicationPause() {
        paused = true;
    }

    private static void SendPendingLocalNotificationIntents() {
        for (Intent clickIntent : localNotificationIntents) {
            SendUnityNotificationMessage(clickIntent);
        }

        // Clearing after the loop, not inside it, avoids changing the list while iterating it.
        localNotificationIntents.clear();
    }

    private static void SendUnityNotificationMessage(Intent clickIntent) {
        String notificationJSON = createJSONStringFromIntent(clickIntent);
        // Unity receives this on a GameObject named NotificationController, method
        // OnNotificationReceived.
        UnityPlayer.UnitySendMessage("NotificationController", "OnNotificationReceived", notificationJSON);
    }


    private static JSONObject createJSONObjectFromIntent(Intent clickIntent) {
        JSONObject notificationData = new JSONObject();
        try {
            // For id 7, type shop and value gems, the result has ID 7 and CustomData holding the
            // text of an object with Type shop and Value gems; a missing id becomes 0.
            notificationData.put("ID", clickIntent.getIntExtra("id", 0));

            JSONObject customData = new JSONObject();
            String type = clickIntent.getStringExtra("type");
            String value = clickIntent.getStringExtra("value");

            // Both extras must be present; if either is missing, CustomData is the empty object
            // text {}.
            if (type != null && value != null) {
                customData.put("Type", type);
                customData.put("Value", value);
            }

            // CustomData is stored as a JSON string, not a nested object, so Unity must parse it a
            // second time.
            notificationData.put("CustomData", customData.toString());

        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned and sent.
            e.printStackTrace();
        }

        return notificationData;
    }

    private static String createJSONStringFromIntent(Intent clickIntent) {
        JSONObject json = createJSONObjectFromIntent(clickIntent);
        if (json == null) return "{}";

        return json.toString();
    }
}
