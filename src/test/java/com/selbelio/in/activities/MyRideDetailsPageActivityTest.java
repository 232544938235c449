/*
 * Robolectric test that My Vehicles, drawer row 2, pages through two vehicles after a Quick Wash
 * booking paid through Booking.paid. The seeded vehicle comes first and the newly booked one
 * second, stored with the Sedan type chosen in the flow.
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
public class MyRideDetailsPageActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void myVehiclesPagesThroughTheSeededAndTheNewlyBookedVehicle() {
        CategoryPageActivity category = Booking.paid("asha@example.com", "secret1", 0);

        App.clickRow(category, R.id.navSliderMenuList, 2);
        MyRideDetailsPageActivity vehicles = App.next(category, MyRideDetailsPageActivity.class);
        // The total reaching 2 shows that both vehicles have loaded before any page is read.
        App.await(() -> "2".equals(App.text(vehicles, R.id.totalPageTxt)));
        View first = App.page(vehicles, R.id.myRidesPager, 0);
        assertEquals("1", App.text(vehicles, R.id.currentPageTxt));
        assertEquals("KA-01-AB-1234", App.text(first, R.id.regNoTxt));
        assertEquals("Maruti Swift", App.text(first, R.id.vehicleTxt));
        assertEquals("POL-0000-1111", App.text(first, R.id.policyTxt));

        // The second page holds the vehicle from the booking, with the registration number that
        // Booking.save typed in.
        View second = App.page(vehicles, R.id.myRidesPager, 1);
        assertEquals("2", App.text(vehicles, R.id.currentPageTxt));
        assertEquals("KA-05-MN-4321", App.text(second, R.id.regNoTxt));
        assertEquals("Sedan", App.text(second, R.id.vehicleTxt));
    }
}
