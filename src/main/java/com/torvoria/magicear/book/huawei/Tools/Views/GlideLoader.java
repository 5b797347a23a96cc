/*
 * Implements the image picker's ImageLoader with Glide: grid thumbnails are centre-cropped to fill
 * the view, and previews fit whole inside it.
 */
package com.torvoria.magicear.book.huawei.Tools.Views;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.torvoria.magicear.book.huawei.app.App;

/**
 * The image picker's loader: thumbnails centre-cropped, previews whole, through Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).centerCrop().into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).fitCenter().into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Uses App.getInstance rather than a view, so App.onCreate must have run first; before
        // that it returns null.
        Glide.get(App.getInstance()).clearMemory();
    }
}
