/*
 * Exercises the payment screen for an order booked and confirmed before each test through
 * OrderConfirmPageActivityTest and Booking. Its tab layout holds cash, card, PayU and wallet pages
 * at tabs 0 to 3. tick selects a tab, waits for its page to exist and ticks its box, and redeem
 * submits wallet points. Outcomes are checked on the server through paid, or by the remaining
 * referral points. A static terms flag on the activity outlives each test, so one test resets it
 * by hand.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;

import com.selbelio.in.App;
import com.selbelio.in.R;
import com.selbelio.in.common.TokenHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentPageActivityTest {
    /**
     * Replaced in two tests: once by a copy built through a controller, and once by a second
     * user's order.
     */
    private PaymentPageActivity screen;

    @Before
    public void ravisOrder() {
        App.freshServer();
        // Every test starts on the payment screen for a confirmed order of 249.
        screen = Booking.confirm(OrderConfirmPageActivityTest.booked());
    }

    @Test
    public void cashPaysTheOrderThenThanksAndGoesHome() {
        tick(0, R.id.payByCashCheck);
        App.click(screen, R.id.termsAndConditionCheckBox);
        App.click(screen, R.id.orderConfirmButton);
        thanksAndHome("Cash");
    }

    @Test
    public void walletPointsLowerTheTotalAndPayOutrightOnceTheyCoverIt() {
        tick(3, R.id.redeemCheck);
        // Once loaded, the wallet page shows the balance in "pts" form, here 2000.
        App.await(() -> "2000 pts".equals(App.text(screen, R.id.referralPointTxt)));
        redeem("50");
        // Redeeming 50 points lowers 249 to 199.0 and the balance to 1950, which is now shown in
        // "Points" form.
        App.await(() -> "₹199.0".equals(App.text(screen, R.id.totalAmountTxt)));
        assertEquals("Redeemed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1950 Points", App.text(screen, R.id.referralPointTxt));
        // away to the cash page and back: the wallet page is made anew
        show(0);
        // Waiting for the field to vanish proves the wallet page was torn down, so the 1950 shown
        // afterwards is loaded again rather than kept.
        App.await(() -> screen.findViewById(R.id.referralPointTxt) == null);
        show(3);
        App.await(() -> "1950 pts".equals(App.text(screen, R.id.referralPointTxt)));
        App.click(screen, R.id.termsAndConditionCheckBox);
        // Redeeming the whole remaining 199 covers the total, so the order is paid without
        // pressing confirm, leaving 1950 - 199 = 1751 points; the terms box is ticked first
        // because of that.
        redeem("199");
        App.next(screen, ThankYouPageActivity.class);
        assertEquals("1751 Points", App.text(screen, R.id.referralPointTxt));
        assertTrue(paid("Wallet"));
        // The server's referral record must agree with the 1751 on screen.
        assertTrue(App.call("POST", "GetRefferal").contains("\"ReferralPoints\":1751"));
    }

    @Test
    public void pointsCoveringTheTotalPayOnlyOnceTheTermsAreAccepted() {
        tick(0, R.id.payByCashCheck);
        tick(3, R.id.redeemCheck);
        App.await(() -> "2000 pts".equals(App.text(screen, R.id.referralPointTxt)));
        redeem("249");
        // With all 249 redeemed the total reads 0.0, but no screen starts until the terms are
        // accepted and confirm is pressed.
        App.await(() -> "₹0.0".equals(App.text(screen, R.id.totalAmountTxt)));
        assertNull(shadowOf(screen).getNextStartedActivity());
        App.click(screen, R.id.termsAndConditionCheckBox);
        App.click(screen, R.id.orderConfirmButton);
        App.next(screen, ThankYouPageActivity.class);
        assertTrue(paid("Wallet"));
    }

    @Test
    public void aRedeemAnsweredAfterTheUserLeftTheScreenIsDropped() {
        // A second screen is built through a controller, so it can be destroyed while its redeem
        // request is still unanswered.
        ActivityController<PaymentPageActivity> controller = Robolectric.buildActivity(PaymentPageActivity.class, screen.getIntent()).setup();
        screen = controller.get();
        tick(3, R.id.redeemCheck);
        App.await(() -> "2000 pts".equals(App.text(screen, R.id.referralPointTxt)));
        redeem("50");
        // The screen is torn down before the redeem answer arrives, so that answer is handled for
        // a destroyed screen.
        controller.pause().stop().destroy();
        // the request's progress dialog goes once its answer has been handled
        App.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aUserWithNoPointsIsToldSoOnRedeemAndTheTotalStays() {
        // The current session is cleared so the next booking signs in as a user whose wallet holds
        // no points.
        TokenHandler.getInstance().deleteAuthToken(RuntimeEnvironment.getApplication());
        screen = Booking.confirm(OrderConfirmPageActivityTest.booked("meera@example.com", "secret3"));
        tick(3, R.id.redeemCheck);
        // The referral code appearing shows this user's wallet data has loaded.
        App.await(() -> "MEERA0".equals(App.text(screen, R.id.referralCodeTxt)));
        redeem("1");
        // A redeem with a zero balance is answered by an alert, and the total stays at 249.
        assertEquals("You have 0 Redeem Point, You can't Redeem.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("₹249.0", App.text(screen, R.id.totalAmountTxt));
    }

    @Test
    public void termsAndTheCashPagesBoxAreNeededPayUIsComingSoonAndCardPays() {
        // With nothing ticked, confirm shows an alert, and its positive button dismisses it.
        App.click(screen, R.id.orderConfirmButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You Must Agree To Terms And Conditions", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // termsAccepted is static and only ever set true, by the cash page's box; an earlier test may have set it
        PaymentPageActivity.termsAccepted = false;
        App.click(screen, R.id.termsAndConditionCheckBox);
        App.click(screen, R.id.orderConfirmButton);
        assertEquals("Please ckeck in i accept", ShadowToast.getTextOfLatestToast());

        // Cash is ticked before PayU, which answers only with a toast; card then completes the
        // order.
        tick(0, R.id.payByCashCheck);
        tick(2, R.id.payUCheck);
        App.click(screen, R.id.orderConfirmButton);
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        tick(1, R.id.payByCardCheck);
        App.click(screen, R.id.orderConfirmButton);
        thanksAndHome("Card");
    }

    @Test
    public void backAsksAndYesCancelsTheOrderAndOpensHome() {
        // Back on this screen asks to cancel the order; the positive answer cancels it on the
        // server and opens the category screen.
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure You Want To Cancel Order?", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.next(screen, CategoryPageActivity.class);
        assertEquals("Order Cancelled Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(App.call("GET", "GetOrderList").contains("\"OrderStatus\":\"Cancelled\""));
    }

    /** Shows the tab's page and ticks its box. */
    private void tick(int tab, int box) {
        // A tab's page is created only once it is shown, so the box is awaited before it is
        // clicked.
        show(tab);
        App.await(() -> screen.findViewById(box) != null);
        App.click(screen, box);
    }

    private void show(int tab) {
        ((TabLayout) screen.findViewById(R.id.paymentTypeTab)).getTabAt(tab).select();
    }

    /**
     * The redeem answer arrives later, so callers await its effect.
     */
    private void redeem(String points) {
        App.type(screen, R.id.redeemAmountTxt, points);
        App.click(screen, R.id.redeemSubmitButton);
    }

    private void thanksAndHome(String mode) {
        // Checks that payment led to the thank-you screen, that its home button opens the category
        // screen, and that the server holds the order as paid by the mode.
        ThankYouPageActivity thanks = App.next(screen, ThankYouPageActivity.class);
        App.click(thanks, R.id.thankYouHomeButton);
        App.next(thanks, CategoryPageActivity.class);
        assertTrue(paid(mode));
    }

    /** Whether the server lists Ravi's one order as paid by the mode. */
    private static boolean paid(String mode) {
        // The raw JSON text is matched, so the quoting and spacing of the server's output must
        // match exactly.
        String orders = App.call("GET", "GetOrderList");
        return orders.contains("\"PaymentMode\":\"" + mode + "\"") && orders.contains("\"PaymentStatus\":\"Paid\"");
    }
}
