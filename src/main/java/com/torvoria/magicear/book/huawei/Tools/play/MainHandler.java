/*
 * Single Handler tied to the main looper, so any thread can post work onto the UI thread through
 * getInstance(); the instance is created on first use with double-checked locking.
 */
package com.torvoria.magicear.book.huawei.Tools.play;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {

    private static MainHandler _instance;

    public static MainHandler getInstance() {
        if (_instance == null) {
            synchronized (MainHandler.class) {
                if (_instance == null) {
                    _instance = new MainHandler();
                }
            }
        }
        return _instance;
    }

    private MainHandler() {
        super(Looper.getMainLooper());
    }
}
