/*
 * Robolectric tests for the category screen that a sign-in leads to. The car and bike tiles open
 * the vehicle type screen with matching titles, the other tile only shows a toast, and the banner
 * pager holds three pictures. Each drawer row opens its screen, the rate row falls back to a web
 * page, back asks before exiting, and logging out from any screen clears the saved token. The
 * drawer is driven by row index through App.drawerRow, so the rows array and rows 7 and 9 follow
 * the drawer's order.
 */
package com.selbelio.in.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.selbelio.in.App;
import com.selbelio.in.R;
import com.selbelio.in.common.TokenHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryPageActivityTest {
    /**
     * Robolectric's application, used to set up the package manager and to read the saved token.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        App.freshServer();
    }

    @Test
    public void theTilesOpenCarsAndBikesOthersAreComingSoonAndTheBannerShowsThreePictures() {
        CategoryPageActivity category = App.signIn("asha@example.com", "secret1");
        // App.next is given the category screen each time, so each tile must start its screen from
        // there.
        App.click(category, R.id.carCategoryLayout);
        assertEquals("Choose A Car Type", title(App.next(category, VehicleTypePage.class)));
        App.click(category, R.id.bikeCategoryLayout);
        assertEquals("Choose A Bike Type", title(App.next(category, VehicleTypePage.class)));
        App.click(category, R.id.othercadid);
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());

        // Swiped through, the banner shows its three pictures. (Its turning on a timer is left out: the
        // timers of earlier tests' category screens keep running and share its static page counter.)
        ViewPager banner = category.findViewById(R.id.categorySliderPager);
        // Expected picture for each page index, compared with the resource each page's image was
        // created from.
        int[] pictures = {R.drawable.cr_bannera, R.drawable.cr_bannerb, R.drawable.cr_bannerc};
        assertEquals(3, banner.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            banner.setCurrentItem(page, false);
            // instantiateItem is used to get the fragment that the adapter holds for this page.
            Fragment shown = (Fragment) banner.getAdapter().instantiateItem(banner, page);
            ImageView picture = shown.getView().findViewById(R.id.categorySliderImage);
            assertEquals(pictures[page], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theDrawerOpensEachScreenRateFallsBackToTheWebAndBackAsksToExit() {
        CategoryPageActivity category = App.signIn("asha@example.com", "secret1");
        // The index is the drawer row; the null at 7 skips the rate row, tested below, and logout
        // at row 9 is left out.
        Class<?>[] rows = {ProfilePageActivity.class, OffersPageActivity.class, MyRideDetailsPageActivity.class,
                PendingOrderActivity.class, OrderHistoryPageActivity.class, MyPackageActivity.class,
                MyWalletPageActivity.class, null, HelpPageActivity.class};
        for (int row = 0; row < rows.length; row++) {
            if (rows[row] != null) {
                App.drawerRow(category, row);
                App.next(category, rows[row].asSubclass(Activity.class));
            }
        }

        // Only a browser is there: the market link fails and the store's web page opens.
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // A browser activity that resolves the web URL. With checkActivities on, Robolectric
        // throws when no activity handles an intent, which is what makes the market link fail.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        App.drawerRow(category, 7);
        // The started intent carries the web URL, so the fallback was taken.
        assertEquals(web, shadowOf(category).getNextStartedActivity().getDataString());

        category.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Press Ok to Exit", shadowOf(exit).getMessage().toString());
        // The negative button only dismisses the dialog, and the screen keeps running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.await(() -> !exit.isShowing());
        assertFalse(category.isFinishing());
    }

    @Test
    public void logOutFromHereAndFromAnotherScreenGoesHomeAndTheNextUserIsGreeted() {
        CategoryPageActivity asha = App.signIn("asha@example.com", "secret1");
        App.await(() -> "WELCOME ASHA RAO".equals(App.text(asha, R.id.profileNameTextView)));
        // Row 9 logs out and returns to the home screen.
        App.drawerRow(asha, 9);
        App.next(asha, HomePageActivity.class);
        assertNull(TokenHandler.getInstance().getAuthToken(app));

        CategoryPageActivity ravi = App.signIn("ravi@example.com", "secret2");
        App.await(() -> "WELCOME RAVI KUMAR".equals(App.text(ravi, R.id.profileNameTextView)));
        // Logout is also tried from another screen's drawer, the profile screen opened here from
        // row 0.
        App.drawerRow(ravi, 0);
        ProfilePageActivity profile = App.next(ravi, ProfilePageActivity.class);
        App.await(() -> "Ravi Kumar".equals(App.text(profile, R.id.nameTxt)));
        App.drawerRow(profile, 9);
        App.next(profile, HomePageActivity.class);
        assertNull(TokenHandler.getInstance().getAuthToken(app));
    }

    private static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.selbeLioToolbar)).getTitle().toString();
    }
}
