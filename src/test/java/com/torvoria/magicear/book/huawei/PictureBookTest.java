/*
 * Covers the picture book page, which reads its book from GFDateHolder. A signed-in reader's
 * collect press reaches the server and toggles both the server's collection and the local love
 * table. Without sign-in, the press only shows a toast, and when the server refuses, the local
 * table stays as it was. The page's next, previous, play-list and listen buttons act on the
 * player's current list, not on the page's own book. Pressing watch reports a look to the server
 * and adds the book to the looked list on the main screen.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Dialog.PlayingListDialog;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.Tools.play.BindService;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import free.android.process.player.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The book screen, the login gate and server-first rule of collecting, and the watched history. */
public class PictureBookTest extends Host {

    /**
     * Builds a book whose name is "书" plus the id. The test at 229 shows that the 20 and 10
     * arguments appear as the listened and looked counts, so book("1003") reads "书1003 20 10".
     */
    private static BookModel book(String id) {
        return new BookModel(id, "http://cdn.example/pic/" + id + ".jpg", "书" + id, "", "", "0", 20, 10, 0,
                "http://cdn.example/audio/" + id + ".mp3", "0", "", "1");
    }

    /**
     * The book is set in GFDateHolder before the activity opens, because the page's title and
     * state come from that holder.
     */
    private static PictureBookActivity openBook(String id) {
        GFDateHolder.getInstance().setBookModel(book(id));
        return open(PictureBookActivity.class, new Intent());
    }

    /** Taps the view showing that text, or the clickable layout around it. */
    private static void press(Activity activity, int text) {
        // Finds the first view showing the string resource's text, then climbs to a clickable
        // ancestor. This reaches buttons that are a label inside a clickable layout, and it throws
        // if no view shows the text.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) view = (View) view.getParent();
        assertTrue(view.performClick());
        idle(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> serverCollection() {
        // The callback stores the list in the AtomicReference, and waitFor polls until it is set.
        // The ids are then pulled out of the returned BookModels.
        AtomicReference<List> books = new AtomicReference<>();
        MagicEarHttps.getCollectBooks(new MagicEarHttpCallback() {
            public void httpSuccessCallback(List list) {
                books.set(list);
            }

            public void httpFaiureCallback(String message) {
            }
        });
        waitFor(() -> books.get() != null);
        List<String> ids = new ArrayList<>();
        for (Object book : books.get()) ids.add(((BookModel) book).id);
        return ids;
    }

    private static String playing() {
        return PlayerManager.getInstance().getPlayingMusic().id;
    }

    @Test
    public void detailCollectPlayerAndListen() {
        // Collecting needs a signed-in user (see collectNeedsLoginAndTheServersYes), so this test
        // signs in first.
        signIn("reader-0007");
        bindPlayer();
        Robolectric.buildService(BindService.class).create();
        // Every media source reports a 600000 ms duration with a 10 ms preparation delay. A
        // 10-minute track cannot finish during the test and move the player on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 10));
        waitFor(() -> PlayerManager.getInstance().isConnected());
        List<Music> tracks = new ArrayList<>();
        for (String id : new String[] {"1001", "1002"}) tracks.add(book(id).getMusic());
        // The player holds 1001 and 1002, while the page below opens 1003, a book not in that
        // list. This keeps the page's book apart from the playing track.
        PlayerManager.getInstance().setPlayList(tracks, false);
        PlayerManager.getInstance().setPlayIndex(0);
        waitFor(() -> "_music_playing_".equals(PlayerManager.getInstance().getPlayState()));

        PictureBookActivity page = openBook("1003");
        assertEquals("书1003 20 10", text(page, R.id.picture_book_bottom_title) + " "
                + text(page, R.id.picture_book_listened_number) + " " + text(page, R.id.picture_book_looked_number));
        View collected = page.findViewById(R.id.picture_book_action_collection_img);
        // Selection waits on the server's answer. Once it arrives, the book must be in both the
        // local love table and the server's collection. The second press removes it from both.
        press(page, R.string.collect);
        waitFor(collected::isSelected);
        assertEquals("1003", DBFetcher.getInstance().getLoveBooks(app).get(0).id);
        assertTrue(serverCollection().contains("1003"));
        press(page, R.string.collect);
        waitFor(() -> !collected.isSelected());
        assertTrue(DBFetcher.getInstance().getLoveBooks(app).isEmpty());
        assertFalse(serverCollection().contains("1003"));

        // Next from 1001 gives 1002, and previous returns to 1001, so these buttons move through
        // the player's list and not around the page's book.
        press(page, R.string.next);
        waitFor(() -> "1002".equals(playing()));
        press(page, R.string.previous);
        waitFor(() -> "1001".equals(playing()));

        press(page, R.string.play_list);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof PlayingListDialog && list.isShowing());
        // The dialog lists the two queued tracks, not the page's book.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        press(page, R.string.listen);
        // Listen starts PlayerMusicActivity and leaves 1003 in GFDateHolder, even though 1001 is
        // the track playing.
        assertEquals(PlayerMusicActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("1003", GFDateHolder.getInstance().getBookModel().id);
    }

    @Test
    public void collectNeedsLoginAndTheServersYes() {
        // No user is signed in here, so the press gives the login toast and nothing is stored.
        press(openBook("1004"), R.string.collect);
        assertEquals("请登陆后收藏绘本！", ShadowToast.getTextOfLatestToast());
        assertTrue(DBFetcher.getInstance().getLoveBooks(app).isEmpty());

        // Signed in, the server refuses a book it doesn't know: the local table stays as it was.
        signIn("reader-0008");
        // Book 9999 is unknown to the server, so the collect request fails, the failure toast
        // appears and the local table stays empty.
        PictureBookActivity page = openBook("9999");
        press(page, R.string.collect);
        waitFor(() -> "收藏失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(DBFetcher.getInstance().getLoveBooks(app).isEmpty());
        // With 9999 now in the local table, the next press takes the removal path. The server's
        // refusal keeps the local row.
        DBFetcher.getInstance().insetLoveBooks(app, book("9999"));
        press(page, R.string.collect);
        waitFor(() -> "取消失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9999", DBFetcher.getInstance().getLoveBooks(app).get(0).id);
    }

    /** Recreated (a rotation) with a book among the favourites: the page keeps its book. */
    @Test
    public void recreatedPageKeepsItsBook() {
        // The book is put into the favourites before the page is built, so the collect icon must
        // come up selected both at first and after recreate.
        DBFetcher.getInstance().insetLoveBooks(app, book("1006"));
        GFDateHolder.getInstance().setBookModel(book("1006"));
        ActivityController<PictureBookActivity> page = Robolectric.buildActivity(PictureBookActivity.class, new Intent()).setup();
        page.recreate();
        assertEquals("书1006", text(page.get(), R.id.picture_book_bottom_title));
        assertTrue(page.get().findViewById(R.id.picture_book_action_collection_img).isSelected());
    }

    @Test
    public void watchedBookIsReportedCountedAndListed() throws Exception {
        // The look count is read as a baseline. Pressing watch must raise the server count by
        // exactly one and must also record the book locally, which makes the main screen show 1
        // and a one-row looked list.
        int before = server.lookNum("1005");
        press(openBook("1005"), R.string.watch);
        waitFor(() -> server.lookNum("1005") == before + 1);
        bindPlayer();
        MainActivity main = open(MainActivity.class, new Intent());
        idle(100);
        assertEquals("1", text(main, R.id.looked_num));
        tap(main, R.id.looked_layer);
        Activity watched = follow();
        assertEquals("looked", watched.getIntent().getStringExtra("type"));
        assertEquals(1, ((RecyclerView) watched.findViewById(R.id.grouping_recycle)).getAdapter().getItemCount());
    }
}
