/*
 * Tests the SDK's screens as a user would work them: login fills the shared UserInfo and session
 * id, an empty field or wrong password fails, the pay screen reports failure, success and cancel
 * in turn, the user centre binds a phone number, and the web screen loads its URL under its title.
 * Each screen is started by an SDK call and then built by next() from the intent it sent.
 */
package com.zenvono.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.session.SessionManager;

import org.cocos2dx.lua.StartedAppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ScreensTest extends StartedAppTest {

    @Test
    public void loginFillsUserInfo() throws Exception {
        UserInfo user = login("alice", "secret");
        // Exactly one callback, login with ucid uc1, was made.
        assertEquals(Arrays.asList("login uc1"), events);
        assertEquals("uc1", user.getUcid());
        assertEquals("10001", user.uid);
        assertEquals(sdkServer.users.get("alice").getString("session"), SessionManager.getSessionId());
    }

    @Test
    public void loginWithEmptyFieldSendsNothing() {
        ZenvoNoPaySDK.getInstance().anfanLogin(activity, events);
        AFLogin login = next(activity, AFLogin.class);
        // Only the account is filled, so the button shows a toast and no uc/login request is sent.
        view(login, "anfan_login_account").setText("alice");
        view(login, "anfan_login_btn").performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(sdkServer.paths.contains("uc/login"));
    }

    @Test
    public void loginWithWrongPasswordFails() throws Exception {
        login("alice", "secret");
        // A new UserInfo has no ucid, so the second login starts logged out.
        ZenvoNoPaySDK.setUserInfo(new UserInfo());
        UserInfo user = login("alice", "wrong");
        // The failure callback carries the server's message after the first login's event.
        assertEquals(Arrays.asList("login uc1", "login failed 密码错误"), events);
        assertEquals(null, user.getUcid());
    }

    private AFPayType openPay() {
        // The arguments are order id, amount, title and description, so the amount label reads 6
        // yuan.
        OrderInfo order = new OrderInfo("o-1", "6", "60 gems", "a pile of gems");
        ZenvoNoPaySDK.getInstance().anFanPay(activity, order, "http://127.0.0.1/notify", events);
        return next(activity, AFPayType.class);
    }

    @Test
    public void payAnswersEachOutcome() throws Exception {
        AFPayType pay = openPay();
        assertEquals("60 gems", view(pay, "anfan_pay_title").getText().toString());
        assertEquals("金额：6元", view(pay, "anfan_pay_amount").getText().toString());
        // The server doesn't mark the order paid, so the button ends the screen with a pay
        // failure.
        view(pay, "anfan_pay_btn").performClick();
        await(pay::isFinishing);
        assertEquals("pay failed 订单未支付", events.get(0));

        sdkServer.pays = true;
        AFPayType paid = openPay();
        view(paid, "anfan_pay_btn").performClick();
        await(paid::isFinishing);
        // The serial is made by the server, so it is found as the order key whose paid event was
        // recorded, then its order id checked.
        String serial = sdkServer.orders.keySet().stream().filter(s -> events.contains("paid " + s)).findFirst().get();
        assertEquals("o-1", sdkServer.orders.get(serial).get("order"));

        AFPayType cancelled = openPay();
        // Back cancels: the screen finishes and the third event is the cancel.
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        assertEquals("pay cancelled", events.get(2));
    }

    @Test
    public void userCentreBindsPhone() throws Exception {
        login("alice", "secret");
        ZenvoNoPaySDK.getInstance().anfanViewUserInfo(activity);
        AFWelfare welfare = next(activity, AFWelfare.class);
        assertEquals("账号：10001", view(welfare, "anfan_welfare_account").getText().toString());
        assertEquals("未绑定手机", view(welfare, "anfan_welfare_phone").getText().toString());
        assertEquals("客服QQ：10000001  客服电话：000-00000000",
                view(welfare, "anfan_welfare_service").getText().toString());

        // An empty phone field only shows a toast.
        view(welfare, "anfan_welfare_bind").performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        view(welfare, "anfan_welfare_phone_input").setText("13800000000");
        view(welfare, "anfan_welfare_bind").performClick();
        // The bind answers on another thread, so the test waits until the shared UserInfo holds
        // the number.
        await(() -> "13800000000".equals(ZenvoNoPaySDK.getUserInfo().getPhoneNum()));
        assertEquals("13800000000", sdkServer.users.get("alice").getString("phone"));
        assertEquals("已绑定手机：13800000000", view(welfare, "anfan_welfare_phone").getText().toString());
    }

    @Test
    public void webPageLoadsUrlUnderTitle() {
        Intent intent = new Intent(activity, WebActivity.class).putExtra("url", "http://127.0.0.1/page.html")
                .putExtra("title", "客服");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("客服", web.getTitle().toString());
        // The WebView is the first child of the content frame, and its shadow keeps the last URL
        // loaded.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
    }
}
