/*
 * Single callback that hands a product id string to the implementer.
 */
package com.torvoria.magicear.book.huawei.Interface;

public interface BuyProductInterface {

    void buyWithProductID(String productID);
}
