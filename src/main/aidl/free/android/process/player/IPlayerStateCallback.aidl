package free.android.process.player;

import free.android.process.player.Music;

// What PlayService reports to the clients registered through IPlayer.registerListener.
interface IPlayerStateCallback {
    void onPlayingMusicChanged(in Music next);
    void onPlayingProgressChanged(int total, int progress);
    void onPlayStateChanged(String playStatus);
}
