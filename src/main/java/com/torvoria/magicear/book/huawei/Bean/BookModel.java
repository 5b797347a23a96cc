/*
 * Holds one book or audio item and converts it both ways with the player's Music type. It also
 * travels between Android components as a Parcelable. bookWithMusic copies a Music into a new
 * BookModel, and getMusic builds a fresh Music back from the fields. The Parcel constructor and
 * writeToParcel must use the same field sequence: six strings, then listenNum, lookNum and type as
 * ints, then four more strings.
 */
package com.torvoria.magicear.book.huawei.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import free.android.process.player.Music;

public class BookModel implements Parcelable {

    public String id;
    public String name;
    public String pic;
    public String long_pic;
    public String desc;
    public String price;
    public int type;
    public int lookNum;
    public int listenNum;
    public String music_url;
    public String state;
    public String book_url;
    public String version;

    /**
     * Copies each field from music, with title becoming name; a null music throws
     * NullPointerException on the first read. Music's cover and url are never read here; only pic
     * and music_url are taken.
     */
    public static BookModel bookWithMusic(Music music){

        BookModel bookModel = new BookModel();
        bookModel.id = music.id;
        bookModel.name = music.title;
        bookModel.pic = music.pic;
        bookModel.long_pic = music.long_pic;
        bookModel.desc = music.desc;
        bookModel.price = music.price;
        bookModel.type = music.type;
        bookModel.listenNum = music.listenNum;
        bookModel.lookNum = music.lookNum;
        bookModel.music_url = music.music_url;
        bookModel.state = music.state;
        bookModel.book_url = music.book_url;
        bookModel.version = music.version;
        return bookModel;
    }

    /**
     * Each call builds a new Music. The chained assignments fill paired Music fields from one
     * value: cover and pic both get pic, and url and music_url both get music_url. A model built
     * by bookWithMusic therefore round-trips even if the source Music had a different cover or
     * url.
     */
    public Music getMusic(){

        Music music = new Music();
        music.id = id;
        music.title = name;
        music.cover = music.pic = pic;
        music.long_pic = long_pic;
        music.desc = desc;
        music.price = price;
        music.type = type;
        music.listenNum = listenNum;
        music.lookNum = lookNum;
        music.url = music.music_url = music_url;
        music.state = state;
        music.book_url = book_url;
        music.version = version;
        return music;
    }


    /**
     * Android calls this to rebuild BookModel instances and arrays from a Parcel, for example when
     * one is read back from an Intent extra.
     */
    public static final Creator<BookModel> CREATOR = new Creator<BookModel>() {
        @Override
        public BookModel createFromParcel(Parcel in) {
            return new BookModel(in);
        }

        @Override
        public BookModel[] newArray(int size) {
            return new BookModel[size];
        }
    };

    /**
     * The parameter order differs from the field order: pic comes before name, and listenNum,
     * lookNum and type come in that order. Callers must match this signature, since swapping two
     * String or int arguments still compiles.
     */
    public BookModel(String id, String pic, String name,String long_pic, String desc, String price, int listenNum, int lookNum, int type ,String music_url , String state, String book_url, String version) {
        this.id = id;
        this.name = name;
        this.pic = pic;
        this.long_pic = long_pic;
        this.desc = desc;
        this.price = price;
        this.type = type;
        this.listenNum = listenNum;
        this.lookNum = lookNum;
        this.music_url = music_url;
        this.state = state;
        this.book_url = book_url;
        this.version = version;
    }

    /**
     * Leaves every String null and every int 0; bookWithMusic fills the fields in afterwards.
     */
    public BookModel(){

    }


    /**
     * Reads values back in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    protected BookModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        pic = in.readString();
        long_pic = in.readString();
        desc = in.readString();
        price = in.readString();
        listenNum = in.readInt();
        lookNum = in.readInt();
        type = in.readInt();
        music_url = in.readString();
        state = in.readString();
        book_url = in.readString();
        version = in.readString();
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setLong_pic(String long_pic) {
        this.long_pic = long_pic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getLong_pic() {
        return long_pic;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public int getLookNum() {
        return lookNum;
    }

    public int getListenNum() {
        return listenNum;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(long_pic);
        dest.writeString(desc);
        dest.writeString(price);
        // The three ints sit between the sixth and seventh strings, and the constructor reads them
        // at the same point.
        dest.writeInt(listenNum);
        dest.writeInt(lookNum);
        dest.writeInt(type);
        dest.writeString(music_url);
        dest.writeString(state);
        dest.writeString(book_url);
        dest.writeString(version);
    }
}
