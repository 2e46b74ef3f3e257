/*
 * Handles a game-exit request: on the UI thread it starts BDGameSDK.gameExit, and when onGameExit
 * fires it queues a "true" jsonCallback for funName on the GL thread, then finishes the activity.
 */
package org.cocos2dx.lua;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.OnGameExitListener;

class HandleAgentseed implements IHandler {

    @Override
    public String handle(AppInterface instance,final String funName,final String args,final String param) throws Exception {
        instance._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.gameExit(AppInterface.getActivity(), new OnGameExitListener() {
                    @Override
                    public void onGameExit() {
                        // 在这个方法里实现你自己的退出操作，然后结束当前activity
                        AppInterface.getActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AppInterface.jsonCallback(funName,param,"true");
                            }
                        });
                        // Called right after the callback is queued, without waiting for it to
                        // run.
                        AppInterface.getActivity().finish();
                    }
                });
            }
        });
        return "";
    }
}
