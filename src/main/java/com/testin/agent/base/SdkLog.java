/*
 * Sends the agent's info and error messages to Android's logcat at the info and error levels.
 */
package com.testin.agent.base;

import android.util.Log;

/**
 * The agent's log, over android.util.Log.
 */
public class SdkLog {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
