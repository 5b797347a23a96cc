/*
 * Shows a titled list of book models for one group and opens the picture book screen when an item
 * is tapped. onCreate reads the title and id extras and builds the list in initView. It then fills
 * the shared datas list either from a network call or from a list already stored in the
 * GFDateHolder singleton. A tapped model is handed on through that same holder, and onDestroy
 * clears the holder's object.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Bean.GroupGridDecoration;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.adapter.GroupingAdapter;
import com.torvoria.magicear.book.huawei.adapter.IBaseAdapterEventCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupingActivity extends AppCompatActivity {

    private TextView titleText;
    private ImageView playImg;
    private RecyclerView recyclerView;
    private GroupingAdapter adapter;

    private String idStr;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grouping);

        Intent intent = getIntent();
        title = intent.getStringExtra("modelTitle");
        idStr = intent.getStringExtra("modelId");

        // Must run before the data branch, because both branches call adapter.updateAdapter and
        // the adapter is created in initView.
        initView();

        // Fetches from the server when an id was given or the holder has nothing cached; only an
        // empty id together with a cached object reuses that object.
        if (!idStr.equals("")||GFDateHolder.getInstance().getObject()==null) {
            MagicEarHttps.getGroupingData(idStr, new MagicEarHttpCallback() {
                @Override
                public void httpSuccessCallback(final List list) {
                    // The list swap and adapter refresh are posted to the UI thread because the
                    // callback may arrive on another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            datas.clear();
                            datas.addAll(list);
                            adapter.updateAdapter(datas);
                        }
                    });
                }

                @Override
                public void httpFaiureCallback(String error) {
                    // Failures are only logged, so on first load the list stays empty.
                    Log.e("Http_Error",error);
                }
            });
        }else {
            datas.clear();
            datas.addAll((ArrayList) GFDateHolder.getInstance().getObject());
            adapter.updateAdapter(datas);
        }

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

        adapter = new GroupingAdapter(datas,this).setCallback(new IBaseAdapterEventCallback() {
            @Override
            public void onItemClicked(int position, Object object) {
                BookModel model = (BookModel)object;

                Intent intent = new Intent(GroupingActivity.this,PictureBookActivity.class);
                // The model is set on the holder before the new activity starts, because it
                // travels there rather than as an intent extra.
                GFDateHolder.getInstance().setBookModel(model);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Initialized with the instance, so it already exists when onCreate calls initView, which
     * builds the adapter over this same list.
     */
    private List datas = new ArrayList();

    public void groupBack(View view) {

        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cached object, so the next opening of this screen takes the network branch
        // unless something stores an object again.
        GFDateHolder.getInstance().setObject(null);
    }
}
