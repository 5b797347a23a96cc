/*
 * Keeps one process-wide handle to a remote player service and forwards playback commands to it
 * over IPC. Connection code hands over the IPlayer binder and a connection flag through
 * setupIPlayer, which also registers the state callback. From then on, each command checks both
 * the handle and the flag. If either is missing, the command does nothing or returns null or the
 * stopped state. Events from the service come back through the callback and go to PlayerInformer
 * listeners, the media notification and a listen-count request. destroy unregisters the callback
 * and drops the singleton, so setupIPlayer must be called again on the next instance.
 */
package com.torvoria.magicear.book.huawei.Tools.play;

import android.os.RemoteException;

import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.Tools.inform.PlayerInformer;
import com.torvoria.magicear.book.huawei.app.App;

import free.android.process.player.IPlayer;
import free.android.process.player.IPlayerStateCallback;
import free.android.process.player.Music;

import java.util.List;

public final class PlayerManager {

    /**
     * Cleared by destroy, so the next getInstance call builds a fresh manager with a new callback
     * and no player.
     */
    private static PlayerManager _instance = null;

    public static PlayerManager getInstance() {
        if (_instance == null) {
            synchronized (PlayerManager.class) {
                if (_instance == null) {
                    _instance = new PlayerManager();
                }
            }
        }
        return _instance;
    }

    private PlayerManager() {
    }

    /**
     * Tracked separately from iPlayer: a non-null handle with this flag false still blocks every
     * command.
     */
    private boolean isConnected = false;
    private IPlayer iPlayer = null;

    /**
     * The callback is registered whenever a handle is given, even if isConnected is false, so
     * events can arrive before commands are allowed. Passing null clears the handle without
     * unregistering anything.
     */
    public void setupIPlayer(IPlayer iPlayer, boolean isConnected) {
        this.iPlayer = iPlayer;
        this.isConnected = isConnected;
        if (this.iPlayer != null) {
            try {
                this.iPlayer.registerListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Behaves like setPlayIndex: it moves the remote player to that list position and prints
     * remote and null-pointer failures instead of throwing them.
     */
    public void setAllPlatyerIndex(int postion) {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.setPlayIndex(postion);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the track at postion from the current remote list, deletes its stored record by
     * music.id, pauses if it is the playing track, then sends the shortened list back. postion
     * must be a valid index of that list, or remove throws. A RemoteException from pause or
     * setPlayList reaches the caller, unlike in the other commands.
     */
    public void deletePlayerMusic(Music music, int postion) throws RemoteException {
        if (getPlayList() == null || getPlayList().size() == 0) {
            return;
        }

        List<Music> tempList = getPlayList();
        tempList.remove(postion);

        DBFetcher.getInstance().deleteListenBook(App.getInstance(),music.id);
        // Without a current track there is nothing to pause; the list is still pushed below.
        if (getPlayingMusic() != null && music.id.equals(getPlayingMusic().id)) {
            iPlayer.pause();
        }

        // Checked after the database delete, so the record is removed even when the player has
        // disconnected; only the list update is skipped.
        if (iPlayer == null || !isConnected()) {
            return;
        }

        iPlayer.setPlayList(tempList, true);
    }

    /**
     * The callback is unregistered while iPlayer is still set, and only then is every field
     * cleared, so no stale handle or listener carries into the next instance.
     */
    public void destroy() {
        if (iPlayer != null) {
            try {
                iPlayer.unregisterListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        iPlayer = null;
        isConnected = false;
        callback = null;
        _instance = null;
    }

    /**
     * Runs on this process's binder threads when the service reports events; each handler informs
     * the in-app listeners first and then updates the notification.
     */
    private IPlayerStateCallback.Stub callback = new IPlayerStateCallback.Stub() {
        public void onPlayingMusicChanged(Music next) throws RemoteException {
            PlayerInformer.getInstance().notifyPlayingMusicChanged(next);
            MusicNotificationManager.getInstance().updateNotification(App.getInstance(), next);
            // Sends one listen-count request for each track change the service reports, keyed by
            // the new track's id.
            MagicEarHttps.AddListenNumber(next.id);
        }

        public void onPlayingProgressChanged(int total, int progress) throws RemoteException {
            PlayerInformer.getInstance().notifyPlayingProgressChanged(total, progress);
        }

        public void onPlayStateChanged(String playStatus) throws RemoteException {
            PlayerInformer.getInstance().notifyPlayStateChanged(playStatus);
            MusicNotificationManager.getInstance().updatePlayState(App.getInstance());
        }
    };

    public boolean isConnected() {
        return isConnected;
    }

    public void play() {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void updatePlayMode(String playMode) {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.updatePlayMode(playMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setPlayList(List<Music> playList, boolean isHaveAdd) {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.setPlayList(playList, isHaveAdd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public List<Music> getPlayList() {
        try {
            if (iPlayer == null || !isConnected()) {
                return null;
            }
            return iPlayer.getPlayList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Music getPlayingMusic() {
        try {
            if (iPlayer == null || !isConnected()) {
                return null;
            }
            return iPlayer.getPlayingMusic();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setPlayIndex(int playIndex) {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.setPlayIndex(playIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A disconnected player or a failed remote call is reported as "_music_stopped_", so callers
     * get the stopped state instead of null.
     */
    public String getPlayState() {
        try {
            if (iPlayer == null || !isConnected()) {
                return "_music_stopped_";
            }
            return iPlayer.getPlayState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "_music_stopped_";
    }

    public void seekTo(int progress) {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.seekTo(progress);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void playPrevious() {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.playPrevious();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void playNext() {
        try {
            if (iPlayer == null || !isConnected()) {
                return;
            }
            iPlayer.playNext();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
