/*
 * Shows a flat list of BookModel entries as cards with a rounded cover, name, description and view
 * count, using one layout for every row. A tap on a card's root view goes to the
 * IBaseAdapterEventCallback with the bind-time position and the model, but only while a callback
 * is set; detaching from the RecyclerView clears it. updateAdapter swaps the list reference and
 * redraws everything.
 */
package com.torvoria.magicear.book.huawei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.GlideRoundedCornersTransform;

import java.util.List;

/**
 * 数据列表适配器
 */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.GroupHolder> {

    /**
     * Raw list whose entries are cast to BookModel on bind; it must not be null, since
     * getItemCount reads its size directly.
     */
    private List list;
    protected IBaseAdapterEventCallback callback = null;
    private Context context;

    public GroupingAdapter(List list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void updateAdapter(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GroupingAdapter setCallback(IBaseAdapterEventCallback cb) {
        this.callback = cb;
        return this;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        callback = null;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grouping_recycle_item, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, final int position) {
        final BookModel model = (BookModel) list.get(position);
        // All four corners are rounded by 10; unlike the discover adapters, no error image is set.
        Glide.with(holder.itemView)
                .load(model.pic)
                .transform(new GlideRoundedCornersTransform(context, 10,
                        GlideRoundedCornersTransform.CornerType.ALL))
                .into(holder.imageView);
        holder.title.setText(model.name);
        holder.subTitle.setText(model.desc);
        holder.numText.setText(String.valueOf(model.lookNum));
        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback, for example after detach, makes the tap do nothing.
                if (null != callback) {
                    callback.onItemClicked(position, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder from grouping_recycle_item ids and reused on every
         * bind.
         */
        FrameLayout rootview;
        ImageView imageView;
        TextView title;
        TextView subTitle;
        TextView numText;
        public GroupHolder(View itemView) {
            super(itemView);
            rootview = itemView.findViewById(R.id.rootView);
            imageView = itemView.findViewById(R.id.group_item_main_image);
            title = itemView.findViewById(R.id.group_item_title);
            subTitle = itemView.findViewById(R.id.group_item_sub_title);
            numText = itemView.findViewById(R.id.group_item_num);
        }
    }
}
