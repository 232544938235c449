/*
 * Tests the order confirmation screen, reached by booking a package through the Booking helpers.
 * The booked methods are also reused by PaymentPageActivityTest as its fixture. The tests cover
 * the shown user, address and total, and promo codes checked against the server. They also cover
 * the terms gate before confirming, and that a promo removed by unticking is left out of the order
 * passed on to payment.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmPageActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    /** Ravi's booking of a Sedan's Exterior Foam Wash (249) at his one address. */
    static OrderConfirmPageActivity booked() {
        return booked("ravi@example.com", "secret2");
    }

    /** The user's booking of a Sedan's Exterior Foam Wash (249) at their first address. */
    static OrderConfirmPageActivity booked(String email, String password) {
        // The year is the current one plus one, so the appointment never falls in the past
        // whatever day the test runs.
        return Booking.book(Booking.chooseAddress(Booking.addressList(email, password), 0),
                Calendar.getInstance().get(Calendar.YEAR) + 1, 2, 5);
    }

    @Test
    public void showsTheUserAndAddressAndOnlyAValidPromoCodeLowersTheTotal() {
        OrderConfirmPageActivity screen = booked();
        App.await(() -> !App.text(screen, R.id.nameTxt).isEmpty());
        assertEquals("Ravi Kumar", App.text(screen, R.id.nameTxt));
        assertEquals("+915550100002", App.text(screen, R.id.phonNoTxt));
        assertEquals("Villa 7, Palm Meadows Whitefield", App.text(screen, R.id.addressTxt));
        assertEquals("249", App.text(screen, R.id.totalAmountTxt));

        // The promo code field and its submit button are used only after the promo checkbox is
        // ticked.
        App.click(screen, R.id.promoCodeCheck);
        App.type(screen, R.id.promoCodeTxt, "NOPE10");
        App.click(screen, R.id.promoSubmitButton);
        // An unknown code raises a failure toast and leaves the total at 249.
        App.await(() -> "Promo Code Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("249", App.text(screen, R.id.totalAmountTxt));

        App.type(screen, R.id.promoCodeTxt, "WASH10");
        App.click(screen, R.id.promoSubmitButton);
        // WASH10 takes 10% off 249, which is 24.9, and the shown total 224 is 224.1 with the
        // fraction dropped.
        App.await(() -> "224".equals(App.text(screen, R.id.totalAmountTxt)));
        assertEquals("Promo Code Applied Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingNeedsTheTermsThenStoresTheOrderAndOpensPayment() {
        OrderConfirmPageActivity screen = booked();
        // Confirming before the terms are accepted only raises a toast; Booking.confirm then takes
        // the screen on to payment.
        App.click(screen, R.id.orderConfirmButton);
        assertEquals("Accept Terms and Condition", ShadowToast.getTextOfLatestToast());
        PaymentPageActivity payment = Booking.confirm(screen);
        assertEquals("₹249.0", App.text(payment, R.id.totalAmountTxt));
        // The pending orders call proves the order was stored on the server, not merely handed to
        // the payment screen.
        assertTrue(App.call("GET", "GetPendingOrders").contains("\"PackageName\":\"Exterior Foam Wash - One Time\""));
    }

    @Test
    public void aPromoDroppedByUntickingAndTickingIsNotSentWithTheOrder() {
        OrderConfirmPageActivity screen = booked();
        App.click(screen, R.id.promoCodeCheck);
        App.type(screen, R.id.promoCodeTxt, "WASH10");
        App.click(screen, R.id.promoSubmitButton);
        App.await(() -> "224".equals(App.text(screen, R.id.totalAmountTxt)));
        // Unticking and ticking again restores the full 249, and the order string then passed to
        // payment must carry no PromoCodeId.
        App.click(screen, R.id.promoCodeCheck);
        App.click(screen, R.id.promoCodeCheck);
        assertEquals("249", App.text(screen, R.id.totalAmountTxt));
        PaymentPageActivity payment = Booking.confirm(screen);
        assertFalse(payment.getIntent().getStringExtra("PARAM_ORDER_CONFIRM_STRING").contains("PromoCodeId"));
    }
}
