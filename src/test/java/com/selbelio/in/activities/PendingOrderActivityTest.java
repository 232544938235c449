/*
 * Checks that the pending orders screen shows only a freshly paid booking and leaves out the
 * seeded executed order. The screen is opened from the drawer's row 3. The test then reads the
 * single page's registration number, package, activation window and vehicle type.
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
public class PendingOrderActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void pendingOrdersListsOnlyTheBookedOrderNotTheExecutedOne() {
        CategoryPageActivity category = Booking.paid("asha@example.com", "secret1", 0);

        App.clickRow(category, R.id.navSliderMenuList, 3);
        PendingOrderActivity pending = App.next(category, PendingOrderActivity.class);
        // A total of 1 proves the executed order was left out, since the history test shows this
        // user has two orders.
        App.await(() -> "1".equals(App.text(pending, R.id.totalPageTxt)));
        View page = App.page(pending, R.id.pendingOrderPager, 0);
        assertEquals("1", App.text(pending, R.id.currentPageTxt));
        assertEquals("KA-05-MN-4321", App.text(page, R.id.registrationNoTxt));
        assertEquals("Exterior Foam Wash - One Time", App.text(page, R.id.packageNameTxt));
        assertEquals("2030-06-15", App.text(page, R.id.activateDateTxt));
        // The deactivation date is expected one day after the activation date.
        assertEquals("2030-06-16", App.text(page, R.id.deActivateDateTxt));
        assertEquals("Sedan", App.text(page, R.id.vehicleTypeTxt));
    }
}
