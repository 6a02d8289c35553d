/*
 * Stand-in for Unity's UnityPlayer, which is not rebuilt here: it holds the current activity and
 * writes each message sent to Unity to Android's log, so that a run shows what Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
