/*
 * Shows two user prompts through one shared instance. One is a dialog urging the user to bind a
 * phone; its positive button hands the activity to ZenvoNoPaySDK's anfanViewUserInfo and its
 * negative button just closes the dialog. The other is a short toast of AppConfig.slogan.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * The prompts shown when the float ball is added.
 */
public final class BindPromptManager {

    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BindPromptManager instance = new BindPromptManager();

    public static BindPromptManager getInstance() {
        return instance;
    }

    /**
     * Asks the user to bind a phone; 去绑定 opens the user centre.
     */
    public void showBindPrompt(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("绑定手机，保护账号安全")
                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // activity is declared final so this anonymous listener can capture it.
                        ZenvoNoPaySDK.getInstance().anfanViewUserInfo(activity);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    public void showPrompt(Activity activity) {
        Toast.makeText(activity, AppConfig.slogan, Toast.LENGTH_SHORT).show();
    }
}
