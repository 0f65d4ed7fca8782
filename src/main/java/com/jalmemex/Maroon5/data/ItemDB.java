/*
 * Holds four values that are set only in the constructor and read back through getters.
 * DataProcessCls builds one per video from Common's time, title and thumbnail data, with date
 * fixed to "1".
 */
package com.jalmemex.Maroon5.data;

public class ItemDB {

    // 데이터 속성들
    private int num;
    private String date;
    private String ko, res;

    // 생성자 :
    public ItemDB(int num, String date, String ko, String res) {
        this.num = num;
        this.date = date;
        this.ko = ko;
        this.res = res;
    }

    // 각 속성들의 getter() 들...
    public int getNum() {
        return num;
    }

    public String getDate() {
        return date;
    }

    public String getKo() {
        return ko;
    }

    public String getRes() {
        return res;
    }
}
