package com.zenvono.pay.entity;

import java.io.Serializable;

/**
 * An order of the game, handed to the pay screen.
 */
public class OrderInfo implements Serializable {

    /**
     * Serializable so it can travel as the orderInfo intent extra; every field is a string.
     */
    public final String orderId;
    public final String money;
    public final String goodsTitle;
    public final String goodsDesc;

    public OrderInfo(String orderId, String money, String goodsTitle, String goodsDesc) {
        this.orderId = orderId;
        this.money = money;
        this.goodsTitle = goodsTitle;
        this.goodsDesc = goodsDesc;
    }
}
