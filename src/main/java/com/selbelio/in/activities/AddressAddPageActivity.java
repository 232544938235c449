/*
 * Lets a signed-in user add an address. It reads the stored user JSON to greet them, requests the
 * area list from the server and fills a spinner headed by a placeholder. On save it checks the PIN
 * and area, then posts the address as JSON. Network calls go through the framework's async GET and
 * JSON POST tasks, each carrying the stored auth token as a bearer value, and results arrive in
 * AsyncTaskHandler callbacks. A navigation drawer of ten entries links to other screens, app
 * rating and logout.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.Address;
import com.selbelio.in.domain.Area;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.User;
import com.crashlytics.android.Crashlytics;
import com.google.gson.reflect.TypeToken;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AddressAddPageActivity extends AppCompatActivity {

    private LinearLayout drawer;
    private DrawerLayout navigationDrawerLayout;
    private ListView navigationDrawerList;
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private ArrayList<NavigationItem> navDrawerItems;
    private NavigationAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private TextView streetAddressTxt,pinCodeTxt,landmarkTxt,areaErrorText,profileNameTxtView;
    private Button addressSaveButton;
    private Spinner areaSpinner;
    /**
     * Built in initUi and passed to the GET task in getAreaList, so initUi has to run before
     * getAreaList or the task would receive null.
     */
    private AsyncTaskHandler<HttpResponseType> areaListAsyncHandler;
    /**
     * Last area reported by the spinner: null until the first selection callback, then the
     * placeholder with id -1 until the user picks a real area.
     */
    private Area currentArea;
    private User user;
    private String userString;
    private ImageView backButtonImageView;
    /**
     * True until the spinner's first selection callback, which the Spinner fires for its initial
     * item; that call only records the area, so the keyboard does not open on its own.
     */
    private boolean startUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered before any layout or network setup, so errors raised in the
        // rest of onCreate are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_address_add_page);
        startUp = true;
        // The user is stored as a JSON string and rebuilt with Gson; initUi reads its name, so
        // this must come before initUi.
        userString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        user = GsonHandler.getGson().fromJson(userString, User.class);
        initUi();
        // Called last in onCreate, so the fetch starts only once the spinner, its listener and the
        // response handler exist.
        getAreaList();
    }

    private void initUi()
    {
        initToolBar();
        initNavigation();
        streetAddressTxt = (TextView) findViewById(R.id.streetAddressTxt);
        pinCodeTxt = (TextView) findViewById(R.id.pinCodeTxt);
        landmarkTxt = (TextView) findViewById(R.id.landmarkTxt);
        addressSaveButton = (Button) findViewById(R.id.addressSaveButton);
        areaSpinner = (Spinner) findViewById(R.id.areaCodeSpinner);
        profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
        areaErrorText = (TextView) findViewById(R.id.areaErrorText);
        ImageView streetAddressIconImg = (ImageView)findViewById(R.id.streetAddressIconImg);
        ImageView landmarkIconImg = (ImageView)findViewById(R.id.landmarkIconImg);
        ImageView areaSpinnerIconImg = (ImageView)findViewById(R.id.areaSpinnerIconImg);
        ImageView pinCodeIconImg = (ImageView)findViewById(R.id.pinCodeIconImg);
		ImageView cityIconImg = (ImageView)findViewById(R.id.cityIconImg);
        ImageView stateIconImg = (ImageView)findViewById(R.id.stateIconImg);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("drawable://" + R.drawable.street_icon, streetAddressIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.landmark_icon, landmarkIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.area_icon, areaSpinnerIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.pin_icon, pinCodeIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.city_icon, cityIconImg);
		imageLoader.displayImage("drawable://" + R.drawable.state_icon, stateIconImg);
        // The greeting falls back to an empty name, giving just "WELCOME " when the user has no
        // name.
        String s="";
        if(user.getName()!=null)
        {

            s=s+user.getName();
        }

        System.out.println("userName : "+s);
        profileNameTxtView.setText("WELCOME "+s.toUpperCase());
        areaListAsyncHandler = new AsyncTaskHandler<HttpResponseType>() {

            @Override
            public void handlePostTask(HttpResponseType response) {
                Log.d("RESPONSE :", response.getResponseString());
                // Only a SUCCESS response fills the spinner; any other code leaves it empty with
                // no message.
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    Type collectionType = new TypeToken<Collection<Area>>(){}.getType();
                    List<Area> areaList = GsonHandler.getGson().fromJson(response.getResponseString(), collectionType);
                    ArrayList<Area> areas = new ArrayList<Area>();
                    // A placeholder with id -1 is always the first entry, so position 0 never
                    // names a real area and the save check rejects it.
                    areas.add(new Area(-1,"SELECT AN AREA",""));
                    // If the server returns no areas, the adapter is never set: the spinner stays
                    // empty, currentArea stays null and every save fails with the area error.
                    if(areaList.size()>0) {
                        for (Area area : areaList) {
                            areas.add(area);
                        }
                        ArrayAdapter<Area> areaListAdapter = new ArrayAdapter<Area>(AddressAddPageActivity.this, android.R.layout.simple_spinner_item, areas);
                        areaSpinner.setAdapter(areaListAdapter);

                    }
                }
            }
        };

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Every selection is recorded, including the placeholder, so the save handler must
                // check the id as well as null.
                currentArea = (Area)parent.getAdapter().getItem(position);
                if(startUp) {
                    startUp = false;
                }
                else
                {
                    // After a real user choice, focus moves to the PIN field and the soft keyboard
                    // is requested there.
                    pinCodeTxt.requestFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService( getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pinCodeTxt, InputMethodManager.SHOW_IMPLICIT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }


        });

        addressSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks run before anything is sent, so the user sees every error at once;
                // hasError only gates the request.
                boolean hasError = false;
                // Only length is checked: a PIN of fewer than six characters, such as "5600", is
                // rejected, while six or more characters pass.
                if(pinCodeTxt.getText().length()<6)
                {
                    pinCodeTxt.setError("Invalid PIN No");
                    hasError = true;
                }
                if(currentArea == null || currentArea.getId()== -1)
                {
                    // A Spinner has no setError, so the message is set on a separate text view
                    // that is given focus.
                    areaErrorText.requestFocus();
                    areaErrorText.setError("Please choose An Area");
                    hasError = true;
                }
                if(!hasError)
                {
                    // The constant 0 and the empty strings fill constructor slots this form does
                    // not collect. Street and landmark are trimmed, the area id comes from the
                    // spinner, and the PIN is parsed from its text.
                    Address address = new Address(0,streetAddressTxt.getText().toString().trim(),landmarkTxt.getText().toString().trim(),currentArea.getId(),"","",Integer.parseInt(pinCodeTxt.getText().toString()),"","","");
                    addAddress(address);

                }

            }

        });

        backButtonImageView = (ImageView)findViewById(R.id.backButtonImageView);
        imageLoader.displayImage("drawable://" + R.drawable.back_arrow, backButtonImageView);
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });

    }


    /**
     * Returns true without adding items, so the options menu has no entries; the toolbar's
     * navigation icon is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    /**
     * With this toolbar set as the action bar, taps on the menu navigation icon arrive as
     * android.R.id.home, which onOptionsItemSelected turns into opening the drawer.
     */
    private void initToolBar() {
        Toolbar myToolbar = (Toolbar)findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("Add An Address");
        setSupportActionBar(myToolbar);
    }

    /**
     * Builds the ten drawer entries by pairing each title in navigation_drawer_items with the icon
     * at the same index. Both arrays must hold at least ten items, and their order must match the
     * cases in displayView.
     */
    private void initNavigation() {
        drawer=(LinearLayout)findViewById(R.id.selbeLioDrawer);
        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);

        // nav drawer icons from resources
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);

        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

        navDrawerItems = new ArrayList<>();

        // adding nav drawer items to array
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[0],navigationLeftMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[1],navigationLeftMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[2],navigationLeftMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[3],navigationLeftMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[4],navigationLeftMenuIcons.getResourceId(4, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[5],navigationLeftMenuIcons.getResourceId(5, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[6],navigationLeftMenuIcons.getResourceId(6, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[7],navigationLeftMenuIcons.getResourceId(7, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[8],navigationLeftMenuIcons.getResourceId(8, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[9],navigationLeftMenuIcons.getResourceId(9, -1)));
        // The TypedArray is recycled only after all ten icon ids are read; it must not be read
        // after this.
        navigationLeftMenuIcons.recycle();


        // setting the nav drawer list click listener
        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter

        adapter = new NavigationAdapter(getApplicationContext(),
                navDrawerItems);
        navigationDrawerList.setAdapter(adapter);

        // Both description strings use app_name; the toggle's only extra work is invalidating the
        // menu on open and close.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout,
                R.string.app_name,
                R.string.app_name
        ) {
            @Override
            public void onDrawerClosed(View view) {
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
                // Puts the list above sibling views in drawing and touch order, and the layout
                // request applies the new order at once.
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
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Only the home item is consumed here; any other item goes to the superclass, and its result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        switch ( item.getItemId() ) {
            case android.R.id.home :
                this.navigationDrawerLayout.openDrawer(Gravity.START);
                break;

            default : handled = super.onOptionsItemSelected( item );
        }

        return handled;
    }

    /**
     * Toggles the drawer view: it closes it when open and opens it otherwise. Unlike the home
     * handler, which opens by gravity, this targets the drawer LinearLayout directly.
     */
    public void openDrawer() {
        if(navigationDrawerLayout.isDrawerOpen(drawer)) {
            navigationDrawerLayout.closeDrawer(drawer);
        }
        else {
            navigationDrawerLayout.openDrawer(drawer);
        }
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    /**
     * Maps drawer positions 0 to 9 to their actions; position 7 rates the app and position 9 logs
     * out instead of opening a screen. The drawer is closed afterwards for every position, unknown
     * ones included.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:{
                Intent i=new Intent(getApplicationContext(),ProfilePageActivity.class);
                startActivity(i);
                break;
            }

            case 1: {
                Intent myOrderPage= new Intent(getApplicationContext(),OffersPageActivity.class);
                startActivity(myOrderPage);
                break;
            }
            case 2: {
                Intent myRidePage= new Intent(getApplicationContext(),MyRideDetailsPageActivity.class);
                startActivity(myRidePage);
                break;
            }
            case 3: {
                Intent pendingOrderPage=new Intent(getApplicationContext(),PendingOrderActivity.class);
                startActivity(pendingOrderPage);
                break;
            }
            case 4: {
                Intent orderHistoryPage=new Intent(getApplicationContext(),OrderHistoryPageActivity.class);
                startActivity(orderHistoryPage);
                break;

            }

            case 5:{
                Intent myPackagePage=new Intent(getApplicationContext(),MyPackageActivity.class);
                startActivity(myPackagePage);
                break;

            }

            case 6:{
                Intent referAndEarnPage=new Intent(getApplicationContext(),MyWalletPageActivity.class);
                startActivity(referAndEarnPage);
                break;
            }
            case 7:{
                rateApp();
                break;

            }



            case 8:{
                Intent aboutUsPage=new Intent(getApplicationContext(),HelpPageActivity.class);
                startActivity(aboutUsPage);
                break;

            }
            case 9:{
                logOut();
                break;

            }

            default:break;

        }

        navigationDrawerLayout.closeDrawer(drawer);
    }

    /**
     * Posts a logout request with the current token. Only on success is the stored token deleted
     * and the home screen started in a cleared task, so Back cannot return to signed-in screens.
     * On failure the user stays here and nothing is shown.
     */
    private void logOut() {

        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this,getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {

                    @Override
                    public void handlePostTask(HttpResponseType response) {
                        System.out.println("RESPONSE : " + response.getResponseString());
                        if (response.getResponseCode() == ResponseCode.SUCCESS) {
                            System.out.println(" Logged Out Successfully ");
                            TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                            Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    }
                }), parameters
        );

    }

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

    /**
     * Requests the area list with a GET carrying the bearer token; the result arrives in
     * areaListAsyncHandler when the task completes.
     */
    public void getAreaList() {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("URL", Constants.BASE_URL + "Location/Area/1");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL + "Location/Area/1r");
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this, this, areaListAsyncHandler), parameters);
    }

    /**
     * Serialises the address with Gson and posts it as the JSON body under PARAMETERS, with the
     * bearer token. On success a toast is shown and the activity finishes, returning to the
     * previous screen. On failure the form stays open with no message.
     */
    public void addAddress(Address address)
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        String s = GsonHandler.getGson().toJson(address);
        Log.d("JSON S: ",s);
        parameters.put("PARAMETERS", s);
        parameters.put("URL", Constants.BASE_URL + "AddAddress");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this,getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {

                    @Override
                    public void handlePostTask(HttpResponseType response) {
                        Log.d("RESPONSE :", response.getResponseString());
                        if (response.getResponseCode() == ResponseCode.SUCCESS) {
                            Toast.makeText(getApplicationContext(), "Successfully registered", Toast.LENGTH_LONG).show();

                            finish();
                        }
                    }
                }), parameters
        );
    }

}
