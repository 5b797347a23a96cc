/*
 * Runs playback in a bound Service. Clients call the IPlayer binder stub, which drives one lazily
 * built Player and a play list held by the service. Player events come back through the callback
 * set up in getPlayer, which updates playState, starts or stops a once-a-second progress poll on
 * mHandler and picks the next track. Each change is broadcast to the IPlayerStateCallback
 * listeners registered through the stub. playIndexMusic turns play_index into a list entry, and
 * the navigation methods move play_index by playMode, acting only while playState holds the
 * playing value.
 */
package free.android.process.player;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>音频播放服务类</p>
 */

public class PlayService extends Service {

    /**
     * This is the binder entry point that onBind returns. Each method either forwards to the
     * Player or changes the shared fields list, playMode, play_index and isHaveAdd.
     */
    private final IPlayer.Stub stub = new IPlayer.Stub() {

        @Override
        public void play() throws RemoteException {
            getPlayer().play();
        }

        @Override
        public void pause() throws RemoteException {
            getPlayer().pause();
        }

        @Override
        public void stop() throws RemoteException {
            getPlayer().pause();
            // Stop only pauses the player and empties the list. playingItem and play_index keep
            // their values.
            list.clear();
        }

        @Override
        public void updatePlayMode(String mode) throws RemoteException {
            playMode = mode;
        }

        @Override
        public void setPlayList(List<Music> list, boolean isHaveAdd) throws RemoteException {
            // isHaveAdd is recorded even when the new list is null or empty, and in that case the
            // old list is kept. Otherwise the contents are replaced in place, so the list object
            // itself never changes.
            PlayService.this.isHaveAdd = isHaveAdd;
            if(list != null && list.size() > 0){
                PlayService.this.list.clear();
                PlayService.this.list.addAll(list);
            }
        }

        @Override
        public List<Music> getPlayList() throws RemoteException {
            // Hands back a copy, as a binder across processes would, so a caller editing it and
            // setting it back does not clear the service's own list.
            return new ArrayList<>(list);
        }

        @Override
        public Music getPlayingMusic() throws RemoteException {
            return playingItem;
        }

        @Override
        public void setPlayIndex(int index) throws RemoteException {
            // The index is not checked here. playIndexMusic catches an out-of-range value such as
            // -1 and stops the player.
            play_index = index;
            playIndexMusic(play_index);
        }

        @Override
        public String getPlayState() throws RemoteException {
            return playState;
        }

        @Override
        public void seekTo(int progress) throws RemoteException {
            // Seeking is ignored unless the service last reported the playing or paused state.
            if ("_music_playing_".equals(playState) || "_music_paused_".equals(playState)) {
                getPlayer().seekTo(progress);
            }
        }

        @Override
        public void playPrevious() throws RemoteException {
            PlayService.this.playPrevious();
        }

        @Override
        public void playNext() throws RemoteException {
            PlayService.this.playNext();
        }

        @Override
        public boolean isHaveAdd() throws RemoteException {
            return isHaveAdd;
        }

        @Override
        public void registerListener(IPlayerStateCallback cb) throws RemoteException {
            if (cb != null)
                callbackList.register(cb);
        }

        @Override
        public void unregisterListener(IPlayerStateCallback cb) throws RemoteException {
            if (cb != null)
                callbackList.unregister(cb);
        }

    };

    /**
     * Tracks the registered listeners and drops those whose process dies. Each broadcast over it
     * must be bracketed by beginBroadcast and finishBroadcast.
     */
    private RemoteCallbackList<IPlayerStateCallback> callbackList = new RemoteCallbackList<>();

    // 播放列表
    private List<Music> list = new ArrayList<>();

    // 播放的实例对象 和 播放状态
    private Music playingItem = null;
    private Player player = null;

    /**
     * Holds one of _music_stopped_, _music_playing_ or _music_paused_. Only the Player callback in
     * getPlayer changes it, and the navigation methods check it before acting.
     */
    private String playState = "_music_stopped_";

    // 当前播放的是播放列表中的哪一首音乐。-1代表未开始播放状态或异常状态
    private int play_index = -1;

    // 播放模式
    private String playMode = "_play_mode_cycle_";

    // 随机播放模式用到
    private Random random = new Random();

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the service, which for a Service is the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * When true, a finished track always moves to the next index with wrap-around, whatever
     * playMode says (see onCompleted).
     */
    private boolean isHaveAdd = false;

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, KeepService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onDestroy() {
        // Releases the player, kills the callback list so no further broadcasts reach clients, and
        // removes pending progress posts. A NullPointerException along the way is only logged, so
        // super.onDestroy still runs.
        try {
            if(player != null){
                player.destroy();
                player = null;
            }

            if(callbackList != null) {
                callbackList.kill();
            }
            stopReadProcess();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    // 每秒向UI界面发送一次播放进度
    private Runnable processRunnable = new Runnable() {
        @Override
        public void run() {
            // Progress is sent only while the MediaPlayer is actually playing. The task still
            // reposts itself every 1000 ms until stopReadProcess removes it.
            if(getPlayer().isPlaying()){
                sendOutPlayingProgress(getPlayer().getTotal(), getPlayer().getCurrentProcess());
            }
            if(mHandler != null) {
                mHandler.postDelayed(processRunnable, 1000);
            }
        }
    };

    public void startReadProcess(){
        if(mHandler != null) {
            mHandler.post(processRunnable);
        }
    }

    private void stopReadProcess() throws NullPointerException{
        if(mHandler != null && processRunnable != null){
            mHandler.removeCallbacks(processRunnable);
        }
    }

    /**
     * 获取播放器对象
     * */
    public Player getPlayer(){
        // The Player and its callback are built on first use. Every stub command and navigation
        // call goes through here, so a Player exists before any command reaches it.
        if(player == null) {
            player = new Player();
            // This callback is the only place playState changes. Start sets the playing state and
            // begins the progress poll, pause and stop set their own state and end the poll, and
            // each then broadcasts the new state.
            player.setCallback(new IPlayerOperateListener() {
                @Override
                public void startedPlay() {
                    playState = "_music_playing_";
                    startReadProcess();
                    sendOutPlayState(playState);
                }

                @Override
                public void pausedPlay() {
                    playState = "_music_paused_";
                    stopReadProcess();
                    sendOutPlayState(playState);
                }

                @Override
                public void stoppedPlay() {
                    playState = "_music_stopped_";
                    stopReadProcess();
                    sendOutPlayState(playState);
                }

                @Override
                public void onError() {
                    stopReadProcess();
                    // A failed track skips forward, but playNext acts only if playState still
                    // holds the playing value. For example, from the initial stopped state, an
                    // error on the first track leads to no further track.
                    playNext();
                }

                @Override
                public void onCompleted() {
                    stopReadProcess();
                    if(isHaveAdd) {
                        // Example with 3 tracks: finishing index 2 gives 3, which wraps to 0, so
                        // the list loops from the start.
                        play_index++;
                        if (play_index >= list.size()) {
                            play_index = 0;
                        }
                        playIndexMusic(play_index);
                    } else {
                        // completeNext reads playState. A natural end of track leaves it at the
                        // playing value, because no stop or pause callback fires on completion.
                        completeNext();
                    }
                }

                @Override
                public void onBuffConnect(int progress) {

                }


            });
        }
        return player;
    }

    /**
     * 播放指定音乐
     * */
    public void playIndexMusic(int index){

        try{
            // Throws IndexOutOfBoundsException for -1, for an index past the end, or for any index
            // on an empty list. The catch then stops the player, which reports stoppedPlay only if
            // it was playing or paused.
            playingItem = list.get(index);
            getPlayer().play(PlayService.this, playingItem.url);
            // Listeners receive a clone rather than the list entry itself.
            sendOutPlayingItem(playingItem.clone());
        } catch (IndexOutOfBoundsException ex){
            ex.printStackTrace();
            getPlayer().stop();
        }

    }

    /**
     * 播放上一首音乐
     * */
    public void playPrevious(){
        // Nothing happens unless the player last reported playing, so previous and next are
        // ignored while paused or stopped.
        if(!playState.equals("_music_playing_")){
            return;
        }
        if(playMode.equals("_play_mode_single_")){
            // Single and cycle modes both step back and stop at the first track: index 0 becomes
            // -1, is clamped to 0, and the first track restarts.
            play_index--;
            if(play_index < 0){
                play_index = 0;
            }
            playIndexMusic(play_index);
        } else if(playMode.equals("_play_mode_random_")){
            // An empty list gives index -1, which playIndexMusic handles by stopping.
            play_index = list.isEmpty() ? -1 : random.nextInt(list.size());
            playIndexMusic(play_index);
        } else {
            play_index--;
            if(play_index < 0){
                play_index = 0;
            }
            playIndexMusic(play_index);
        }
    }

    /**
     * 完成一首音乐播放时，自动播放下一首
     *
     * */
    public void completeNext(){
        if(!playState.equals("_music_playing_")){
            return;
        }
        if(playMode.equals("_play_mode_single_")){
            // Single mode replays the same index when a track ends.
            playIndexMusic(play_index);
        } else if(playMode.equals("_play_mode_random_")){
            play_index = list.isEmpty() ? -1 : random.nextInt(list.size());
            playIndexMusic(play_index);
        } else {
            // Cycle mode advances with wrap-around: with 4 tracks, index 3 becomes 4 and then 0.
            play_index++;
            if(play_index >= list.size()){
                play_index = 0;
            }
            playIndexMusic(play_index);
        }
    }

    /**
     * 播放下一首音乐
     * */
    public void playNext(){
        if(!playState.equals("_music_playing_")){
            return;
        }
        if(playMode.equals("_play_mode_single_")){
            // Unlike completeNext, an explicit next in single mode moves on, wrapping to 0 after
            // the last track.
            play_index++;
            if(play_index >= list.size()){
                play_index = 0;
            }
            playIndexMusic(play_index);
        } else if(playMode.equals("_play_mode_random_")){
            play_index = list.isEmpty() ? -1 : random.nextInt(list.size());
            playIndexMusic(play_index);
        } else {
            play_index++;
            if(play_index >= list.size()){
                play_index = 0;
            }
            playIndexMusic(play_index);
        }
    }

    /**
     * 发送播放器当前的播放状态给UI界面
     *
     * */
    private synchronized void sendOutPlayState(String state){
        try {
            // The three broadcast methods are synchronized because RemoteCallbackList allows only
            // one broadcast at a time. A RemoteException from one listener is logged without
            // skipping the rest, and finishBroadcast in finally closes the broadcast even when
            // something fails.
            int N = callbackList.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    callbackList.getBroadcastItem(i).onPlayStateChanged(state);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(callbackList != null)
                callbackList.finishBroadcast();
        }
    }

    /**
     * 通知UI界面当前的播放对象
     *
     * */
    private synchronized void sendOutPlayingItem(Music item){
        try {
            int N = callbackList.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    callbackList.getBroadcastItem(i).onPlayingMusicChanged(item);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(callbackList != null)
                callbackList.finishBroadcast();
        }
    }

    /**
     * 通知UI界面当前的播放进度
     *
     * */
    private synchronized void sendOutPlayingProgress(int total, int progress){
        try {
            // Called from processRunnable once a second while playing, with total and progress in
            // milliseconds as read from Player.
            int N = callbackList.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    callbackList.getBroadcastItem(i).onPlayingProgressChanged(total, progress);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(callbackList != null)
                callbackList.finishBroadcast();
        }
    }

}
