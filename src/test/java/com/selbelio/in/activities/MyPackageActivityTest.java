/*
 * Robolectric test that My Packages, drawer row 5, pages through two packages after Booking.paid
 * books and pays for the Daily Wash tab's first package. The new booking is shown first, then the
 * package seeded on the server, and the one-based page counter is read with each page.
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
public class MyPackageActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void myPackagesListsTheBookedAndTheSeededPackageWithTheirDates() {
        CategoryPageActivity category = Booking.paid("asha@example.com", "secret1", 1);

        App.clickRow(category, R.id.navSliderMenuList, 5);
        MyPackageActivity packages = App.next(category, MyPackageActivity.class);
        // The total reaching 2 shows that both packages have loaded.
        App.await(() -> "2".equals(App.text(packages, R.id.totalPageTxt)));
        // App.page shows the given pager page, and the counter then reads one more than its index.
        View booked = App.page(packages, R.id.myPackagePager, 0);
        assertEquals("1", App.text(packages, R.id.currentPageTxt));
        assertEquals("KA-05-MN-4321", App.text(booked, R.id.registrationNoTxt));
        assertEquals("Daily Car Wash - Monthly", App.text(booked, R.id.packageNameTxt));
        // Booking.paid books 15 June 2030 (month 5 zero-based), and the monthly package ends one
        // month later.
        assertEquals("2030-06-15", App.text(booked, R.id.activateDateTxt));
        assertEquals("2030-07-15", App.text(booked, R.id.deActivateDateTxt));
        assertEquals("Sedan", App.text(booked, R.id.vehicleTypeTxt));

        View seeded = App.page(packages, R.id.myPackagePager, 1);
        assertEquals("2", App.text(packages, R.id.currentPageTxt));
        assertEquals("KA-01-AB-1234", App.text(seeded, R.id.registrationNoTxt));
        assertEquals("2024-03-05", App.text(seeded, R.id.activateDateTxt));
        assertEquals("Hatchback", App.text(seeded, R.id.vehicleTypeTxt));
    }
}
