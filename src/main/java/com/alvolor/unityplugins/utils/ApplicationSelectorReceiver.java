/*
 * Receives the chooser's callback broadcast from ShareUtils.Share and stores the picked app's
 * visible label in ShareUtils.shareMethod, which ShareUtils.onActivityResult later reports to
 * Unity.
 */
package com.alvolor.unityplugins.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Objects;

public class ApplicationSelectorReceiver extends BroadcastReceiver {

		@Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            // Throws NullPointerException if the broadcast has no extras; every extra is tried, so
            // when several hold a component the last label wins.
            for (String key :Objects.requireNonNull(extra).keySet()) {
                try{
		        // Extras that are not a ComponentName, or name an unknown package, throw and are
		        // only logged.
		        ComponentName componentName = (ComponentName)intent.getExtras().get(key);
		        PackageManager packageManager = context.getPackageManager();
		        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA);
		        ShareUtils.shareMethod =  (String) packageManager.getApplicationLabel(applicationInfo);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
}
