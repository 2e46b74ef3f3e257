package com.zenvono.pay.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session id, saved in the "config" preferences.
 */
public final class SessionManager {

    private static SharedPreferences preferences;

    private static String sessionId;

    /**
     * Must run before setSessionId, since until then preferences is null and saving throws.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sessionId = preferences.getString("session", null);
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Saves the id; null clears it.
     */
    public static void setSessionId(String id) {
        sessionId = id;
        // commit writes before returning, so a saved or cleared id is on disk when this returns.
        preferences.edit().putString("session", id).commit();
    }
}
