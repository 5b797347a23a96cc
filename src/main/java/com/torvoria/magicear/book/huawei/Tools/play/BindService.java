/*
 * Foreground Android service that keeps playback alive. On creation it shows a notification and
 * enters the foreground, binds to PlayService, and registers MusicNotificationReceiver for the
 * broadcasts sent by the notification buttons. When the binding connects, the remote IPlayer goes
 * to PlayerManager and the saved play mode is pushed to it; on disconnect or destroy,
 * PlayerManager is torn down. onBind returns null, so the service is meant to be started, and
 * START_STICKY asks the system to recreate it after it is killed.
 */
package com.torvoria.magicear.book.huawei.Tools.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.torvoria.magicear.book.huawei.MainActivity;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;

import free.android.process.player.IPlayer;
import free.android.process.player.PlayService;

public class BindService extends Service {
    /**
     * Remote player proxy; it is non-null only between onServiceConnected and a disconnect or
     * destroy.
     */
    private IPlayer iPlayer = null;

    /**
     * Handles the state, next and cancel actions that MusicNotificationManager attaches to its
     * notification buttons.
     */
    private MusicNotificationReceiver receiver = new MusicNotificationReceiver();

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iPlayer = IPlayer.Stub.asInterface(service);
            // Gives the proxy to PlayerManager, so the rest of the app reaches the player through
            // it.
            PlayerManager.getInstance().setupIPlayer(iPlayer, true);
            // Reads the stored play mode, using "_play_mode_cycle_" when none was saved, and sends
            // it to the remote player.
            String playMode = ShareFile.getString(BindService.this, "_key_play_mode_", "_play_mode_cycle_");
            try {
                iPlayer.updatePlayMode(playMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the PlayService process dies; the binder can no longer be used, so
            // PlayerManager is torn down and the proxy cleared.
            PlayerManager.getInstance().destroy();
            iPlayer = null;
        }
    };

    public BindService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a client that binds to this service gets no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android 8.0 a foreground notification must use a registered channel; this channel
        // id is the same one MusicNotificationManager uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "musicfm_channel_02";
            String CHANNEL_ONE_NAME = "musicfm";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = null;
            // SINGLE_TOP together with CLEAR_TOP brings an existing MainActivity to the front
            // instead of stacking a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification.Builder(this, CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.ic_small_icon)
                    .setContentTitle(this.getString(R.string.app_name))
                    .setContentText(this.getString(R.string.app_subtxt))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .build();
            // Id 2 keeps this notification apart from MusicNotificationManager's playback
            // notification, which uses id 1.
            startForeground(2, notification);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Between JELLY_BEAN and 8.0 no channel is needed; any failure here is logged and the
            // service goes on without foreground status. Older versions skip foreground entirely.
            try {
                Notification notification = null;
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT);
                notification = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_small_icon)
                        .setContentTitle(this.getString(R.string.app_name))
                        .setContentText(this.getString(R.string.app_subtxt))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setOngoing(false)
                        .build();
                startForeground(2, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Connects to the player process, then starts listening for the notification button
        // broadcasts.
        bindService();
        registerBrodcast();
    }

    @Override
    public void onDestroy() {
        Log.e("service", "---Bride Service onDestroy");
        try {
            // unbindService throws if conn was never bound, which happens when bindService
            // returned early; the catch lets the rest of the teardown still run.
            unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlayerManager.getInstance().destroy();
        iPlayer = null;
        super.onDestroy();
        conn = null;
        // Matches the registerReceiver call made in onCreate.
        unregisterReceiver(receiver);
    }

    private void registerBrodcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvoria.magicear.book.state");
        intentFilter.addAction("com.torvoria.magicear.book.next");
        intentFilter.addAction("com.torvoria.magicear.book.cancel");
        registerReceiver(receiver, intentFilter);
    }

    private void bindService() {
        // When PlayerManager already holds a connection, no second bind is made, and conn stays
        // unbound for this instance.
        if (PlayerManager.getInstance().isConnected()) {
            System.out.println("return bind");
            return;
        }

        Intent intent = new Intent(this, PlayService.class);
        // BIND_AUTO_CREATE starts PlayService if needed; the result arrives later, asynchronously,
        // in conn.
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service after it is killed, calling this again
        // with a null intent.
        return START_STICKY;
    }
}
