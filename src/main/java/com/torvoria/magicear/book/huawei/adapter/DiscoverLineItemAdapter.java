/*
 * Binds a list of BookModel rows for one section of the discover screen, in one of two fixed
 * styles chosen by the constructor's type. Type 2 inflates the two-item layout, loads each book's
 * long_pic and shows at most two entries. Type 3 inflates the three-item layout and loads pic with
 * its top corners rounded by 10. Taps send the item's image view and bind-time position to the
 * listener set through setmOnItemClickListener, which must be set before any tap.
 */
package com.torvoria.magicear.book.huawei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Holder.DiscoverLineThreeItemHolder;
import com.torvoria.magicear.book.huawei.Holder.DiscoverLineTwoItemHolder;
import com.torvoria.magicear.book.huawei.Interface.OnItemClickListener;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.GlideRoundedCornersTransform;

import java.util.List;

/**
 * 发现广场两图和三图RecyclerView 的 Adapter
 */
public class DiscoverLineItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BookModel> datas;
    /**
     * Only 2 and 3 get a binding; any other value inflates the three-item layout and leaves it
     * unbound.
     */
    private int type;
    /**
     * Used only to build the rounded-corner transform in type 3.
     */
    private Context context;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;


    public DiscoverLineItemAdapter(List<BookModel> datas, int type, Context context) {
        this.datas = datas;
        this.type = type;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (type == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_recycle_line_two_item, parent, false);
            return new DiscoverLineTwoItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_recycle_line_three_item, parent, false);
            return new DiscoverLineThreeItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // datas is the caller's list, not a copy, so changes to it show only after the owner
        // notifies.
        final BookModel model = datas.get(position);
        if (type == 2) {
            final DiscoverLineTwoItemHolder twoItemHolder = (DiscoverLineTwoItemHolder) holder;
            twoItemHolder.textView.setText(model.name);
            twoItemHolder.number.setText(String.valueOf(model.lookNum));
            twoItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the image view and the bind-time position; DiscoverRecycleAdapter's
                    // listener ignores the view and looks the position up in the row's data list.
                    mOnItemClickListener.onItemClick(twoItemHolder.imageView, position);
                }
            });
            // Failed loads show the ic_place image; type 2 uses the long picture without corner
            // rounding.
            Glide.with(twoItemHolder.itemView)
                    .load(model.long_pic)
                    .error(R.mipmap.ic_place)
                    .into(twoItemHolder.imageView);
        } else if (type == 3) {
            final DiscoverLineThreeItemHolder threeItemHolder = (DiscoverLineThreeItemHolder) holder;
            threeItemHolder.textView.setText(model.name);
            threeItemHolder.number.setText(String.valueOf(model.lookNum));
            Glide.with(threeItemHolder.itemView)
                    .load(model.pic)
                    .error(R.mipmap.ic_place)
                    .transform(new GlideRoundedCornersTransform(context, 10, GlideRoundedCornersTransform.CornerType.TOP))
                    .into(threeItemHolder.imageView);
            threeItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(threeItemHolder.imageView, position);
                }
            });
        }
    }

    /**
     * In type 2 mode at most 2 entries are shown; entries after the second never are.
     */
    @Override
    public int getItemCount() {
        if (type == 2) {
            // Example: five books in type 2 give a count of 2, so only entries 0 and 1 are bound.
            return Math.min(2, datas.size());
        } else {
            return datas.size();
        }
    }
}
