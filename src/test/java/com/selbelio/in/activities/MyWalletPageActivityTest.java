/*
 * Drives the wallet screen end to end under Robolectric, with the server reset before the test.
 * The test signs in, opens the wallet from the drawer, and then follows the wallet's refer and
 * terms links. The refer screen's share button is checked through the chooser intent it starts.
 * The terms screen is checked through the URL its WebView last loaded.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.selbelio.in.App;
import com.selbelio.in.R;
import com.selbelio.in.TermandCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWalletPageActivityTest {

    @Before
    public void server() {
        // Resetting the server before each test keeps bookings, redeems or edits made by another
        // test from changing the balances and codes expected here.
        App.freshServer();
    }

    @Test
    public void walletShowsCodeAndPointsAndOpensTheShareAndTermsScreens() {
        CategoryPageActivity category = App.signIn("asha@example.com", "secret1");
        // The welcome text appearing shows the signed-in profile has loaded, so the drawer is only
        // used once the screen is ready.
        App.await(() -> "WELCOME ASHA RAO".equals(App.text(category, R.id.profileNameTextView)));

        // Row 6 of the drawer list opens the wallet, as the class expected on the next line
        // confirms.
        App.clickRow(category, R.id.navSliderMenuList, 6);
        MyWalletPageActivity wallet = App.next(category, MyWalletPageActivity.class);
        App.await(() -> "ASHA100".equals(App.text(wallet, R.id.referralPointTxtg)));
        assertEquals("100", App.text(wallet, R.id.referralPointTx));

        App.click(wallet, R.id.referLayout);
        ReferPageActivity refer = App.next(wallet, ReferPageActivity.class);
        App.await(() -> "ASHA100".equals(App.text(refer, R.id.referCodeTxt)));
        App.click(refer, R.id.referShareButton);
        // The share button starts a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT, so the text is read from that inner intent.
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("use my referral code ASHA100"));

        App.click(wallet, R.id.textView53);
        TermandCondition terms = App.next(wallet, TermandCondition.class);
        String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/terms_and_conditions.html"));
    }
}
