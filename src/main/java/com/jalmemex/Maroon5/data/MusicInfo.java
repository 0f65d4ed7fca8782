/*
 * Bundles one video's ids, playlist count, thumbnail paths and text; every field is set once by
 * the constructor and only read afterwards, as the class has no setters.
 */
package com.jalmemex.Maroon5.data;

/**
 * Immutable value for one video of a list. DataProcessCls fills it from the bundled data and
 * DBHelper.getPlayList from a playlist row, whose _ID becomes id.
 */
public class MusicInfo {

    // 데이터 속성들
    private int id;
    private String videoID;
    private String listID;
    private int playListCount;
    /**
     * The two thumbnail paths are kept as passed; nothing here builds or checks them.
     */
    private String thumbDefPath;
    private String thumbStdPath;
    private String title;
    private String artist;
    private String album;

    // 생성자 :
    public MusicInfo(int id, String videoID, String listID, int playListCount, String thumbDefPath, String thumbStdPath, String title, String artist, String album) {
        // Values are stored as given with no checks, so a null argument comes back as null from
        // its getter.
        this.id = id;
        this.videoID = videoID;
        this.listID = listID;
        this.playListCount = playListCount;
        this.thumbDefPath = thumbDefPath;
        this.thumbStdPath = thumbStdPath;
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    // 각 속성들의 getter() 들...
    public int getID() {
        return id;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getListID() {
        return listID;
    }

    public int getPlayListCount() {
        return playListCount;
    }

    public String getThumbDefPath() {
        return thumbDefPath;
    }

    public String getThumbStdPath() {
        return thumbStdPath;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }
}
