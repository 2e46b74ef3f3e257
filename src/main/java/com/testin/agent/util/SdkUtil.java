/*
 * Holds one shared report timestamp, set either explicitly or to the current time, and formats a
 * throwable's full stack trace as a string.
 */
package com.testin.agent.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkUtil {
	/**
	 * This stays 0 until updateTimestamp is first called, so records created before then carry
	 * time 0.
	 */
	private static long timestamp;

	/**
	 * Keeps the time of the last report; null means now.
	 */
	public static void updateTimestamp(Long time) {
		timestamp = time == null ? System.currentTimeMillis() : time;
	}

	public static long getTimestamp() {
		return timestamp;
	}

	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
