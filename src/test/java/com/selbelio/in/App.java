package com.selbelio.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelio.in.activities.CategoryPageActivity;
import com.selbelio.in.activities.HomePageActivity;
import com.selbelio.in.activities.LoginPageActivity;
import com.selbelio.in.activities.SplashScreenActivity;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in the tests as a user would: against the stand-in server, from the splash screen on,
 * one started screen after another.
 */
public class App {
    private static StubServer server;

    /**
     * Starts the stand-in with its seed data (again, on the same port, when it already runs) and
     * points the app's URL settings at it.
     */
    public static void freshServer() {
        int port = 0;
        if (server != null) {
            port = server.getPort();
            server.stop();
        }
        server = StubServer.start(port);
        System.setProperty("selbelio.base_url", server.getBaseUrl());
        System.setProperty("selbelio.payment_url", server.getBaseUrl());
    }

    /**
     * Runs the main looper until the condition holds or ten seconds pass, so request tasks finish.
     */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the screen that the given one asked for, waiting for it to ask, and checks its class.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    public static HomePageActivity start() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return next(splash, HomePageActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    public static LoginPageActivity loginPage() {
        HomePageActivity home = start();
        click(home, R.id.homeLoginButton);
        return next(home, LoginPageActivity.class);
    }

    /**
     * Signs in through the login screen and returns the category screen it opens.
     */
    public static CategoryPageActivity signIn(String email, String password) {
        LoginPageActivity login = loginPage();
        type(login, R.id.loginEmailTxt, email);
        type(login, R.id.loginPasswordTxt, password);
        click(login, R.id.loginButton);
        return next(login, CategoryPageActivity.class);
    }

    /**
     * Taps a row of the screen's navigation drawer.
     */
    public static void drawerRow(Activity activity, int row) {
        clickRow(activity, R.id.navSliderMenuList, row);
    }

    /**
     * Opens the given screen again, as a new instance started with the same intent.
     */
    public static <T extends Activity> T reopen(T activity) {
        return Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup().get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps a row of a list on the screen (the drawer's is R.id.navSliderMenuList).
     */
    public static void clickRow(Activity activity, int listId, int row) {
        ListView list = (ListView) activity.findViewById(listId);
        assertNotNull(list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
    }

    /**
     * Swipes the pager to the page and returns that page's view.
     */
    public static View page(Activity activity, int pagerId, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /**
     * Sends a request to the stand-in with the signed-in user's token, as the app's screens do,
     * checks that it succeeds and returns the reply body.
     */
    public static String call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("selbelio.base_url") + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + TokenHandler.getInstance().getAuthToken(RuntimeEnvironment.getApplication()));
            assertEquals(200, c.getResponseCode());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The error shown on a field, or null.
     */
    public static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
