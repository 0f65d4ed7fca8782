/*
 * Holds a static handle to the running splash so MainActivity can reach it: onCreate sets the
 * handle and starts MainActivity, and show() later ends the splash.
 */
package com.jalmemex.Maroon5.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen. It starts MainActivity and stays until MainActivity has built its screen
 * and calls show().
 */
public class SplashActivity extends AppCompatActivity {

    public static SplashActivity m_IntroActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_IntroActivity = this;
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Ends the splash once the main screen is ready.
     */
    public void show() {
        // Cleared first so the static no longer points at a finishing activity.
        m_IntroActivity = null;
        finish();
    }
}
