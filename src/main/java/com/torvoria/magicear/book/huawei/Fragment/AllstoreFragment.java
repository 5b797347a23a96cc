/*
 * Store tab that shows purchasable items in a one-column vertical grid. requestDate builds a
 * single BuyStore entry with fixed values and hands it to setDate. setDate creates the
 * StoreAdapter, click callback and layout manager on first use, and otherwise only refreshes the
 * adapter's list.
 */
package com.torvoria.magicear.book.huawei.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.Bean.BuyStore;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.adapter.IBaseAdapterEventCallback;
import com.torvoria.magicear.book.huawei.adapter.StoreAdapter;

import java.util.ArrayList;

public class AllstoreFragment extends Fragment {
    private RecyclerView recyclerView;
    private StoreAdapter adapter;
    public AllstoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
      View view=inflater.inflate(R.layout.fragment_allstore, container, false);
        // The RecyclerView is found before requestDate because setDate attaches the adapter to it.
        recyclerView=view.findViewById(R.id.recycleView);
        requestDate();
        return view;
    }
    void requestDate(){
      BuyStore buyStore=new BuyStore();
        buyStore.id="123";
        buyStore.desc="test";
        buyStore.name="Tittlle";
        buyStore.history_price="$999";
        buyStore.price="$199";
        buyStore.pic="http://cdn.example/pic/05b8e409545a7427cdc35dff07e6dac7.jpg";
        ArrayList<BuyStore> item=new ArrayList<>();
        item.add(buyStore);
        setDate(item);
    }
    void setDate(ArrayList<BuyStore> item){
        // A null adapter marks the first run. That run sets up the adapter, click callback and
        // layout manager once, and later calls only replace the data through update.
        if (adapter == null){
            adapter = new StoreAdapter(item);
            adapter.setCallback(new IBaseAdapterEventCallback() {
                @Override
                public void onItemClicked(int pos, Object object) {
                    BuyStore buyStore=(BuyStore)object;
                }
            });
            recyclerView.setAdapter(adapter);
            // A GridLayoutManager with a span count of 1 lays out one item per row, so it behaves
            // like a vertical list.
            GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }else {
            adapter.update(item);
        }
    }
}
