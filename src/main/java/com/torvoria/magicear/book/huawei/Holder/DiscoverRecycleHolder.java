package com.torvoria.magicear.book.huawei.Holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.R;

/**
 * Holds the views of one discover section: a title, a nested list and a more row.
 */
public class DiscoverRecycleHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    /**
     * A nested RecyclerView; it needs its own adapter and layout manager from the binding code.
     */
    public RecyclerView recyclerView;
    public LinearLayout more_linear;

    public DiscoverRecycleHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.discover_item_title);
        recyclerView = itemView.findViewById(R.id.discover_item_recycle);
        more_linear = itemView.findViewById(R.id.discover_item_more_linear);
    }
}
