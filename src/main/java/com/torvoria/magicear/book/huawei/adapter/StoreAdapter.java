/*
 * Binds a list of BuyStore entries into store cards. Each cover loads through Glide with rounded
 * corners of radius 10 on every corner, and the name, description, price and previous price fill
 * the text views. StoreHolder looks the views up once per inflated card and sets the
 * strike-through on the previous price there, so the flag stays across recycling.
 */
package com.torvoria.magicear.book.huawei.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvoria.magicear.book.huawei.Bean.BuyStore;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.GlideRoundedCornersTransform;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter<BuyStore> {

    public StoreAdapter(ArrayList<BuyStore> list) {
        super(list);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_holderview_item, parent, false);
        return new StoreHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is caught and dropped. The card keeps whatever was set
        // before the failure, which can include values from the item this recycled holder showed
        // earlier.
        StoreHolder storeHolder= (StoreHolder) holder;
        try {
            BuyStore buyStoreBean = list.get(position);
            // Glide.with on the item view ties the request to that view's host. into() replaces
            // any earlier load still pending for this recycled ImageView.
            Glide.with(storeHolder.itemView).load(buyStoreBean.pic)
                    .transform(new GlideRoundedCornersTransform(storeHolder.cover.getContext(), 10f , GlideRoundedCornersTransform.CornerType.ALL))
                    .into(storeHolder.cover);
            storeHolder.name.setText(buyStoreBean.name);
            storeHolder.desc.setText(buyStoreBean.desc);
            storeHolder.price.setText(buyStoreBean.price);
            storeHolder.history_price.setText(buyStoreBean.history_price);
        }catch (Exception e){

        }

    }



    class StoreHolder extends RecyclerView.ViewHolder{
        private ImageView cover;
        private TextView name;
        private TextView desc;
        private TextView price;
        private TextView history_price;
        public StoreHolder(@NonNull View itemView) {
            super(itemView);

            cover=itemView.findViewById(R.id.cover);
            name=itemView.findViewById(R.id.name);
            desc=itemView.findViewById(R.id.desc);
            price=itemView.findViewById(R.id.price);
            history_price=itemView.findViewById(R.id.history_price);
            // Strike-through is added to the paint flags already set, such as anti-aliasing.
            history_price.getPaint().setFlags(history_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间纹理
        }
    }

}
