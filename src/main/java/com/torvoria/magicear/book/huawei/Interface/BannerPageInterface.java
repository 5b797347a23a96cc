/*
 * Single callback that hands an int color to the implementer.
 */
package com.torvoria.magicear.book.huawei.Interface;

public interface BannerPageInterface {

    void getMassToneAttune(int color);
}
