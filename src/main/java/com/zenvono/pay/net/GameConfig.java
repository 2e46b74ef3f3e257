package com.zenvono.pay.net;

/**
 * The game's ids, from the manifest's meta-data.
 */
public final class GameConfig {
    /**
     * Both are public and mutable, and null until assigned.
     */
    public static String productId;
    public static String retailer;
}
