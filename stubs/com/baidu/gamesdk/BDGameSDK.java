// Stand-in for the Baidu game SDK (the SDK is not rebuilt): only its exit dialog.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class BDGameSDK {

    /**
     * Asks whether to leave the game: 退出 calls onGameExit, 取消 only dismisses.
     */
    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onGameExit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
