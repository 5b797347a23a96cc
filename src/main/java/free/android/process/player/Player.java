/*
 * Wraps a single MediaPlayer and turns its lifecycle into IPlayerOperateListener events.
 * play(context, url) creates or resets the MediaPlayer, installs listeners, sets the source and
 * prepares it asynchronously. The prepared listener then calls play(), which starts output and
 * reports startedPlay. MediaPlayer.isPlaying is false while paused, so the paused flag lets stop,
 * seekTo and the duration and position getters still act on a paused track. destroy releases
 * everything, and a later play(context, url) builds a new MediaPlayer.
 */
package free.android.process.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * <p> 音频播放器类<p/>
 */

public class Player {

    private MediaPlayer mediaPlayer = null;
    private IPlayerOperateListener callback = null;
    // Set by pause(), cleared when playback starts, stops or the player is reset.
    private boolean paused = false;

    /**
     * 设置音频播放状态回调监听
     * */
    public void setCallback(IPlayerOperateListener callback) {
        this.callback = callback;
    }

    /**
     * 摧毁播放器，释放播放器的实例对象
     * */
    public void destroy(){
        // The callback is cleared before the release, so the service hears nothing more from this
        // player.
        this.callback = null;
        releasePlayer();
    }

    /**
     * 重置播放器
     * */
    public void resetMediaPlayer(Context context){
        // The first call builds a MediaPlayer on the music stream that holds a partial wake lock
        // while playing. Later calls stop it if needed, drop the prepared and error listeners, and
        // reset it to idle so a new data source can be set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setWakeMode(context,PowerManager.PARTIAL_WAKE_LOCK);
        } else {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.reset();
        }
        paused = false;
    }

    /**
     * 释放播放器
     * */
    public void releasePlayer(){
        if (mediaPlayer != null) {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 查询当前播放器状态，是否 正在播放
     * */
    public boolean isPlaying(){
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 开始播放音频
     * */
    public void play(){
        if(mediaPlayer != null){
            // The prepared listener also reaches this method, which is how playback begins after
            // play(context, url).
            mediaPlayer.start();
            paused = false;
            if(callback != null){
                callback.startedPlay();
            }
        }
    }

    /**
     * 暂停播放音频
     * */
    public void pause(){
        // Only pauses real playback, so a second pause, or a pause before preparing, changes
        // nothing and reports nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            if(callback != null){
                callback.pausedPlay();
            }
        }
    }

    /**
     * 停止播放音频
     * */
    public void stop(){
        // Stop acts, and reports stoppedPlay, only while playing or paused.
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || paused)) {
            mediaPlayer.stop();
            paused = false;
            if(callback != null){
                callback.stoppedPlay();
            }
        }
    }

    /**
     * 歌曲定位到 progress 毫秒处
     * */
    public void seekTo(int progress){
        // progress is a position in milliseconds.
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || paused)) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * 获取当前音频播放的总时长，单位：毫秒
     * */
    public int getTotal(){
        // Duration and position read as 0 unless the player is playing or paused.
        if(mediaPlayer != null && (mediaPlayer.isPlaying() || paused)) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 获取当前音频播放的进度，单位：毫秒
     * */
    public int getCurrentProcess(){
        if(mediaPlayer != null && (mediaPlayer.isPlaying() || paused)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 播放音频<p/>
     * <p>param context 上下文<p/>
     * <p>param url 播放音频的网址或本地文件路径
     * */
    public void play(Context context, String url){

        resetMediaPlayer(context);

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(callback != null){
                    callback.onError();
                }
                // Returning true keeps MediaPlayer from also calling the completion listener.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(callback != null){
                    callback.onCompleted();
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                play();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The buffering percent is forwarded only while the player is not playing.
                if(callback != null && !mp.isPlaying()){
                    callback.onBuffConnect(percent);
                }
            }
        });

        FileInputStream is = null;
        try {
            // Any string starting with http, in any letter case and including https, is handed to
            // MediaPlayer as the URL returned by the Cache proxy's getProxyUrl. Other strings are
            // opened as local file paths and passed as a file descriptor.
            if (url.toLowerCase().startsWith("http")) {

                mediaPlayer.setDataSource(Cache.getInstance().getProxy(context).getProxyUrl(url));
            } else {
                is = new FileInputStream(url);
                mediaPlayer.setDataSource(is.getFD());
            }

            // Preparation runs in the background. The prepared listener starts playback, and later
            // failures arrive through the error listener.
            mediaPlayer.prepareAsync();//准备播放

        } catch (NullPointerException | IOException | IllegalStateException e) {
            // A null url, a missing file, or a setDataSource call in the wrong state is reported
            // through onError, which the service answers by trying the next track.
            if(callback != null) {
                callback.onError();
            }
            e.printStackTrace();
        } finally {
            // MediaPlayer allows the descriptor to be closed as soon as setDataSource returns, so
            // the stream is closed here on every path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

}
