package com.selbelio.in.activities;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * The progress drawable every request task shows.
     */
    public static Drawable dr;
}
