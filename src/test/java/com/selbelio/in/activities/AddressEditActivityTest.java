/*
 * Opens the edit screen from the list's second row. In one case the form loads the stored address
 * and area, and a changed street and area are saved and shown in the reopened list. In the other,
 * the address is deleted on the server before the screen starts, so the form stays empty and
 * saving leaves the screen open.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Spinner;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressEditActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void editingLoadsTheAddressAndSavesTheChange() {
        AddressListPageActivity list = Booking.addressList("asha@example.com", "secret1");
        // Row 1 is the second address, the one with id 2, which the other test deletes.
        AddressListPageActivityTest.choose(list, 1, R.id.editAction);
        AddressEditActivity screen = App.next(list, AddressEditActivity.class);
        Spinner areas = screen.findViewById(R.id.areaCodeSpinner);
        // Waits until the spinner has its areas and also shows the address's stored area,
        // Indiranagar, before the fields are read.
        App.await(() -> areas.getAdapter() != null && "Indiranagar".equals(String.valueOf(areas.getSelectedItem())));
        assertEquals("Tower B, 100 Feet Road", App.text(screen, R.id.streetAddressTxt));
        assertEquals("Opposite Metro Station", App.text(screen, R.id.landmarkTxt));
        assertEquals("560038", App.text(screen, R.id.pinCodeTxt));

        App.type(screen, R.id.streetAddressTxt, "Tower C, 100 Feet Road");
        // Position 3 is Whitefield, as the expected list row shows.
        areas.setSelection(3);
        App.await(() -> areas.getSelectedItemPosition() == 3);
        App.click(screen, R.id.addressSaveButton);
        App.await(screen::isFinishing);
        assertEquals("Address Edited Successfully", ShadowToast.getTextOfLatestToast());
        // Only the second row changes: its area becomes Whitefield and its street the new text.
        // The first row stays as seeded.
        assertEquals("Koramangala 12, 5th Cross, 6th Block | Whitefield Tower C, 100 Feet Road",
                AddressListPageActivityTest.rows(App.reopen(list)));
    }

    @Test
    public void anAddressGoneFromTheServerLeavesAnEmptyFormThatSavesNothing() {
        AddressListPageActivity list = Booking.addressList("asha@example.com", "secret1");
        AddressListPageActivityTest.choose(list, 1, R.id.editAction);
        // Sent before App.next builds the edit screen, so its load finds no address with id 2.
        // App.call also asserts the delete answered 200.
        App.call("POST", "DeleteAddress?addressId=2"); // deleted meanwhile, as from another phone
        AddressEditActivity screen = App.next(list, AddressEditActivity.class);
        Spinner areas = screen.findViewById(R.id.areaCodeSpinner);
        // Waits for more than one entry rather than for a selection, since there is no stored area
        // to select.
        App.await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 1);
        assertEquals("", App.text(screen, R.id.streetAddressTxt));

        // A valid PIN and an area are given while the street stays empty.
        App.type(screen, R.id.pinCodeTxt, "560038");
        areas.setSelection(2);
        App.await(() -> areas.getSelectedItemPosition() == 2);
        App.click(screen, R.id.addressSaveButton);
        // One looper pass, so any save request and its reply can run before the check.
        App.await(() -> true);
        // The screen stays open, as it does when nothing is saved.
        assertFalse(screen.isFinishing());
    }
}
