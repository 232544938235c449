/*
 * Checks that the car and bike tiles on the category screen each open the vehicle type list with
 * only their own types, in the order shown. types taps a tile and waits until every adapter item
 * has a row on screen. It then waits for each row's icon to load before reading the row's name.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleTypePageTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void carsAndBikesEachListTheirOwnTypesWithNameAndIcon() {
        CategoryPageActivity category = App.signIn("asha@example.com", "secret1");
        App.await(() -> "WELCOME ASHA RAO".equals(App.text(category, R.id.profileNameTextView)));
        assertEquals("Hatchback, Sedan, SUV", types(category, R.id.carCategoryLayout));
        assertEquals("Scooter, Motorbike", types(category, R.id.bikeCategoryLayout));
    }

    /** Taps the tile and returns the names of the listed types, each of which shows its icon. */
    private static String types(CategoryPageActivity category, int tile) {
        App.click(category, tile);
        VehicleTypePage page = App.next(category, VehicleTypePage.class);
        ListView list = page.findViewById(R.id.vehicleTypeList);
        // Child count matching adapter count shows every row is laid out, since a ListView lays
        // out only the rows that fit.
        App.await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ImageView icon = row.findViewById(R.id.carTypeIcon);
            // An icon may be set after its name, so each row waits until its drawable is present.
            App.await(() -> icon.getDrawable() != null);
            names.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.carTypeNameTextView)).getText());
        }
        return names.toString();
    }
}
