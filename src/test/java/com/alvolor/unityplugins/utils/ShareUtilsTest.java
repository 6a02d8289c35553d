/*
 * Follows ShareUtils from the share request to the result it sends to Unity. Share starts a
 * chooser for a result. The chooser's result IntentSender records which app was picked, and the
 * later activity result reports that app's label to the configured receiver as JSON. setUp resets
 * shareMethod and sets the authority and receiver names, because they are static and would
 * otherwise carry over from one test to the next.
 */
package com.alvolor.unityplugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.alvolor.unityplugins.example.ExampleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    /**
     * Every result message starts with this prefix: receiver, dot, method and a space, the way
     * UnityPlayer logs it.
     */
    private static final String RESULT = "ShareController.OnShareResult ";
    private Activity activity;

    @Before
    public void setUp() {
        ShareUtils.shareMethod = "";
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ShareUtils.SetAuthority("com.alvolor.unityplugins.fileprovider");
        ShareUtils.SetReceiverClassName("ShareController");
        ShareUtils.SetReceiverMethodName("OnShareResult");
    }

    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void shareReportsTheChosenAppToTheReceiver() throws Exception {
        // The file is created inside the screenshot directory, and its content URI is expected
        // under the provider authority with the path images/shot.png.
        File screenshot = new File(StorageUtils.GetInternalScreenshotDirectoryPath(), "shot.png");
        assertTrue(screenshot.createNewFile());
        ShareUtils.Share(activity, "My score", screenshot.getPath());
        // Share is expected to use request code 783, and onActivityResult filters on that same
        // code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(783, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.alvolor.unityplugins.fileprovider/images/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        // Installs an app labelled Chat, so the chosen component can be resolved to a label for
        // the Method field.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(activity.getPackageManager()).installPackage(chat);
        // Fires the chooser's result sender as it would fire after com.example.chat is picked.
        // Idling runs that delivery, which stores the app's label as the share method.
        IntentSender chooser = started.intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class);
        chooser.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName(chat.packageName, "com.example.chat.Main")), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The result reaches ShareUtils through ExampleActivity.onActivityResult and produces one
        // message with Method "Chat" and Complete true.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(RESULT + "{\"Method\":\"Chat\",\"Complete\":true}"), unityMessages());
    }

    @Test
    public void theNextResultStartsEmptyAndOtherRequestsSendNothing() {
        // Setting shareMethod directly skips the chooser. The first 783 result reports Chat, and
        // the second finds the method reset to empty. The 784 request sends nothing, so exactly
        // two messages arrive.
        ShareUtils.shareMethod = "Chat";
        ShareUtils.onActivityResult(783, null);
        ShareUtils.onActivityResult(783, null);
        ShareUtils.onActivityResult(784, null);
        assertEquals(List.of(RESULT + "{\"Method\":\"Chat\",\"Complete\":true}",
                RESULT + "{\"Method\":\"\",\"Complete\":true}"), unityMessages());
    }
}
