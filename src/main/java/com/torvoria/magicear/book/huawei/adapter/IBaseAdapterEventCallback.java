/*
 * Receives an adapter row's position and its data item when tapped.
 */
package com.torvoria.magicear.book.huawei.adapter;

/**
 * RecyclerView Adapter的点击事件接口
 */

public interface IBaseAdapterEventCallback<T> {

    void onItemClicked(int position, T data);

}
