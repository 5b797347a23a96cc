/*
 * Keeps a reference to the single image view of a one-image discover item.
 */
package com.torvoria.magicear.book.huawei.Holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.R;

public class DiscoverOneImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public DiscoverOneImageHolder(View itemView) {
        super(itemView);
        imageView =itemView.findViewById(R.id.discover_item_one_image_img);
    }
}
