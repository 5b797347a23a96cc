/*
 * Checks PlayerMusicActivity over PlayService, which BindService binds. The screen builds its play
 * list from the opened book followed by the listen history. It covers play/pause, seeking, next
 * and previous, the play mode button, and the list panel's jump and delete. The other tests call
 * PlayService directly through its AIDL binder to check how next, previous and completion behave
 * at the ends of the list in cycle, single and random modes. connectPlayer must run before any
 * helper that reads service or books.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.Tools.play.BindService;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import free.android.process.player.IPlayer;
import free.android.process.player.Music;
import free.android.process.player.PlayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player screen over PlayService bound through BindService; PlayService's modes and list ends. */
public class PlayerTest extends Host {

    /**
     * connectPlayer fills this list, and the helpers use each book's index as a short name for its
     * track.
     */
    private final List<BookModel> books = new CopyOnWriteArrayList<>();
    private PlayService service;

    /**
     * True only when PlayerManager reports this book's track and the service's own player is
     * playing, so a selected but paused track does not count.
     */
    private boolean playing(int book) {
        Music music = PlayerManager.getInstance().getPlayingMusic();
        return music != null && music.id.equals(books.get(book).id) && service.getPlayer().isPlaying();
    }

    /**
     * Turns a track list into the indices of the matching books, so books 0, 2 and 1 give "021".
     * Tracks not in books add nothing, and indices of 10 or more would run together.
     */
    private String ids(List<Music> list) {
        StringBuilder ids = new StringBuilder();
        for (Music music : list) {
            for (int i = 0; i < books.size(); i++) if (books.get(i).id.equals(music.id)) ids.append(i);
        }
        return ids.toString();
    }

    /**
     * Unlike press in PictureBookTest, this clicks the first view with the text itself and does
     * not climb to a clickable parent.
     */
    private static void tapText(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
        idle(0);
    }

    private static int icon(Activity activity, int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons can be
        // compared by resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheListenHistory() {
        service = connectPlayer(books);
        // History holds books 1 then 2, and the screen opens on book 0. The asserted list "021"
        // puts the opened book first, followed by the history with 2 before 1.
        DBFetcher.getInstance().insetListenBook(app, books.get(1));
        DBFetcher.getInstance().insetListenBook(app, books.get(2));
        GFDateHolder.getInstance().setBookModel(books.get(0));
        PlayerMusicActivity player = open(PlayerMusicActivity.class, new Intent());
        waitFor(() -> playing(0));
        assertEquals("021", ids(PlayerManager.getInstance().getPlayList()));
        TextView title = player.findViewById(R.id.picture_book_bottom_title);
        assertEquals(books.get(0).name, title.getText().toString());

        View play = player.findViewById(R.id.picture_book_play_action);
        tap(player, R.id.picture_book_play_action);
        assertFalse(play.isSelected());
        assertEquals("_music_paused_", PlayerManager.getInstance().getPlayState());
        tap(player, R.id.picture_book_play_action);
        assertTrue(play.isSelected() && playing(0));

        SeekBar bar = player.findViewById(R.id.pictute_book_audio_seekbar);
        // After a second of playback the seek bar's maximum is 60000, the track length in ms, and
        // the total label shows "01:00". Seeking to 30000 and idling a second leaves progress at
        // or above 30000 and the current label at "00:3" followed by a digit.
        idle(1000);
        assertEquals(60000, bar.getMax());
        bar.setProgress(30000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1000);
        assertTrue(bar.getProgress() >= 30000);
        assertTrue(((TextView) player.findViewById(R.id.pictute_book_audio_current)).getText().toString().startsWith("00:3"));
        assertEquals("01:00", ((TextView) player.findViewById(R.id.pictute_book_audio_total)).getText().toString());

        // The list order is 0, 2, 1, so next from book 0 plays book 2 and previous returns to book
        // 0.
        tapText(player, R.string.next);
        waitFor(() -> playing(2));
        assertEquals(books.get(2).name, title.getText().toString());
        tapText(player, R.string.previous);
        waitFor(() -> playing(0));

        // From the starting mode, the first tap saves and shows single, and the second saves and
        // shows cycle.
        tap(player, R.id.audio_play_type_img);
        assertEquals("_play_mode_single_", ShareFile.getString(app, "_key_play_mode_", ""));
        assertEquals(R.mipmap.ic_single, icon(player, R.id.audio_play_type_img));
        tap(player, R.id.audio_play_type_img);
        assertEquals("_play_mode_cycle_", ShareFile.getString(app, "_key_play_mode_", ""));
        assertEquals(R.mipmap.ic_cycle, icon(player, R.id.audio_play_type_img));

        // The list panel: a row jumps to its track and closes the panel; delete drops one row.
        View panel = player.findViewById(R.id.player_list);
        RecyclerView rows = player.findViewById(R.id.recyclerView);
        tap(player, R.id.picture_book_play_list);
        idle(100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(3, rows.getChildCount());
        // The list is 0, 2, 1, so child 2 is book 1. Tapping it plays book 1 and hides the panel.
        assertTrue(rows.getChildAt(2).performClick());
        waitFor(() -> playing(1));
        assertEquals(View.GONE, panel.getVisibility());
        tap(player, R.id.picture_book_play_list);
        idle(100);
        // Deleting row 0 removes book 0 from the list, leaving "21". The listen table keeps its 2
        // rows because book 0 was never in the history, and book 1 keeps playing.
        assertTrue(rows.getChildAt(0).findViewById(R.id.delete).performClick());
        idle(300);
        assertEquals("21", ids(PlayerManager.getInstance().getPlayList()));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, DBFetcher.getInstance().getListenBook(app).size());
        assertTrue(playing(1));
    }

    /** PlayService's binder, its list set to every book, none of them played yet. */
    private IPlayer listAll() throws Exception {
        // onBind gives the service's binder, and IPlayer.Stub.asInterface returns the local
        // implementation for it. These calls therefore run directly on PlayService.
        IPlayer player = IPlayer.Stub.asInterface(service.onBind(new Intent()));
        List<Music> list = new ArrayList<>();
        for (BookModel book : books) list.add(book.getMusic());
        player.setPlayList(list, false);
        return player;
    }

    private IPlayer playAll(int index) throws Exception {
        IPlayer player = listAll();
        player.setPlayIndex(index);
        waitFor(() -> playing(index));
        return player;
    }

    /** Cycle, the default: previous stops at the first track, next and completion wrap to the first. */
    @Test
    public void cycleModeListEnds() throws Exception {
        service = connectPlayer(books);
        IPlayer player = playAll(0);
        // Previous on the first track stays on it. A 60000 ms idle lets the one-minute track
        // complete and advance to 1. Next and completion on the last track, index 3, both wrap to
        // 0.
        player.playPrevious();
        waitFor(() -> playing(0));
        idle(60000);
        waitFor(() -> playing(1));
        player.setPlayIndex(3);
        waitFor(() -> playing(3));
        player.playNext();
        waitFor(() -> playing(0));
        player.setPlayIndex(3);
        waitFor(() -> playing(3));
        idle(60000);
        waitFor(() -> playing(0));
        // Next and previous act only while playing.
        player.pause();
        player.playNext();
        player.playPrevious();
        idle(100);
        assertEquals("_music_paused_", player.getPlayState());
        assertEquals(books.get(0).id, player.getPlayingMusic().id);
        // A seek while paused moves the track, and the paused player still tells its length.
        player.seekTo(30000);
        idle(100);
        assertEquals(30000, service.getPlayer().getCurrentProcess());
        assertEquals(60000, service.getPlayer().getTotal());
    }

    /** A list no track of which has played yet loses a row; random mode after stop emptied the list stops. */
    @Test
    public void listWithoutACurrentTrack() throws Exception {
        service = connectPlayer(books);
        IPlayer player = listAll();
        // The row is deleted through PlayerManager before any track has played. Index 1 goes, and
        // "023" remains.
        PlayerManager.getInstance().deletePlayerMusic(player.getPlayList().get(1), 1);
        assertEquals("023", ids(player.getPlayList()));

        // The tracks are listed and played again. Then random mode, stop, play and next run in
        // that order, and the test expects the stopped state at the end.
        playAll(0);
        player.updatePlayMode("_play_mode_random_");
        player.stop();
        player.play();
        player.playNext();
        idle(100);
        assertEquals("_music_stopped_", player.getPlayState());
    }

    /** Single, saved before BindService binds: completion replays the track, next still moves on. */
    @Test
    public void savedSingleModeRepeatsOnCompletion() throws Exception {
        // The mode is written before connectPlayer, so the service starts in single mode.
        // Completion on track 3 replays 3, next wraps to 0, and previous on 0 stays at 0.
        ShareFile.put(app, "_key_play_mode_", "_play_mode_single_");
        service = connectPlayer(books);
        IPlayer player = playAll(3);
        idle(60000);
        waitFor(() -> playing(3));
        player.playNext();
        waitFor(() -> playing(0));
        player.playPrevious();
        waitFor(() -> playing(0));
    }
}
