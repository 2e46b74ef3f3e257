package com.zenvono.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.session.SessionManager;

/**
 * Base of the SDK's screens; keeps each open one in ZenvoNoPaySDK.list so a logout can end them.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate; onDestroy removes it before super.onDestroy.
        ZenvoNoPaySDK.list.add(this);
    }

    @Override
    protected void onDestroy() {
        ZenvoNoPaySDK.list.remove(this);
        super.onDestroy();
    }

    /**
     * Ends every open SDK screen and forgets the user and the session.
     */
    public static void onGameLogout() {
        // finish only schedules destruction, so onDestroy's remove runs after this loop and after
        // clear.
        for (Object activity : ZenvoNoPaySDK.list)
            ((Activity) activity).finish();
        ZenvoNoPaySDK.list.clear();
        // A blank UserInfo replaces the user instead of null.
        ZenvoNoPaySDK.setUserInfo(new UserInfo());
        SessionManager.setSessionId(null);
    }
}
