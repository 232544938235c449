/*
 * Robolectric tests for the login screen: a seeded user signs in and is welcomed by full name, bad
 * field values show errors without any request, and a wrong password shows a toast and stays on
 * the screen.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void aSeededUserLogsInAndIsWelcomedByName() {
        CategoryPageActivity category = App.signIn("asha@example.com", "secret1");
        assertEquals("Successfully Login", ShadowToast.getTextOfLatestToast());
        App.await(() -> "WELCOME ASHA RAO".equals(App.text(category, R.id.profileNameTextView)));
    }

    @Test
    public void badFieldsSendNothingAndAWrongPasswordIsRefused() {
        LoginPageActivity login = App.loginPage();
        // No @ in the email and only 5 characters in the password, so each fails its own check.
        App.type(login, R.id.loginEmailTxt, "asha.example.com");
        App.type(login, R.id.loginPasswordTxt, "secre");
        App.click(login, R.id.loginButton);
        assertEquals("Invalid Email Address", error(login, R.id.loginEmailTxt));
        assertEquals("Password Must be greater than 6 character", error(login, R.id.loginPasswordTxt));
        // Robolectric resets the latest dialog for each test, so null here means no progress
        // dialog was shown.
        assertNull("no request (and so no progress dialog)", ShadowDialog.getLatestDialog());

        App.type(login, R.id.loginEmailTxt, "asha@example.com");
        // secret2 is the other seeded user's password: long enough to pass validation but wrong
        // for this email.
        App.type(login, R.id.loginPasswordTxt, "secret2");
        App.click(login, R.id.loginButton);
        App.await(() -> "Wrong Username or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static String error(LoginPageActivity login, int id) {
        // String.valueOf turns a missing error into "null" instead of throwing.
        return String.valueOf(((TextView) login.findViewById(id)).getError());
    }
}
