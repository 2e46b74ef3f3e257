/*
 * The host game's entry point: a singleton that keeps the callbacks, plus static session state
 * (user info, rnd, CPInfo) that other classes share. init reads the manifest meta-data into
 * GameConfig and CPInfo, then requests service info. Login, pay and user center start activities;
 * login and pay first store their callbacks for getInstance readers. addFloatBall shows the
 * welcome popup, a prompt and the floating ball once per isAdd cycle, and the logout and remove
 * calls take the ball down. getCPInfo returns null until setCPInfo runs, and init calls it.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.activity.AFLogin;
import com.zenvono.pay.activity.AFPayType;
import com.zenvono.pay.activity.AFWelfare;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.net.ApiUrl;
import com.zenvono.pay.net.GameConfig;
import com.zenvono.pay.net.HttpClient;
import com.zenvono.pay.util.Logger;
import com.zenvono.pay.util.ResUtils;
import com.zenvono.pay.util.SdkInitializer;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.LoginCallback;
import com.zenvono.pay.inter.LogoutCallback;
import com.zenvono.pay.inter.PayCallback;
import com.zenvono.pay.view.popup.PopupBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ZenvoNoPaySDK {

    private static ZenvoNoPaySDK instance = new ZenvoNoPaySDK();

    /**
     * Never null by default: it starts as an empty object until setUserInfo replaces it.
     */
    private static UserInfo userInfo = new UserInfo();

    /**
     * Starts empty; AppConfig.loadServiceInfo replaces it with a UUID when there is no session id.
     */
    private static String rnd = "";

    private static CPInfo cpInfo;

    /**
     * The callbacks are instance fields of the singleton. Each public operation replaces its
     * callback, and other code reads it through the getters.
     */
    private PayCallback payCallback;

    private LogoutCallback logoutCallback;

    private LoginCallback loginCallback;

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(PayCallback payCall) {
        payCallback = payCall;
    }

    public LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    private ZenvoNoPaySDK() {
        Logger.debug("ZenvoNoPaySDK", "初始化sdk");
    }

    public static ZenvoNoPaySDK getInstance() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        ZenvoNoPaySDK.userInfo = userInfo;
    }

    public static String getRnd() {
        return rnd;
    }

    public static void setRnd(String rnd) {
        ZenvoNoPaySDK.rnd = rnd;
    }

    public static CPInfo getCPInfo() {
        return cpInfo;
    }

    public static void setCPInfo(CPInfo cpInfo) {
        ZenvoNoPaySDK.cpInfo = cpInfo;
    }

    /**
     * True from addFloatBall until removeFloatBall; FloatBallManager clears it directly.
     */
    public static boolean isAdd = false;
    public static List list = new ArrayList();

    /**
     * 添加悬浮窗
     */
    public void addFloatBall(Activity activity) {
        // Repeated calls add nothing while the ball is attached.
        if (!isAdd) {
            View toast = activity.getLayoutInflater().inflate(ResUtils.getLayoutId(activity, "anfan_login_toast"), null);
            ((TextView) toast.findViewById(ResUtils.getViewId(activity, "anfan_login_toast_nametv"))).
                    setText(userInfo.uid + ",欢迎回来");
            PopupBuilder.with(activity, toast).show();
            //读取上次绑定信息弹窗时间
            long lastBindTime = activity.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("bindtime", 0);
            Logger.info("ZenvoNoPaySDK", "上次弹框时间:" + lastBindTime);
            // Seconds, to match getBindInterval and the stored bindtime.
            long currentTime = System.currentTimeMillis() / 1000;
            Logger.info("ZenvoNoPaySDK", "当前弹框时间:" + currentTime);


            // Only users without a phone number can get the bind prompt; everyone else gets
            // showPrompt.
            if (TextUtils.isEmpty(userInfo.getPhoneNum())) {
                Logger.info("ZenvoNoPaySDK", "时间间隔:" + (currentTime - lastBindTime));
                // abs makes a clock set backwards count by its distance too. Example: last 1000,
                // now 260200, gap 259200 >= 259200, so the prompt shows and now is stored.
                if (Math.abs(currentTime - lastBindTime) >= AppConfig.getBindInterval()) { //满足间隔
                    BindPromptManager.getInstance().showBindPrompt(activity);
                    // commit writes to storage before returning, so the new time holds even if the
                    // app stops soon after.
                    activity.getSharedPreferences("config", Context.MODE_PRIVATE).
                            edit().putLong("bindtime", currentTime).commit();
                } else {
                    BindPromptManager.getInstance().showPrompt(activity);
                }
            } else {
                BindPromptManager.getInstance().showPrompt(activity);
            }
            FloatBallManager.getInstance().attach(activity);
            // Set only after attach, so a throw in the lines above leaves isAdd false and a later
            // call tries again.
            isAdd = true;
        }
    }

    /**
     * 初始化sdk
     */
    public void init(Activity activity, CPInfo cpInfo) {
        try {
            Bundle bundle = activity
                    .getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            // Set before the meta-data check, so loadServiceInfo sees this CPInfo even when the
            // bundle is null.
            setCPInfo(cpInfo);
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, which gives productId "0".
                GameConfig.productId = String.valueOf(bundle
                        .getInt("productid"));
                Logger.info("ZenvoNoPaySDK", "id" + GameConfig.productId);
                // A missing "retailer" reads as "".
                GameConfig.retailer = Objects.toString(bundle.get("retailer"), "");
                Logger.info("ZenvoNoPaySDK", "retailer::" + GameConfig.retailer);
                // The manifest productid replaces any app id the host put in CPInfo; this vid goes
                // into later requests.
                getCPInfo().setAppId(GameConfig.productId);

                SdkInitializer.init(activity);

            }
            // Runs even without meta-data, with the CPInfo's own app id.
            AppConfig.loadServiceInfo(activity);
        } catch (NameNotFoundException e) {
            // If the package lookup throws, setCPInfo and loadServiceInfo are both skipped.
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    public void anFanPay(Activity context, OrderInfo orderInfo,
                         String notifyUrl, PayCallback payCallback) {
        // Stored on the singleton before the activity starts, where getPayCallback exposes it.
        setPayCallback(payCallback);
        Intent intent = new Intent(context, AFPayType.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("notifyUrl", notifyUrl);
        context.startActivity(intent);

    }

    /**
     * 登录
     */
    public void anfanLogin(Activity context, final LoginCallback loginCallback) {
        this.setLoginCallback(loginCallback);
        Intent intent = new Intent(context, AFLogin.class);
        context.startActivity(intent);

    }

    /**
     * 打开用户中心
     */
    public void anfanViewUserInfo(Activity context) {
        Intent intent = new Intent(context, AFWelfare.class);
        context.startActivity(intent);
    }

    /**
     * 注销
     */
    public void gameLogout(Activity context, LogoutCallback logoutCallback) {
        setLogoutCallback(logoutCallback);
        FloatBallManager.getInstance().removeFloatBall();
        // Also reset here, as removeFloatBall clears it only when it removes an open menu.
        FloatBallManager.getInstance().menuOpened = false;
        BaseActivity.onGameLogout();
        // A null callback is allowed; logout still happens without a notification.
        if (this.logoutCallback != null)
            this.logoutCallback.onLogout();
    }

    /**
     * 移除悬浮球
     */
    public void removeFloatball(Activity activity) {
        FloatBallManager.getInstance().removeFloatBall();
    }

    /**
     * 程序内注销
     */
    public void anfanLogout(final Activity activity, final LogoutCallback callback) {
        // With no usable activity it returns with no dialog and no request.
        if (activity == null || activity.isFinishing())
            return;
        View view = activity.getLayoutInflater().inflate(ResUtils.getLayoutId(activity, "anfan_dialog_logout"), null);
        final ImageView iv_main = view.findViewById(
                ResUtils.getViewId(activity, "iv_main"));
        Button btn_ok = view.findViewById(
                ResUtils.getViewId(activity, "btn_ok"));
        TextView tv_msg = view.findViewById(
                ResUtils.getViewId(activity, "tv_msg"));
        Button btn_other = view.findViewById(
                ResUtils.getViewId(activity, "btn_other"));
        ImageView iv_close = view.findViewById(
                ResUtils.getViewId(activity, "iv_close"));
        // The dialog is not shown here; it and the inflated view go to LogoutUrlCallback along
        // with the request.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog; taps outside it cannot.
        dialog.setCancelable(true);


        // The close, ok and other buttons share one listener, built with each of them.
        LogoutDialogListener listener = new LogoutDialogListener(this, iv_close, dialog, btn_ok, activity, callback, btn_other);
        iv_close.setOnClickListener(listener);
        btn_ok.setOnClickListener(listener);
        btn_other.setOnClickListener(listener);

        HashMap<String, String> params = new HashMap<>();
        // Needs init to have set CPInfo; the vid is the manifest productid when meta-data exists.
        params.put("vid", getCPInfo().getAppId());
        HttpClient client = new HttpClient();
        client.send(activity, ApiUrl.getUrl("info/logout/url"), new LogoutUrlCallback(this, btn_other, activity, iv_main, dialog, view, tv_msg), params);
    }

    /**
     * 上传角色数据
     */
    public void setRoleData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ucid", getUserInfo().getUcid());
        params.put("vid", getCPInfo().getAppId());
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("zoneId", zoneId);
        params.put("zoneName", zoneName);
        HttpClient client = new HttpClient();
        client.send(activity, ApiUrl.getUrl("uc/role/set"), new RoleSetCallback(this), params);
    }

    /**
     * Sends the app's versionName together with productid and retailer, read the same way as in
     * init. The request goes out only when meta-data exists.
     */
    public void checkGameUpdate(Activity activity) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            params.put("ver", packageInfo.versionName);
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) { //获取meta-data数据

                // A missing productid becomes "0" and a missing retailer becomes "".
                String productId = String.valueOf(metaData.getInt("productid"));
                String retailer = Objects.toString(metaData.get("retailer"), "");
                params.put("pid", productId);
                params.put("rid", retailer);
                HttpClient client = new HttpClient();
                client.send(activity, ApiUrl.getUrl("info/update/game"), new UpdateCheckCallback(this, activity), params);
            }
        } catch (NameNotFoundException e) {
            // If a lookup throws, no update request is sent.
            e.printStackTrace();
        }
    }
}
