/*
 * Builds and refreshes the ongoing playback notification, id 1. Its custom RemoteViews show the
 * current track's title, artist and cover, a play or pause icon, and buttons that send the state,
 * next and cancel broadcasts handled by MusicNotificationReceiver. The first update after creation
 * or cancellation builds a new notification through sendNotification and initNotification. Later
 * updates reuse the stored notification's content view through updateView. Cover art is loaded
 * with Glide and applied only if its track id still matches the current music, so a slow load for
 * an earlier track cannot replace a newer cover. The notification, the current music and the
 * cached NotificationManager are state shared across all these calls.
 */
package com.torvoria.magicear.book.huawei.Tools.play;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torvoria.magicear.book.huawei.MainActivity;
import com.torvoria.magicear.book.huawei.R;

import free.android.process.player.Music;

public class MusicNotificationManager {

    private static MusicNotificationManager _instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static MusicNotificationManager getInstance() {
        if (_instance == null) {
            synchronized (MusicNotificationManager.class) {
                _instance = new MusicNotificationManager();
            }
        }
        return _instance;
    }

    /**
     * Null means no playback notification is showing; that decides whether the next update builds
     * a new one or refreshes this one.
     */
    Notification notification = null;
    /**
     * Id for the playback notification; BindService's foreground notification uses 2, so the two
     * are shown separately.
     */
    int NOTIFICATION_ID = 1;
    /**
     * Cached by getManager; updatePlayStatus and cancelNotification look up their own instead.
     */
    NotificationManager manager = null;
    //    默认通知渠道ID为musicfm_channel_02信息,控制8.0以上通知的状态栏显示
    String channel_id = "musicfm_channel_02";
    String channel_name = "musicfm";
    /**
     * Track last passed to updateNotification; the view builders read it, and so does the cover
     * callback to drop stale images.
     */
    Music music = null;

    private MusicNotificationManager() {

    }

    /**
     * Stores the track before either path runs, so both render it; a NullPointerException raised
     * while building is logged, not rethrown.
     */
    public void updateNotification(Context context, Music music) {
        this.music = music;
        try {
            if (notification == null) {
                sendNotification(context);
            } else {
                updateView(context);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Redraws using the track already stored, so only state such as the play or pause icon
     * changes.
     */
    public void updatePlayState(Context context) {
        try {
            if (notification == null) {
                sendNotification(context);
            } else {
                updateView(context);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the play or pause icon on the existing view and reposts it; with no
     * notification the failure is caught and logged.
     */
    private void updatePlayStatus(Context context) {
        try {
            String playState = PlayerManager.getInstance().getPlayState();
            // A play state ending in "_music_playing_" shows the playing icon; any other state
            // shows the paused icon.
            notification.contentView.setImageViewResource(R.id.playStatus, playState.endsWith("_music_playing_") ? R.mipmap.ic_notification_playing : R.mipmap.ic_notification_paused);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 8.0及以上系统申请渠道ID
     */
    private void createNotificationChannel(Context context) {
        // IMPORTANCE_LOW shows the notification without sound; calling this again with the same id
        // does not make a second channel.
        NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_LOW);
        getManager(context).createNotificationChannel(channel);
    }

    /**
     * 获取NotificationManager,用于发送通知
     */
    private NotificationManager getManager(Context context) {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * 取消播放通知
     */
    public void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
        // Clearing the field makes the next update build a fresh notification instead of
        // refreshing the cancelled one.
        notification = null;
    }

    /**
     * Builder for Android 8.0 and later; ongoing keeps the user from swiping it away, and the
     * timestamp is the build time.
     */
    private Notification.Builder getChannelNotification(Context context, PendingIntent pendingIntent) {
        return new Notification.Builder(context, channel_id)
                .setSmallIcon(R.drawable.ic_small_icon)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true);
    }


    /**
     * Builder for versions below 8.0, with no channel and the same settings.
     */
    private NotificationCompat.Builder getNotification_25(Context context,PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_small_icon)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true);
    }

    /**
     * Builds the notification, attaches the custom view, then posts it; posting before
     * initNotification would show it without that view.
     */
    private void sendNotification(Context context) throws NullPointerException {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1
                , new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before a notification can be posted on it on 8.0 and later.
            createNotificationChannel(context);
            notification = getChannelNotification(context, pendingIntent).build();
            initNotification(context);
            getManager(context).notify(NOTIFICATION_ID, notification);
        } else {
            notification = getNotification_25(context,pendingIntent).build();
            initNotification(context);
            getManager(context).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 初始化通知栏
     */
    private void initNotification(final Context context) throws NullPointerException {
        try {

            // Each button sends one of the three actions that BindService's receiver listens for,
            // using request codes 2, 3 and 4.
            final RemoteViews normal_view = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification);
            PendingIntent state = PendingIntent.getBroadcast(context, 2,
                    new Intent("com.torvoria.magicear.book.state"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            normal_view.setOnClickPendingIntent(R.id.playStatus, state);

            PendingIntent next = PendingIntent.getBroadcast(context, 3,
                    new Intent("com.torvoria.magicear.book.next"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            normal_view.setOnClickPendingIntent(R.id.playNext, next);

            PendingIntent cancel = PendingIntent.getBroadcast(context, 4,
                    new Intent("com.torvoria.magicear.book.cancel"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            normal_view.setOnClickPendingIntent(R.id.cancel, cancel);

            normal_view.setTextViewText(R.id.title, music.title);
            normal_view.setTextViewText(R.id.singer, music.artist);
            // Shows the launcher icon as the cover until the real image arrives.
            normal_view.setImageViewResource(R.id.cover, R.mipmap.ic_launcher);
            String playState = PlayerManager.getInstance().getPlayState();
            normal_view.setImageViewResource(R.id.playStatus, playState.endsWith("_music_playing_") ? R.mipmap.ic_notification_playing : R.mipmap.ic_notification_paused);
            // Setting contentView gives the whole notification this custom layout.
            notification.contentView = normal_view;
            // The cover loads 300 ms later on the main thread. music is read when the task runs,
            // so if the track changed from A to B during the delay, B's cover and id are used.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCover(context, music.cover, music.id, normal_view);
                }
            }, 300);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCover(final Context context, String url, final String id, final RemoteViews normal_view) {
        try {
            // With no URL the launcher icon stays as the cover.
            if (Util.isEmpty(url)) {
                return;
            }
            // Decodes the image to 144 by 144 so the bitmap held in the RemoteViews stays small.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                            .error(R.mipmap.ic_place)
                    .override(144, 144)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // id was captured when the request started. Example: a load for track
                            // A finishes after the user moved to B; music.id is now B, so A's
                            // bitmap is dropped.
                            if (id.equals(music.id)) {
                                // After cancelNotification the field is null, so a late cover does
                                // not bring a cancelled notification back.
                                if (notification != null) {
                                    normal_view.setImageViewBitmap(R.id.cover, resource);
                                    getManager(context).notify(NOTIFICATION_ID, notification);
                                }
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新Notification视图
     */
    @SuppressLint("WrongConstant")
    private void updateView(Context context) {
        try {
            final Notification notification;
            notification = this.notification;
            // Reusing the existing view keeps the button intents set in initNotification.
            final RemoteViews normal_view = notification.contentView;
            normal_view.setTextViewText(R.id.title, music.title);
            normal_view.setTextViewText(R.id.singer, music.artist);
            normal_view.setImageViewResource(R.id.cover, R.mipmap.ic_launcher);
            String playState = PlayerManager.getInstance().getPlayState();
            normal_view.setImageViewResource(R.id.playStatus, playState.endsWith("_music_playing_") ? R.mipmap.ic_notification_playing : R.mipmap.ic_notification_paused);

            // Unlike initNotification, the cover request starts at once; the notify below shows
            // the launcher icon until the callback reposts with the bitmap.
            setCover(context, music.cover, music.id, normal_view);
            getManager(context).notify(NOTIFICATION_ID, notification);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
