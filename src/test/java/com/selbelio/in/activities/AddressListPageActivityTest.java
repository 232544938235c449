/*
 * Robolectric tests for the address list screen, which is reached through Booking's sign-in and
 * package flow. They check that the list shows the user's saved addresses and that continuing is
 * refused until one is chosen. They also check that deleting asks first and removes the address
 * both on screen and on the server, and that tapping a row books at that address. Each test starts
 * from a reset server. The helpers choose and rows drive and read the list's child views, so they
 * rely on Booking.addresses waiting until every adapter row has a view.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddressListPageActivityTest {
    /**
     * Expected rows() output for the first seeded user: each row's header and detail text joined
     * by a space, rows separated by " | ", in list order.
     */
    static final String ASHAS = "Koramangala 12, 5th Cross, 6th Block | Indiranagar Tower B, 100 Feet Road";

    /**
     * Runs before each test so that a deletion in one test does not carry into the next.
     */
    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void listsTheUsersAddressesAndContinueNeedsOneChosen() {
        AddressListPageActivity screen = Booking.addressList("asha@example.com", "secret1");
        assertEquals(ASHAS, rows(screen));
        App.click(screen, R.id.addressContinueButton);
        assertEquals("Please Select An Address", ShadowToast.getTextOfLatestToast());
        // Booking.chooseAddress returns only once the appointment screen has started, so this call
        // is itself the check that a chosen address lets the user continue.
        Booking.chooseAddress(screen, 1);
    }

    @Test
    public void deletingAsksFirstThenTheAddressGoesHereAndOnTheServer() {
        AddressListPageActivity screen = Booking.addressList("asha@example.com", "secret1");
        ListView list = Booking.addresses(screen);
        choose(screen, 0, R.id.deleteAction);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // Confirming sends the delete, and the list shrinks later rather than at once, hence the
        // wait on the adapter count.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Indiranagar Tower B, 100 Feet Road", rows(screen));
        // Reopening loads the list again, so the same single row here shows that the delete
        // reached the server too.
        assertEquals("Indiranagar Tower B, 100 Feet Road", rows(App.reopen(screen)));
    }

    @Test
    public void deletingTheChosenAddressLeavesNoneChosen() {
        AddressListPageActivity screen = Booking.addressList("asha@example.com", "secret1");
        ListView list = Booking.addresses(screen);
        // Row 0 is ticked and then that same row is deleted, so the check below shows the
        // selection does not pass to the row that moves up.
        list.getChildAt(0).findViewById(R.id.addressRadio).performClick();
        choose(screen, 0, R.id.deleteAction);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.await(() -> list.getAdapter().getCount() == 1);
        // The list is fetched again through Booking.addresses, which waits until the rebuilt list
        // has a child view for each adapter row.
        assertFalse(((RadioButton) Booking.addresses(screen).getChildAt(0).findViewById(R.id.addressRadio)).isChecked());
        App.click(screen, R.id.addressContinueButton);
        assertEquals("Please Select An Address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARowBooksAtThatAddress() {
        AddressListPageActivity screen = Booking.addressList("asha@example.com", "secret1");
        Booking.addresses(screen);
        // The row itself is tapped, not its radio button; App.next fails unless this opens the
        // appointment screen.
        App.clickRow(screen, R.id.addressListView, 1);
        OrderConfirmPageActivity confirm = Booking.book(App.next(screen, AppointmentPageActivity.class),
                Calendar.getInstance().get(Calendar.YEAR) + 1, 2, 5);
        App.await(() -> !App.text(confirm, R.id.addressTxt).isEmpty());
        // The confirm screen orders the same address differently from the list row: the area text
        // comes last instead of first.
        assertEquals("Tower B, 100 Feet Road Indiranagar", App.text(confirm, R.id.addressTxt));
    }

    /** Taps the row's edit icon and the action in the menu it shows. */
    static void choose(AddressListPageActivity screen, int row, int action) {
        // Rows are taken by child index, which matches the adapter position only while every row
        // has a view, as Booking.addresses ensures.
        Booking.addresses(screen).getChildAt(row).findViewById(R.id.addressEditImage).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's menu item listener directly with the chosen item, instead of
        // clicking the shown menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
    }

    /** Each shown row's area and street. */
    static String rows(AddressListPageActivity screen) {
        ListView list = Booking.addresses(screen);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The first row gets no separator, so one row gives "a b" and two rows give "a b | c
            // d".
            s.append(i == 0 ? "" : " | ").append(((TextView) row.findViewById(R.id.addressHeaderTxt)).getText())
                    .append(" ").append(((TextView) row.findViewById(R.id.addressDetailTxt)).getText());
        }
        return s.toString();
    }
}
