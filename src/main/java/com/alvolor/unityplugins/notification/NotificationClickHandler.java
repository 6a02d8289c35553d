package com.alvolor.unityplugins.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a notification's click, queues it in NotificationManager and brings the app's launch
 * activity to the front, whose resume hands the click on to Unity.
 */
public class NotificationClickHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager.onClick(intent);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(launchIntent);
    }
}
