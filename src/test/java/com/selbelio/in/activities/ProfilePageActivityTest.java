/*
 * Tests the profile screen and its editor against the server. profile opens the profile from the
 * drawer and joins its fields in FIELDS order into one pipe-separated string, so a whole profile
 * is compared in one assertion. The first test checks that a blank name is refused without a
 * request, then saves values chosen through spinners and date pickers and reads the profile again.
 * The second ends the session on the server and checks that both screens and the cached user info
 * keep their old contents after resuming.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.selbelio.in.App;
import com.selbelio.in.R;
import com.selbelio.in.common.UserInfoHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilePageActivityTest {
    /**
     * Field order of the joined string: name, phone, email, gender, date of birth, anniversary,
     * occupation.
     */
    private static final int[] FIELDS = {R.id.nameTxt, R.id.phonNoTxt, R.id.emailTxt, R.id.genderTxt,
            R.id.dateOfBirthTxt, R.id.anniversaryTxt, R.id.occupationTxt};

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void theProfileShowsTheServersDataAndAnEditShowsThere() {
        CategoryPageActivity category = App.signIn("asha@example.com", "secret1");
        // Reading the profile before editing fixes the values that the edit must change.
        assertEquals("Asha Rao|+915550100001|asha@example.com|Female|1990-05-07|2015-11-21|Service", profile(category));
        App.drawerRow(category, 0);
        ProfilePageActivity profile = App.next(category, ProfilePageActivity.class);
        App.await(() -> "Asha Rao".equals(App.text(profile, R.id.nameTxt)));
        App.click(profile, R.id.editIconImage);
        ProfileEditPageActivity edit = App.next(profile, ProfileEditPageActivity.class);
        App.await(() -> "Asha Rao".equals(App.text(edit, R.id.profileNameTxt)));

        // A name made only of spaces counts as blank.
        App.type(edit, R.id.profileNameTxt, "  ");
        // Recorded so the check below can tell whether saving opened a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(edit, R.id.profileSaveButton);
        assertEquals("Please Provide a Full Name", ((TextView) edit.findViewById(R.id.profileNameTxt)).getError().toString());
        assertSame("no request (and so no progress dialog)", before, ShadowDialog.getLatestDialog());

        App.type(edit, R.id.profileNameTxt, "Asha Menon");
        ((Spinner) edit.findViewById(R.id.profileGenderSpinner)).setSelection(1);      // Female, Male
        ((Spinner) edit.findViewById(R.id.profileBussinesTypeSpinner)).setSelection(2); // Service, Business, None
        // The picker takes zero-based months, so month 0 is saved as 01 in the date of birth.
        pickDay(edit, R.id.dateOfBirthTxt, ProfileEditPageActivity.DATE_OF_BIRTH_PICKER_TAG, 1991, 0, 15);
        pickDay(edit, R.id.anniversaryTxt, ProfileEditPageActivity.ANNIVERSARY_PICKER_TAG, 2016, 1, 29);
        App.click(edit, R.id.profileSaveButton);
        // The editor finishing itself is the sign that the save succeeded.
        App.await(edit::isFinishing);
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
        // Gender index 1 and occupation index 2 come back as Male and None.
        assertEquals("Asha Menon|+915550100001|asha@example.com|Male|1991-01-15|2016-02-29|None", profile(category));
    }

    @Test
    public void anEndedSessionLeavesTheProfileItsEditAndTheCachedUserAsTheyWere() {
        App.signIn("asha@example.com", "secret1");
        // Both screens are built directly rather than through navigation, so both are live when
        // the session ends.
        ActivityController<ProfilePageActivity> profile = Robolectric.buildActivity(ProfilePageActivity.class).setup();
        ActivityController<ProfileEditPageActivity> edit = Robolectric.buildActivity(ProfileEditPageActivity.class).setup();
        App.await(() -> "Asha Rao".equals(App.text(profile.get(), R.id.nameTxt))
                && "Asha Rao".equals(App.text(edit.get(), R.id.profileNameTxt)));
        App.call("POST", "Account/Logout"); // the session ended meanwhile, as on another phone
        for (ActivityController<?> screen : new ActivityController<?>[] {profile, edit}) {
            // Pausing and resuming makes each screen load again, and that load now fails; waiting
            // for its progress dialog to close lets the failed answer be handled before the
            // checks.
            screen.pause().resume();
            App.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals("Asha Rao", App.text(profile.get(), R.id.nameTxt));
        assertEquals("Asha Rao", App.text(edit.get(), R.id.profileNameTxt));
        // The cached user info must also survive the failed load.
        assertTrue(UserInfoHandler.getInstance().getUserInfo(RuntimeEnvironment.getApplication()).contains("Asha Rao"));
    }

    /** Opens the profile from the drawer and reads its fields once loaded. */
    private static String profile(CategoryPageActivity category) {
        App.drawerRow(category, 0);
        ProfilePageActivity profile = App.next(category, ProfilePageActivity.class);
        // The email field filling in marks the profile as loaded.
        App.await(() -> !App.text(profile, R.id.emailTxt).isEmpty());
        StringBuilder shown = new StringBuilder();
        for (int id : FIELDS) {
            // A pipe goes before every field except the first.
            shown.append(shown.length() == 0 ? "" : "|").append(App.text(profile, id));
        }
        return shown.toString();
    }

    /** Taps the date field and then a day in the picker it opens. */
    private static void pickDay(ProfileEditPageActivity edit, int field, String tag, int year, int month, int day) {
        // The picker is shown as a fragment after the tap, so it is awaited by tag and a day is
        // chosen on it. Its removal is then awaited so the next pick does not find the old one.
        App.click(edit, field);
        App.await(() -> edit.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DatePickerDialog) edit.getSupportFragmentManager().findFragmentByTag(tag)).onDayOfMonthSelected(year, month, day);
        App.await(() -> edit.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }
}
