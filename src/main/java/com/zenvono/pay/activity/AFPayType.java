/*
 * A payment screen. It shows the OrderInfo passed in the intent, and on a click posts it to
 * "pay/order" with the app id, the user's ucid and the notify url. The game's PayCallback hears
 * success only when rc is 0 and data.status is "paid", and receives data.serial. Every other
 * answer, a parse error or a failed request counts as a failure, and pressing back counts as a
 * cancel. onFinish closes the screen after each request.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.pay.ResponseFields;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.net.ApiUrl;
import com.zenvono.pay.net.HttpClient;
import com.zenvono.pay.net.ResponseCallback;
import com.zenvono.pay.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 支付: shows the order and places it with "pay/order"; every outcome reaches the PayCallback and
 * ends the screen.
 */
public class AFPayType extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private OrderInfo orderInfo;
    private String notifyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "anfan_pay"));
        // Without an orderInfo extra, the title line below throws.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        notifyUrl = getIntent().getStringExtra("notifyUrl");
        ((TextView) findViewById(ResUtils.getViewId(this, "anfan_pay_title"))).setText(orderInfo.goodsTitle);
        ((TextView) findViewById(ResUtils.getViewId(this, "anfan_pay_desc"))).setText(orderInfo.goodsDesc);
        ((TextView) findViewById(ResUtils.getViewId(this, "anfan_pay_amount"))).setText("金额：" + orderInfo.money + "元");
        findViewById(ResUtils.getViewId(this, "anfan_pay_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", ZenvoNoPaySDK.getCPInfo().getAppId());
        params.put("ucid", ZenvoNoPaySDK.getUserInfo().getUcid());
        params.put("order", orderInfo.orderId);
        params.put("amount", orderInfo.money);
        params.put("goodsname", orderInfo.goodsTitle);
        params.put("goodsdesc", orderInfo.goodsDesc);
        params.put("notify_url", notifyUrl);
        new HttpClient().send(this, ApiUrl.getUrl("pay/order"), this, params);
    }

    @Override
    public void onResponse(String url, String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject(ResponseFields.DATA);
            // For example, {"rc":0,"data":{"status":"paid","serial":"S1"}} reports success with
            // S1. An answer with rc 0 and status "pending" reports failure with the top-level msg.
            if (json.getInt(ResponseFields.CODE) == 0 && "paid".equals(data.optString("status")))
                ZenvoNoPaySDK.getInstance().getPayCallback().onPaySuccess(data.getString("serial"));
            else
                ZenvoNoPaySDK.getInstance().getPayCallback().onPayFailure(json.optString(ResponseFields.MSG));
        } catch (JSONException e) {
            ZenvoNoPaySDK.getInstance().getPayCallback().onPayFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String url, String response) {
        ZenvoNoPaySDK.getInstance().getPayCallback().onPayFailure(response);
    }

    @Override
    public void onFinish() {
        // This runs after success and failure alike, so a single click ends the screen whatever
        // the result.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The game hears the cancel before super.onBackPressed finishes the screen.
        ZenvoNoPaySDK.getInstance().getPayCallback().onPayCancel();
        super.onBackPressed();
    }
}
