package com.torvoria.magicear.book.huawei.Tools.Views.bannerviewpager;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner picture, at the given path, into its ImageView.
 */
public interface ImageLoaderInterface {

    /**
     * path is whatever setData passes, the book's pic; how it is read is up to the implementation.
     */
    void displayImage(Context context, Object path, ImageView imageView);
}
