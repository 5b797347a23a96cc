/*
 * Shows the play queue in a dialog list and colours the row whose music id matches the current
 * track, but only while the player state string is the playing one. The constructor seeds the
 * current track. Attaching to a RecyclerView registers a PlayerInformer listener; detaching
 * unregisters it, drops any pending redraw and clears the click callback. Player events and row
 * taps all schedule the same delayed runnable, which redraws the whole list.
 */
package com.torvoria.magicear.book.huawei.adapter;

import android.graphics.Color;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.inform.PlayerInformer;
import com.torvoria.magicear.book.huawei.Tools.play.MainHandler;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;

import free.android.process.player.Music;

import java.util.ArrayList;

public final class PlayingListDialogAdapter extends BaseAdapter<Music>{

    /**
     * Set by the constructor, by player events and, at once, by a row tap before the player
     * reports anything.
     */
    private Music playingItem = null;

    /**
     * Progress updates are ignored because the highlight depends only on the track and the play
     * state.
     */
    private PlayerInformer.IPlayerListener iPlayerListener = new PlayerInformer.IPlayerListener() {
        @Override
        public void onPlayingProgressChanged(int total, int progress) {

        }

        @Override
        public void onPlayingMusicChanged(Music music) {
            // Removing and then re-posting merges bursts of events: a track change and a state
            // change 50 ms apart give one notifyDataSetChanged, 200 ms after the second.
            playingItem = music;
            if(updateRunnable != null){
                MainHandler.getInstance().removeCallbacks(updateRunnable);
                MainHandler.getInstance().postDelayed(updateRunnable,200);
            }
        }

        @Override
        public void onPlayStateChanged(String state) {
            // The highlight shows only while playing, so a pause or resume redraws the list too.
            MainHandler.getInstance().removeCallbacks(updateRunnable);
            MainHandler.getInstance().postDelayed(updateRunnable,200);
        }
    };

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public PlayingListDialogAdapter(ArrayList<Music> list, boolean limitLength) {
        super(list,limitLength);
        // Seeding lets the first bind highlight the current track before any player event arrives.
        this.playingItem = PlayerManager.getInstance().getPlayingMusic();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        PlayerInformer.getInstance().registerIPlayerListener(iPlayerListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing the pending redraw stops it firing after detach. Nulling the inherited callback
        // makes taps on stale rows do nothing, since both click handlers check it.
        PlayerInformer.getInstance().unregisterIPlayerListener(iPlayerListener);
        if(updateRunnable != null){
            MainHandler.getInstance().removeCallbacks(updateRunnable);
        }
        this.callback = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playinglist_dialog_item, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Music music = list.get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Colour is set in both branches because holders are recycled: a highlighted row must turn
        // black again when it is rebound to another track or when playback stops.
        viewHolder.title.setText(music.title);
        //现获取当前播放的item
        if(playingItem != null && playingItem.id.equals(music.id) && PlayerManager.getInstance().getPlayState().equals("_music_playing_")){
            viewHolder.title.setTextColor(Color.parseColor("#009c96"));
        }else {
            viewHolder.title.setTextColor(Color.parseColor("#000000"));
        }

        // The tap captures the bind-time position and item. It marks the row as playing and
        // schedules a redraw before telling the callback.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    playingItem = music;
                    if(updateRunnable != null){
                        MainHandler.getInstance().removeCallbacks(updateRunnable);
                        MainHandler.getInstance().postDelayed(updateRunnable,200);
                    }
                    callback.onItemClicked(position,music);
                }
            }
        });

        // Unlike the row tap, this reads getLayoutPosition at click time. The callback is cast to
        // IDiscMusicEventCallback, and a RemoteException is only printed.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    try {
                        ((IDiscMusicEventCallback)callback).onOverFlow(viewHolder.getLayoutPosition(),music);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout rootView;
        public ImageView delete;
        public TextView title;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            delete = itemView.findViewById(R.id.delete);
            title = itemView.findViewById(R.id.title);

        }
    }

}
