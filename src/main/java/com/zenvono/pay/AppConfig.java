/*
 * Holds the SDK's service settings as static fields: fixed defaults plus values that a server
 * reply can override. loadServiceInfo prepares the session, picks a random rnd when no session id
 * exists, and posts vid and rnd to the "info/kefu" endpoint. ConfigResponseHandler writes the
 * reply into the package-private fields. The getters return the server value once it is set and
 * the default otherwise, so they give the defaults before any reply arrives or when the request
 * fails.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvono.pay.session.SessionManager;
import com.zenvono.pay.net.ApiUrl;
import com.zenvono.pay.net.HttpClient;

import java.util.HashMap;
import java.util.UUID;

public final class AppConfig {

    // qq
    public static String defaultQq = "10000001";

    // 绑定弹框间隔 单位秒
    public static long defaultBindInterval = 72 * 60 * 60;

    // 官方客服
    public static String defaultServiceUrl = "http://m.servicedesk.example/serviceapp.html";

    // 客服电话
    public static String defaultPhone = "000-00000000";

    // 人工充值客服地址
    public static String customerServiceUrl = "http://www.gamesite.example/about/paycustom.html";

    // APK下载地址
    public static String helperApkUrl = "http://www.gamesite.example/helper.apk";

    // 公告地址
    public static String noticeUrl = "http://m.gameportal.example/notice.html";

    // 关于页面地址
    public static String aboutUrl = "http://m.gameportal.example/about.html";

    // 更多游戏/诚招游戏
    public static String siteUrl = "http://www.gameportal.example/app";

    // 标语
    public static String slogan = "星河游戏，只淘精品，点击下载";

    public static String getQq() {
        // A null or empty customQq falls back to defaultQq.
        return TextUtils.isEmpty(customQq) ? defaultQq : customQq;
    }

    /**
     * Package-private so that ConfigResponseHandler can assign it from the server reply.
     */
    static String serviceUrl;

    public static String getServiceUrl() {
        return TextUtils.isEmpty(serviceUrl) ? defaultServiceUrl : serviceUrl;
    }

    private static String customPhone;

    public static String getPhone() {
        return TextUtils.isEmpty(customPhone) ? defaultPhone : customPhone;
    }

    static int delayLogin;

    public static int getDelayLogin() {
        // Zero means no value has arrived or the server sent 0; either way the literal 1500 is
        // used.
        return delayLogin == 0 ? 1500 : delayLogin;
    }

    static long bindInterval;

    public static long getBindInterval() {
        // When nothing has loaded, this is 72 * 60 * 60 = 259200 seconds, which addFloatBall
        // compares against the seconds since the last bind prompt.
        return bindInterval == 0 ? defaultBindInterval : bindInterval;
    }

    /**
     * Each field in this group is described by the comment on the line below it, not above it.
     */
    static String payByManual;
    // 人工充值地址
    static String downloadApkUrl;
    // 下载APK地址

    static String registerLicense;
    // 注册协议
    static String aboutPage;
    // 关于页面
    static String shareGame;
    // 分享游戏
    static String downloadApk;
    // 立即下载

    private static String customQq;

    public static void loadServiceInfo(Activity activity) {
        SessionManager.init(activity);
        // With no session id, rnd gets a fresh UUID; otherwise it keeps its current value, which
        // starts as "".
        if (SessionManager.getSessionId() == null) {
            ZenvoNoPaySDK.setRnd(UUID.randomUUID().toString());
        }
        HashMap<String, String> params = new HashMap<>();
        // Needs the CPInfo set by ZenvoNoPaySDK.init, which calls setCPInfo before it calls this
        // method.
        params.put("vid", ZenvoNoPaySDK.getCPInfo().getAppId());
        params.put("rnd", ZenvoNoPaySDK.getRnd());
        HttpClient client = new HttpClient();
        client.send(activity, ApiUrl.getUrl("info/kefu"), new ConfigResponseHandler(), params);
    }
}
