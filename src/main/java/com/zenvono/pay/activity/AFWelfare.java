/*
 * A user-centre screen. It shows the logged-in account's uid, the service contacts from AppConfig
 * and the bound phone, with a field for binding a new number. A click sends the trimmed number
 * with the user's ucid to "uc/phone/bind". On rc 0 the number is written into the shared UserInfo
 * and the label is refreshed; any other code, bad JSON or a failed request only shows a toast.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.AppConfig;
import com.zenvono.pay.ResponseFields;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.net.ApiUrl;
import com.zenvono.pay.net.HttpClient;
import com.zenvono.pay.net.ResponseCallback;
import com.zenvono.pay.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 用户中心: the account, its bound phone, phone binding with "uc/phone/bind", and the service
 * contact.
 */
public class AFWelfare extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private TextView tv_phone;
    private EditText et_phone;
    /**
     * The number is kept from the click, so onResponse stores the number that was actually sent
     * even if the field has changed in the meantime.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "anfan_welfare"));
        ((TextView) findViewById(ResUtils.getViewId(this, "anfan_welfare_account")))
                .setText("账号：" + ZenvoNoPaySDK.getUserInfo().uid);
        ((TextView) findViewById(ResUtils.getViewId(this, "anfan_welfare_service")))
                .setText("客服QQ：" + AppConfig.getQq() + "  客服电话：" + AppConfig.getPhone());
        tv_phone = (TextView) findViewById(ResUtils.getViewId(this, "anfan_welfare_phone"));
        et_phone = (EditText) findViewById(ResUtils.getViewId(this, "anfan_welfare_phone_input"));
        findViewById(ResUtils.getViewId(this, "anfan_welfare_bind")).setOnClickListener(this);
        showPhone();
    }

    /**
     * This reads the shared UserInfo each time, so it reflects both the phone from login and a
     * binding made here. A null or empty number counts as unbound.
     */
    private void showPhone() {
        String bound = ZenvoNoPaySDK.getUserInfo().getPhoneNum();
        tv_phone.setText(TextUtils.isEmpty(bound) ? "未绑定手机" : "已绑定手机：" + bound);
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed, so a field holding only spaces is rejected as empty.
        phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ucid", ZenvoNoPaySDK.getUserInfo().getUcid());
        params.put("phone", phone);
        new HttpClient().send(this, ApiUrl.getUrl("uc/phone/bind"), this, params);
    }

    @Override
    public void onResponse(String url, String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt(ResponseFields.CODE) == 0) {
                // The shared user object is updated in place, so any later getPhoneNum call
                // returns the new number.
                ZenvoNoPaySDK.getUserInfo().phoneNum = phone;
                showPhone();
            } else {
                onFailure(url, json.optString(ResponseFields.MSG));
            }
        } catch (JSONException e) {
            onFailure(url, e.getMessage());
        }
    }

    @Override
    public void onFailure(String url, String response) {
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {

    }
}
