/*
 * Checks whether an active network is connected, and builds crash-server URLs by appending a path
 * to the settable host.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * The crash server, a setting.
	 */
	public static String host = "http://crash.example.com";

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * No separator is inserted between host and path; with the default host, which has no trailing
	 * slash, path needs a leading "/".
	 */
	public static String getUrl(String path) {
		return host + path;
	}
}
