/*
 * Wraps the "Pref" SharedPreferences file for player settings: shuffle, play state, repeat mode,
 * overlay position and a full-ad flag. Each getter supplies its own default. Setters use apply,
 * which writes to disk asynchronously.
 */
package com.jalmemex.Maroon5.db;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private SharedPreferences mPrefs;

    public Preferences(Context context) {
        mPrefs = context.getSharedPreferences("Pref", 4);
    }

    public boolean getShuffleVal() {
        return mPrefs.getBoolean("shuffleVal", false);
    }

    public void setShuffleVal(boolean val) {
        mPrefs.edit().putBoolean("shuffleVal", val).apply();
    }

    public boolean getIsPaly() {
        return mPrefs.getBoolean("isplay", false);
    }

    public void setIsPaly(boolean val) {
        mPrefs.edit().putBoolean("isplay", val).apply();
    }

    public int getRepeatVal() {
        // Read with default 0 when the key has never been stored.
        return mPrefs.getInt("RepeatVal", 0);
    }

    public int getMusicOverlayPosX() {
        return mPrefs.getInt("xPos", 0);
    }

    public int getMusicOverlayPosY() {
        return mPrefs.getInt("yPos", 0);
    }

    /**
     * The two coordinates are applied as separate edits. A reader between the two calls can see
     * the new x with the old y.
     */
    public void setMusicOverlayPos(int x, int y) {
        mPrefs.edit().putInt("xPos", x).apply();
        mPrefs.edit().putInt("yPos", y).apply();
    }

    public boolean getFullAdVal() {
        // Unlike the other flags, this one defaults to true until it is first set.
        return mPrefs.getBoolean("fullAdVal", true);
    }

    public void setFullAdVal(boolean val) {
        mPrefs.edit().putBoolean("fullAdVal", val).apply();
    }
}
