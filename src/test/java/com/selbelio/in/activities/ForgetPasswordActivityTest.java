/*
 * Robolectric test of the password change flow. A stale saved token sends the start to the login
 * screen, and from there the forgotten-password screen is opened. That screen rejects mismatched
 * passwords without a request, then saves a matching one, logs the app out, and lets the user sign
 * in with the new password.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import com.selbelio.in.App;
import com.selbelio.in.R;
import com.selbelio.in.common.TokenHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void theNewPasswordIsSavedTheAppLogsOutAndItThenLogsIn() {
        // A token saved 16 days ago sends the start to the login screen, though the server still takes it.
        App.signIn("asha@example.com", "secret1");
        // Backdates the saved authorization time by 16 × 24 × 60 × 60 × 1000 = 1,382,400,000 ms.
        // commit writes it before the login page is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("CLEAN_RIDE_TOKEN_PREF", 0).edit()
                .putLong("AuthorizationDate", System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000).commit();
        LoginPageActivity login = App.loginPage();
        App.click(login, R.id.forgetPasswordTxt);
        ForgetPasswordActivity forget = App.next(login, ForgetPasswordActivity.class);

        App.type(forget, R.id.newPasswordTxt, "newpass1");
        App.type(forget, R.id.confirmPasswordTxt, "newpass2");
        // The latest dialog before the click, compared by identity afterward, because a new
        // progress dialog would replace it.
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(forget, R.id.changePasswordButton);
        assertEquals("Password Does Not Match", ((TextView) forget.findViewById(R.id.confirmPasswordTxt)).getError().toString());
        assertSame("no request (and so no progress dialog)", before, ShadowDialog.getLatestDialog());

        App.type(forget, R.id.confirmPasswordTxt, "newpass1");
        App.click(forget, R.id.changePasswordButton);
        LoginPageActivity again = App.next(forget, LoginPageActivity.class);
        assertEquals("Password Change Successfully Login Please", ShadowToast.getTextOfLatestToast());
        // With the token cleared, the next sign-in must go through the server with the new
        // password.
        assertNull(TokenHandler.getInstance().getAuthToken(RuntimeEnvironment.getApplication()));

        App.type(again, R.id.loginEmailTxt, "asha@example.com");
        App.type(again, R.id.loginPasswordTxt, "newpass1");
        App.click(again, R.id.loginButton);
        // Reaching the category screen and the welcome name shows that the server accepted
        // newpass1.
        CategoryPageActivity category = App.next(again, CategoryPageActivity.class);
        App.await(() -> "WELCOME ASHA RAO".equals(App.text(category, R.id.profileNameTextView)));
    }
}
