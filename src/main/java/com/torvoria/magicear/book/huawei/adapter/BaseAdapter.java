/*
 * Keeps a private copy of a RecyclerView item list plus a selected-item list and an optional click
 * callback, for subclasses to bind. Constructors and update methods replace the list contents, and
 * after construction they call notifyDataSetChanged so the view redraws. getItemCount reads the
 * same list. The callback is cleared when the adapter leaves its RecyclerView, so it must be set
 * again after reattaching.
 */
package com.torvoria.magicear.book.huawei.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 适配器基类，其他类继承它（利于封装），然后在实现自己的方法就好
 */

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructors and update methods copy into this list with addAll rather than keeping the
     * caller's list, and null input leaves it empty.
     */
    protected ArrayList<T> list = new ArrayList<>();

    protected IBaseAdapterEventCallback callback = null;

    protected boolean limitLength = false;

    private boolean isEditMode = false;

    public BaseAdapter(ArrayList<T> data) {
        super();

        this.list.clear();
        if (data != null) {
            this.list.addAll(data);
        }

        this.limitLength = false;
    }

    public BaseAdapter(ArrayList<T> data, boolean limitLength) {
        super();

        this.list.clear();
        if (data != null) {
            this.list.addAll(data);
        }

        this.limitLength = limitLength;
    }

    public void update(ArrayList<T> data) {
        this.list.clear();
        if (data != null) {
            this.list.addAll(data);
        }

        notifyDataSetChanged();
    }

    protected ArrayList<T> selectedList = new ArrayList<>();

    public void updateSelectedList(ArrayList<T> data) {
        this.selectedList.clear();
        if (data != null) {
            this.selectedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void updateSelectedList(ArrayList<T> list, ArrayList<T> data) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }

        this.selectedList.clear();
        if (data != null) {
            this.selectedList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Ignored while the list is empty, so edit mode keeps its previous value and no redraw
     * happens.
     */
    public void setEditMode(boolean editMode) {
        if (this.list == null) {
            return;
        }

        if (this.list.size() > 0) {
            isEditMode = editMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the internal list itself, so changes made through it show only after a notify call.
     */
    public ArrayList<T> getData() {
        return this.list;
    }

    public void setCallback(IBaseAdapterEventCallback cb) {
        callback = cb;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        callback = null;
    }

    /**
     * Unlike destroy2, this also empties both lists, so getItemCount drops to 0.
     */
    public void destroy() { // 释放占用的 resource
        this.callback = null;

        try {
            if (this.list != null) {
                this.list.clear();
            }

            if (this.selectedList != null) {
                this.selectedList.clear();
            }
        } catch (Exception e) {
        }
    }

    public void destroy2() { // 释放占用的 resource
        this.callback = null;
    }

    @Override
    public int getItemCount() {
        return null == this.list ? 0 : this.list.size();
    }

}
