/*
 * Follows a paid booking into the order history screen, whose pager shows the new pending order
 * first and a seeded executed order second. Only the executed order offers feedback. Feedback is
 * first sent with no stars, which the server refuses and the screen stays open. It is then sent
 * with four stars, which opens a fresh history where that order shows a rating bar in place of its
 * button.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.RatingBar;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryPageActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void historyListsTheOrdersAndFeedbackOnTheExecutedOneTurnsIntoStars() {
        // Booking.paid leaves the user on the category screen with a booking paid by cash, which
        // is the pending order on page 0 below.
        CategoryPageActivity category = Booking.paid("asha@example.com", "secret1", 0);

        App.clickRow(category, R.id.navSliderMenuList, 4);
        OrderHistoryPageActivity history = App.next(category, OrderHistoryPageActivity.class);
        App.await(() -> "2".equals(App.text(history, R.id.totalPageTxt)));
        View booked = App.page(history, R.id.myOrderPager, 0);
        // The new order is dated on the day it was booked, so the expected date is taken from
        // today rather than fixed.
        assertEquals(LocalDate.now().toString(), App.text(booked, R.id.orderDateTxt));
        assertEquals("Cash", App.text(booked, R.id.paymentModeTxt));
        assertEquals("Pending", App.text(booked, R.id.orderStatusTxt));
        assertEquals("\u20b9249.0", App.text(booked, R.id.totalAmountTxt));
        // The pending order hides its feedback button; only the executed order on page 1 offers
        // one.
        assertEquals(View.GONE, booked.findViewById(R.id.feedbackButton).getVisibility());

        View executed = App.page(history, R.id.myOrderPager, 1);
        assertEquals("2", App.text(history, R.id.currentPageTxt));
        assertEquals("2024-03-04", App.text(executed, R.id.orderDateTxt));
        assertEquals("Executed", App.text(executed, R.id.orderStatusTxt));
        assertEquals("\u20b9199.0", App.text(executed, R.id.totalAmountTxt));
        // Until feedback is saved, the rating bar is hidden and the button shows; a successful
        // submit swaps the two, as checked at the end.
        assertEquals(View.GONE, executed.findViewById(R.id.ratingBar1).getVisibility());
        executed.findViewById(R.id.feedbackButton).performClick();

        FeedbackPageActivity feedback = App.next(history, FeedbackPageActivity.class);
        App.click(feedback, R.id.feedbackSubmitBtn); // no stars chosen: the server refuses it
        App.await(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        App.type(feedback, R.id.feedbackMessageTxt, "Spotless, thank you ");
        App.click(feedback, R.id.feedbackSubmitBtn);
        // A successful submit opens a new history screen, so the pages are read again from that
        // one and not from the old screen.
        OrderHistoryPageActivity after = App.next(feedback, OrderHistoryPageActivity.class);
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        App.await(() -> "2".equals(App.text(after, R.id.totalPageTxt)));
        View rated = App.page(after, R.id.myOrderPager, 1);
        assertEquals(View.GONE, rated.findViewById(R.id.feedbackButton).getVisibility());
        assertEquals(View.VISIBLE, rated.findViewById(R.id.ratingBar1).getVisibility());
        assertEquals(4f, ((RatingBar) rated.findViewById(R.id.ratingBar1)).getRating(), 0f);
    }
}
