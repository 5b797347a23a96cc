/*
 * Process-wide fan-out point for player events: the current track, playback progress and the play
 * state string. Components register an IPlayerListener, and each notify method passes its
 * arguments unchanged to every registered listener, in registration order, on the caller's thread.
 * Registration skips nulls and duplicates, the same way DownloadInformer does.
 */
package com.torvoria.magicear.book.huawei.Tools.inform;

import free.android.process.player.Music;

import java.util.ArrayList;

public final class PlayerInformer {

    private static PlayerInformer _instance;

    /**
     * Creates the instance on first use; the inner null check inside the lock keeps racing threads
     * from building two.
     */
    public static PlayerInformer getInstance() {
        if (_instance == null) {
            synchronized (PlayerInformer.class) {
                if (_instance == null) {
                    _instance = new PlayerInformer();
                }
            }
        }
        return _instance;
    }

    public interface IPlayerListener {
        public void onPlayingMusicChanged(Music music);

        /**
         * total and progress are forwarded exactly as given; whoever calls
         * notifyPlayingProgressChanged decides their units.
         */
        public void onPlayingProgressChanged(int total, int progress);

        public void onPlayStateChanged(String state);
    }

    private ArrayList<IPlayerListener> listeners;

    private PlayerInformer() {
        listeners = new ArrayList<>();
    }

    public void registerIPlayerListener(IPlayerListener listener) {
        if (listener == null) {
            return;
        }
        // A listener that is already registered is not added again, so it never gets the same
        // event twice.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void unregisterIPlayerListener(IPlayerListener listener) {
        if (listener == null) {
            return;
        }
        // Unknown listeners are ignored by remove.
        listeners.remove(listener);
    }

    public void notifyPlayingMusicChanged(Music music) {
        for (IPlayerListener listener : listeners) {
            listener.onPlayingMusicChanged(music);
        }
    }

    public void notifyPlayingProgressChanged(int total, int progress) {
        for (IPlayerListener listener : listeners) {
            listener.onPlayingProgressChanged(total, progress);
        }
    }

    public void notifyPlayStateChanged(String state) {
        for (IPlayerListener listener : listeners) {
            listener.onPlayStateChanged(state);
        }
    }
}
