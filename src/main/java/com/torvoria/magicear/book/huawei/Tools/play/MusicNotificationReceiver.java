/*
 * Handles the three broadcast actions sent by the playback notification's buttons: toggle play and
 * pause, skip to the next track, or stop and remove the notification. Any exception, including one
 * from a null action, is logged and ignored.
 */
package com.torvoria.magicear.book.huawei.Tools.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvoria.magicear.book.huawei.app.App;

public class MusicNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            if (action.equals("com.torvoria.magicear.book.state")) {//停止/播放

                // Only the exact "_music_playing_" state leads to a pause; every other state leads
                // to play.
                if (PlayerManager.getInstance().getPlayState().equals("_music_playing_")) {
                    PlayerManager.getInstance().pause();
                } else {
                    PlayerManager.getInstance().play();
                }
            } else if (action.equals("com.torvoria.magicear.book.next")) {//下一曲
                PlayerManager.getInstance().playNext();
            } else if (action.equals("com.torvoria.magicear.book.cancel")) {//取消通知栏播放
                // Stops playback, then removes notification id 1 and clears the stored
                // notification, so the next update builds a new one.
                PlayerManager.getInstance().stop();
                MusicNotificationManager.getInstance().cancelNotification(App.getInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
