/*
 * Holds the rounded image, text and number views of one two-column discover item, looked up once
 * when the holder is created.
 */
package com.torvoria.magicear.book.huawei.Holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.Views.RoundAngleImageView;

public class DiscoverLineTwoItemHolder  extends RecyclerView.ViewHolder {

    public TextView textView;
    public RoundAngleImageView imageView;
    public TextView number;

    public DiscoverLineTwoItemHolder(@NonNull View itemView) {
        super(itemView);

        // The cast-free assignment needs the layout's image id to be a RoundAngleImageView; a
        // missing id leaves the field null.
        imageView = itemView.findViewById(R.id.discove_recycle_line_two_item_image);
        textView = itemView.findViewById(R.id.discove_recycle_line_two_item_text);
        number = itemView.findViewById(R.id.discove_recycle_line_two_item_number);
    }
}
