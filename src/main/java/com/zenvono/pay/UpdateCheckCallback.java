/*
 * Reads the game-update answer and acts only when rc is 0 and data.update is 1. In that case it
 * shows a dialog with the server's msg, whose 更新 button opens the given url through an ACTION_VIEW
 * intent and leaves the download to whichever app handles it. A missing field ends in the JSON
 * catch, and a failed request does nothing.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenvono.pay.net.ResponseCallback;
import com.zenvono.pay.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers the game's new version when "info/update/game" answers update 1.
 */
final class UpdateCheckCallback implements ResponseCallback {

    private final Activity activity;

    UpdateCheckCallback(ZenvoNoPaySDK sdk, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String url, String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt(ResponseFields.CODE) != 0)
                return;
            JSONObject data = json.getJSONObject(ResponseFields.DATA);
            if (data.getInt("update") != 1)
                return;
            // The url is read before the dialog is built, so a missing url aborts without showing
            // anything. It is final so the click listener can capture it.
            final String apkUrl = data.getString("url");
            new AlertDialog.Builder(activity)
                    .setMessage(data.getString("msg"))
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } catch (JSONException e) {
            Logger.error("ZenvoNoPaySDK", e);
        }
    }

    @Override
    public final void onFailure(String url, String response) {

    }

    @Override
    public final void onFinish() {

    }
}
