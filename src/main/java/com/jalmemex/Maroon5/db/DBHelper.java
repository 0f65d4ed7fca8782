/*
 * Manages the SQLite database that holds search history, playlist titles and playlist items, using
 * SQLiteOpenHelper for creation and upgrade. PLAYLIST_TABLE rows point at PLAYLIST_TITLE_TABLE
 * through a cascading foreign key, which onOpen switches on for every connection. Each writer sets
 * WAL journal mode, runs one statement in a transaction and closes the database in finally.
 * Readers build SELECT text, walk the cursor into MusicInfo or PlayListData lists and close only
 * the cursor. A playlist title must exist before items are added to it, and getPlayListID maps a
 * title to the id that addPlaylist needs.
 */
package com.jalmemex.Maroon5.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.data.MusicInfo;
import com.jalmemex.Maroon5.data.PlayListData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * DB Helper for search history and playlists
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // SQLite ignores foreign keys unless enabled per connection. Without this, deleting a
        // title row in deletePlayListFolder would leave its items behind instead of cascading.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();

        // Search history only stores the text; _ID AUTOINCREMENT keeps ids from being reused after
        // deletes.
        sb.append(" CREATE TABLE ").append("SEARCH_HISTORY_TABLE").append(" ( ")
                .append(" ").append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(" ").append("SEARCH_TXT").append(" TEXT NOT NULL) ");
        db.execSQL(sb.toString());

        sb.setLength(0);
        // PLAYLIST_ID is INTEGER PRIMARY KEY, so it aliases the rowid. addPlaylistTitle omits it,
        // and SQLite assigns the next id. Names carry no UNIQUE constraint, so checkDuplicated is
        // the only guard against repeats.
        sb.append(" CREATE TABLE ").append("PLAYLIST_TITLE_TABLE").append(" ( ")
                .append(" ").append("PLAYLIST_ID").append(" INTEGER PRIMARY KEY NOT NULL, ")
                .append(" ").append("PLAYLIST_NAME").append(" TEXT NOT NULL) ");
        db.execSQL(sb.toString());

        sb.setLength(0);
        // Each item references a title row and is deleted with it. FAVORITE may be null, and
        // DATA_DATE is filled with the local time of insertion when omitted.
        sb.append(" CREATE TABLE ").append("PLAYLIST_TABLE").append(" ( ")
                .append(" ").append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(" ").append("PLAYLIST_ID").append(" INTEGER REFERENCES ").append("PLAYLIST_TITLE_TABLE")
                .append(" (PLAYLIST_ID) ON DELETE CASCADE NOT NULL, ")
                .append(" ").append("VIDEOID").append(" TEXT NOT NULL, ")
                .append(" ").append("TITLE").append(" TEXT NOT NULL, ")
                .append(" ").append("ARTIST").append(" TEXT NOT NULL, ")
                .append(" ").append("IMG_DEF").append(" TEXT NOT NULL, ")
                .append(" ").append("IMG_STD").append(" TEXT NOT NULL, ")
                .append(" ").append("FAVORITE").append(" INTEGER, ")
                .append(" ").append("DATA_DATE").append(" DATETIME DEFAULT (datetime('now','localtime'))) ");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Common.d("onUpgrade:oldVersion, newVersion : " + oldVersion + ", " + newVersion);

        // Upgrading drops all three tables and rebuilds them, so any version change erases every
        // playlist and the search history.
        db.execSQL("drop table if exists SEARCH_HISTORY_TABLE");
        db.execSQL("drop table if exists PLAYLIST_TITLE_TABLE");
        db.execSQL("drop table if exists PLAYLIST_TABLE");
        onCreate(db);

    }

    /**
     * playlist_id must already exist in PLAYLIST_TITLE_TABLE: with foreign keys on, an unknown id
     * makes execSQL throw. That exception propagates after the finally block ends the transaction
     * and closes the database.
     */
    public void addPlaylist(int playlist_id, String videoid, String title, String artist, String img_def, String img_std) {

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursorJM = db.rawQuery("PRAGMA journal_mode = WAL;", null);
        cursorJM.close();

        db.beginTransaction();
        try {
            StringBuffer sb = new StringBuffer();

            // Text values are quoted with sqlEscapeString. String.valueOf turns a null videoid,
            // img_def or img_std into the text "null", so those columns never hit NOT NULL.
            // FAVORITE and DATA_DATE are left to their defaults.
            sb.append(" INSERT INTO ").append("PLAYLIST_TABLE").append(" ( ")
                    .append(" ").append("PLAYLIST_ID").append(", ")
                    .append(" ").append("VIDEOID").append(", ")
                    .append(" ").append("TITLE").append(", ")
                    .append(" ").append("ARTIST").append(", ")
                    .append(" ").append("IMG_DEF").append(", ")
                    .append(" ").append("IMG_STD").append(") ")
                    .append(" VALUES (" + playlist_id).append("," + DatabaseUtils.sqlEscapeString(String.valueOf(videoid))).append("," + DatabaseUtils.sqlEscapeString(title))
                    .append("," + DatabaseUtils.sqlEscapeString(artist)).append("," + DatabaseUtils.sqlEscapeString(String.valueOf(img_def))).append("," + DatabaseUtils.sqlEscapeString(String.valueOf(img_std))).append(") ");
            db.execSQL(sb.toString());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the items of one playlist in the order SQLite yields them, or an empty list if none
     * match. Each item's _ID becomes the MusicInfo id, which deletePlayListItem takes.
     */
    public ArrayList<MusicInfo> getPlayList(int playlist_id) {

        ArrayList<MusicInfo> arrMusicInfos = new ArrayList<>();

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT ")
                .append("_ID").append(", ")
                .append("VIDEOID").append(", ")
                .append("TITLE").append(", ")
                .append("ARTIST").append(", ")
                .append("IMG_DEF").append(", ")
                .append("IMG_STD").append(", ")
                .append("FAVORITE").append(", ")
                .append("DATA_DATE")
                .append(" FROM ").append("PLAYLIST_TABLE")
                .append(" WHERE ").append("PLAYLIST_ID").append(" = " + playlist_id);

        Cursor c = getReadableDatabase().rawQuery(sb.toString(), null);

        // An empty result skips the do-while. Otherwise moveToFirst is needed before the first
        // read.
        if (0 < c.getCount()) {
            c.moveToFirst();
            do {
                int item_id = c.getInt(c.getColumnIndex("_ID"));
                String videoid = c.getString(c.getColumnIndex("VIDEOID"));
                String title = c.getString(c.getColumnIndex("TITLE"));
                String artist = c.getString(c.getColumnIndex("ARTIST"));
                String img_def = c.getString(c.getColumnIndex("IMG_DEF"));
                String img_std = c.getString(c.getColumnIndex("IMG_STD"));
                String date_temp = c.getString(c.getColumnIndex("DATA_DATE"));

                // A DATA_DATE that fails to parse is logged, and the row is still added.
                SimpleDateFormat iso8601DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    iso8601DateTime.parse(date_temp);
                } catch (ParseException e) {
                    Common.e("Parsing ISO8601 datetime failed : " + e);
                }

                arrMusicInfos.add(new MusicInfo(item_id, videoid, null, 0, img_def, img_std, title, artist, null));
            } while (c.moveToNext());
        }
        c.close();

        return arrMusicInfos;
    }

    /**
     * Deletes the title row only; the foreign key cascade removes its items, which relies on
     * onOpen enabling constraints.
     */
    public void deletePlayListFolder(int playlist_id) {

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursorJM = db.rawQuery("PRAGMA journal_mode = WAL;", null);
        cursorJM.close();

        db.beginTransaction();
        try {
            StringBuffer sb = new StringBuffer();

            sb.append(" delete ")
                    .append(" from ").append("PLAYLIST_TITLE_TABLE")
                    .append(" where ").append("PLAYLIST_ID").append(" = " + playlist_id);

            db.execSQL(sb.toString());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * item_id is the PLAYLIST_TABLE _ID returned by getPlayList, not a video id. An unknown id
     * deletes nothing.
     */
    public void deletePlayListItem(int item_id) {

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursorJM = db.rawQuery("PRAGMA journal_mode = WAL;", null);
        cursorJM.close();

        db.beginTransaction();
        try {
            StringBuffer sb = new StringBuffer();

            sb.append(" delete ")
                    .append(" from ").append("PLAYLIST_TABLE")
                    .append(" where ").append("_ID").append(" = " + item_id);

            db.execSQL(sb.toString());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Lists every playlist title with its item count and one image. It issues one extra query per
     * title through getPlaylistMusicDate.
     */
    public ArrayList<PlayListData> getPlayListFolder() {

        ArrayList<PlayListData> arrPlaylistData = new ArrayList<>();

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT ")
                .append("PLAYLIST_ID as id, ")
                .append("PLAYLIST_NAME as name")
                .append(" FROM ").append("PLAYLIST_TITLE_TABLE");

        Cursor rs = getReadableDatabase().rawQuery(sb.toString(), null);

        Common.d("+ rawQuery.getCount() : " + rs.getCount());
        if (0 < rs.getCount()) {
            rs.moveToFirst();
            do {
                int id = rs.getInt(rs.getColumnIndex("id"));
                String name = rs.getString(rs.getColumnIndex("name"));

                // AtomicReference serves as an out-parameter. If the playlist has no items, the
                // helper sets nothing, so count stays 0 and img_def stays null.
                AtomicReference<Integer> count = new AtomicReference<Integer>(0);
                AtomicReference<String> img_def = new AtomicReference<String>(null);

                getPlaylistMusicDate(id, count, img_def);

                arrPlaylistData.add(new PlayListData(id, name, count.get(), img_def.get()));
            } while (rs.moveToNext());
        }
        rs.close();

        return arrPlaylistData;
    }

    /**
     * music_id is a PLAYLIST_ID. Grouping by one id yields at most one row. Because img_def is not
     * aggregated, SQLite takes it from one of the group's rows without fixing which.
     */
    private void getPlaylistMusicDate(int music_id, AtomicReference<Integer> count, AtomicReference<String> img_def) {

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT ")
                .append("count(*) as count, ")
                .append("img_def as img")
                .append(" FROM ").append("PLAYLIST_TABLE")
                .append(" where ").append("PLAYLIST_ID").append(" = " + music_id)
                .append(" group by ").append("PLAYLIST_ID");

        Cursor rs = getReadableDatabase().rawQuery(sb.toString(), null);

        if (0 < rs.getCount()) {
            rs.moveToFirst();
            do {
                int cnt = rs.getInt(rs.getColumnIndex("count"));
                String img = rs.getString(rs.getColumnIndex("img"));

                count.set(cnt);
                img_def.set(img);
            } while (rs.moveToNext());
        }
        rs.close();
    }

    /**
     * Adds a title and lets SQLite assign its PLAYLIST_ID. It does not check for an existing name,
     * so callers use checkDuplicated first.
     */
    public void addPlaylistTitle(String title) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursorJM = db.rawQuery("PRAGMA journal_mode = WAL;", null);
        cursorJM.close();

        db.beginTransaction();
        try {
            StringBuffer sb = new StringBuffer();

            sb.append(" INSERT INTO ").append("PLAYLIST_TITLE_TABLE").append(" ( ")
                    .append(" ").append("PLAYLIST_NAME").append(" ) ")
                    .append(" VALUES (" + DatabaseUtils.sqlEscapeString(title)).append(") ");
            db.execSQL(sb.toString());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns 0 when no title matches. If several rows share the name, the loop keeps overwriting
     * id, so the last row returned wins.
     */
    public int getPlayListID(String title) {

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT ")
                .append("PLAYLIST_ID")
                .append(" FROM ").append("PLAYLIST_TITLE_TABLE")
                .append(" where ").append("PLAYLIST_NAME").append(" = " + DatabaseUtils.sqlEscapeString(title));

        Cursor c = getReadableDatabase().rawQuery(sb.toString(), null);

        int id = 0;
        if (0 < c.getCount()) {
            c.moveToFirst();
            do {
                id = c.getInt(c.getColumnIndex("PLAYLIST_ID"));
            } while (c.moveToNext());
        }
        c.close();

        return id;
    }

    /**
     * Returns ids and names only. Count and image are fixed at 0 and null; getPlayListFolder
     * supplies real ones.
     */
    public ArrayList<PlayListData> getPlayListTitle() {

        ArrayList<PlayListData> arrPlaylistData = new ArrayList<>();

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT * ")
                .append(" FROM ").append("PLAYLIST_TITLE_TABLE");

        Cursor rs = getReadableDatabase().rawQuery(sb.toString(), null);

        if (0 < rs.getCount()) {
            rs.moveToFirst();
            do {
                int id = rs.getInt(rs.getColumnIndex("PLAYLIST_ID"));
                String name =  rs.getString(rs.getColumnIndex("PLAYLIST_NAME"));

                arrPlaylistData.add(new PlayListData(id, name, 0, null));
            } while (rs.moveToNext());
        }
        rs.close();

        return arrPlaylistData;
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) need no count check.
     * The result is true when one or more titles match exactly.
     */
    public boolean checkDuplicated(String title) {

        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT COUNT(*) ")
                .append(" FROM ").append("PLAYLIST_TITLE_TABLE")
                .append(" WHERE ").append("PLAYLIST_NAME").append(" = " + DatabaseUtils.sqlEscapeString(title));

        Cursor rs = getReadableDatabase().rawQuery(sb.toString(), null);

        rs.moveToFirst();
        int iCnt = rs.getInt(0);
        rs.close();

        boolean ret = iCnt > 0;

        Common.d("checkDuplicated:title, ret : " + title + ", " + ret);

        return ret;
    }
}
