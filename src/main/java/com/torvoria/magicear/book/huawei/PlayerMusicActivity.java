/*
 * Plays the audio of a picture book and mirrors the shared player's state on screen. The book
 * comes from GFDateHolder, which is cleared right after reading. The screen registers with
 * PlayerInformer so that track changes, progress and play state reach it, and it unregisters in
 * onDestroy. initPlayer decides whether to replace the player's list with the listening history or
 * leave the current playback alone. The seek bar, play button, mode toggle and an in-page list
 * panel all forward to the PlayerManager singleton. The play mode is also kept in ShareFile so it
 * survives restarts.
 */
package com.torvoria.magicear.book.huawei;

import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Dialog.PlayingListDialog;
import com.torvoria.magicear.book.huawei.Tools.Images;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.Tools.inform.PlayerInformer;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;
import com.torvoria.magicear.book.huawei.Tools.play.Util;
import com.torvoria.magicear.book.huawei.adapter.IDiscMusicEventCallback;
import com.torvoria.magicear.book.huawei.adapter.PlayingListDialogAdapter;

import free.android.process.player.Music;

import java.util.ArrayList;

public class PlayerMusicActivity extends AppCompatActivity implements View.OnClickListener, PlayerInformer.IPlayerListener {

    private ImageView bgImg;
    private ImageView mainImg;
    private TextView  titleText;
    private TextView listenNum;
    private TextView lookedNum;

    private TextView currentTime;
    private SeekBar  seekBar;
    private TextView totalTime;

    private ImageView playType;
    private ImageView playBtn;
    private ImageView playList;
    private ImageView playMode;

    private LinearLayout audio_linear;
    private LinearLayout witheLiner;

    /**
     * Starts as the book handed over; onPlayingMusicChanged replaces it whenever the player moves
     * to another track.
     */
    private BookModel   bookModel;

    private LinearLayout player_list;
    private LinearLayout player_list_bg;
    private RecyclerView recyclerView;

    /**
     * Created on the first setPlayerListData call and reused afterwards; later calls only push the
     * player's current list into it.
     */
    private PlayingListDialogAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playermuisc);
        StatusBarUtil.setStatusBar(Color.WHITE,this.getWindow());

        bookModel = GFDateHolder.getInstance().getBookModel();

        // Must be assigned before initView, which attaches the mode click listener to this view,
        // and before initPlayMode sets its icon.
        playMode  = findViewById(R.id.audio_play_type_img);
        GFDateHolder.getInstance().setBookModel(null);
        initView();
        initPlayMode();
        initPlayerListView();
        
        // Registered after the views exist, because the callbacks write to them, and before
        // initPlayer changes the play list.
        PlayerInformer.getInstance().registerIPlayerListener(this);
        initPlayer();
    }

    void initPlayer(){
        // An extra "stop" equal to "stop" opens the screen without touching the player and shows
        // the paused look, overriding the selected state set in initView.
        String stop = getIntent().getStringExtra("stop");
        if(stop!=null&&stop.equals("stop")){
            playBtn.setSelected(false);
            return;
        }
        if(bookModel!=null){
            // Cases: if this book is already the playing track and is playing, playback continues
            // untouched. If it is the playing track but not playing, or it is some other book, the
            // list is rebuilt from the listening history and index 0 is selected.
            DBFetcher.getInstance().insetListenBook(this,bookModel);
            if(PlayerManager.getInstance().getPlayingMusic()!=null&&bookModel.id.equals(PlayerManager.getInstance().getPlayingMusic().id)){
                if(bookModel!=null){
                    if(!PlayerManager.getInstance().getPlayState().equals("_music_playing_")){
                        PlayerManager.getInstance().setPlayList(setPlayerList(),false);
                        PlayerManager.getInstance().setPlayIndex(0);
                    }
                }
            }
            else{
                PlayerManager.getInstance().setPlayList(setPlayerList(),false);
                PlayerManager.getInstance().setPlayIndex(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerInformer.getInstance().unregisterIPlayerListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView(){
        bgImg =   findViewById(R.id.picture_book_background_img);
        mainImg =  findViewById(R.id.picture_book_main_img);
        titleText =  findViewById(R.id.picture_book_bottom_title);
        listenNum = findViewById(R.id.picture_book_listened_number);
        lookedNum = findViewById(R.id.picture_book_looked_number);

        audio_linear = findViewById(R.id.picture_book_play_audio_linear);

        currentTime = findViewById(R.id.pictute_book_audio_current);
        seekBar = findViewById(R.id.pictute_book_audio_seekbar);

        // The position is applied only when the thumb is released and only while playing; when
        // paused, dragging moves the bar but not playback. Progress uses the same units as
        // totalLength, since onPlayingProgressChanged sets it as the maximum.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String state = PlayerManager.getInstance().getPlayState();
                if(state.equals("_music_playing_")){
                    PlayerManager.getInstance().seekTo(seekBar.getProgress());
                }
            }
        });

        totalTime = findViewById(R.id.pictute_book_audio_total);
        playType  = findViewById(R.id.audio_play_type_img);

        playBtn =  findViewById(R.id.picture_book_play_action);
        playList = findViewById(R.id.picture_book_play_list);

        witheLiner =  findViewById(R.id.picture_book_bottom_linear);

        if(bookModel!=null){
            Images.loadImage(this,bookModel.pic,mainImg);
            Images.loadBlurImage(this,bookModel.pic,bgImg);
            titleText.setText(bookModel.name);
            listenNum.setText(String.valueOf(bookModel.listenNum));
            lookedNum.setText(String.valueOf(bookModel.lookNum));
        }
        // Starts with the playing look; initPlayer or onPlayStateChanged corrects it.
        playBtn.setSelected(true);
        playMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlayMode();
            }
        });
        // Same sizing as the player list panel: 61.8% of the screen height, truncated to whole
        // pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        ViewGroup.LayoutParams imgParams = witheLiner.getLayoutParams();
        imgParams.height = (int) (height * 0.618);
        witheLiner.setLayoutParams(imgParams);
    }

    private void setPlayerListData(){
        if(adapter==null){
            // getPlayList must hold an ArrayList at run time, or this cast throws
            // ClassCastException.
            adapter = new PlayingListDialogAdapter((ArrayList<Music>) PlayerManager.getInstance().getPlayList(),false);
            adapter.setCallback(new IDiscMusicEventCallback() {
                @Override
                public void onOverFlow(int position, Music music) throws RemoteException {
                    // Removes the track from the player first and then refreshes the adapter from
                    // the player's list, so the panel matches what the player keeps.
                    PlayerManager.getInstance().deletePlayerMusic(music,position);
                    adapter.update((ArrayList<Music>)PlayerManager.getInstance().getPlayList());
                }

                @Override
                public void onItemClicked(int position, Music music) {
                    // Jumps playback to the tapped position and hides the panel.
                    PlayerManager.getInstance().setAllPlatyerIndex(position);
                    player_list.setVisibility(View.GONE);
                }
            });
        }
        else{
            adapter.update((ArrayList<Music>)PlayerManager.getInstance().getPlayList());
        }
    }

    void initPlayerListView(){
        player_list = findViewById(R.id.player_list);
        player_list_bg = findViewById(R.id.player_list_bg);
        recyclerView = findViewById(R.id.recyclerView);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        ViewGroup.LayoutParams imgParams = player_list_bg.getLayoutParams();
        imgParams.height = (int) (height * 0.618);
        player_list_bg.setLayoutParams(imgParams);

        // Called before setAdapter so the adapter exists when it is attached.
        setPlayerListData();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The outer panel acts as a backdrop: a tap on it hides the list.
        player_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               player_list.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }

    public void backOnclick(View view){
        this.finish();
    }

    public void shareOnclick(View view){
        Util.share(this);
    }

    public void collectionOnclick(View view){
    }

    private ArrayList<Music> setPlayerList(){
        // Adds the current book to the listening history first so it is part of the list. Every
        // history entry is then converted to a Music in the order getListenBook returns.
        DBFetcher.getInstance().insetListenBook(this,bookModel);
        ArrayList<BookModel> bookModels = DBFetcher.getInstance().getListenBook(PlayerMusicActivity.this);
        ArrayList<Music> musics = new ArrayList<>();
        for(BookModel model:bookModels){
            musics.add(model.getMusic());
        }
        return musics;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void previousAction(View view){
        PlayerManager.getInstance().playPrevious();
    }

    public void nextAction(View view){
        PlayerManager.getInstance().playNext();
    }

    public void playListAction(View view){
        // Data is refreshed on every opening, since tracks may have been deleted or changed since
        // the last time.
        player_list.setVisibility(View.VISIBLE);
        setPlayerListData();
    }

    private void showBottomSheet(){
        PlayingListDialog dialog = new PlayingListDialog(this);
        dialog.show();
    }

    @Override
    public void onPlayingMusicChanged(Music music) {
        // If bookWithMusic gives null, the views keep the previous book and the field becomes
        // null.
        bookModel = BookModel.bookWithMusic(music);
        if(bookModel!=null){
            Images.loadImage(this,bookModel.pic,mainImg);
            Images.loadBlurImage(this,bookModel.pic,bgImg);
            titleText.setText(bookModel.name);
            listenNum.setText(String.valueOf(bookModel.listenNum));
            lookedNum.setText(String.valueOf(bookModel.lookNum));
        }
    }

    @Override
    public void onPlayingProgressChanged(int totalLength, int currentProcess) {
        try{
            // The texts and bar are updated through runOnUiThread, so the progress report may come
            // from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    seekBar.setMax(totalLength);
                    seekBar.setProgress(currentProcess);
                    totalTime.setText(Util.formatDate(totalLength));
                    currentTime.setText(Util.formatDate(currentProcess));
                }
            });
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPlayStateChanged(String playState) {
        // Any state other than "_music_playing_" shows the paused look.
        if(playState.equals("_music_playing_")){
            playBtn.setSelected(true);
        }
        else{
            playBtn.setSelected(false);
        }
    }

    public void onPlayMusic(View view){
        // Toggles from the player's current state, not from the button's selected state.
        String state = PlayerManager.getInstance().getPlayState();
        if(state.equals("_music_playing_")){
            PlayerManager.getInstance().pause();
        }
        else{
            PlayerManager.getInstance().play();
        }
    }

    private void initPlayMode(){
        // With nothing saved, the mode is cycle; a stored value that is neither mode leaves the
        // layout's own icon.
        String playMode = ShareFile.getString(this,"_key_play_mode_","_play_mode_cycle_");
        if(playMode.equals("_play_mode_cycle_")){
            this.playMode.setImageResource(R.mipmap.ic_cycle);
        }
        else if(playMode.equals("_play_mode_single_")){
            this.playMode.setImageResource(R.mipmap.ic_single);
        }
    }

    private void updatePlayMode(){
        // Flips between the two modes, writing the preference before telling the player; a stored
        // value that is neither mode makes the tap do nothing.
        String playMode = ShareFile.getString(this,"_key_play_mode_","_play_mode_cycle_");
        if(playMode.equals("_play_mode_cycle_")){
            this.playMode.setImageResource(R.mipmap.ic_single);
            ShareFile.put(PlayerMusicActivity.this,"_key_play_mode_","_play_mode_single_");
            PlayerManager.getInstance().updatePlayMode("_play_mode_single_");
        }
        else if(playMode.equals("_play_mode_single_")){
            this.playMode.setImageResource(R.mipmap.ic_cycle);
            ShareFile.put(PlayerMusicActivity.this,"_key_play_mode_","_play_mode_cycle_");
            PlayerManager.getInstance().updatePlayMode("_play_mode_cycle_");
        }
    }
}
