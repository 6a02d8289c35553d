/*
 * Wires the Unity player and the notification and share helpers into the Android activity
 * lifecycle. Creation records this activity as UnityPlayer.currentActivity, resume and pause are
 * passed on to NotificationManager, and activity results go to ShareUtils.
 */
package com.alvolor.unityplugins.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvolor.unityplugins.notification.NotificationManager;
import com.alvolor.unityplugins.utils.ShareUtils;
import com.unity3d.player.UnityPlayer;

/** Does Unity's part for a game: the current activity, resume and pause, and activity results. */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers and tests reach the activity only through this static field, so it is set
        // during creation, before any of them run.
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager.OnApplicationResume();
    }

    @Override
    protected void onPause() {
        NotificationManager.OnApplicationPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareUtils gets the request code and data but not resultCode, so it must pick out its
        // own share request by the code alone.
        ShareUtils.onActivityResult(requestCode, data);
    }
}
