/*
 * Reports a country code from the device locale, with a fixed fallback when lookup fails.
 */
package com.alvolor.unityplugins.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.MissingResourceException;

public class Region {
	protected static final String LOG_TAG = "Region";

	public static String getRegion() {
		try{
			// Uses the default locale; a locale without a country gives an empty string, not the
			// fallback.
			return Locale.getDefault().getCountry();
		}catch(MissingResourceException e)
		{
			return "US";
		}
	}

	public static String getLocaleCountry() {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		Locale locale = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			    // API 24 and later take the first of the configured locale list; older levels read
			    // the single locale field.
			    locale = context.getResources().getConfiguration().getLocales().get(0);
			} else{
			    locale = context.getResources().getConfiguration().locale;
			}
			Log.d(LOG_TAG,"-=-=-=-=>>> ANDROID LOCALE IS: " + locale.getCountry());
			return locale.getCountry();
		}
		catch (Exception e ) {
			Log.d(LOG_TAG,"-=-=-=-=>>> ANDROID LOCALE IS SET TO DEFAULT: us");
			// This fallback is lowercase, unlike getRegion's US and the uppercase codes Locale
			// returns.
			return "us";
		}
	}
}
