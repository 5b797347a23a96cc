/*
 * Stores and reads book records in four SQLite tables through one shared, lazily opened database:
 * LISTEN_BOOKS, LOOED_BOOKS, LOVE_BOOKS and DOWNLOAD_BOOKS. Each table has a reader that maps
 * every row to a BookModel, a delete by book_id, and an insert. The insert first deletes any row
 * with the same book_id, so the new item replaces it. DOWNLOAD_BOOKS also has two updates keyed by
 * book_url. Every method reaches the database through getDb, so the first Context passed opens it
 * and destroy closes it. Readers and inserts swallow exceptions, while deletes and updates let
 * them reach the caller.
 */
package com.torvoria.magicear.book.huawei.Tools.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvoria.magicear.book.huawei.Bean.BookModel;

import java.util.ArrayList;

public class DBFetcher {
    /**
     * Created by the first getInstance call and cleared by destroy; database is shared by everyone
     * using that instance.
     */
    private static DBFetcher _instance = null;
    private SQLiteDatabase database = null;

    private DBFetcher() {
    }

    public static DBFetcher getInstance() {
        if(_instance == null) {
            synchronized (DBFetcher.class) {
                // The second null check, inside the lock, keeps two threads that both saw null
                // from each creating an instance.
                if(_instance == null) {
                    _instance = new DBFetcher();
                }
            }
        }
        return _instance;
    }

    /**
     * 清除引用
     */
    public void destroy() {
        // Closing ends the connection for every holder of this instance, so destroy belongs after
        // the last query.
        if(this.database != null) {
            this.database.close();
        }
        // Resets the singleton, but database is not set to null after it is closed, so another
        // caller holding this instance would get the closed database back.
        _instance = null;
    }


        /**
         * Opens the database on the first call only. The Context is used just then; later calls
         * return the same handle whatever context they pass.
         */
        public SQLiteDatabase getDb(Context context) {
            if(database == null) {
                SqlHelper sqlHelper = new SqlHelper(context);

                database = sqlHelper.getWritableDatabase();
            }
            return database;
        }


    //-------------------------------------------本地收听-------------------------------------------
        /**
         * 获取所有的已收听的书籍
         */
        public ArrayList<BookModel> getListenBook(Context context) {
            ArrayList<BookModel> result = new ArrayList<BookModel>();

            Cursor cursor = null;
            try {
                // The empty array means the query has no bound arguments.
                cursor = getDb(context).rawQuery("select * from LISTEN_BOOKS",
                        new String[] {});

                while (cursor.moveToNext()) {
                    // Columns are looked up by name. getColumnIndex returns -1 for a column the
                    // table lacks, and getString(-1) then throws into the catch below.
                    String m_id = cursor.getString(cursor.getColumnIndex("book_id"));
                    String m_title = cursor.getString(cursor.getColumnIndex("title"));
                    String m_sub_tittle = cursor.getString(cursor.getColumnIndex("sub_tittle"));
                    String m_pic = cursor.getString(cursor.getColumnIndex("pic"));
                    String m_long_pic = cursor.getString(cursor.getColumnIndex("long_pic"));
                    String m_price = cursor.getString(cursor.getColumnIndex("price"));
                    String m_listen_num = cursor.getString(cursor.getColumnIndex("listen_num"));
                    String m_look_num = cursor.getString(cursor.getColumnIndex("look_num"));
                    String m_type = cursor.getString(cursor.getColumnIndex("type"));
                    String m_music_url = cursor.getString(cursor.getColumnIndex("music_url"));

                    BookModel book = new BookModel();
                    book.id = m_id;
                    book.name = m_title;
                    book.desc = m_sub_tittle;
                    book.pic = m_pic;
                    book.long_pic = m_long_pic;
                    book.price = m_price;
                    book.music_url = m_music_url;
                    // Integer.valueOf throws NumberFormatException when a stored count or type is
                    // null or not a whole number, e.g. "12a"; the loop stops and the books read so
                    // far are returned.
                    book.listenNum = Integer.valueOf(m_listen_num);
                    book.lookNum = Integer.valueOf(m_look_num);
                    book.type = Integer.valueOf(m_type);
                    book.book_url = cursor.getString(cursor.getColumnIndex("book_url"));
                    book.version = cursor.getString(cursor.getColumnIndex("version"));
                    // Inserting at index 0 reverses the cursor's order: rows read as A, B, C come
                    // back as C, B, A.
                    result.add(0,book);
                }
            } catch(Exception e) {
                // Errors are only printed, so the caller cannot tell a failed read from an empty
                // or partly read table.
                e.printStackTrace();
            }  finally {
                // cursor is still null if rawQuery itself threw, hence the check.
                if(cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }

        /**
         * 删除已收听详情
         */
        public void deleteListenBook(Context context, String book_id)
        {
            // Not wrapped in try, so a failure reaches the caller, except when called from
            // insetListenBook, whose catch absorbs it. Deleting an id that is not stored changes
            // nothing.
            getDb(context).execSQL("delete from LISTEN_BOOKS where book_id=?", new String[] { book_id });
        }

        /**
         * 插入已收听书籍
         */
        public void insetListenBook(Context context, BookModel item)
        {
            Cursor cursor = null;

            try
            {
                // Only the row count is used, to decide whether a delete is needed. A null item.id
                // makes this string bind throw IllegalArgumentException, and the catch then skips
                // the insert.
                cursor = getDb(context).rawQuery("select * from LISTEN_BOOKS where book_id=?", new String[] {item.id});
                if(cursor != null &&  cursor.getCount() > 0)
                {
                    // Removing the old row first makes the insert below store item's current
                    // values instead of being ignored next to the old row.
                    this.deleteListenBook(context, item.id);
                }
                // insert or ignore skips, without error, a row that would break a table
                // constraint. The three numbers are bound as strings through String.valueOf, in
                // the same order as the column list.
                getDb(context).execSQL("insert or ignore into LISTEN_BOOKS(book_id, title, sub_tittle, pic, long_pic, price,listen_num,look_num,music_url,type,book_url,version)" +"values (?,?,?,?,?,?,?,?,?,?,?,?)",
                        new String[] { item.id, item.name, item.desc, item.pic, item.long_pic, item.price, String.valueOf(item.listenNum), String.valueOf(item.lookNum),item.music_url, String.valueOf(item.type), item.book_url, item.version});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        //-------------------------------------------本地收听-------------------------------------------
        //-------------------------------------------浏览记录-------------------------------------------
        /**
         * 获取浏览记录表的所有书籍
         */
        public ArrayList<BookModel> getLookedBook(Context context) {
            // Same mapping as getListenBook, read from LOOED_BOOKS. The partial-result and
            // reversed-order rules are the same.
            ArrayList<BookModel> result = new ArrayList<BookModel>();

            Cursor cursor = null;
            try {
                cursor = getDb(context).rawQuery("select * from LOOED_BOOKS",
                        new String[] {});

                while (cursor.moveToNext()) {
                    String m_id = cursor.getString(cursor.getColumnIndex("book_id"));
                    String m_title = cursor.getString(cursor.getColumnIndex("title"));
                    String m_sub_tittle = cursor.getString(cursor.getColumnIndex("sub_tittle"));
                    String m_pic = cursor.getString(cursor.getColumnIndex("pic"));
                    String m_long_pic = cursor.getString(cursor.getColumnIndex("long_pic"));
                    String m_price = cursor.getString(cursor.getColumnIndex("price"));
                    String m_listen_num = cursor.getString(cursor.getColumnIndex("listen_num"));
                    String m_look_num = cursor.getString(cursor.getColumnIndex("look_num"));
                    String m_type = cursor.getString(cursor.getColumnIndex("type"));
                    String m_music_url = cursor.getString(cursor.getColumnIndex("music_url"));

                    BookModel book = new BookModel();
                    book.id = m_id;
                    book.name = m_title;
                    book.desc = m_sub_tittle;
                    book.pic = m_pic;
                    book.long_pic = m_long_pic;
                    book.price = m_price;
                    book.music_url = m_music_url;
                    book.listenNum = Integer.valueOf(m_listen_num);
                    book.lookNum = Integer.valueOf(m_look_num);
                    book.type = Integer.valueOf(m_type);
                    book.book_url = cursor.getString(cursor.getColumnIndex("book_url"));
                    book.version = cursor.getString(cursor.getColumnIndex("version"));
                    result.add(0,book);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }  finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }

        /**
         * 删除已浏览详情
         */
        public void deleteLookedBook(Context context, String book_id)
        {
            // Throws to the caller on failure, like deleteListenBook.
            getDb(context).execSQL("delete from LOOED_BOOKS where book_id=?", new String[] { book_id });
        }

        /**
         * 插入已浏览书籍
         */
        public void insetLookedBook(Context context, BookModel item)
        {
            Cursor cursor = null;

            try
            {
                // Same replace-by-book_id steps as insetListenBook, against LOOED_BOOKS.
                cursor = getDb(context).rawQuery("select * from LOOED_BOOKS where book_id=?", new String[] {item.id});
                if(cursor != null &&  cursor.getCount() > 0)
                {
                    this.deleteLookedBook(context, item.id);
                }

                // Column list and bind order must stay in step: twelve columns, twelve values.
                getDb(context).execSQL("insert or ignore into LOOED_BOOKS(book_id, title, sub_tittle, pic, long_pic, price,listen_num,look_num,music_url,type,book_url,version)" +"values (?,?,?,?,?,?,?,?,?,?,?,?)",
                        new String[] { item.id, item.name, item.desc, item.pic, item.long_pic, item.price, String.valueOf(item.listenNum), String.valueOf(item.lookNum),item.music_url, String.valueOf(item.type), item.book_url, item.version});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        //-------------------------------------------浏览记录-------------------------------------------


        //-------------------------------------------喜欢表-------------------------------------------
        /**
         * 获取喜欢表的所有书籍
         */
        public ArrayList<BookModel> getLoveBooks(Context context) {
            // Reads LOVE_BOOKS with the same per-row mapping and error handling as the other
            // readers.
            ArrayList<BookModel> result = new ArrayList<BookModel>();

            Cursor cursor = null;
            try {
                cursor = getDb(context).rawQuery("select * from LOVE_BOOKS",
                        new String[] {});

                while (cursor.moveToNext()) {
                    String m_id = cursor.getString(cursor.getColumnIndex("book_id"));
                    String m_title = cursor.getString(cursor.getColumnIndex("title"));
                    String m_sub_tittle = cursor.getString(cursor.getColumnIndex("sub_tittle"));
                    String m_pic = cursor.getString(cursor.getColumnIndex("pic"));
                    String m_long_pic = cursor.getString(cursor.getColumnIndex("long_pic"));
                    String m_price = cursor.getString(cursor.getColumnIndex("price"));
                    String m_listen_num = cursor.getString(cursor.getColumnIndex("listen_num"));
                    String m_look_num = cursor.getString(cursor.getColumnIndex("look_num"));
                    String m_type = cursor.getString(cursor.getColumnIndex("type"));
                    String m_music_url = cursor.getString(cursor.getColumnIndex("music_url"));

                    BookModel book = new BookModel();
                    book.id = m_id;
                    book.name = m_title;
                    book.desc = m_sub_tittle;
                    book.pic = m_pic;
                    book.long_pic = m_long_pic;
                    book.price = m_price;
                    book.music_url = m_music_url;
                    book.listenNum = Integer.valueOf(m_listen_num);
                    book.lookNum = Integer.valueOf(m_look_num);
                    book.type = Integer.valueOf(m_type);
                    book.book_url = cursor.getString(cursor.getColumnIndex("book_url"));
                    book.version = cursor.getString(cursor.getColumnIndex("version"));

                    // Newest-first only in the sense of reversing whatever order the cursor gives,
                    // as in the other readers.
                    result.add(0,book);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }  finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }

        /**
         * 删除喜欢详情
         */
        public void deleteLoveBooks(Context context, String book_id)
        {
            // Removes every LOVE_BOOKS row with this book_id; an unknown id changes nothing.
            getDb(context).execSQL("delete from LOVE_BOOKS where book_id=?", new String[] { book_id });
        }

        /**
         * 插入喜欢书籍
         */
        public void insetLoveBooks(Context context, BookModel item)
        {
            Cursor cursor = null;

            try
            {
                // The lookup-then-delete makes a second insert of the same book_id overwrite the
                // first.
                cursor = getDb(context).rawQuery("select * from LOVE_BOOKS where book_id=?", new String[] {item.id});
                if(cursor != null &&  cursor.getCount() > 0)
                {
                    this.deleteLoveBooks(context, item.id);
                }
                getDb(context).execSQL("insert or ignore into LOVE_BOOKS(book_id, title, sub_tittle, pic, long_pic, price,listen_num,look_num,music_url,type,book_url,version)"+ "values (?,?,?,?,?,?,?,?,?,?,?,?)",
                        new String[] { item.id, item.name, item.desc, item.pic, item.long_pic, item.price, String.valueOf(item.listenNum), String.valueOf(item.lookNum),item.music_url, String.valueOf(item.type), item.book_url, item.version});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        //-------------------------------------------喜欢表-------------------------------------------

        //-------------------------------------------我的下载---------------------------------------------

        /**
         * 获取我的下载所有数据
         */
        public ArrayList<BookModel> getMyBooks(Context context) {
            // Like the other readers, but also fills state, so each DOWNLOAD_BOOKS row needs a
            // state column for the mapping to succeed.
            ArrayList<BookModel> result = new ArrayList<BookModel>();

            Cursor cursor = null;
            try {
                cursor = getDb(context).rawQuery("select * from DOWNLOAD_BOOKS",
                        new String[] {});

                while (cursor.moveToNext()) {
                    String m_id = cursor.getString(cursor.getColumnIndex("book_id"));
                    String m_title = cursor.getString(cursor.getColumnIndex("title"));
                    String m_sub_tittle = cursor.getString(cursor.getColumnIndex("sub_tittle"));
                    String m_pic = cursor.getString(cursor.getColumnIndex("pic"));
                    String m_long_pic = cursor.getString(cursor.getColumnIndex("long_pic"));
                    String m_price = cursor.getString(cursor.getColumnIndex("price"));
                    String m_listen_num = cursor.getString(cursor.getColumnIndex("listen_num"));
                    String m_look_num = cursor.getString(cursor.getColumnIndex("look_num"));
                    String m_type = cursor.getString(cursor.getColumnIndex("type"));
                    String m_music_url = cursor.getString(cursor.getColumnIndex("music_url"));

                    BookModel book = new BookModel();
                    book.id = m_id;
                    book.name = m_title;
                    book.desc = m_sub_tittle;
                    book.pic = m_pic;
                    book.long_pic = m_long_pic;
                    book.price = m_price;
                    book.music_url = m_music_url;
                    book.listenNum = Integer.valueOf(m_listen_num);
                    book.lookNum = Integer.valueOf(m_look_num);
                    book.type = Integer.valueOf(m_type);
                    book.state = cursor.getString(cursor.getColumnIndex("state"));
                    book.book_url = cursor.getString(cursor.getColumnIndex("book_url"));
                    book.version = cursor.getString(cursor.getColumnIndex("version"));

                    result.add(0,book);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }  finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }

        /**
         * 更新下载数据的下载地址
         * @param old_url 原下载地址
         * @param new_url 新下载地址
         */
        public void updateDownloadUrl(Context context, String old_url, String new_url)
        {
            // Changes every row whose book_url equals old_url exactly; if none match, the table is
            // left unchanged.
            getDb(context).execSQL("update DOWNLOAD_BOOKS set book_url=? where book_url=?",
                    new String[] { new_url,old_url });
        }

        /**
         * 更新下载数据的下载状态
         */
        public void updateDownloadState(Context context, String state, String book_url)
        {
            // Keyed by book_url, not book_id: two rows sharing one book_url both get the new
            // state.
            getDb(context).execSQL("update DOWNLOAD_BOOKS set state=? where book_url=?",
                    new String[] { state,book_url });
        }

        /**
         * 删除下载数据
         */
        public void deleteMyBooks(Context context, String book_id)
        {
            // Failures reach the caller except when called from insetMyBooks.
            getDb(context).execSQL("delete from DOWNLOAD_BOOKS where book_id=?", new String[] { book_id });
        }

        /**
         * 插入下载数据
         */
        public void insetMyBooks(Context context, BookModel item)
        {
            Cursor cursor = null;

            try
            {
                // Replaces any stored row with this book_id, as the other inserts do.
                cursor = getDb(context).rawQuery("select * from DOWNLOAD_BOOKS where book_id=?", new String[] {item.id});
                if(cursor != null &&  cursor.getCount() > 0)
                {
                    this.deleteMyBooks(context, item.id);
                }
                // Binds thirteen values. item.state sits between type and book_url to match the
                // column list, so reordering either one misplaces the data.
                getDb(context).execSQL("insert or ignore into DOWNLOAD_BOOKS(book_id, title, sub_tittle, pic, long_pic, price,listen_num,look_num,music_url,type,state,book_url,version)"+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new String[] { item.id, item.name, item.desc, item.pic, item.long_pic, item.price, String.valueOf(item.listenNum), String.valueOf(item.lookNum),item.music_url, String.valueOf(item.type), item.state, item.book_url, item.version});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        //-------------------------------------------我的下载---------------------------------------------

}
