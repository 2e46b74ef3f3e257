/*
 * Sends the product id, retailer and the device's Android id to the info/active endpoint once per
 * call and only logs the server's answer or failure.
 */
package com.zenvono.pay.util;

import android.app.Activity;
import android.provider.Settings;

import com.zenvono.pay.net.ApiUrl;
import com.zenvono.pay.net.GameConfig;
import com.zenvono.pay.net.HttpClient;
import com.zenvono.pay.net.ResponseCallback;

import java.util.HashMap;

/**
 * Reports the game's start to the SDK server.
 */
public final class SdkInitializer {

    /**
     * GameConfig fields are read as they stand at the call, so they should be set before init
     * runs.
     */
    public static void init(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", GameConfig.productId);
        params.put("rid", GameConfig.retailer);
        params.put("device", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The callback is answered on the UI thread; the response is used for logging alone.
        new HttpClient().send(activity, ApiUrl.getUrl("info/active"), new ResponseCallback() {
            @Override
            public void onResponse(String url, String response) {
                Logger.info("SdkInitializer", "激活上报:" + response);
            }

            @Override
            public void onFailure(String url, String response) {
                Logger.info("SdkInitializer", "激活上报失败:" + response);
            }

            // onFinish comes after either answer and has nothing to do here.
            @Override
            public void onFinish() {
            }
        }, params);
    }
}
