/*
 * Drives the discover list inside MainActivity against the server Host starts. Helpers scroll a
 * row into view, reach into a row's nested book list, and send a raw down, move, up touch. The
 * tests check the row view types, load more and refresh through XRefreshView, and taps on the
 * banner, books and a section's more link. They also check a one-image row, a two-image section
 * with one book set straight into GFDateHolder, and that a destroyed MainActivity ignores a player
 * event and survives its held request being answered.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvoria.magicear.book.huawei.Bean.DiscoverModel;
import com.torvoria.magicear.book.huawei.Tools.Http;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.Tools.inform.PlayerInformer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The discover page as MainActivity shows it, and its one-image row.
 * Native graphics, so that a long book name wraps as on a device.
 */
public class DiscoverTest extends Host {

    /**
     * The discover RecyclerView of the screen under test. openDiscover or twoImageRowWithOneBook
     * sets it before row and item use it.
     */
    private RecyclerView list;

    /**
     * Binds the player before MainActivity is created, runs the services it started, and waits
     * until all six discover sections have reached the adapter.
     */
    private MainActivity openDiscover() throws Exception {
        bindPlayer();
        MainActivity main = open(MainActivity.class, new Intent());
        startServices();
        list = main.findViewById(R.id.discover_recycle);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        return main;
    }

    /**
     * Scrolls first because a RecyclerView only holds view holders for laid-out positions, and
     * findViewHolderForAdapterPosition returns null for a row off screen.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A negative position returns the nested RecyclerView itself; otherwise it returns the item
     * view at that position in it. For example, item(5, -1) is the book list of row 5.
     */
    private View item(int row, int position) {
        RecyclerView books = row(row).findViewById(R.id.discover_item_recycle);
        return position < 0 ? books : books.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN is 0, so only the down event sits at fromY, while the move and up events
        // both carry toY. The result is one drag of toY minus fromY at x 100.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, action == 0 ? fromY : toY, 0));
        }
    }

    /**
     * Class name of the next started activity. It throws a NullPointerException if none was
     * started.
     */
    private String opened() {
        return started().getComponent().getClassName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sectionsLoadMoreAndTaps() throws Exception {
        MainActivity main = openDiscover();
        // Expected view type of each of the six rows in order. Row 1, type 4, is the one-image row
        // tested below.
        int[] types = {0, 4, 1, 2, 1, 2};
        for (int i = 0; i < types.length; i++) assertEquals(types[i], list.getAdapter().getItemViewType(i));
        // The account page's name view is found from MainActivity, so that page already exists.
        // With no user id stored, it reads as signed out.
        assertEquals("请登陆", ((TextView) main.findViewById(R.id.user_name)).getText().toString());

        // A pull up at the end of the list adds page 2 of 猜你喜欢 to its row, though the name of
        // book 1008 is longer than its cell; a pull down at the top starts again from page 1.
        assertEquals(9, ((RecyclerView) item(5, -1)).getAdapter().getItemCount());
        TextView longName = item(5, 7).findViewById(R.id.discove_recycle_line_three_item_text);
        // A wrapped name has a layout of more than one line, which needs the native graphics mode
        // set on this test.
        assertTrue(longName.getLayout().getLineCount() > 1);
        XRefreshView refresh = main.findViewById(R.id.discover_linearRefresh);
        // Scrolls by the whole scroll range so the list is at its end before the pull up.
        list.scrollBy(0, list.computeVerticalScrollRange());
        idle(100);
        // Drags upward from y 400 to 50, which asks for the next page, so the row grows from 9
        // books to 12.
        pull(refresh, 400, 50);
        waitFor(() -> ((RecyclerView) item(5, -1)).getAdapter().getItemCount() == 12);
        row(0);
        pull(refresh, 200, 400); // below the banner, which keeps a touch while it turns a page
        waitFor(() -> ((RecyclerView) item(5, -1)).getAdapter().getItemCount() == 9);

        // The banner's first child holds its pages, and the first of those is clicked. The group
        // it opens depends on which page is showing, hence the check against all three ids.
        ViewGroup banner = (ViewGroup) ((ViewGroup) row(0).findViewById(R.id.discover_banner)).getChildAt(0);
        assertTrue(banner.getChildAt(0).performClick());
        Intent group = started();
        assertEquals(GroupingActivity.class.getName(), group.getComponent().getClassName());
        assertTrue(Arrays.asList("201", "202", "203").contains(group.getStringExtra("modelId")));

        // Row 3's first book is 1003. The tap stores it in GFDateHolder and starts
        // PictureBookActivity.
        assertTrue(item(3, 0).performClick());
        assertEquals(PictureBookActivity.class.getName(), opened());
        assertEquals("1003", GFDateHolder.getInstance().getBookModel().id);

        // A section without id hands its books over.
        assertTrue(row(4).findViewById(R.id.discover_item_more_linear).performClick());
        // An empty modelId goes with the section's books put in GFDateHolder, here the two books
        // of row 4.
        assertEquals("", started().getStringExtra("modelId"));
        assertEquals(2, ((List) GFDateHolder.getInstance().getObject()).size());
    }

    @Test
    public void oneImageRowOpensItsBookOnTapOnly() throws Exception {
        openDiscover();
        View oneImage = row(1);
        // Scrolling the row into view starts nothing; only the click does.
        assertNull(started());
        assertTrue(oneImage.performClick());
        assertEquals(PictureBookActivity.class.getName(), opened());
        assertEquals("1007", GFDateHolder.getInstance().getBookModel().id);
    }

    /** A two-image section holding one book shows that one. */
    @Test
    public void twoImageRowWithOneBook() {
        // JSON for one section of type 1 with column 2 and a single book, parsed into the same
        // model the server's sections use.
        List<DiscoverModel> sections = new Gson().fromJson("[{\"zh_name\":\"动物朋友\",\"id\":\"202\",\"type\":\"1\","
                + "\"column\":\"2\",\"song_sheet_pic_type\":\"0\",\"data\":[{\"id\":\"1003\",\"name\":\"书\"}]}]",
                new TypeToken<List<DiscoverModel>>() { }.getType());
        // Set before MainActivity opens, and nothing waits for the network, so these sections are
        // what the page shows.
        GFDateHolder.getInstance().setAllDates(sections);
        bindPlayer();
        list = open(MainActivity.class, new Intent()).findViewById(R.id.discover_recycle);
        // item(0, -1) reads the book list of the only row, which must hold just the one book.
        assertEquals(1, ((RecyclerView) item(0, -1)).getAdapter().getItemCount());
    }

    /**
     * Once MainActivity is gone its discover page takes no player event, and the answer to its request
     * (held back until then) finds no page to show it in.
     */
    @Test
    public void destroyedPageIsLeftAlone() throws Exception {
        bindPlayer();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown on another thread, such as in the network callback, is collected in
        // crashes instead of ending the run. The old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Dispatcher network = Http.getInstance().getOkHttpClient().dispatcher();
        // A local socket with a backlog of 1 that never answers, so the request sent to it stays
        // open until cancelled.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // With one request allowed at a time, the held request fills the dispatcher, so the
            // request MainActivity makes is queued behind it.
            network.setMaxRequests(1);
            Http.getInstance().get("http://127.0.0.1:" + silent.getLocalPort() + "/", null, "hold", null);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            View nav = main.get().findViewById(R.id.player_nav);
            main.destroy();
            // Sends a playing state to the listeners. A destroyed page that still listened would
            // select player_nav.
            PlayerInformer.getInstance().notifyPlayStateChanged("_music_playing_");
            assertFalse(nav.isSelected());
            // Cancelling the held call frees the dispatcher, so the queued request runs and is
            // answered after the page is gone. The wait lets that answer arrive before crashes is
            // checked.
            Http.getInstance().cancelTask("hold");
            waitFor(() -> network.runningCallsCount() + network.queuedCallsCount() == 0);
        } finally {
            // 64 is OkHttp's default limit on requests running at once.
            network.setMaxRequests(64);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing with an empty list makes a failure print the caught exceptions.
        assertEquals(Collections.emptyList(), crashes);
    }
}
