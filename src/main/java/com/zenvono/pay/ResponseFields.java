package com.zenvono.pay;

/**
 * Field names of the SDK server's answers.
 */
public final class ResponseFields {
    /**
     * rc 0 means success in every answer handled here.
     */
    public static final String CODE = "rc";
    public static final String DATA = "data";
    public static final String MSG = "msg";
}
