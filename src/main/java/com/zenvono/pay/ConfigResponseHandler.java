/*
 * Parses the service-info reply requested by AppConfig.loadServiceInfo and copies its fields into
 * AppConfig's package-private statics. The data is applied only when the code is 0, and the
 * failure and finish callbacks do nothing.
 */
package com.zenvono.pay;

import com.zenvono.pay.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseHandler implements ResponseCallback {
    @Override
    public final void onResponse(String url, String response) {
        try {
            JSONObject json = new JSONObject(response);
            int rc = json.getInt(ResponseFields.CODE);
            // The data field is read as text before the code is checked, so a reply without data
            // throws even when its code is an error; it is parsed again at 120.
            String jsonData = json.getString(ResponseFields.DATA);

            if (rc == 0) {

                JSONObject jsonObj = new JSONObject(jsonData);
                // Each getter throws on a missing key. The fields assigned before that key keep
                // their new values, and the later fields stay unchanged.
                AppConfig.serviceUrl = jsonObj.getString("serviceUrl");
                AppConfig.delayLogin = jsonObj.getInt("delaylogin");
                AppConfig.bindInterval = jsonObj.getLong("bindPrompt");
                AppConfig.payByManual = jsonObj.getString("payByRengong");
                AppConfig.downloadApkUrl = jsonObj.getString("downloadAPKUrl");
                AppConfig.registerLicense = jsonObj.getString("registerLicense");
                AppConfig.aboutPage = jsonObj.getString("aboutAnfan");
                AppConfig.shareGame = jsonObj.getString("shareGame");
                AppConfig.downloadApk = jsonObj.getString("downloadAPK");
            }

        } catch (JSONException e) {
            // A malformed reply leaves AppConfig on its defaults or on the values it loaded
            // earlier.
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(String url, String response) {

    }

    @Override
    public final void onFinish() {

    }
}
