/*
 * Robolectric test that the help screen, opened from drawer row 8, lists two entries, each opening
 * a page whose URL starts with the selbelio.base_url system property. assertPageLoaded strips that
 * base from the loaded URL, fetches the remaining path from the server through App.call, and
 * checks the HTML for the expected heading.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.selbelio.in.App;
import com.selbelio.in.R;
import com.selbelio.in.TermandCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpPageActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void helpListsContactUsAndTermsAndEachOpensItsPageFromTheStandIn() {
        CategoryPageActivity category = App.signIn("asha@example.com", "secret1");
        App.await(() -> "WELCOME ASHA RAO".equals(App.text(category, R.id.profileNameTextView)));

        App.clickRow(category, R.id.navSliderMenuList, 8);
        HelpPageActivity help = App.next(category, HelpPageActivity.class);
        // The list may appear after the screen starts, so it is awaited before use.
        App.await(() -> help.findViewById(R.id.helpList) != null);
        ListView list = (ListView) help.findViewById(R.id.helpList);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds each row from the adapter, independent of which rows are on screen.
        assertEquals("Contact Us", App.text(list.getAdapter().getView(0, null, list), R.id.helpItemTitle));
        assertEquals("Terms and Conditions", App.text(list.getAdapter().getView(1, null, list), R.id.helpItemTitle));

        App.clickRow(help, R.id.helpList, 0);
        assertPageLoaded(App.next(help, ContactUsPageActivity.class), "<h1>Contact Us</h1>");
        App.clickRow(help, R.id.helpList, 1);
        assertPageLoaded(App.next(help, TermandCondition.class), "<h1>Terms and Conditions</h1>");
    }

    private static void assertPageLoaded(Activity page, String heading) {
        // The WebView's last loaded URL; the page content is fetched separately below.
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("selbelio.base_url")));
        // Removing the base leaves the path that App.call expects.
        String html = App.call("GET", url.substring(System.getProperty("selbelio.base_url").length()));
        assertTrue(html, html.contains(heading));
    }
}
