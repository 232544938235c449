/*
 * Shows the signed-in user's past orders as swipeable pages, with a side navigation drawer that
 * leads to other screens. onCreate builds the toolbar and drawer, binds the views, then sends a
 * GET for the order list. When that succeeds, the JSON array is parsed into OrderDetails, handed
 * to OrderHistoryPagerAdapter, and a page listener keeps the "current of total" counter in step.
 * onResume rebuilds the greeting from stored user info each time the screen returns. Drawer rows
 * map by position to other activities, a store rating link, or a logout POST that clears the auth
 * token and restarts at the home screen.
 */
package com.selbelio.in.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.adapters.OrderHistoryPagerAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.OrderDetails;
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

public class OrderHistoryPageActivity extends AppCompatActivity {

    private ViewPager myOrderPager;
    private OrderHistoryPagerAdapter orderHistoryPagerAdapter;
    private DrawerLayout navigationDrawerLayout;
    private ListView navigationDrawerList;
    private LinearLayout drawer;
    /**
     * Parallel to navigationLeftMenuIcons: title at index i is paired with the icon at index i
     * when the drawer items are built.
     */
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private ArrayList<NavigationItem> navDrawerItems;
    private NavigationAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * currentTxt shows the 1-based page number and totalTxt the number of orders; both are written
     * only from the order request callback.
     */
    private TextView currentTxt, totalTxt;
    private TextView profileNameTxtView;

    /**
     * Reset to 0 in onCreate; the visible page counter is driven by onPageSelected rather than by
     * this field.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_page);

        // initNavigation must run here because it creates mDrawerToggle, which onPostCreate and
        // onConfigurationChanged use right after onCreate.
        initToolBar();
        initNavigation();

        myOrderPager = (ViewPager) findViewById(R.id.myOrderPager);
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

        // Started last, after the pager and counter views are bound, because the response callback
        // writes to myOrderPager, totalTxt and currentTxt.
        getOrderDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored user info is a JSON string parsed into User on every resume, so a name
        // changed on another screen shows when this screen returns.
        String userInfoString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        User user = GsonHandler.getGson().fromJson(userInfoString, User.class);
        // The name is upper-cased after the prefix, so a stored name "ravi" is shown as "WELCOME
        // RAVI".
        profileNameTxtView.setText("WELCOME "+user.getName().toUpperCase());
    }

    private void initToolBar(){
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        // Taps on this navigation icon reach onOptionsItemSelected as android.R.id.home, which
        // opens the drawer.
        myToolbar.setNavigationIcon(R.drawable.menu);

        myToolbar.setTitle("Order History");
        // The toolbar becomes the action bar only after its title and colours are set.
        setSupportActionBar(myToolbar);
    }

    private void initNavigation(){
        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);

        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        navigationLeftMenuIcons =  getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);

        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

        // Exactly ten entries are built, indexes 0 to 9, and they must stay in the same order as
        // the cases in displayView. Both resource arrays need at least ten items, or indexing
        // fails. getResourceId returns -1 for an index with no resource.
        navDrawerItems = new ArrayList<>();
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
        // All icon ids are read before recycle, because the TypedArray must not be used after it
        // is recycled.
        navigationLeftMenuIcons.recycle();

        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);

        // Both accessibility descriptions reuse app_name.
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                navigationDrawerLayout, /* DrawerLayout object */
                R.string.app_name, /* "open drawer" description */
                R.string.app_name /* "close drawer" description */
        ) {
            // The options menu is rebuilt on close and again on open, so menu state can follow the
            // drawer.
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                // Raising the list and requesting a layout puts the drawer list above the page
                // content, so it receives touches while open.
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };
        // Registering the toggle as a listener lets it follow the drawer's slide and update the
        // indicator icon.
        navigationDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore, so the indicator matches whether the drawer came back open
        // or closed.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can adjust its indicator after rotation or other configuration
        // changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item opens the drawer at the start edge; every other item is passed to the
        // superclass, whose result is returned.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                navigationDrawerLayout.openDrawer(Gravity.START);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }

    /**
     * Toggles the drawer panel: it closes it when open and opens it otherwise.
     */
    public void openDrawer() {
        if (navigationDrawerLayout.isDrawerOpen(drawer)) {
            navigationDrawerLayout.closeDrawer(drawer);
        } else {
            navigationDrawerLayout.openDrawer(drawer);
        }
    }

    /**
     * The position is the drawer row index from navDrawerItems. Case 4 starts a new instance of
     * this same activity with no flags. The drawer is closed after every position, including
     * unknown ones that fall to default.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                Intent i = new Intent(getApplicationContext(), ProfilePageActivity.class);
                startActivity(i);
                break;
            case 1:
                Intent myOrderPage = new Intent(getApplicationContext(), OffersPageActivity.class);
                startActivity(myOrderPage);
                break;
            case 2:
                Intent myRidePage = new Intent(getApplicationContext(), MyRideDetailsPageActivity.class);
                startActivity(myRidePage);
                break;
            case 3:
                Intent pendingOrderPage = new Intent(getApplicationContext(), PendingOrderActivity.class);
                startActivity(pendingOrderPage);
                break;
            case 4:
                Intent orderHistoryPage = new Intent(getApplicationContext(), OrderHistoryPageActivity.class);
                startActivity(orderHistoryPage);
                break;
            case 5:
                Intent myPackagePage = new Intent(getApplicationContext(), MyPackageActivity.class);
                startActivity(myPackagePage);
                break;
            case 6:
                Intent referAndEarnPage = new Intent(getApplicationContext(), MyWalletPageActivity.class);
                startActivity(referAndEarnPage);
                break;
            case 7:
                rateApp();
                break;
            case 8:
                Intent aboutUsPage = new Intent(getApplicationContext(), HelpPageActivity.class);
                startActivity(aboutUsPage);
                break;
            case 9:
                logOut();
                break;
            default:
                break;
        }
        navigationDrawerLayout.closeDrawer(drawer);
    }

    private void logOut(){
        // The framework task reads the target address from the "URL" key and the bearer token from
        // "AUTH_BEARER".
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(
                this,
                getApplicationContext(),
                new AsyncTaskHandler<HttpResponseType>() {
                    @Override
                    public void handlePostTask(HttpResponseType response) {
                        System.out.println("RESPONSE : "+response.getResponseString());
                        // Only a SUCCESS response deletes the token and leaves the screen. Any
                        // other response leaves the user signed in with nothing shown.
                        if(response.getResponseCode() == ResponseCode.SUCCESS){
                            System.out.println(" Logged Out Successfully ");
                            TokenHandler.getInstance().deleteAuthToken(OrderHistoryPageActivity.this.getApplicationContext());
                            Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                            // home screen cannot return to signed-in screens.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    }
                }), parameters);
    }

    /**
     * Tries the store app's market: link first. If no app handles it, the web store page is tried.
     * If that fails too, a toast is shown instead of crashing.
     */
    private void rateApp(){
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getOrderDetails(){
        HashMap<String, Object> parameters = new HashMap<>();
        // The order list is fetched with a GET that carries the same bearer token used elsewhere
        // in this activity.
        parameters.put("URL", Constants.BASE_URL + "GetOrderList");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        System.out.println("URL : "+Constants.BASE_URL + "GetOrderList");

        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(
                this,
                getApplicationContext(),
                new AsyncTaskHandler<HttpResponseType>() {
                    @Override
                    public void handlePostTask(HttpResponseType response) {
                        System.out.println("RESPONSE : "+response.getResponseString());
                        if(response.getResponseCode() == ResponseCode.SUCCESS){
                            // A TypeToken keeps the generic element type, which erasure would
                            // otherwise lose. Gson builds an ArrayList for a Collection type by
                            // default, so the result can be assigned to ArrayList.
                            Type collectionType = new TypeToken<Collection<OrderDetails>>() {
                            }.getType();
                            ArrayList<OrderDetails> orders = GsonHandler.getGson().fromJson(response.getResponseString(), collectionType);
                            // For 3 orders the total reads "3" and the current page "1". With 0
                            // orders only the total is set, and the current text keeps its layout
                            // value.
                            totalTxt.setText(orders.size()+"");
                            if (orders.size() > 0) {
                                currentTxt.setText("1");
                            }
                            orderHistoryPagerAdapter = new OrderHistoryPagerAdapter(getSupportFragmentManager(), orders);
                            myOrderPager.setAdapter(orderHistoryPagerAdapter);
                            // Attached only after the adapter is set. Positions are 0-based and
                            // shown plus one, so swiping to position 2 displays "3".
                            myOrderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    currentTxt.setText((position + 1) + "");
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
