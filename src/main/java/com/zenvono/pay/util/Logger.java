/*
 * Forwards debug, info and error messages to Android's Log under the caller's tag.
 */
package com.zenvono.pay.util;

import android.util.Log;

public final class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, Exception e) {
        // String.valueOf turns a null message into the text "null", and the exception itself is
        // passed so its stack trace is logged.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
