/*
 * Passes a pay request from the script layer to ZenvoNoPaySDK. On the UI thread it reads amount,
 * goodsname, goodsdesc, order and notify_url from the args JSON, wraps them in an OrderInfo, and
 * calls anFanPay with the notify URL. The pay callbacks only log the outcome.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.PayCallback;

import org.json.JSONObject;

class HandleAgentHuiYuPay implements IHandler {

    @Override
    public String handle(AppInterface instance, String funName, String args, String param) throws Exception {

        instance._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("yc1==================","HandleAgentHuiYuPay11");
                    // A missing key or malformed args throws JSONException, which is caught below,
                    // so no payment starts and no result reaches the caller.
                    JSONObject json = new JSONObject(args);
                    String money = json.getString("amount");
                    String goodsTitle = json.getString("goodsname");
                    String goodsDesc = json.getString("goodsdesc");
                    String orderId = json.getString("order");     //订单号
                    String notifyUrl = json.getString("notify_url");//回调地址
                    OrderInfo order = new OrderInfo(orderId,money,goodsTitle,goodsDesc);
                    Log.e("yc1==================","HandleAgentHuiYuPay22"+json);
                    ZenvoNoPaySDK.getInstance().anFanPay(AppInterface.getActivity(), order, notifyUrl, new PayCallback() {
                        @Override
                        public void onPaySuccess(String serial) {

                            Log.e("yc1==========","onPaySuccess");

                        }

                        @Override
                        public void onPayFailure(String errorMsg) {

                            Log.e("yc1==========","onPayFailure");


                        }

                        @Override
                        public void onPayCancel() {

                            Log.e("yc1==========","onPayCancel");

                        }
                    });
                    Log.e("yc1==================","HandleAgentHuiYuPay333");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returned before the UI-thread task has run, so it carries no result.
        return "";
    }
}
