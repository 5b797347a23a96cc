/*
 * Runs one shared check over each of DBFetcher's four book tables, passing that table's insert,
 * read and delete methods as references. It then checks updateDownloadUrl on the my-books table.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Context;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;

/** The local tables: insert, a re-insert moves the book to the front, delete; a download's new address. */
public class DBFetcherTest extends Host {

    private void check(BiConsumer<Context, BookModel> insert, Function<Context, ArrayList<BookModel>> read,
                       BiConsumer<Context, String> delete) {
        // 1001 is inserted twice. The read must list it once and first, which shows that a
        // re-insert replaces the row and moves it to the front.
        for (String id : new String[] {"1001", "1002", "1001"}) {
            insert.accept(app, new BookModel(id, "p" + id, "书" + id, "l", "d", "0", 20, 10, 1, "m", "0", "b", "1"));
        }
        List<String> ids = new ArrayList<>();
        for (BookModel book : read.apply(app)) ids.add(book.id);
        assertEquals(Arrays.asList("1001", "1002"), ids);
        BookModel first = read.apply(app).get(0);
        // Checks that name, pic, music_url and the three numbers survive the round trip, e.g.
        // listenNum 20, lookNum 10 and type 1 from the constructor.
        assertEquals("书1001 p1001 m 20 10 1", first.name + " " + first.pic + " " + first.music_url + " "
                + first.listenNum + " " + first.lookNum + " " + first.type);
        // After deleting 1001, only 1002 is left, so the table holds one row.
        delete.accept(app, "1001");
        assertEquals("1002", read.apply(app).get(0).id);
        assertEquals(1, read.apply(app).size());
    }

    @Test
    public void insertMovesToFrontAndDeletes() {
        DBFetcher db = DBFetcher.getInstance();
        check(db::insetLookedBook, db::getLookedBook, db::deleteLookedBook);
        check(db::insetListenBook, db::getListenBook, db::deleteListenBook);
        check(db::insetLoveBooks, db::getLoveBooks, db::deleteLoveBooks);
        check(db::insetMyBooks, db::getMyBooks, db::deleteMyBooks);
        // The my-books check left only 1002, built with "b" as its address. Renaming "b" to "b2"
        // must show on that first row.
        db.updateDownloadUrl(app, "b", "b2");
        assertEquals("b2", db.getMyBooks(app).get(0).book_url);
    }
}
