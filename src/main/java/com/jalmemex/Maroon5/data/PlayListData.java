/*
 * Describes one playlist as DBHelper reports it: id, name, item count and one item's default
 * image. getPlayListFolder fills count and image from PLAYLIST_TABLE, while getPlayListTitle
 * leaves them as 0 and null.
 */
package com.jalmemex.Maroon5.data;

public class PlayListData {

    // 데이터 속성들
    private int id;
    private String name;
    private int count;
    private String img_def;

    // 생성자 :
    public PlayListData(int id, String name, int count, String img_def) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.img_def = img_def;
    }

    // 각 속성들의 getter() 들...
    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getImgDef() {
        return img_def;
    }
}
