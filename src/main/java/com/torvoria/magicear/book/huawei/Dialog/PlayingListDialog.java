/*
 * Bottom sheet listing the player's current play queue, taken from the PlayerManager singleton.
 * Setting the layout binds a RecyclerView to a PlayingListDialogAdapter that setData builds once
 * and refreshes from the manager on later calls. Tapping a row tells the manager which index to
 * play and closes the sheet. The overflow action deletes that track and reloads the list, and the
 * delete-all button stops playback and reloads it.
 */
package com.torvoria.magicear.book.huawei.Dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;
import com.torvoria.magicear.book.huawei.adapter.IDiscMusicEventCallback;
import com.torvoria.magicear.book.huawei.adapter.PlayingListDialogAdapter;

import free.android.process.player.Music;

import java.util.ArrayList;

public class PlayingListDialog  extends BaseBottomSheetDialog {

    private RecyclerView recyclerView;
    /**
     * Null until the first setData call; later calls only push a freshly read list into it.
     */
    private PlayingListDialogAdapter adapter = null;
    private ImageView deleteAll;
    public PlayingListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_player_list_dialog);
    }

    @Override
    public void setContentView(int layout) {
        // The translucent status flag is set before super.setContentView, which then applies the
        // base class's full-width sizing.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.setContentView(layout);
        // design_bottom_sheet is the Material sheet container; clearing its background lets the
        // layout's own background show through.
        getWindow().getDecorView().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);

        deleteAll = findViewById(R.id.delete_all);
        recyclerView = findViewById(R.id.recyclerView);
        // setData must run before setAdapter, because adapter stays null until this first call
        // creates it.
        setData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerManager.getInstance().stop();
                setData();
            }
        });
    }

    private void setData(){
        if (adapter == null){
            // The play list is cast to ArrayList, so the manager must return an ArrayList here or
            // a ClassCastException is thrown.
            adapter = new PlayingListDialogAdapter((ArrayList<Music>) PlayerManager.getInstance().getPlayList(), false);
            adapter.setCallback(new IDiscMusicEventCallback() {
                @Override
                public void onOverFlow(int pos, Music music) throws RemoteException {
                    PlayerManager.getInstance().deletePlayerMusic(music,pos);
                    // After a deletion the list is re-read from the manager rather than edited
                    // locally, keeping the adapter in step with the queue.
                    adapter.update((ArrayList<Music>) PlayerManager.getInstance().getPlayList());
                }

                @Override
                public void onItemClicked(int pos, Music music) {
                    PlayerManager.getInstance().setAllPlatyerIndex(pos);
                    dismiss();
                }
            });
        }else {
            adapter.update((ArrayList<Music>) PlayerManager.getInstance().getPlayList());
        }

    }
}
