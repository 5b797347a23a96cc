/*
 * Shows how many books are in four local lists (recently looked at, recently listened to,
 * favourites and own books) as read from DBFetcher. Tapping one of the four rows opens
 * MylibActivity with a title and a type key for that list. The fragment is the click listener for
 * all four rows and routes each tap by view id. updateNumber rebuilds the lists and counts, and it
 * runs each time the view is created.
 */
package com.torvoria.magicear.book.huawei.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.MylibActivity;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;

import java.util.ArrayList;

public class MineFragment extends Fragment implements View.OnClickListener{
    /**
     * Only the sizes of these lists are shown. All four are cleared and refilled on every
     * updateNumber call.
     */
    private ArrayList<BookModel> lookeds = new ArrayList<BookModel>();  //看过的
    private ArrayList<BookModel> listen = new ArrayList<BookModel>();   //听过的
    private ArrayList<BookModel> collects = new ArrayList<BookModel>();  // 我收藏的
    private ArrayList<BookModel> mybooks = new ArrayList<BookModel>();  // 我的绘本

    //显示数字
    private TextView numberLook;
    private TextView numberCollect;
    private TextView numberListen;
    private TextView numberMybook;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // All four rows share onClick, which routes the tap by the row's view id.
        view.findViewById(R.id.looked_layer).setOnClickListener(this);
        view.findViewById(R.id.listen_layer).setOnClickListener(this);
        view.findViewById(R.id.mycollect_layer).setOnClickListener(this);
        view.findViewById(R.id.mybook_lay).setOnClickListener(this);
        this.numberLook = view.findViewById(R.id.looked_num);
        this.numberCollect = view.findViewById(R.id.collect_num);
        this.numberListen = view.findViewById(R.id.listen_num);
        this.numberMybook = view.findViewById(R.id.mybook_num);
        // Loads the counts as soon as the views are bound. updateNumber is public, so the host can
        // refresh the counts later.
        updateNumber();
        return view;
    }

    @Override
    public void onClick(View v) {
        showContentBooksWithType(v.getId());
    }


    /*
      根据不同的type 显示不同的数据
     */
    void showContentBooksWithType(int type){
        // The type argument is a view id: each row id maps to a title and a type string for
        // MylibActivity, and any other id falls back to the 我的绘本 list.
        Intent intent = new Intent(getActivity(), MylibActivity.class);
        switch (type){
            case R.id.looked_layer:
                intent.putExtra("modelTitle", "最近观看");
                intent.putExtra("type", "looked");
                break;
            case R.id.listen_layer:
                intent.putExtra("modelTitle", "最近收听");
                intent.putExtra("type", "listen");
                break;
            case R.id.mybook_lay:
                intent.putExtra("modelTitle", "我的绘本");
                intent.putExtra("type", "mybook");
                break;
            case R.id.mycollect_layer:
                intent.putExtra("modelTitle", "我的收藏");
                intent.putExtra("type", "collect");
                break;
            default:
                intent.putExtra("modelTitle", "我的绘本");
                intent.putExtra("type", "mybook");
                break;
        }
       startActivity(intent);
    }

    public void updateNumber(){
        // Clearing before refilling keeps repeated calls from adding duplicates. The TextViews
        // must already be bound; any exception is caught, which leaves the counts as they were.
        try {
            if (lookeds.size() > 0) lookeds.clear();
            if (listen.size() > 0) listen.clear();
            if (collects.size() > 0) collects.clear();
            if (mybooks.size() > 0) mybooks.clear();

            lookeds.addAll(DBFetcher.getInstance().getLookedBook(getContext()));
            listen.addAll(DBFetcher.getInstance().getListenBook(getContext()));
            collects.addAll(DBFetcher.getInstance().getLoveBooks(getContext()));
            mybooks.addAll(DBFetcher.getInstance().getMyBooks(getContext()));

            this.numberLook.setText(String.valueOf(lookeds.size()));
            this.numberListen.setText(String.valueOf(listen.size()));
            this.numberCollect.setText(String.valueOf(collects.size()));
            this.numberMybook.setText(String.valueOf(mybooks.size()));
        }catch (Exception ex){

        }
    }
}
