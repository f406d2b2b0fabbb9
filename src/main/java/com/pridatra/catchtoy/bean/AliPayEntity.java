/*
 * Holds a single order string, filled from JSON and read only through its getter.
 */
package com.pridatra.catchtoy.bean;

/**
 * Alipay order from the server: {orderString}, handed to the Alipay SDK as is.
 */
public class AliPayEntity {

    private String orderString;

    public String getOrderString() {
        return orderString;
    }
}
