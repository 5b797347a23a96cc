/*
 * Holds one track's metadata in public fields and carries it between processes as a Parcelable, as
 * PlayService does with its play list and its playing item. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, or each later value is read into the
 * wrong field. CREATOR rebuilds instances on the receiving side through that constructor.
 */
package free.android.process.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>音乐信息类实体<p/>
 */

public class Music implements Parcelable {

    /**
     * id is the only field that equals compares.
     */
    public String id ;
    public String author;
    public String title ;//歌曲名称
    public String artist;//歌手名
    public String url ;//播放地址
    public String cover ;//封面地址
    public String album ;//专辑名
    public String lrc ;//歌词
    public String origin_url ;
    public String pic ;//专辑图片地址
    public String long_pic;
    public String desc ;//歌手名
    public String price ;
    public int type ;
    public int lookNum;
    public int listenNum ;
    public String music_url ;
    public String state ;
    public String book_url;
    public String version ;

    public Music() {

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. The ints come as type,
     * listenNum, lookNum, which is not their declaration order, so a new field must go at the same
     * position in both methods.
     */
    protected Music(Parcel in) {
        id = in.readString();
        author = in.readString();
        title = in.readString();
        artist = in.readString();
        url = in.readString();
        cover = in.readString();
        album = in.readString();
        lrc = in.readString();
        origin_url = in.readString();
        pic = in.readString();
        long_pic = in.readString();
        desc = in.readString();
        price = in.readString();
        type = in.readInt();
        listenNum = in.readInt();
        lookNum = in.readInt();
        music_url = in.readString();
        state=in.readString();
        book_url=in.readString();
        version= in.readString();
    }

    /**
     * 获取播放地址
     */
    public String getUrl(){
        // Returns music_url, not the url field, while PlayService starts playback from url
        // directly.
        return this.music_url;
    }

    @Override
    public String toString() {
        return "Music{" +
                "id='" + id + '\'' +
                ", author='" + author + '\'' +
                ", title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", url='" + url + '\'' +
                ", cover='" + cover + '\'' +
                ", album='" + album + '\'' +
                ", lrc='" + lrc + '\'' +
                ", pic='" + pic + '\'' +
                ", long_pic='" + long_pic + '\'' +
                ", desc='" + desc + '\'' +
                ", price='" + price + '\'' +
                ", type='" + type + '\'' +
                ", listenNum='" + listenNum + '\'' +
                ", lookNum='" + lookNum + '\'' +
                ", music_url='" + music_url + '\'' +
                ", state='" + state + '\'' +
                ", book_url='" + book_url + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Copies each field one by one into a new instance, so a field added to the class must also be
     * added here. PlayService sends such a copy to listeners, so they get a separate object from
     * the list entry.
     */
    public Music clone(){
        Music music = new Music();
        music.id = this.id;
        music.author=this.author;
        music.title = this.title ;
        music.artist = this.artist;
        music.url = this.url ;
        music.cover = this.cover ;
        music.album = this.album ;
        music.lrc = this.lrc ;
        music.origin_url = this.origin_url ;
        music.pic = this.pic ;
        music.long_pic = this.long_pic;
        music.desc = this.desc ;
        music.price = this.price ;
        music.type = this.type ;
        music.lookNum=this.lookNum;
        music.listenNum = this.listenNum ;
        music.music_url = this.music_url ;
        music.state = this.state ;
        music.book_url=this.book_url;
        music.version = this.version ;
        return music;
    }

    public String getArtist() {
        // Returns desc, not the artist field.
        return this.desc;
    }

    @Override
    public boolean equals(Object obj) {
        // Two tracks are equal only when their ids are equal. A null argument or a null id on this
        // object raises NullPointerException, which is caught and leaves the result false.
        boolean same = false;
        try {
            Music music = (Music) obj;
            same = this.id.equals(music.id);
        } catch (NullPointerException ignored) {
        }
        return same;
    }

    /**
     * The Parcel machinery uses this to rebuild a Music through the Parcel constructor and to size
     * arrays of them.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(album);
        dest.writeString(lrc);
        dest.writeString(origin_url);
        dest.writeString(pic);
        dest.writeString(long_pic);
        dest.writeString(desc);
        dest.writeString(price);
        // The three ints sit between price and music_url, and the constructor reads them at that
        // same spot.
        dest.writeInt(type);
        dest.writeInt(listenNum);
        dest.writeInt(lookNum);
        dest.writeString(music_url);
        dest.writeString(state);
        dest.writeString(book_url);
        dest.writeString(version);
    }


}
