// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt): a plain Activity with
// no GL surface.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /**
     * There is no GL thread here, so the runnable runs on the main thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
