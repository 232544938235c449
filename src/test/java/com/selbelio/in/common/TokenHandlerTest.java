/*
 * Checks TokenHandler's expiry rule and token deletion on Robolectric's application context.
 * savedDaysAgo saves a token and then overwrites its AuthorizationDate preference with a time that
 * many days and one minute in the past. That way each test sets the token's age without waiting.
 */
package com.selbelio.in.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenHandlerTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    private void savedDaysAgo(long days) {
        // The value is saved with quotes, and getAuthToken returns it without them, as the first
        // test checks.
        TokenHandler.getInstance().saveAuthToken(context, "\"abc\"");
        context.getSharedPreferences("CLEAN_RIDE_TOKEN_PREF", Context.MODE_PRIVATE).edit()
                .putLong("AuthorizationDate", System.currentTimeMillis() - days * DAY - 60000).commit();
    }

    @Test
    public void tokenIsValidForFourteenDaysAndNotFifteen() {
        savedDaysAgo(14);
        assertTrue(TokenHandler.getInstance().verifiedToken(context));
        assertEquals("abc", TokenHandler.getInstance().getAuthToken(context));
        savedDaysAgo(15);
        assertFalse(TokenHandler.getInstance().verifiedToken(context));
    }

    @Test
    public void deletedTokenIsNotValid() {
        savedDaysAgo(0);
        TokenHandler.getInstance().deleteAuthToken(context);
        // After deletion the token reads back as null and fails verification.
        assertNull(TokenHandler.getInstance().getAuthToken(context));
        assertFalse(TokenHandler.getInstance().verifiedToken(context));
    }
}
