/*
 * Builds the screen, starts one authenticated request through the JSON POST task, and on success
 * parses a ReferralInfo whose code fills both the text view and the referralCode field. The share
 * button reads that field, so it has an effect only after a successful response. It sends a
 * plain-text message through the system chooser.
 */
package com.selbelio.in.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.selbelio.in.R;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.domain.ReferralInfo;

import java.util.HashMap;

/**
 * The sharing screen of the wallet: shows the user's referral code and shares it through the
 * chooser once it has loaded.
 */
public class ReferPageActivity extends AppCompatActivity {
    private TextView referCodeTxt;
    /**
     * Stays null until a successful response arrives, and stays null if the request fails.
     */
    private String referralCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_page);
        referCodeTxt = (TextView) findViewById(R.id.referCodeTxt);

        findViewById(R.id.backButtonImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.referShareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the code has loaded, or after a failed load, does nothing.
                if (referralCode != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, "Book your car or bike wash and use my referral code " + referralCode);
                    // The chooser lists every app that takes plain text, even when a default app
                    // is set.
                    startActivity(Intent.createChooser(share, "Share your referral code"));
                }
            }
        });
        getReferralInfo();
    }

    private void getReferralInfo() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("URL", Constants.BASE_URL + "GetRefferal");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                // Any other status leaves the code text empty and sharing unavailable.
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    referralCode = GsonHandler.getGson().fromJson(response.getResponseString(), ReferralInfo.class).getReferralCode();
                    referCodeTxt.setText(referralCode);
                }
            }
        }), parameters);
    }
}
