/*
 * Handles clicks on the logout dialog's buttons. One listener tells the buttons apart by comparing
 * the clicked view with the stored btn_ok and btn_other references. The logout itself and the link
 * page are both launched from the activity passed in.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.inter.LogoutCallback;

/**
 * Buttons of the logout dialog: each dismisses it; ok logs out, other opens the dialog's link.
 */
final class LogoutDialogListener implements View.OnClickListener {

    private final ZenvoNoPaySDK sdk;
    private final AlertDialog dialog;
    private final Button btn_ok;
    private final Activity activity;
    private final LogoutCallback callback;
    private final Button btn_other;

    LogoutDialogListener(ZenvoNoPaySDK sdk, ImageView iv_close, AlertDialog dialog, Button btn_ok,
                         Activity activity, LogoutCallback callback, Button btn_other) {
        this.sdk = sdk;
        this.dialog = dialog;
        this.btn_ok = btn_ok;
        this.activity = activity;
        this.callback = callback;
        this.btn_other = btn_other;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before either action, so it never stays over the web page or
        // after the logout. A click from any view other than btn_ok or btn_other does nothing more
        // than this.
        dialog.dismiss();
        if (v == btn_ok) {
            sdk.gameLogout(activity, callback);
        } else if (v == btn_other) {
            Intent intent = new Intent(activity, WebActivity.class);
            // The link comes from btn_other's tag, which LogoutUrlCallback sets from the server's
            // answer. The button's label becomes the page title.
            intent.putExtra("url", (String) btn_other.getTag());
            intent.putExtra("title", btn_other.getText().toString());
            activity.startActivity(intent);
        }
    }
}
