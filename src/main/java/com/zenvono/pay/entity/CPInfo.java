package com.zenvono.pay.entity;

/**
 * The game (content provider) as the SDK server knows it.
 */
public class CPInfo {

    /**
     * Sent as vid with the login and pay requests.
     */
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
