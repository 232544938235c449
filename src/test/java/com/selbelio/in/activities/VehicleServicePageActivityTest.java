/*
 * Checks the vehicle service screen reached through Booking.packages, whose pager holds one
 * expandable list per page of services and their packages. Continuing needs a chosen package.
 * Choosing one stores that page's service id in a static field of the pager adapter. texts
 * flattens a list's shown text into one string so a whole page compares in one assertion.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selbelio.in.App;
import com.selbelio.in.R;
import com.selbelio.in.adapters.VehicleServiceViewPagerAdapter;
import com.selbelio.in.common.TokenHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleServicePageActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void eachPageListsItsServicesAndPackageCostsAndBooksAChosenPackageUnderItsWash() {
        VehicleServicePageActivity screen = Booking.packages("asha@example.com", "secret1", 1);
        ExpandableListView quick = Booking.page(screen, 0);
        // The string reads as a service name, then its package's cost, subscription, total and
        // price, then the next service name.
        assertEquals("Exterior Foam Wash 249.0 One Time 249.0 249.0 Interior Vacuum & Polish", texts(quick));
        ((View) quick.getParent()).findViewById(R.id.serviceContinueButton).performClick();
        assertEquals("Please Choose A Package", ShadowToast.getTextOfLatestToast());
        // Choosing the package on page 0 sets the id to 1, and the package on page 1 sets it to 2.
        Booking.choosePackage(screen, 0);
        // the ServiceId the appointment screen sends
        assertEquals("1", VehicleServiceViewPagerAdapter.vehicleServiceTypeId);

        assertEquals("Daily Car Wash 60.0 Monthly 1800.0 1620.0", texts(Booking.page(screen, 1)));
        Booking.choosePackage(screen, 1);
        assertEquals("2", VehicleServiceViewPagerAdapter.vehicleServiceTypeId);
    }

    @Test
    public void continueWithNoServiceListAsksForAPackage() {
        VehicleServicePageActivity screen = Booking.packages("asha@example.com", "secret1", 1);
        // signed out meanwhile, so the reopened screen's service list request fails
        TokenHandler.getInstance().deleteAuthToken(RuntimeEnvironment.getApplication());
        // App.reopen builds the screen again, so its list loads without a token and the screen
        // ends with no services to choose from.
        screen = App.reopen(screen);
        App.click(screen, R.id.serviceContinueButton);
        assertEquals("Please Choose A Package", ShadowToast.getTextOfLatestToast());
    }

    /** The shown texts: service names, and each package's cost, subscription, total and price. */
    private static String texts(ExpandableListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.vehicleServiceNameTxt, R.id.packageCostTxt, R.id.subscriptionTxt,
                    R.id.totalTxt, R.id.discountTxt}) {
                TextView view = list.getChildAt(i).findViewById(id);
                // A row without a given id adds nothing, and a space separates each text after the
                // first.
                s.append(view == null ? "" : (s.length() == 0 ? "" : " ") + view.getText());
            }
        }
        return s.toString();
    }
}
