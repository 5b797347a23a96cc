/*
 * Opens the app's local SQLite database and builds four tables when the database is first created.
 * All four share one book record layout, keyed by a unique book_id, with every column stored as
 * text. SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so this
 * schema is set up once per install at version 1.
 */
package com.torvoria.magicear.book.huawei.Tools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlHelper extends SQLiteOpenHelper{
    /**
     * Database file name inside the app's private database directory; changing it opens a new,
     * empty database.
     */
    private static  final String DB_NAME = "OFFLINE.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade instead of onCreate on existing
     * installs.
     */
    private static final int DB_VERSION = 1;

    public SqlHelper(Context context){
        super(context , DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // book_id is UNIQUE, so a second insert with the same id fails unless the insert names a
        // conflict strategy.
        sqLiteDatabase.execSQL("create table if not exists LISTEN_BOOKS(book_id varchar(100) UNIQUE, title varchar(100), sub_tittle varchar(100), pic varchar(100), long_pic varchar(100), price varchar(100), listen_num varchar(100),look_num varchar(100),music_url varchar(100),type varchar(100),book_url varchar(100), version varchar(20))");
        // Same columns as LISTEN_BOOKS plus a state column.
        sqLiteDatabase.execSQL("create table if not exists DOWNLOAD_BOOKS(book_id varchar(100) UNIQUE, title varchar(100), sub_tittle varchar(100), pic varchar(100), long_pic varchar(100), price varchar(100), listen_num varchar(100),look_num varchar(100),music_url varchar(100),type varchar(100), state varchar(20),book_url varchar(100), version varchar(20))");
        sqLiteDatabase.execSQL("create table if not exists LOOED_BOOKS(book_id varchar(100) UNIQUE, title varchar(100), sub_tittle varchar(100), pic varchar(100), long_pic varchar(100), price varchar(100), listen_num varchar(100),look_num varchar(100),music_url varchar(100),type varchar(100),book_url varchar(100), version varchar(20))");
        sqLiteDatabase.execSQL("create table if not exists LOVE_BOOKS(book_id varchar(100) UNIQUE, title varchar(100), sub_tittle varchar(100), pic varchar(100), long_pic varchar(100), price varchar(100), listen_num varchar(100),look_num varchar(100),music_url varchar(100),type varchar(100),book_url varchar(100), version varchar(20))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
