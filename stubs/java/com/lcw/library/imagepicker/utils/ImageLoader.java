// Stand-in for the image loader interface of the lcw ImagePicker, which no registry here serves:
// the picker shows each image through the loader the app gives it.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
