/*
 * Bottom-sheet dialog base that, once a layout is set, stretches its window to the full screen
 * width reported by Display while letting the height follow the content.
 */
package com.torvoria.magicear.book.huawei.Dialog;

import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog {
    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layout) {
        super.setContentView(layout);
        // The size is changed after super.setContentView has installed the layout, and
        // setAttributes is called to apply the edited width and height to the window.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = Display.getScreenWidth(getContext());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }
}
