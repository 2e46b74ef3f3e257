/*
 * Tells the game how a login ended: with the user, or with an error message.
 */
package com.zenvono.pay.inter;

import com.zenvono.pay.entity.UserInfo;

public interface LoginCallback {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure(String errorMsg);
}
