package com.selbelio.in.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selbelio.in.R;
import com.selbelio.in.common.TokenHandler;

/**
 * The app's start: prepares what every screen shares, then opens the category screen while the
 * saved token is still valid, else the signed-out home screen.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * The progress drawable every request task shows.
     */
    public static Drawable progressDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_spinner);
        // Every screen shows its images through the shared ImageLoader, which needs this once.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        Intent i;
        if (TokenHandler.getInstance().verifiedToken(getApplicationContext())) {
            i = new Intent(getApplicationContext(), CategoryPageActivity.class);
        } else {
            i = new Intent(getApplicationContext(), HomePageActivity.class);
        }
        startActivity(i);
        finish();
    }
}
