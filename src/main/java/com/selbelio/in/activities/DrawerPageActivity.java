/*
 * Shared base of drawer screens. A subclass calls setContentView and then initDrawerPage in
 * onCreate; onPostCreate and onResume use the toggle and the name view that initDrawerPage sets,
 * so skipping that call makes them throw NullPointerException. Drawer row clicks go to
 * displayView, which opens a screen, rates the app or logs out. List screens call loadPages, whose
 * GET response is parsed with the caller's type. The result is handed to the subclass's
 * createPagerAdapter and shown by showPages with the page counters.
 */
package com.selbelio.in.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.selbelio.in.R;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The toolbar, back button, welcome text and navigation drawer of the screens added beside the
 * first ones, with the same ten drawer rows and actions as the other main pages.
 */
public abstract class DrawerPageActivity extends AppCompatActivity {
    private DrawerLayout navigationDrawerLayout;
    private LinearLayout drawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private TextView profileNameTxtView;

    /**
     * Call after setContentView with a layout that holds the drawer block.
     */
    protected void initDrawerPage(String title) {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        // Tapping this icon arrives in onOptionsItemSelected as android.R.id.home, which opens the
        // drawer.
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle(title);
        setSupportActionBar(myToolbar);

        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        String[] navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        TypedArray navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);
        ArrayList<NavigationItem> navDrawerItems = new ArrayList<NavigationItem>();
        // Exactly ten rows are built, so both arrays need at least ten entries; positions 0 to 9
        // match the branches of displayView.
        for (int i = 0; i < 10; i++) {
            // An entry with no resource gives -1, which NavigationAdapter takes as no icon.
            navDrawerItems.add(new NavigationItem(navigationMenuTitles[i], navigationLeftMenuIcons.getResourceId(i, -1)));
        }
        // The TypedArray must not be read after recycle, so every icon id is copied out first.
        navigationLeftMenuIcons.recycle();
        ListView navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);
        navigationDrawerList.setAdapter(new NavigationAdapter(getApplicationContext(), navDrawerItems));
        navigationDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });
        // The two string ids are the toggle's open and close descriptions for accessibility.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout, R.string.app_name, R.string.app_name);
        navigationDrawerLayout.addDrawerListener(mDrawerToggle);

        findViewById(R.id.backButtonImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle icon to the drawer's restored open or closed state, once the
        // activity's own restore has run.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a changed name shows on return. Gson returns null for
        // null stored text, which the check below covers; a name "abc" shows "WELCOME ABC".
        User user = GsonHandler.getGson().fromJson(UserInfoHandler.getInstance().getUserInfo(getApplicationContext()), User.class);
        if (user != null && user.getName() != null) {
            profileNameTxtView.setText("WELCOME " + user.getName().toUpperCase());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigationDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads a list with an authenticated GET and shows it in the pager, one page per item, with
     * the "current / total" counters of the list screens.
     */
    protected void loadPages(String path, final int pagerId, final Type listType) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("URL", Constants.BASE_URL + path);
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                // Only SUCCESS builds pages; any other status leaves the pager empty and the
                // counters as they were.
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    // Gson builds an ArrayList for a Collection type such as Collection<Offers>,
                    // which is why the result fits ArrayList<?>.
                    ArrayList<?> items = GsonHandler.getGson().fromJson(response.getResponseString(), listType);
                    showPages((ViewPager) findViewById(pagerId), createPagerAdapter(items));
                }
            }
        }), parameters);
    }

    /**
     * The pager adapter of a list loaded by loadPages.
     */
    protected FragmentStatePagerAdapter createPagerAdapter(ArrayList<?> items) {
        // Any subclass that calls loadPages must override this, or the successful response throws
        // here.
        throw new UnsupportedOperationException();
    }

    private void showPages(ViewPager pager, FragmentStatePagerAdapter pagerAdapter) {
        final TextView currentTxt = (TextView) findViewById(R.id.currentPageTxt);
        ((TextView) findViewById(R.id.totalPageTxt)).setText(pagerAdapter.getCount() + "");
        // For 3 items the counters read "1" and "3"; for none they read "0" and "0".
        currentTxt.setText(pagerAdapter.getCount() > 0 ? "1" : "0");
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions start at 0, so selecting position 2 shows "3".
                currentTxt.setText("" + (position + 1));
            }
        });
    }

    private void displayView(int position) {
        // The array index is the drawer row: rows 0 to 6 open these screens in order, row 7 rates
        // the app, row 8 opens help and row 9 logs out. Any other row only closes the drawer.
        Class<?>[] pages = {ProfilePageActivity.class, OffersPageActivity.class, MyRideDetailsPageActivity.class,
                PendingOrderActivity.class, OrderHistoryPageActivity.class, MyPackageActivity.class, MyWalletPageActivity.class};
        if (position < pages.length) {
            startActivity(new Intent(getApplicationContext(), pages[position]));
        } else if (position == 7) {
            rateApp();
        } else if (position == 8) {
            startActivity(new Intent(getApplicationContext(), HelpPageActivity.class));
        } else if (position == 9) {
            logOut();
        }
        // Runs after every row click, including rows that do nothing.
        navigationDrawerLayout.closeDrawer(drawer);
    }

    private void logOut() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    // The token is deleted only after the server confirms; on any other status the
                    // user stays signed in.
                    TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                    // Clearing the task keeps Back from returning to the signed-in screens.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        }), parameters);
    }

    private void rateApp() {
        try {
            // The market scheme opens a store app. If none handles it, the web page is tried, and
            // if that also fails a toast is shown.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
