/*
 * Sets the window's status bar colour and picks the shade of its icons: only exactly Color.WHITE
 * turns on the light-status-bar flag for dark icons, and any other colour, even a near-white one,
 * clears it.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar; on white (-1) the status bar icons turn dark.
 */
public final class StatusBarUtil {

    public static void setStatusBar(int color, Window window) {
        // Translucent status must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (color == Color.WHITE) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
