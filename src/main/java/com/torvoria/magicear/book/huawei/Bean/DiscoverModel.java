/*
 * Plain holder for one section of a discovery listing. It stores names under zh_name, us_name and
 * jp_name, a desc, pic, id, type, column and song_sheet_pic_type, and the section's BookModel
 * items. Every field is private and is reached only through its setter and getter. type and column
 * are Strings rather than numbers, so callers compare or parse them as text.
 */
package com.torvoria.magicear.book.huawei.Bean;

import java.util.List;

public class DiscoverModel {

    private String zh_name;
    private String us_name;
    private String jp_name;
    private String desc;
    private String pic;
    private String id;
    private String type;
    /**
     * Every String stays null until its setter is called, so readers must allow for null.
     */
    private String column;


    private String song_sheet_pic_type;
    /**
     * setData keeps the caller's list reference, and getData returns that same reference. Changes
     * made to the list by either side are therefore seen by the other. The list is null until
     * setData is called.
     */
    private List<BookModel> data;

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public void setUs_name(String us_name) {
        this.us_name = us_name;
    }

    public void setJp_name(String jp_name) {
        this.jp_name = jp_name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSong_sheet_pic_type(String song_sheet_pic_type) {
        this.song_sheet_pic_type = song_sheet_pic_type;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(List<BookModel> data) {
        this.data = data;
    }

    public String getZh_name() {
        return zh_name;
    }

    public String getUs_name() {
        return us_name;
    }

    public String getJp_name() {
        return jp_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }

    public String getSong_sheet_pic_type() {
        return song_sheet_pic_type;
    }

    public String getColumn() {
        return column;
    }

    public String getId() {
        return id;
    }

    public List<BookModel> getData() {
        return data;
    }
}
