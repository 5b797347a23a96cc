/*
 * Process-wide publish and subscribe point for download events. Listeners register once, and each
 * notify call walks the list in registration order and invokes the matching callback on every
 * listener, synchronously on the caller's thread.
 */
package com.torvoria.magicear.book.huawei.Tools.inform;

import java.util.ArrayList;

/**
 * 下载事件通知器
 */
public final class DownloadInformer {
    private static DownloadInformer _instance;

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static DownloadInformer getInstance() {
        if (_instance == null) {
            synchronized (DownloadInformer.class) {
                if (_instance == null) {
                    _instance = new DownloadInformer();
                }
            }
        }
        return _instance;
    }

    public interface IDownloadStatusChangeListener {
        public void onFileDownloadProgressChanged();

        public void onFileDownloaded();
    }

    /**
     * Registered listeners in insertion order, with no nulls and no duplicates.
     */
    private ArrayList<IDownloadStatusChangeListener> listeners;

    private DownloadInformer() {
        listeners = new ArrayList<>();
    }

    public void registerDownloadStateChangeListener(IDownloadStatusChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are detected with equals, so each listener is held once and gets each event
        // once.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void unregisterDownloadStateChangeListener(IDownloadStatusChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Removing a listener that was never registered changes nothing.
        listeners.remove(listener);
    }

    public void notifyFileDownloaded() {
        for (IDownloadStatusChangeListener listener : listeners) {
            listener.onFileDownloaded();
        }
    }

    public void notifyFileDownloadProgressChange() {
        for (IDownloadStatusChangeListener listener : listeners) {
            listener.onFileDownloadProgressChanged();
        }
    }
}
