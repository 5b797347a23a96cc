/*
 * Receives the position of a tapped bottom menu item.
 */
package com.torvoria.magicear.book.huawei.Tools.Views.bottom_menu;

public interface IBottomMenuChangeListener {
    void onItemSelected(int index);
}
