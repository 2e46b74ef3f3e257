/*
 * Reads integer settings from the application's manifest meta-data. It falls back to the given
 * default when the bundle or the key is missing, or when the package lookup fails.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The agent's settings, from the app's meta-data.
 */
public class ConfigUtil {
	/**
	 * 0 sends a report at once, 1 only stores it.
	 */
	public static int getReportMode(Context context) {
		return getMetaInt(context, "TESTIN_REPORT_MODE", 0);
	}

	public static int getProtocolVersion(Context context) {
		return getMetaInt(context, "TESTIN_PROTOCOL", 1);
	}

	/**
	 * metaData is null when the app declares no meta-data at all. Bundle.getInt also returns the
	 * default when the key holds a value of another type.
	 */
	private static int getMetaInt(Context context, String name, int defaultValue) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? defaultValue : metaData.getInt(name, defaultValue);
		} catch (PackageManager.NameNotFoundException e) {
			return defaultValue;
		}
	}
}
