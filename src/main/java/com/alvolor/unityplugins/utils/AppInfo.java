/*
 * Returns the application package name of the context passed in.
 */
package com.alvolor.unityplugins.utils;

import android.content.Context;

public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
