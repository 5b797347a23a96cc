package com.torvoria.magicear.book.huawei.Tools.Views.bannerviewpager;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner picture (o is the picture's address) into its ImageView.
 */
public interface ImageLoaderInterface {

    void displayImage(Context context, Object o, ImageView imageView);
}
