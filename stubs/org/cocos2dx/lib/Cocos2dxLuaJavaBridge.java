// Stand-in for the Cocos2d-x Lua bridge (no Lua engine here): logs each call under the tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + " " + value);
        // Always 0 here; the engine's bridge returns the Lua function's result.
        return 0;
    }
}
