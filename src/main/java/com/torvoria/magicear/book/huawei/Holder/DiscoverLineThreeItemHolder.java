/*
 * Holds the image, text and number views of one three-column discover item, looked up once so the
 * adapter can bind without searching again.
 */
package com.torvoria.magicear.book.huawei.Holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.R;

public class DiscoverLineThreeItemHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public ImageView imageView;
    public TextView number;

    public DiscoverLineThreeItemHolder(View itemView) {
        super(itemView);

        // The item layout must contain all three ids, or the matching field stays null.
        imageView = itemView.findViewById(R.id.discove_recycle_line_three_item_image);
        textView = itemView.findViewById(R.id.discove_recycle_line_three_item_text);
        number = itemView.findViewById(R.id.discove_recycle_line_three_item_number);
    }
}
