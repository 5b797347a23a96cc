package com.torvoria.magicear.book.huawei.Tools.Views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the given space (px) at the sides and below each item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No top offset, so between two items the gap is one space and the first item touches the
        // top.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
    }
}
