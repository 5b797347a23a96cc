/*
 * Opens GroupingActivity with a modelId and modelTitle in its intent. It either loads that group's
 * books from the server or, with an empty id, shows the list left in GFDateHolder. The tests check
 * the title, the book count, and that a tap opens PictureBookActivity with the tapped book stored.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A group's books fetched by id, or handed over in GFDateHolder. */
public class GroupingTest extends Host {

    /**
     * Builds the intent GroupingActivity reads: the group's id and the title it shows.
     */
    private static Intent group(String id, String title) {
        return new Intent().putExtra("modelId", id).putExtra("modelTitle", title);
    }

    private static RecyclerView list(GroupingActivity activity) {
        return activity.findViewById(R.id.grouping_recycle);
    }

    @Test
    public void groupByIdShowsItsBooks() {
        GroupingActivity group = open(GroupingActivity.class, group("202", "动物朋友"));
        RecyclerView list = list(group);
        // Group 202 has five books on the server, the first being 1001.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("动物朋友", ((TextView) group.findViewById(R.id.grouping_title)).getText().toString());
        idle(100);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertEquals(PictureBookActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("1001", GFDateHolder.getInstance().getBookModel().id);
    }

    @Test
    public void handedOverBooksOnlyWithoutId() {
        ArrayList<BookModel> books = new ArrayList<>(Arrays.asList(new BookModel(), new BookModel()));
        GFDateHolder.getInstance().setObject(books);
        // Built with an ActivityController rather than open so the test can destroy it.
        ActivityController<GroupingActivity> handed =
                Robolectric.buildActivity(GroupingActivity.class, group("", "编辑精选")).setup();
        assertEquals(2, list(handed.get()).getAdapter().getItemCount());
        handed.destroy();
        // Destroying the screen clears the handed-over list from GFDateHolder, so a later screen
        // cannot pick it up.
        assertNull(GFDateHolder.getInstance().getObject());
        // With an id the server's list is shown, not the one handed over.
        GFDateHolder.getInstance().setObject(books);
        RecyclerView list = list(open(GroupingActivity.class, group("201", "睡前故事")));
        // The count of 4 is group 201's books, not the 2 handed over.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }
}
