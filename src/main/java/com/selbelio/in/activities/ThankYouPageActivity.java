/*
 * A screen with one button that starts the category screen as the only screen in a new task.
 */
package com.selbelio.in.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selbelio.in.R;

/**
 * Shown after a confirmed payment; leads back to the category screen.
 */
public class ThankYouPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you_page);

        findViewById(R.id.thankYouHomeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), CategoryPageActivity.class);
                // Clearing the task removes the booking and payment screens, so Back from the
                // category screen cannot return to them.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }
}
