package com.torvoria.magicear.book.huawei.Tools.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.torvoria.magicear.book.huawei.Tools.MagicEarSDK;

/**
 * Load-more footer of the discover list, shown while the next page loads.
 */
public class CustomDiscoverFooter extends TextView {

    public CustomDiscoverFooter(Context context) {
        super(context);
        // setPadding takes px, so 12 dp is converted first; e.g. 36 px at density 3.
        int pad = MagicEarSDK.dip2px(context, 12);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setText("正在加载...");
    }
}
