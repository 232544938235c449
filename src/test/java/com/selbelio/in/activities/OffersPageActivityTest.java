/*
 * Checks that the offers screen shows the server's promo codes one per pager page, with a current
 * and total page counter. After sign-in it opens the drawer's row 1 and waits for the total to
 * read 2. It then reads each page's code, description and discount.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffersPageActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void offersListsThePromoCodesWithDescriptionAndDiscount() {
        CategoryPageActivity category = App.signIn("asha@example.com", "secret1");
        App.await(() -> "WELCOME ASHA RAO".equals(App.text(category, R.id.profileNameTextView)));

        App.clickRow(category, R.id.navSliderMenuList, 1);
        OffersPageActivity offers = App.next(category, OffersPageActivity.class);
        // The total page count appearing is the sign that the offers request has answered and the
        // pager is filled.
        App.await(() -> "2".equals(App.text(offers, R.id.totalPageTxt)));
        View first = App.page(offers, R.id.offersPager, 0);
        // The counter is 1-based while the pager index is 0-based, so page 0 shows as "1".
        assertEquals("1", App.text(offers, R.id.currentPageTxt));
        assertEquals("WASH10", App.text(first, R.id.promoCodeTxt));
        assertEquals("10% off on any wash package.", App.text(first, R.id.descTxt));
        // The discount is shown as a decimal with a percent sign, so a discount of 10 reads
        // "10.0%".
        assertEquals("10.0%", App.text(first, R.id.discountTxt));

        View second = App.page(offers, R.id.offersPager, 1);
        assertEquals("2", App.text(offers, R.id.currentPageTxt));
        assertEquals("FIRST20", App.text(second, R.id.promoCodeTxt));
        assertEquals("20.0%", App.text(second, R.id.discountTxt));
    }
}
