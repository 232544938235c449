/*
 * Shows the signed-in user's packages in a swipeable pager with a "current / total" counter, next
 * to a navigation drawer of app sections. onCreate installs the toolbar and drawer, binds the
 * views, then getOrderDetails fetches the package list with the stored bearer token. On success
 * the JSON is parsed into PackageDetail items, the total is shown, the pager adapter is attached,
 * and a page listener keeps the current number in step with swipes. onResume reads the stored user
 * info and shows a welcome line with the name. A drawer row opens another activity by its
 * position, asks for a store rating, or logs out; logout deletes the token and restarts at the
 * home page only when the server reports success.
 */
package com.selbelio.in.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.adapters.MyPackageAdapter;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.PackageDetail;
import com.selbelio.in.domain.User;
import com.google.gson.reflect.TypeToken;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MyPackageActivity extends AppCompatActivity {

    private TextView currentTxt, totalTxt, profileNameTxtView;
    private int currentIndex;

    private LinearLayout drawer;
    private ListView navigationDrawerList;
    private DrawerLayout navigationDrawerLayout;
    /**
     * Holds one entry per drawer row; the order of entries is the position that displayView
     * switches on.
     */
    private ArrayList<NavigationItem> navDrawerItems;
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private NavigationAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;

    private MyPackageAdapter packageAdapter;
    private ViewPager myPackagePager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_package_page);
        // The toolbar becomes the action bar before initNavigation creates the drawer toggle,
        // which draws its indicator on this activity's action bar.
        initToolBar();
        initNavigation();

        myPackagePager = (ViewPager) findViewById(R.id.myPackagePager);
        currentTxt = (TextView) findViewById(R.id.currentPageTxt);
        totalTxt = (TextView) findViewById(R.id.totalPageTxt);
        profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
        currentIndex = 0;

        ImageView backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // The fetch starts last, after the pager and both counter text views are bound, because
        // the response handler writes to all three.
        getOrderDetails();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the user info in onResume instead of onCreate picks up changes saved while
        // another activity was in front.
        String userInfoString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        User user = GsonHandler.getGson().fromJson(userInfoString, User.class);

        // The name is upper-cased for display, so a stored name of "sam" shows as "WELCOME SAM".
        profileNameTxtView.setText("WELCOME " + user.getName().toUpperCase());


    }

    private void initToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        // Tapping this icon sends android.R.id.home, which onOptionsItemSelected turns into
        // opening the drawer.
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("My Packages");
        setSupportActionBar(myToolbar);
    }

    private void initNavigation() {
        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        // Titles and icons are read as parallel arrays; both must hold at least ten entries for
        // indices 0 to 9, and getResourceId returns -1 for a missing icon.
        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);

        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);
        navDrawerItems = new ArrayList<NavigationItem>();

        navDrawerItems.add(new NavigationItem(navigationMenuTitles[0], navigationLeftMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[1], navigationLeftMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[2], navigationLeftMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[3], navigationLeftMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[4], navigationLeftMenuIcons.getResourceId(4, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[5], navigationLeftMenuIcons.getResourceId(5, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[6], navigationLeftMenuIcons.getResourceId(6, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[7], navigationLeftMenuIcons.getResourceId(7, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[8], navigationLeftMenuIcons.getResourceId(8, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[9], navigationLeftMenuIcons.getResourceId(9, -1)));
        // Recycling frees the typed array, so every icon id is read above first; the array must
        // not be used after this call.
        navigationLeftMenuIcons.recycle();

        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);
        // The same string resource serves as the description for both the open and the close
        // actions of the toggle.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                // Raising the list and requesting a layout keeps the opened menu drawn above the
                // page content, so taps land on its rows.
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };

        navigationDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing in onPostCreate runs after the drawer has restored its saved state, so the
        // toggle indicator matches whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding configuration changes lets the toggle refresh its indicator after a rotation
        // or similar change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                navigationDrawerLayout.openDrawer(GravityCompat.START);
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Toggles the drawer: it closes when already open and opens otherwise, working on the drawer
     * panel view instead of a gravity edge.
     */
    public void openDrawer() {
        if (navigationDrawerLayout.isDrawerOpen(drawer))
            navigationDrawerLayout.closeDrawer(drawer);
        else
            navigationDrawerLayout.openDrawer(drawer);
    }

    /**
     * Positions follow the order of navDrawerItems; after any position, including unmatched ones,
     * the drawer is closed at the end.
     */
    private void displayView(int position) {
        switch (position) {
            case 0: {   // Profile

                Intent i = new Intent(getApplicationContext(), ProfilePageActivity.class);
                startActivity(i);
                break;

            }
            case 1: {
                Intent myOrderPage = new Intent(getApplicationContext(), OffersPageActivity.class);
                startActivity(myOrderPage);

                break;
            }
            case 2: {  // My Rides

                Intent myRidePage = new Intent(getApplicationContext(), MyRideDetailsPageActivity.class);
                startActivity(myRidePage);

                break;

            }
            case 3: {  // Pending Orders

                Intent pendingOrderPage = new Intent(getApplicationContext(), PendingOrderActivity.class);
                startActivity(pendingOrderPage);

                break;

            }
            case 4: {  // Order History
                Intent orderHistoryPage = new Intent(getApplicationContext(), OrderHistoryPageActivity.class);
                startActivity(orderHistoryPage);

                break;

            }
            case 5: {  // My Packages

                // The same activity is started again, so a new instance is placed on top of this
                // one and loads its own package list.
                Intent myPackagePage = new Intent(getApplicationContext(), MyPackageActivity.class);
                startActivity(myPackagePage);

                break;

            }
            case 6: {  // My Wallet

                Intent referAndEarnPage = new Intent(getApplicationContext(), MyWalletPageActivity.class);
                startActivity(referAndEarnPage);

                break;

            }
            case 7: { // Rate Us

                rateApp();
                break;
            }
            case 8: {  // Help



                Intent aboutUsPage = new Intent(getApplicationContext(), HelpPageActivity.class);
                startActivity(aboutUsPage);
                break;

            }
            case 9: { // Logout

                // The logout request is asynchronous, so the drawer closes right away and the move
                // to the home page happens later, only on success.
                logOut();
                break;
            }
            default:

                break;
        }

        navigationDrawerLayout.closeDrawer(drawer);

    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }

    private void logOut() {

        HashMap<String, Object> parameters = new HashMap<String, Object>();


        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        // No body parameters are sent; the request carries only the endpoint and the stored token
        // as a bearer credential.
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {

                System.out.println("RESPONSE : " + response.getResponseString());

                if (response.getResponseCode() == ResponseCode.SUCCESS) {

                    System.out.println(" Logged Out Successfully ");
                    // The token is deleted only on a success code; on any other code the handler
                    // does nothing and the user stays on this screen.
                    TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                    // Clearing the task removes every screen of the signed-in session from the
                    // back stack, so Back cannot return to it after logout.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        }), parameters);
    }

    private void rateApp() {
        try {
            // The market scheme opens the installed store app; when no app handles it,
            // ActivityNotFoundException leads to the web store page, and when that also has no
            // handler a toast is shown.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }

    }
    private void getOrderDetails() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        // The package list is fetched with a GET request that carries the same bearer token used
        // for logout.
        parameters.put("URL", Constants.BASE_URL + "GetUserPackages");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        System.out.println("URL : " + Constants.BASE_URL + "GetUserPackages");

        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            public void handlePostTask(HttpResponseType response) {

                System.out.println("RESPONSE : " + response.getResponseString());
                if (response.getResponseCode() == ResponseCode.SUCCESS) {

                    // The TypeToken keeps the generic element type that erasure would drop, so
                    // Gson builds PackageDetail objects; for a Collection target Gson creates an
                    // ArrayList, which is why the assignment below works.
                    Type collectionType = new TypeToken<Collection<PackageDetail>>() {
                    }.getType();


                    ArrayList<PackageDetail> packageDetails = GsonHandler
                            .getGson()
                            .fromJson(response.getResponseString(),
                                    collectionType);

                    // The total is the number of parsed packages, for example 3 packages show a
                    // total of "3" with the current number set to "1".
                    totalTxt.setText(packageDetails.size()+"");

                    // With zero packages the current number keeps whatever the layout holds, while
                    // the total shows "0".
                    if (packageDetails.size()>0)
                        currentTxt.setText("1");
                    packageAdapter = new MyPackageAdapter(getSupportFragmentManager(), packageDetails);
                    myPackagePager.setAdapter(packageAdapter);
                    // The listener is added after the adapter is set and only on a successful
                    // response, so failed loads leave the counter untouched.
                    myPackagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Pager positions start at zero, so position 2 is shown as "3".
                            currentTxt.setText("" + (position + 1));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        }), parameters);
    }
}
