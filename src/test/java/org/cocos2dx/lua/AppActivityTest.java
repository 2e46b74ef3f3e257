/*
 * Tests what AppActivity sets up and how Lua calls reach the SDK: the crash handler, GameConfig
 * and CPInfo, the activation post, settings from the server, init with no retailer or no metadata
 * at all, the pay call's JSON arguments, unknown names, and the exit prompt's answer to Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.testin.agent.crash.CrashHandler;
import com.zenvono.pay.AppConfig;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.activity.AFPayType;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.net.GameConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class AppActivityTest extends StartedAppTest {

    @Test
    public void startInstallsCrashHandlerAndInitsSdk() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // GameConfig and CPInfo values come from the test app's setup during onCreate.
        assertEquals("1001", GameConfig.productId);
        assertEquals("bd", GameConfig.retailer);
        assertEquals("1001", ZenvoNoPaySDK.getCPInfo().getAppId());
        // Activation is posted off the main thread, so the test waits for the server to log
        // exactly one.
        await(() -> sdkServer.actives.size() == 1);
        Map<String, String> active = sdkServer.actives.get(0);
        assertEquals("1001", active.get("vid"));
        assertEquals("bd", active.get("rid"));
        assertTrue(active.containsKey("device"));
        // These settings come from the info/kefu answer StartedAppTest waits for.
        assertEquals(sdkServer.config.getString("serviceUrl"), AppConfig.getServiceUrl());
        assertEquals(2000, AppConfig.getDelayLogin());
        assertEquals(3600, AppConfig.getBindInterval());
    }

    @Test
    public void initAndUpdateCheckGoOnWithoutRetailerOrMetaData() throws Exception {
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // Without the retailer key init leaves the retailer empty, and the update check still
        // reaches the server.
        info.metaData.remove("retailer");
        ZenvoNoPaySDK.getInstance().init(activity, new CPInfo());
        assertEquals("", GameConfig.retailer);
        ZenvoNoPaySDK.getInstance().checkGameUpdate(activity);
        await(() -> sdkServer.paths.contains("info/update/game"));

        // With no metadata at all init still completes and keeps the given CPInfo object.
        info.metaData = null;
        CPInfo cpInfo = new CPInfo();
        ZenvoNoPaySDK.getInstance().init(activity, cpInfo);
        assertSame(cpInfo, ZenvoNoPaySDK.getCPInfo());
    }

    @Test
    public void luaPayCallStartsPayScreen() {
        // JSON keys map to the order: amount to money, goodsname to goodsTitle, goodsdesc to
        // goodsDesc, order to orderId, and notify_url to the notifyUrl extra.
        String args = "{\"amount\":\"6\",\"goodsname\":\"60 gems\",\"goodsdesc\":\"gems\","
                + "\"order\":\"o-1\",\"notify_url\":\"http://127.0.0.1/notify\"}";
        assertEquals("", AppInterface.callFunction("AgentHuiYuPay", args, "p"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AFPayType.class.getName(), intent.getComponent().getClassName());
        OrderInfo order = (OrderInfo) intent.getSerializableExtra("orderInfo");
        assertEquals("o-1", order.orderId);
        assertEquals("6", order.money);
        assertEquals("60 gems", order.goodsTitle);
        assertEquals("gems", order.goodsDesc);
        assertEquals("http://127.0.0.1/notify", intent.getStringExtra("notifyUrl"));
    }

    @Test
    public void luaPayCallMissingKeyStartsNothing() {
        // Without notify_url no activity starts, yet the answer is still an empty string.
        String args = "{\"amount\":\"6\",\"goodsname\":\"60 gems\",\"goodsdesc\":\"gems\",\"order\":\"o-1\"}";
        assertEquals("", AppInterface.callFunction("AgentHuiYuPay", args, "p"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void luaExitCallLeavesOnlyOnExit() {
        // An unknown name is logged and answered with an empty string.
        assertEquals("", AppInterface.callFunction("NoSuchFunction", "{}", "p"));
        // Agentseed shows a confirm dialog; the negative button leaves the activity running.
        assertEquals("", AppInterface.callFunction("Agentseed", "{}", "p7"));
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        AppInterface.callFunction("Agentseed", "{}", "p7");
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button finishes the activity and calls Lua's jsonCallback with result true;
        // it is the first Lua log, so the negative press sent nothing.
        assertTrue(activity.isFinishing());
        assertEquals("jsonCallback {\"funName\":\"Agentseed\",\"param\":\"p7\",\"result\":\"true\"}",
                ShadowLog.getLogsForTag("Lua").get(0).msg);
    }

    private static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Runs work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
