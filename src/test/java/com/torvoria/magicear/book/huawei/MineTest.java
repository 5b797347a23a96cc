/*
 * Seeds four local book tables with overlapping rows so that each table ends up with a different
 * size. It then opens the main screen and checks each table's count label. It also taps each row
 * and checks that the list page it opens carries the matching type extra and shows the same number
 * of rows.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The Mine page counts each local table and opens MylibActivity with its list. */
public class MineTest extends Host {

    @Test
    public void countsAndLists() throws Exception {
        DBFetcher db = DBFetcher.getInstance();
        // Worked through the loop: i=1 puts book 1001 only into my books, while i=4 puts 1004 into
        // all four tables. The tables end with my books 4, love 3, listen 2 and looked 1.
        for (int i = 1; i <= 4; i++) {
            BookModel book = new BookModel();
            book.id = "100" + i;
            db.insetMyBooks(app, book);
            if (i > 1) db.insetLoveBooks(app, book);
            if (i > 2) db.insetListenBook(app, book);
            if (i > 3) db.insetLookedBook(app, book);
        }
        // bindPlayer runs before MainActivity opens, and the later open of the main screen in
        // PictureBookTest does the same.
        bindPlayer();
        MainActivity main = open(MainActivity.class, new Intent());
        idle(100);
        // The three arrays are parallel and ordered from the smallest table to the largest, so
        // index i expects count i+1: looked 1, listen 2, collect 3, mybook 4.
        int[] rows = {R.id.looked_layer, R.id.listen_layer, R.id.mycollect_layer, R.id.mybook_lay};
        int[] numbers = {R.id.looked_num, R.id.listen_num, R.id.collect_num, R.id.mybook_num};
        String[] types = {"looked", "listen", "collect", "mybook"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) main.findViewById(numbers[i])).getText().toString());
            tap(main, rows[i]);
            // follow returns the activity the tap started, so each pass of the loop checks a fresh
            // list page.
            Activity lib = follow();
            assertEquals(types[i], lib.getIntent().getStringExtra("type"));
            assertEquals(i + 1, ((RecyclerView) lib.findViewById(R.id.grouping_recycle)).getAdapter().getItemCount());
        }
    }
}
