/*
 * Plain dialog base that, whenever a layout resource is set, sizes its window to 90 percent of the
 * screen width, centres it and clears the window background so only the layout's own drawing
 * shows.
 */
package com.torvoria.magicear.book.huawei.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;

public abstract class BaseCenterDialog extends Dialog {
    public BaseCenterDialog(Context context) {
        super(context);
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1080 px wide screen gives 972 px; the int cast drops any fraction.
        params.width = (int) (Display.getScreenWidth(getContext()) * 0.9f);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
