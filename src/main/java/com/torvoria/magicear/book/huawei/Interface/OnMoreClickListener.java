/*
 * Single callback with no arguments for a more-click event.
 */
package com.torvoria.magicear.book.huawei.Interface;

public interface OnMoreClickListener {

    void onMoreClick();
}
