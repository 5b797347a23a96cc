package free.android.process.player;

import free.android.process.player.Music;
import free.android.process.player.IPlayerStateCallback;

// The player PlayService hands out from onBind.
interface IPlayer {
    void play();
    void pause();
    void stop();
    void updatePlayMode(String mode);
    void setPlayList(in List<Music> list, boolean isHaveAdd);
    List<Music> getPlayList();
    Music getPlayingMusic();
    void setPlayIndex(int index);
    String getPlayState();
    void seekTo(int progress);
    void playPrevious();
    void playNext();
    boolean isHaveAdd();
    void registerListener(IPlayerStateCallback cb);
    void unregisterListener(IPlayerStateCallback cb);
}
