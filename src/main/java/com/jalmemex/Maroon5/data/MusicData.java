/*
 * Value object for one track: play time, video id, title, artist, image path and a playing flag.
 * All fields are set in the constructor and exposed only through getters. There are no setters, so
 * reflecting a change in isPlaying means building a new instance.
 */
package com.jalmemex.Maroon5.data;

public class MusicData {

    // 데이터 속성들
    private int playTime;
    private String videoID;
    private String title;
    private String artist;
    private String imgPath;
    private boolean isPlaying;

    public MusicData(int playTime, String videoID, String title, String artist, String imgPath, boolean isPlaying) {
        this.playTime = playTime;
        this.videoID = videoID;
        this.title = title;
        this.artist = artist;
        this.imgPath = imgPath;
        this.isPlaying = isPlaying;
    }

    // 각 속성들의 getter() 들...
    public int getPlayTime() {
        return playTime;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }
}
