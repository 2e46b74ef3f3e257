/*
 * Tells the game how a payment ended: paid with a serial, failed, or cancelled.
 */
package com.zenvono.pay.inter;

public interface PayCallback {
    void onPaySuccess(String serial);

    void onPayFailure(String errorMsg);

    void onPayCancel();
}
