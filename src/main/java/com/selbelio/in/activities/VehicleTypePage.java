/*
 * Shows a list of vehicle types for the category id passed in the launching intent, fetched from
 * the server, and hosts a navigation drawer beside it. onCreate reads the stored user JSON and the
 * category id, then initUi builds the toolbar, drawer, list click handler and response handler
 * before getVehicleTypeList sends the GET request. Choosing a vehicle type serializes it to JSON
 * and forwards it, together with the category id, to the vehicle service screen. Each drawer row
 * maps by position to another screen, a store link, or a logout POST that clears the token and
 * restarts the task at the home screen.
 */
package com.selbelio.in.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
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
import com.selbelio.in.adapters.VehicleTypeAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.User;
import com.selbelio.in.domain.VehicleType;
import com.crashlytics.android.Crashlytics;
import com.google.gson.reflect.TypeToken;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class VehicleTypePage extends AppCompatActivity {

    private String userString;
    /**
     * Category id read from the "PARAM_CATEGORY_ID" extra; it picks the toolbar title, goes into
     * the request URL and is passed on to the next screen unchanged.
     */
    private String vehicleTypeId;
    private User user;
    private ListView vehicleTypeListView;
    /**
     * Assigned in initUi and only used by getVehicleTypeList, so it is null until initUi has run.
     */
    private AsyncTaskHandler<HttpResponseType> vehicleTypeListAsyncHandler;
    private TextView profileNameTxtView;
    private ImageView backButtonImageView;
    private LinearLayout drawer;
    private String[] navigationMenuTitles;
    /**
     * Recycled at the end of initNavigation once all ten icon ids are read, so it must not be read
     * after that.
     */
    private TypedArray navigationLeftMenuIcons;
    private ArrayList<NavigationItem> navDrawerItems;
    private NavigationAdapter adapter;
    private DrawerLayout navigationDrawerLayout;
    private ListView navigationDrawerList;
    /**
     * Created in initNavigation; onPostCreate and onConfigurationChanged call it directly, so
     * onCreate must have built it first.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_vehicle_type_page);
        // The launching intent must carry extras with "PARAM_CATEGORY_ID", because the id is read
        // from the bundle and later compared with equals in initToolBar.
        Bundle bundle = getIntent().getExtras();

        /*To get User Info*/
        userString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());

        vehicleTypeId = bundle.getString("PARAM_CATEGORY_ID");

        // The stored user JSON has to parse to a non-null User, since initUi reads user.getName()
        // without a null check on user.
        user = GsonHandler.getGson().fromJson(userString, User.class);




        // initUi must run before getVehicleTypeList because it assigns the handler that the
        // request passes to the task.
        initUi();
        getVehicleTypeList();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the only action bar control is the
        // navigation icon handled in onOptionsItemSelected.
        return true;
    }

    private void initUi() {
        initToolBar();
        initNavigation();

        vehicleTypeListView = (ListView)findViewById(R.id.vehicleTypeList);
        // Clicks can only arrive once an adapter is set, which happens only after a successful,
        // non-empty response.
        vehicleTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the VehicleType object held by VehicleTypeAdapter at that position;
                // it is serialized whole so the next screen can rebuild it from
                // "PARAM_VEHICLE_TYPE_STRING".
                VehicleType vehicleType = (VehicleType) vehicleTypeListView.getAdapter().getItem(position);
                String vehicleTypeJson = GsonHandler.getGson().toJson(vehicleType);
                Intent i = new Intent(getApplicationContext(),VehicleServicePageActivity.class);
                i.putExtra("PARAM_CATEGORY_ID",vehicleTypeId);
                i.putExtra("PARAM_VEHICLE_TYPE_STRING",vehicleTypeJson);
                startActivity(i);

            }
        });

        // Runs when the GET task completes; it logs the body, and on SUCCESS replaces the list
        // adapter, while any other response code leaves the list as it was.
        vehicleTypeListAsyncHandler = new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {

                Log.d("RESPONSE :", response.getResponseString());
                if(response.getResponseCode() == ResponseCode.SUCCESS)
                {


                    // The TypeToken keeps the generic element type for Gson; the cast to ArrayList
                    // relies on Gson building an ArrayList when asked for a Collection.
                    Type collectionType = new TypeToken<Collection<VehicleType>>(){}.getType();
                    ArrayList<VehicleType> vehicleTypes = (ArrayList<VehicleType>)GsonHandler.getGson().fromJson(response.getResponseString(),collectionType);
                    // An empty array from the server leaves the list without an adapter, so the
                    // screen stays blank rather than showing an empty adapter.
                    if(vehicleTypes.size() > 0){
                        VehicleTypeAdapter vehicleTypeAdapter = new VehicleTypeAdapter(getApplicationContext(),VehicleTypePage.this,vehicleTypes);
                        vehicleTypeListView.setAdapter(vehicleTypeAdapter);
                    }

                }



            }
        };


        profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
        // Starts empty so a null name still gives a valid label; for a name "sam" the text becomes
        // "WELCOME SAM", and for a null name just "WELCOME ".
        String userName = "";
        if (user.getName() != null) {
            userName = userName + user.getName();
        }
        System.out.println("userName : " + userName);
        profileNameTxtView.setText("WELCOME "+ userName.toUpperCase());

        backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever activity started it.
                finish();
            }
        });
    }
    private void initToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setNavigationIcon(R.drawable.menu);

        // Only "1" and "2" set a title; any other id leaves the toolbar with its default title.
        if(vehicleTypeId.equals("1"))
            myToolbar.setTitle("Choose A Car Type");
        if(vehicleTypeId.equals("2"))
            myToolbar.setTitle("Choose A Bike Type");
        setSupportActionBar(myToolbar);
    }
    private void initNavigation() {
        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);

        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items); // load titles from strings.xml
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);
        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

        navDrawerItems = new ArrayList<NavigationItem>();

        // adding navigation drawer items to array
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[0], navigationLeftMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[1], navigationLeftMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[2], navigationLeftMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[3], navigationLeftMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[4],  navigationLeftMenuIcons.getResourceId(4, -1)));

        navDrawerItems.add(new NavigationItem(navigationMenuTitles[5], navigationLeftMenuIcons.getResourceId(5, -1)));

        navDrawerItems.add(new NavigationItem(navigationMenuTitles[6], navigationLeftMenuIcons.getResourceId(6, -1)));

        navDrawerItems.add(new NavigationItem(navigationMenuTitles[7], navigationLeftMenuIcons.getResourceId(7, -1)));

        navDrawerItems.add(new NavigationItem(navigationMenuTitles[8], navigationLeftMenuIcons.getResourceId(8, -1)));

        navDrawerItems.add(new NavigationItem(navigationMenuTitles[9], navigationLeftMenuIcons.getResourceId(9, -1)));
        // Frees the typed array as soon as the resource ids have been copied into the items.
        navigationLeftMenuIcons.recycle();


        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);
        // Both accessibility description strings reuse app_name.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout,R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {

                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();

                // Bringing the list to the front and relaying out keeps the opened drawer list
                // above the main content so it receives the touches.
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();

            }
        };
        navigationDrawerLayout.addDrawerListener(mDrawerToggle);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar navigation icon arrives as android.R.id.home; it always opens the
                // drawer from the start edge and does not toggle it.
                navigationDrawerLayout.openDrawer(Gravity.START);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
    /**
     * Toggles the drawer view: closes it if open, otherwise opens it.
     */
    public void openDrawer() {
        if (navigationDrawerLayout.isDrawerOpen(drawer))
            navigationDrawerLayout.closeDrawer(drawer);
        else
            navigationDrawerLayout.openDrawer(drawer);
    }
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }
    /**
     * Opens the page for the selected nav drawer list item
     * */
    private void displayView(int position) {


        // Positions match the order items were added in initNavigation: 0 profile, 1 offers, 2
        // rides, 3 pending orders, 4 history, 5 packages, 6 wallet, 7 rate app, 8 help, 9 logout.
        switch (position) {
            case 0:

                Intent i = new Intent(getApplicationContext(),ProfilePageActivity.class);
                startActivity(i);
                break;
            case 1:
                Intent myOrderPage = new Intent(getApplicationContext(),OffersPageActivity.class);
                startActivity(myOrderPage);
                break;
            case 2:

                Intent myRidePage = new Intent(getApplicationContext(),MyRideDetailsPageActivity.class);
                startActivity(myRidePage);
                break;
            case 3:

                Intent pendingOrderPage = new Intent(getApplicationContext(),PendingOrderActivity.class);
                startActivity(pendingOrderPage);
                break;
            case 4:

                Intent orderHistoryPage = new Intent(getApplicationContext(),OrderHistoryPageActivity.class);
                startActivity(orderHistoryPage);
                break;
            case 5:
                Intent myPackagePage = new Intent(getApplicationContext(),MyPackageActivity.class);
                startActivity(myPackagePage);


                break;
            case 6:

                Intent referAndEarnPage = new Intent(getApplicationContext(),MyWalletPageActivity.class);
                startActivity(referAndEarnPage);
                break;
            case 7:
                rateApp();
                break;
            case 8:

                Intent aboutUsPage = new Intent(getApplicationContext(),HelpPageActivity.class);
                startActivity(aboutUsPage);
                break;
            case 9:
                logOut();

                break;
            default:
                break;
        }

        // Runs after every selection, including unknown positions, so the drawer always closes
        // once a row is tapped.
        navigationDrawerLayout.closeDrawer(drawer);
    }
    private void logOut() {
        HashMap<String, Object> parameters = new HashMap<>();

        // Logout is a POST to the Account/Logout endpoint that carries the current bearer token so
        // the server can end that session.
        parameters.put("URL", Constants.BASE_URL+"Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(VehicleTypePage.this, getApplicationContext(),new AsyncTaskHandler<HttpResponseType>() {

            @Override
            public void handlePostTask(HttpResponseType response) {
                System.out.println("RESPONSE : " + response.getResponseString());
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    System.out.println(" Logged Out Successfully ");
                    // The token is deleted only after the server reports SUCCESS; on any other
                    // code the user stays logged in locally.
                    TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(),HomePageActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the home
                    // screen cannot return to logged-in screens.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }
            }
        }), parameters);
    }
    private void rateApp()
    {
        try
        {
            // Tries the store app's market URI first; if no activity handles it, falls back to the
            // web URL, and if that also fails shows a toast instead of crashing.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            try{
                startActivity(rateIntent);
            }
            catch(ActivityNotFoundException s){
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void getVehicleTypeList() {

        HashMap<String, Object> parameters = new HashMap<>();

        // The id is appended directly as the query value, so for id "1" the URL is BASE_URL +
        // "GetVehicleType?vehicleId=1".
        parameters.put("URL", Constants.BASE_URL+"GetVehicleType?vehicleId="+vehicleTypeId);
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        System.out.println("URL : "+Constants.BASE_URL+"GetVehicleType?vehicleId="+vehicleTypeId);

        // The activity is passed as both arguments, and the response is delivered to
        // vehicleTypeListAsyncHandler, which fills the list.
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this, this, vehicleTypeListAsyncHandler), parameters);
    }
}
