/*
 * Logs the outcome of the role-data upload. It logs success on rc 0, and failure with the server's
 * msg otherwise. When the request itself failed, it logs the failure text instead; unparsable JSON
 * is logged as an error.
 */
package com.zenvono.pay;

import com.zenvono.pay.net.ResponseCallback;
import com.zenvono.pay.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs whether "uc/role/set" took the role data.
 */
final class RoleSetCallback implements ResponseCallback {

    RoleSetCallback(ZenvoNoPaySDK sdk) {
    }

    @Override
    public final void onResponse(String url, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Any nonzero rc counts as a failure, and a missing msg is logged as an empty string.
            if (json.getInt(ResponseFields.CODE) == 0)
                Logger.info("ZenvoNoPaySDK", "角色数据上传成功");
            else
                Logger.info("ZenvoNoPaySDK", "角色数据上传失败:" + json.optString(ResponseFields.MSG));
        } catch (JSONException e) {
            Logger.error("ZenvoNoPaySDK", e);
        }
    }

    @Override
    public final void onFailure(String url, String response) {
        Logger.info("ZenvoNoPaySDK", "角色数据上传失败:" + response);
    }

    @Override
    public final void onFinish() {

    }
}
