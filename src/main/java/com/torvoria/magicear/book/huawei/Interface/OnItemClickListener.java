/*
 * Click callbacks: item or banner by list and position, a view by position, and more-clicks with
 * two positions.
 */
package com.torvoria.magicear.book.huawei.Interface;

import android.view.View;

import java.util.List;

public interface OnItemClickListener {
    void onItemClick(List list, int position);

    void onBannerClick(List list, int position);

    void onItemClick(View view, int position);

    void moreClick(int position, int selectedPosition);

}
