/*
 * Receives the answer about the logout link. It copies data.msg into tv_msg and data.url into
 * btn_other's tag, then shows the dialog with the prepared view in onFinish. When onFinish follows
 * both success and failure, as HttpClient arranges, the dialog still appears after a failed
 * request or an unusable answer. In that case the link button and iv_main are hidden.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.net.ResponseCallback;
import com.zenvono.pay.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the logout dialog from "info/logout/url" and shows it; the link is kept as btn_other's
 * tag, and without one btn_other and iv_main are hidden.
 */
final class LogoutUrlCallback implements ResponseCallback {

    private final Button btn_other;
    private final Activity activity;
    private final ImageView iv_main;
    private final AlertDialog dialog;
    private final View view;
    private final TextView tv_msg;

    LogoutUrlCallback(ZenvoNoPaySDK sdk, Button btn_other, Activity activity, ImageView iv_main,
                      AlertDialog dialog, View view, TextView tv_msg) {
        this.btn_other = btn_other;
        this.activity = activity;
        this.iv_main = iv_main;
        this.dialog = dialog;
        this.view = view;
        this.tv_msg = tv_msg;
    }

    @Override
    public final void onResponse(String url, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Only rc 0 fills the views; any other code leaves the text and the tag as they were.
            if (json.getInt(ResponseFields.CODE) == 0) {
                JSONObject data = json.getJSONObject(ResponseFields.DATA);
                tv_msg.setText(data.getString("msg"));
                btn_other.setTag(data.optString("url"));
            }
        } catch (JSONException e) {
            Logger.error("ZenvoNoPaySDK", e);
        }
    }

    @Override
    public final void onFailure(String url, String response) {

    }

    @Override
    public final void onFinish() {
        // A null or empty tag means no link arrived, so the button that would open it and iv_main
        // are removed from the layout.
        if (TextUtils.isEmpty((String) btn_other.getTag())) {
            iv_main.setVisibility(View.GONE);
            btn_other.setVisibility(View.GONE);
        }
        // Nothing is shown once the activity is finishing, so the dialog is not attached to a
        // screen that is going away.
        if (activity.isFinishing())
            return;
        dialog.setView(view);
        dialog.show();
    }
}
