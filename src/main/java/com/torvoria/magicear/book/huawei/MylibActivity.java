/*
 * Lists the user's own books from the local database in one of four views and opens the picture
 * book screen for a tapped book. The type extra picks the DBFetcher query: looked, listen, collect
 * or mybook. It reuses the grouping layout ids and GroupingAdapter, and hands the tapped model
 * over through GFDateHolder.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Bean.GroupGridDecoration;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.adapter.GroupingAdapter;
import com.torvoria.magicear.book.huawei.adapter.IBaseAdapterEventCallback;

import java.util.ArrayList;
import java.util.List;

public class MylibActivity extends AppCompatActivity {

    private TextView titleText;
    private ImageView playImg;
    private RecyclerView recyclerView;
    private GroupingAdapter adapter;

    private String title;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lib);
        // Sets a white status bar before any data is loaded.
        StatusBarUtil.setStatusBar(Color.WHITE,getWindow());
        Intent intent = getIntent();
        title = intent.getStringExtra("modelTitle");
        type = intent.getStringExtra("type");

        initView();

        // The type extra must be present because it is compared with equals; each known value maps
        // to exactly one fetcher method.
        ArrayList<BookModel>list = null;
        if (type.equals("looked"))   list = DBFetcher.getInstance().getLookedBook(this);
        else if (type.equals("listen"))    list = DBFetcher.getInstance().getListenBook(this);
        else if (type.equals("collect"))   list = DBFetcher.getInstance().getLoveBooks(this);
        else if (type.equals("mybook"))  list = DBFetcher.getInstance().getMyBooks(this);

        // The list is returned directly by the fetcher call inside onCreate, with no callback or
        // thread hop, unlike the grouping screen.
        datas.clear();
        datas.addAll(list);
        adapter.updateAdapter(datas);
    }

    private void initView(){

        titleText = findViewById(R.id.grouping_title);
        titleText.setText(title);

        playImg = findViewById(R.id.grouping_audio_play);
        recyclerView = findViewById(R.id.grouping_recycle);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        GroupGridDecoration decoration = new GroupGridDecoration();
        recyclerView.addItemDecoration(decoration);

        // setCallback returns the adapter, so construction and click wiring happen in one
        // expression.
        adapter = new GroupingAdapter(datas,this).setCallback(new IBaseAdapterEventCallback() {
            @Override
            public void onItemClicked(int position, Object object) {
                BookModel model = (BookModel)object;

                Intent intent = new Intent(MylibActivity.this,PictureBookActivity.class);
                // Set on the holder before the activity starts, because the intent carries no
                // extras.
                GFDateHolder.getInstance().setBookModel(model);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Initialized with the instance, so it exists before initView hands it to the adapter.
     */
    private List datas = new ArrayList();

    public void groupBack(View view) {
        finish();
    }

}
