package com.zenvono.pay.entity;

/**
 * The logged-in user; empty before a login.
 */
public class UserInfo {

    /**
     * All null until a login; AFWelfare sets phoneNum after a bind.
     */
    public String uid;
    public String ucid;
    public String phoneNum;

    public String getUcid() {
        return ucid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
