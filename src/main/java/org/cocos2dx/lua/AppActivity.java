package org.cocos2dx.lua;

import android.os.Bundle;

import com.testin.agent.crash.CrashHandler;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.CPInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: sets up the Lua bridge, the crash agent and the pay SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppInterface(this);
        // Installed before the SDK's init, so a crash during that init already reaches the crash
        // agent.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this));
        ZenvoNoPaySDK.getInstance().init(this, new CPInfo());
    }
}
