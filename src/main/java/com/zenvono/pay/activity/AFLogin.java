/*
 * A login screen. It checks that both fields are filled, then posts them with the app id and the
 * SDK's rnd value to "uc/login". On success it stores the user and the session, notifies the
 * game's LoginCallback and closes. Any nonzero rc, missing required field or failed request goes
 * through onFailure, which shows a toast and passes the message to the same callback while the
 * screen stays open for another try.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvono.pay.ResponseFields;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiUrl;
import com.zenvono.pay.net.HttpClient;
import com.zenvono.pay.net.ResponseCallback;
import com.zenvono.pay.session.SessionManager;
import com.zenvono.pay.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录: sends account and password to "uc/login" and hands the user to the LoginCallback.
 */
public class AFLogin extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private EditText et_account;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "anfan_login"));
        et_account = (EditText) findViewById(ResUtils.getViewId(this, "anfan_login_account"));
        et_password = (EditText) findViewById(ResUtils.getViewId(this, "anfan_login_password"));
        findViewById(ResUtils.getViewId(this, "anfan_login_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is not, so spaces at the ends of a password are
        // sent as typed.
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", ZenvoNoPaySDK.getCPInfo().getAppId());
        params.put("rnd", ZenvoNoPaySDK.getRnd());
        params.put("account", account);
        params.put("password", password);
        // The activity serves as its own callback, and HttpClient delivers the answer on its UI
        // thread.
        new HttpClient().send(this, ApiUrl.getUrl("uc/login"), this, params);
    }

    @Override
    public void onResponse(String url, String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt(ResponseFields.CODE) != 0) {
                // The server's msg becomes the failure text; optString gives "" when msg is
                // absent.
                onFailure(url, json.optString(ResponseFields.MSG));
                return;
            }
            JSONObject data = json.getJSONObject(ResponseFields.DATA);
            UserInfo userInfo = new UserInfo();
            userInfo.ucid = data.getString("ucid");
            userInfo.uid = data.getString("uid");
            // phone is optional and becomes "" when absent, whereas missing ucid, uid or session
            // throw into the catch below.
            userInfo.phoneNum = data.optString("phone");
            // The user and the session are stored before the callback runs, so they are already in
            // place when the game hears of the login.
            ZenvoNoPaySDK.setUserInfo(userInfo);
            SessionManager.setSessionId(data.getString("session"));
            ZenvoNoPaySDK.getInstance().getLoginCallback().onLoginSuccess(userInfo);
            finish();
        } catch (JSONException e) {
            onFailure(url, e.getMessage());
        }
    }

    @Override
    public void onFailure(String url, String response) {
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        ZenvoNoPaySDK.getInstance().getLoginCallback().onLoginFailure(response);
    }

    @Override
    public void onFinish() {

    }
}
