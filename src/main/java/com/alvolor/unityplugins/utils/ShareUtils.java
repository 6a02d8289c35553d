/*
 * Shares a PNG file with text through the system chooser and reports the chosen app back to Unity.
 * The authority and the Unity receiver names are static settings that must be set before Share and
 * onActivityResult run. On API 22 and later the chooser notifies ApplicationSelectorReceiver,
 * which stores the picked app's label in shareMethod; onActivityResult sends that label to Unity
 * and then resets it.
 */
package com.alvolor.unityplugins.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONObject;

public class ShareUtils {
    private static final String INTENT_TYPE = "image/png";
    private static String _Authority = "";
    private static String _ReceiverMethodName = "";
    private static String _ReceiverClassName = "";
    private static final int SHARE_REQUEST_CODE = 783;
    /**
     * Written by ApplicationSelectorReceiver, read and reset by onActivityResult; empty when no
     * app was picked.
     */
    public static String shareMethod = "";
    public static void SetReceiverClassName(String newReceiverClass)
    {
        _ReceiverClassName = newReceiverClass;
    }

    public static void SetReceiverMethodName(String newReceiverName)
    {
        _ReceiverMethodName = newReceiverName;
    }

    public static void SetAuthority(String newAuthority) {
        _Authority = newAuthority;
    }

    public static void Share(Context context, String extraText, String imageFilePath) {

        File imageFileToShare = new File(imageFilePath);

        // The authority must match a FileProvider declared by the app whose paths cover this file,
        // or the call throws.
        Uri uri = FileProvider.getUriForFile(context, _Authority, imageFileToShare);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, extraText);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(INTENT_TYPE);


        Activity activity = UnityPlayer.currentActivity;



        PendingIntent pending;

        Intent receiverIntent = new Intent(context, ApplicationSelectorReceiver.class);

        // API 31 and later require an explicit mutability flag; mutable lets the chooser add the
        // picked component as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
	        pending =PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_MUTABLE);
        }else{
	        pending =PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The IntentSender overload exists only from API 22; older devices get no selection
            // callback, so Method stays empty.
            activity.startActivityForResult(Intent.createChooser(intent, "Choose an app",pending.getIntentSender()), SHARE_REQUEST_CODE);
        }else{
            activity.startActivityForResult(Intent.createChooser(intent, "Choose an app"), SHARE_REQUEST_CODE);
        }


    }

    public static void onActivityResult(int requestCode, Intent data) {
        //When calling from the app share
        //After user has interact with the intent chooser
        if(requestCode == SHARE_REQUEST_CODE)
        {
            JSONObject result = new JSONObject();
            try{
                result.put("Method", shareMethod);
                result.put("Complete", true);
            }catch(Exception e)
            {
                e.printStackTrace();
            }

            // Sent whether or not an app was chosen; Complete is always true and data is not
            // inspected.
            UnityPlayer.UnitySendMessage(_ReceiverClassName, _ReceiverMethodName, result.toString());

            shareMethod = "";
        }


    }
}
