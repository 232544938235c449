/*
 * Walks the add-address form as a signed-in user. The spinner must be filled from the server, and
 * a five-digit PIN with no chosen area must raise errors on both fields. A valid address must then
 * close the form with a toast and appear after the seeded address in the reopened list.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressAddPageActivityTest {

    @Before
    public void server() {
        // Each test restarts the server with its seed data, so an address added here cannot leak
        // into another test.
        App.freshServer();
    }

    @Test
    public void aNewAddressNeedsASixDigitPinAndAnAreaFromTheServerThenIsListed() {
        AddressListPageActivity list = Booking.addressList("asha@example.com", "secret1");
        App.click(list, R.id.addNewAddressLayout);
        AddressAddPageActivity screen = App.next(list, AddressAddPageActivity.class);
        Spinner areas = screen.findViewById(R.id.areaCodeSpinner);
        // The adapter is set only once the area reply has arrived, so the test waits for it.
        App.await(() -> areas.getAdapter() != null);
        // Five entries in all, with Jayanagar at position 4.
        assertEquals(5, areas.getAdapter().getCount());
        assertEquals("Jayanagar", areas.getAdapter().getItem(4).toString());

        App.type(screen, R.id.streetAddressTxt, "7, 9th Main");
        // Five digits, one short of the six the PIN rule needs, so saving must be refused.
        App.type(screen, R.id.pinCodeTxt, "56004");
        App.click(screen, R.id.addressSaveButton);
        assertEquals("Invalid PIN No", App.error(screen, R.id.pinCodeTxt));
        assertEquals("Please choose An Area", App.error(screen, R.id.areaErrorText));

        App.type(screen, R.id.pinCodeTxt, "560041");
        // The selection reaches the spinner through the main looper, hence the wait before saving.
        areas.setSelection(4);
        App.await(() -> areas.getSelectedItemPosition() == 4);
        App.click(screen, R.id.addressSaveButton);
        // The form finishing is the sign that the save went through.
        App.await(screen::isFinishing);
        assertEquals("Successfully registered", ShadowToast.getTextOfLatestToast());
        assertEquals(AddressListPageActivityTest.ASHAS + " | Jayanagar 7, 9th Main",
                AddressListPageActivityTest.rows(App.reopen(list)));
    }
}
