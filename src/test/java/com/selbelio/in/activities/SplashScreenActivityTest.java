/*
 * Checks where the splash screen leads. With no saved token it leads to the home screen and its
 * login button. With a token it opens the category screen only while the token's saved
 * authorization time is recent. The second test makes the token old by writing an earlier time
 * into the token preferences directly.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;

import com.selbelio.in.App;
import com.selbelio.in.R;
import com.selbelio.in.common.TokenHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void withoutATokenTheStartLeadsHomeAndOnToTheLoginScreen() {
        // No one has signed in after the server reset, so the start leads to the home screen.
        HomePageActivity home = App.start();
        App.click(home, R.id.homeLoginButton);
        App.next(home, LoginPageActivity.class);
    }

    @Test
    public void withAFreshTokenTheStartOpensTheCategoryScreenAndAnOldOneDoesNot() {
        App.signIn("asha@example.com", "secret1");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        CategoryPageActivity category = App.next(splash, CategoryPageActivity.class);
        App.await(() -> "WELCOME ASHA RAO".equals(App.text(category, R.id.profileNameTextView)));

        // Sixteen days back is past the limit that TokenHandlerTest places between fourteen and
        // fifteen days, so a new splash goes home.
        RuntimeEnvironment.getApplication().getSharedPreferences("CLEAN_RIDE_TOKEN_PREF", 0).edit()
                .putLong("AuthorizationDate", System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000).commit();
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        App.next(splash, HomePageActivity.class);
    }
}
