/*
 * Robolectric tests for the appointment screen, entered by the second seeded user choosing the
 * first address. They check validation on save: a date, a time and all four registration boxes are
 * required, and a past date is refused. They also check the stored ride and the confirm screen's
 * date and time text, that a second booking is the one a confirmed order carries, and that a save
 * the server refuses stays on this screen. Dates go straight to onDateSet with a zero-based month,
 * as the date picker would call it.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AppointmentPageActivityTest {
    /**
     * Next year, so a booked day is never in the past whatever day the tests run.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
    private AppointmentPageActivity screen;

    @Before
    public void ravisAppointment() {
        App.freshServer();
        screen = Booking.chooseAddress(Booking.addressList("ravi@example.com", "secret2"), 0);
    }

    @Test
    public void aDateATimeAndEveryRegistrationBoxAreNeededAndThePastIsRefused() {
        App.click(screen, R.id.appointmentSaveButton);
        assertEquals("Please Select A Date", App.error(screen, R.id.dateTxt));
        assertEquals("Please Select A Time", App.error(screen, R.id.timeTxt));
        assertEquals("Invalid Vehicle Reg No.", App.error(screen, R.id.vhNoErrorTxt));

        // A reopened screen is used for the partly filled attempt.
        screen = App.reopen(screen);
        App.type(screen, R.id.regOneTxt, "KA");
        App.type(screen, R.id.regTwoTxt, "05");
        // regThreeTxt is left empty on purpose: the date and time errors clear while the
        // registration error stays.
        App.type(screen, R.id.regFourTxt, "4321");
        screen.onDateSet(null, YEAR, 2, 5);
        Booking.pickTime(screen, 9, 5);
        App.click(screen, R.id.appointmentSaveButton);
        assertNull(App.error(screen, R.id.dateTxt));
        assertNull(App.error(screen, R.id.timeTxt));
        assertEquals("Invalid Vehicle Reg No.", App.error(screen, R.id.vhNoErrorTxt));

        App.type(screen, R.id.regThreeTxt, "MN");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        screen.onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DATE));
        App.click(screen, R.id.appointmentSaveButton);
        assertEquals("Please select valid date", ShadowToast.getTextOfLatestToast());
        // Gives App.await one pass before checking that no activity was started.
        App.await(() -> true);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theRideIsStoredAndTheConfirmScreenShowsItsDateAndTime() {
        OrderConfirmPageActivity confirm = Booking.book(screen, YEAR, 2, 5);
        // pickTime set 9:05, which the field shows unpadded as "9:5", followed by the slot's end
        // half an hour later, 09:35.
        assertEquals("9:5 - 09:35", App.text(screen, R.id.timeTxt));
        // Month 2 and day 5 become "03-05": the zero-based month is shown plus one, then the day,
        // then the year.
        assertEquals("03-05-" + YEAR + ", 09.05-09:35", App.text(confirm, R.id.dateTimeTxt));
        // The server's stored ride carries the four registration parts joined with hyphens.
        assertTrue(App.call("GET", "GetRide").contains("\"RegistrationNumber\":\"KA-05-MN-4321\""));
    }

    @Test
    public void aSecondBookingIsConfirmedAndOrderedAsItself() {
        Booking.book(screen, YEAR, 2, 5);
        OrderConfirmPageActivity second = Booking.book(screen, YEAR, 2, 7);
        assertEquals("03-07-" + YEAR + ", 09.05-09:35", App.text(second, R.id.dateTimeTxt));
        Booking.confirm(second);
        String pending = App.call("GET", "GetPendingOrders");
        // The pending orders hold only the second booking's 7 March, in the server's date-time
        // form, and not the first booking's 5 March.
        assertTrue(pending.contains("\"ActivateDate\":\"" + YEAR + "-03-07T00:00:00\""));
        assertFalse(pending.contains(YEAR + "-03-05"));
    }

    @Test
    public void aBookingTheServerRefusesShowsAFailureAndStaysHere() {
        App.call("POST", "Account/Logout"); // the session ended meanwhile, as on another phone
        // save rather than book, since no confirm screen is expected to open.
        Booking.save(screen, YEAR, 2, 5);
        // The failure toast follows the server's reply, so it is awaited rather than read at once.
        App.await(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
