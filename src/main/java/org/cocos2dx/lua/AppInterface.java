/*
 * Dispatches named calls from Lua scripts to handlers held in a static name table and sends
 * results back to Lua as one JSON string. The constructor must run first, as AppActivity does in
 * onCreate, because callFunction and getActivity read the static instance it stores. Handlers get
 * that instance with the raw args and param strings, and anything they throw is logged and turned
 * into an empty answer.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The bridge the Lua scripts call through the engine.
 */
public class AppInterface {

    /**
     * Filled once in the static block; names match exactly, case included.
     */
    private static final HashMap<String, IHandler> handlers = new HashMap<>();

    static {
        handlers.put("AgentHuiYuPay", new HandleAgentHuiYuPay());
        handlers.put("Agentseed", new HandleAgentseed());
    }

    private static AppInterface instance;

    Cocos2dxActivity _activity;

    public AppInterface(Cocos2dxActivity activity) {
        _activity = activity;
        // A later construction replaces the earlier instance, so getActivity returns the newest
        // activity.
        instance = this;
    }

    public static Cocos2dxActivity getActivity() {
        // Throws NullPointerException if no AppInterface has been built yet.
        return instance._activity;
    }

    /**
     * Runs the handler registered under funName; an unknown name or a failure answers "".
     */
    public static String callFunction(String funName, String args, String param) {
        IHandler handler = handlers.get(funName);
        if (handler == null) {
            Log.e("AppInterface", "no handler for " + funName);
            return "";
        }
        try {
            return handler.handle(instance, funName, args, param);
        } catch (Exception e) {
            Log.e("AppInterface", funName, e);
            return "";
        }
    }

    /**
     * Hands {"funName", "param", "result"} to the Lua function jsonCallback.
     */
    public static void jsonCallback(String funName, String param, String result) {
        // A LinkedHashMap gives the keys in insertion order, which AppActivityTest's exact string
        // match relies on.
        LinkedHashMap<String, String> json = new LinkedHashMap<>();
        json.put("funName", funName);
        json.put("param", param);
        json.put("result", result);
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("jsonCallback", new JSONObject(json).toString());
    }
}
