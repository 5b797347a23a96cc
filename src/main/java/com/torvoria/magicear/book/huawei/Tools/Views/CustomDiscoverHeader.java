/*
 * Plain centred dark-grey text view used as a list refresh header, showing a fixed refreshing
 * message.
 */
package com.torvoria.magicear.book.huawei.Tools.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.torvoria.magicear.book.huawei.Tools.MagicEarSDK;

/**
 * Refresh header of the discover list, shown while it refreshes.
 */
public class CustomDiscoverHeader extends TextView {

    public CustomDiscoverHeader(Context context) {
        super(context);
        // 12 dp in px, for example 24 at density 2 (12 × 2 + 0.5, truncated).
        int pad = MagicEarSDK.dip2px(context, 12);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setText("正在刷新...");
    }
}
