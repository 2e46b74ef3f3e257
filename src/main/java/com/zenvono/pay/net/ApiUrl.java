package com.zenvono.pay.net;

public final class ApiUrl {

    /**
     * The SDK server, a setting; ends in "/".
     */
    public static String host = "http://sdk.example.com/";

    /**
     * path must not start with "/": "uc/login" gives host + "uc/login".
     */
    public static String getUrl(String path) {
        return host + path;
    }
}
