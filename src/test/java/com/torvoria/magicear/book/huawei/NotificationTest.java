/*
 * Plays tracks through PlayerManager and inspects the playback notification with id 1 by inflating
 * its content view. After each player change the test re-reads the notification, because the view
 * it inflated earlier shows the old state. Title and play icon must follow the current track, and
 * the play/pause and next buttons must drive the player. Moving to a new track must raise that
 * track's listen count on the server by one. Cancel must remove the notification, pause playback
 * and empty the play list.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import free.android.process.player.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback notification follows the track, its buttons drive the player; each track change reports a listen. */
public class NotificationTest extends Host {

    /**
     * connectPlayer fills this list, and the test then reads its first two entries, so it needs at
     * least two books.
     */
    private final List<BookModel> books = new CopyOnWriteArrayList<>();
    private ShadowNotificationManager notifications;

    /** The notification as shown: its view, and the button with the given id tapped when asked. */
    private View shown(int tapped) {
        // RemoteViews.apply inflates a new view on every call, so a view taken before a tap does
        // not reflect what the tap changed.
        Notification notification = notifications.getNotification(1);
        View view = notification.contentView.apply(app, null);
        // An id of 0 only inspects the notification. Any other id is clicked, and idle(0) runs
        // before the view is returned so the click is handled first.
        if (tapped != 0) {
            assertTrue(view.findViewById(tapped).performClick());
            idle(0);
        }
        return view;
    }

    private String playing() {
        Music music = PlayerManager.getInstance().getPlayingMusic();
        // Joins the play state and the track id into one string, such as "_music_playing_ "
        // followed by the id, so that one equals check covers both.
        return PlayerManager.getInstance().getPlayState() + " " + music.id;
    }

    @Test
    public void notificationFollowsAndDrivesThePlayer() {
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        connectPlayer(books);
        String first = books.get(0).id, second = books.get(1).id;
        // The server counts are read as a baseline, so later waits look for exactly one more
        // listen per track change rather than an absolute number.
        int heardFirst = server.listenNum(first), heardSecond = server.listenNum(second);
        ArrayList<Music> list = new ArrayList<>();
        for (BookModel book : books) list.add(book.getMusic());
        PlayerManager.getInstance().setPlayList(list, false);
        PlayerManager.getInstance().setPlayIndex(0);
        // Playback starts asynchronously, so the test polls the state. It waits for the first
        // listen report before it reads the notification.
        waitFor(() -> playing().equals("_music_playing_ " + first));
        waitFor(() -> server.listenNum(first) == heardFirst + 1);

        View view = shown(0);
        assertEquals(books.get(0).name, ((TextView) view.findViewById(R.id.title)).getText().toString());
        ImageView state = view.findViewById(R.id.playStatus);
        assertEquals(R.mipmap.ic_notification_playing, shadowOf(state.getDrawable()).getCreatedFromResId());

        // The first tap on playStatus pauses the player, and the re-read icon must switch to the
        // paused image. The second tap resumes the same track.
        shown(R.id.playStatus);
        assertEquals("_music_paused_ " + first, playing());
        state = shown(0).findViewById(R.id.playStatus);
        assertEquals(R.mipmap.ic_notification_paused, shadowOf(state.getDrawable()).getCreatedFromResId());
        shown(R.id.playStatus);
        waitFor(() -> playing().equals("_music_playing_ " + first));

        // Next moves from the first book to the second. This raises the second book's listen count
        // and changes the notification title.
        shown(R.id.playNext);
        waitFor(() -> playing().equals("_music_playing_ " + second));
        waitFor(() -> server.listenNum(second) == heardSecond + 1);
        assertEquals(books.get(1).name, ((TextView) shown(0).findViewById(R.id.title)).getText().toString());

        shown(R.id.cancel);
        assertNull(notifications.getNotification(1));
        // After cancel, the state string is the bare paused value with no track id appended.
        assertEquals("_music_paused_", PlayerManager.getInstance().getPlayState());
        assertTrue(PlayerManager.getInstance().getPlayList().isEmpty());
    }
}
