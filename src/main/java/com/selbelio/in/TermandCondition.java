/*
 * Shows the terms and conditions page in a WebView, loaded from a path under Constants.BASE_URL,
 * with a back image that closes the screen.
 */
package com.selbelio.in;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selbelio.in.common.Constants;

public class TermandCondition extends AppCompatActivity {

    WebView webview;
    ImageView backButtonImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termand_condition);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Views are looked up only after setContentView, because findViewById searches the layout
        // inflated there.
        webview=(WebView)findViewById(R.id.webview);
        backButtonImageView=(ImageView)findViewById(R.id.backButtonImageView);
        webview.loadUrl(Constants.BASE_URL+"selbelio.in/terms_and_conditions.html");

        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends only this activity, returning to whichever screen started it.
                finish();
            }
        });
    }

}
