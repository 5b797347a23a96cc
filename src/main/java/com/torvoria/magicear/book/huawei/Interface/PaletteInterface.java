/*
 * Single callback that hands an int swatch color to the implementer.
 */
package com.torvoria.magicear.book.huawei.Interface;

public interface PaletteInterface {

    void getSwatchColor(int color);
}
