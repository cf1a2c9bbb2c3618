/*
 * Helpers that read the app's manifest meta-data and version code, keep string settings in one
 * private preferences file, and read the device language and phone identifier. The manifest,
 * version and identifier lookups turn failures into an empty string instead of throwing, while the
 * preference read falls back to the caller's default.
 */
package com.vector.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Utility {

	/**
	 * Preference file shared by writePlatConfig and readPlatConfig; a value is read back only when
	 * both use this same name.
	 */
	private static final String PLAT_CONFIG = "vector_plat_config";

	/**
	 * Reads a meta-data value of the application's manifest; "" when it is absent.
	 */
	public static String readAppMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// Meta-data values need not be strings, so String.valueOf turns them into text: a
			// boolean true comes back as "true".
			if (meta != null && meta.get(key) != null) {
				return String.valueOf(meta.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void writePlatConfig(Context context, String key, String value) {
		// apply() writes to disk in the background, but the in-memory preferences change at once,
		// so an immediate readPlatConfig already sees the new value.
		context.getSharedPreferences(PLAT_CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String readPlatConfig(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(PLAT_CONFIG, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The phone's IMEI; "" when the device has none or it may not be read.
	 */
	public static String getImeiKey(Activity activity) {
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission getDeviceId can throw a SecurityException; the
			// catch below turns that into an empty string.
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}
}
