/*
 * Shows the signed-in user's rides as swipeable pages, with a page counter, a welcome header and a
 * side navigation drawer. onCreate sets up the toolbar and the drawer, binds the views, then
 * starts an authorized GET request. Its callback parses the JSON list of rides, fills the pager
 * and attaches a listener that keeps the current-page text in step with the selected page.
 * onResume reads the stored user info each time the screen comes to the front and writes the
 * uppercased name into the header. Drawer rows map by position to other screens, a store page or
 * logout, so the row order built in initNavigation and the switch in displayView must match.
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
import com.selbelio.in.adapters.MyRideDetailsPagerAdapter;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.RideDetail;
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

public class MyRideDetailsPageActivity extends AppCompatActivity {

    private LinearLayout drawer;
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private DrawerLayout navigationDrawerLayout;
    private ListView navigationDrawerList;
    private NavigationAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private int currentIndex;
    private ViewPager myRidePager;
    private TextView currentTxt;
    private TextView totalTxt;
    private MyRideDetailsPagerAdapter myRideDetailsPagerAdapter;
    /**
     * Holds ten rows, one per title and icon pair, in the same order as the cases in displayView.
     */
    private ArrayList<NavigationItem> navDrawerItems;
    private TextView profileNameTxtView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ride_details_page);
        initToolBar();
        initNavigation();
        // The pager and both counter texts are bound before getRideDetails runs, because its
        // callback writes to them.
        myRidePager = (ViewPager) findViewById(R.id.myRidesPager);
        currentTxt=(TextView)findViewById(R.id.currentPageTxt);
        totalTxt=(TextView)findViewById(R.id.totalPageTxt);
        profileNameTxtView=(TextView)findViewById(R.id.profileNameTextView);
        ImageView backButtonImageView=(ImageView)findViewById(R.id.backButtonImageView);
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs once per creation of the activity. The pager stays empty until the callback gets a
        // success response, and a failed response leaves it empty with no message.
        getRideDetails();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so a name changed on another screen
        // shows when the user comes back here. The stored string is JSON that is parsed into a
        // User.
        String userInfoString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        User user = GsonHandler.getGson().fromJson(userInfoString, User.class);
        profileNameTxtView.setText("WELCOME "+user.getName().toUpperCase());
    }

    /**
     * Sets up the toolbar
     */
    private void initToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("My Vehicles");
        setSupportActionBar(myToolbar);
    }

    private void initNavigation() {
        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        // load slide menu items
        navigationMenuTitles =
                getResources().getStringArray(R.array.navigation_drawer_items);
        // nav drawer icons from resources
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);
        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);
        navDrawerItems = new ArrayList<NavigationItem>();
        // adding nav drawer items to array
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
        // The icon ids have all been copied into the rows by this point, so the TypedArray is
        // recycled and must not be read afterwards.
        navigationLeftMenuIcons.recycle();
        // setting the nav drawer list adapter
        navigationDrawerList.setOnItemClickListener(new MyRideDetailsPageActivity.SlideMenuClickListener());
        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);
        // Both accessibility descriptions use the app name. The toggle is registered as a drawer
        // listener below and synced in onPostCreate and onConfigurationChanged, so its icon
        // follows the drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout, R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View view) {
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
                // Raises the list above its sibling views and lays out the drawer again, so the
                // opened menu draws on top.
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };
        navigationDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occured.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // open nav drawer on selecting action bar app icon/title
        boolean result;
        switch (item.getItemId()) {
            // The toolbar navigation icon arrives as android.R.id.home. It only opens the drawer
            // at the start edge and never closes it, unlike openDrawer below.
            case android.R.id.home:
                navigationDrawerLayout.openDrawer(GravityCompat.START);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Toggles the drawer by its view rather than by edge gravity: an open drawer closes and a
     * closed one opens.
     */
    public void openDrawer() {
        if (navigationDrawerLayout.isDrawerOpen(drawer)) {
            navigationDrawerLayout.closeDrawer(drawer);
        } else {
            navigationDrawerLayout.openDrawer(drawer);
        }
    }

    /**
     * Handles the selected nav drawer list item
     * */
    private void displayView(int position) {
        switch (position) {
            case 0:
                Intent i=new Intent(getApplicationContext(),ProfilePageActivity.class);
                startActivity(i);
                break;
            case 1:
                Intent myOrderPage = new Intent(getApplicationContext(), OffersPageActivity.class);
                startActivity(myOrderPage);
                break;
            case 2:
                // Starts a new copy of this same screen on top of the current one, and that copy
                // fetches the rides again.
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
                Intent referAndEarnPage= new Intent(getApplicationContext(), MyWalletPageActivity.class);
                startActivity(referAndEarnPage);
                break;
            // Positions 7 and 9 run an action in this activity instead of starting another screen.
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
        // Runs for every position, including any outside 0 to 9, so the drawer closes after each
        // tap. For logout it closes before the asynchronous response arrives.
        navigationDrawerLayout.closeDrawer(drawer);
    }
    /*
    *logout
    *  */
    private void logOut() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // Posts to the logout endpoint with the current token sent as bearer authorization.
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType result) {
                System.out.println("RESPONSE : " + result.getResponseString());
                // Only a success response clears the local token and moves to the home screen. Any
                // other result leaves the token in place and shows the user nothing beyond the
                // console log.
                if (result.getResponseCode() == ResponseCode.SUCCESS) {
                    System.out.println(" Logged Out Successfully ");
                    TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                    // NEW_TASK combined with CLEAR_TASK empties the back stack, so Back cannot
                    // return to screens that relied on the deleted token.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        }), parameters);
    }

    private void rateApp() {
        try {
            // Tries the store app's market scheme for this package first. If no app handles it,
            // the code falls back to the web listing, and a toast appears only when that also has
            // no handler.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(MyRideDetailsPageActivity.this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /*
    * Getting my rides
    *  */
    private void getRideDetails() {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // Sends a GET to the rides endpoint with the stored token as bearer authorization.
        parameters.put("URL", Constants.BASE_URL + "GetRide");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL + "GetRide");

        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType result) {
                System.out.println("RESPONSE : " + result.getResponseString());

                if (result.getResponseCode() == ResponseCode.SUCCESS) {
                    // The TypeToken carries the generic element type, which a plain class literal
                    // cannot express. Gson's default Collection instance is an ArrayList, which is
                    // what lets the result be assigned to ArrayList on the next line.
                    Type collectionType = new TypeToken<Collection<RideDetail>>() {
                    }.getType();
                    ArrayList<RideDetail> rideDetails = GsonHandler.getGson().fromJson(result.getResponseString(), collectionType);
                    // Shows the ride count, so a response with 3 rides sets the total to "3" and
                    // an empty list sets it to "0".
                    totalTxt.setText(""+rideDetails.size());
                    // With no rides the current-page text keeps its layout value, because there is
                    // no first page to point at.
                    if(rideDetails.size()>0){
                        currentTxt.setText("1");
                    }
                    // The adapter gets the child fragment manager of this activity, and each ride
                    // in rideDetails becomes one page.
                    myRideDetailsPagerAdapter = new MyRideDetailsPagerAdapter(getSupportFragmentManager(), rideDetails);
                    myRidePager.setAdapter(myRideDetailsPagerAdapter);
                    // The listener is added inside the success callback. Since the request runs
                    // once per onCreate, a single listener is attached for the life of this
                    // screen.
                    myRidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Pager positions start at zero, so selecting position 2 shows "3".
                            // With 3 rides, the last page reads 3 next to a total of 3.
                            currentTxt.setText(""+(position+1));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });


                }
            }
        }),
                parameters);
    }
}
