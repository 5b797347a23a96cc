/*
 * Keeps single process-wide slots that one part of the app fills and another reads later: a plain
 * Object, a List, an ArrayList, a BookModel and an item of type T. getInstance creates the holder
 * on first use. Each setter replaces only its own slot, and each getter returns the last stored
 * value or null. destroy clears the singleton, so the next getInstance returns a holder with every
 * slot null, while code still holding the old instance keeps its values.
 */
package com.torvoria.magicear.book.huawei.Tools.db;

import com.torvoria.magicear.book.huawei.Bean.BookModel;

import java.util.ArrayList;
import java.util.List;

public final class GFDateHolder<T> {
    /**
     * Raw type, so callers get an unchecked holder. Reading getItem into a type other than the
     * stored one fails with ClassCastException at the assignment.
     */
    private static GFDateHolder _instance = null;

    private Object object = null;
    private List allDates = null;
    private ArrayList dateActivity = null;
    private BookModel bookModel;
    //内存浅悬一个对象
    private T item = null;


    private GFDateHolder() {

    }

    public static GFDateHolder getInstance() {
        if(_instance == null) {
            synchronized (GFDateHolder.class) {
                if(_instance == null) {
                    _instance = new GFDateHolder();
                }
            }
        }
        return _instance;
    }

    public List getAllDates() {
        return allDates;
    }

    public void setAllDates(List allDates) {
        this.allDates = allDates;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setBookModel(BookModel bookModel) {
        this.bookModel = bookModel;
    }

    public BookModel getBookModel() {
        return bookModel;
    }

    /**
     * 清除引用
     */
    public void destroy() {
        // Only the static reference is dropped; the slots of the old instance keep their objects
        // for as long as someone holds it.
        _instance = null;
    }

    public ArrayList getDateActivity() {
        return dateActivity;
    }

    public void setDateActivity(ArrayList dateActivity) {
        this.dateActivity = dateActivity;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }


}
