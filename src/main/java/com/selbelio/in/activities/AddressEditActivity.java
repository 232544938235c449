/*
 * Lets the user edit one saved address: it loads that address by id from the server, fills the
 * form, then loads the area list into a spinner and selects the address's area there. The area
 * request is made only from the address request's callback, so the spinner fills after the address
 * attempt and can match on its area id. The spinner listener keeps the chosen area in currentArea,
 * and the save button checks it with the PIN field before posting the edited address. A side
 * drawer with ten entries opens other screens, rates the app or logs out, picked by list position.
 */
package com.selbelio.in.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

/**
 * Both network callbacks write into the form views, so the views must be bound in initUi before
 * any request is started.
 */
public class AddressEditActivity extends AppCompatActivity{

    private Button addressSaveButton;
    private Spinner areaSpinner;
    private TextView streetAddressTxt;
    private TextView pinCodeTxt;
    private TextView landmarkTxt;
    private TextView profileNameTxtView;
    /**
     * Set on each spinner selection and read by the save button; the placeholder entry at position
     * 0 carries id -1.
     */
    private Area currentArea;
    private TextView areaErrorText;

    private User user;
    private String userString;
    /**
     * Stays null until the address request succeeds; area preselection and saving both do nothing
     * with it while it is null.
     */
    private Address currentAddress;

    /**
     * Built in initUi and used by getAreaList, which runs only from the address callback, so it
     * always exists by the time the area request starts.
     */
    private AsyncTaskHandler<HttpResponseType> areaListAsyncHandler;

    /**
     * True until the spinner reports its first selection, so that first call does not move focus
     * or open the keyboard.
     */
    private boolean startUp;
    private ImageView backButtonImageView;

    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationAdapter adapter;
    private LinearLayout drawer;
    private DrawerLayout navigationDrawerLayout;
    private ListView navigationDrawerList;
    private ArrayList<NavigationItem> navDrawerItems;
    private TypedArray navigationLeftMenuIcons;
    private String[] navigationMenuTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_address_add_page);
        // Set before the spinner gets an adapter, so the first onItemSelected call still sees
        // true.
        startUp = true;

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the extras hold no value for this key.
        int addressId = bundle.getInt("PARAM_ADDRESS_ID");

        userString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        // The parsed user is only read in initUi, to build the welcome text.
        user = GsonHandler.getGson().fromJson(userString, User.class);

        // Must run before getUserAddress, because the request callbacks write into the views bound
        // here and rely on areaListAsyncHandler.
        initUi();

        getUserAddress(addressId);
    }

    private void initUi(){

        // The toolbar becomes the support action bar here, so its navigation icon click arrives as
        // android.R.id.home in onOptionsItemSelected.
        initToolBar();
        initNavigation();

        streetAddressTxt = (TextView)findViewById(R.id.streetAddressTxt);
        pinCodeTxt = (TextView)findViewById(R.id.pinCodeTxt);
        landmarkTxt = (TextView)findViewById(R.id.landmarkTxt);
        addressSaveButton = (Button)findViewById(R.id.addressSaveButton);
        areaSpinner = (Spinner)findViewById(R.id.areaCodeSpinner);
        profileNameTxtView = (TextView)findViewById(R.id.profileNameTextView);
        areaErrorText = (TextView)findViewById(R.id.areaErrorText);

        ImageView streetAddressIconImg = (ImageView)findViewById(R.id.streetAddressIconImg);
        ImageView landmarkIconImg = (ImageView)findViewById(R.id.landmarkIconImg);
        ImageView areaSpinnerIconImg = (ImageView)findViewById(R.id.areaSpinnerIconImg);
        ImageView pinCodeIconImg = (ImageView)findViewById(R.id.pinCodeIconImg);
        ImageView cityIconImg = (ImageView)findViewById(R.id.cityIconImg);
        ImageView stateIconImg = (ImageView)findViewById(R.id.stateIconImg);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("drawable://" + R.drawable.street_icon,streetAddressIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.landmark_icon,landmarkIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.area_icon,areaSpinnerIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.pin_icon,pinCodeIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.city_icon,cityIconImg);
        imageLoader.displayImage("drawable://" + R.drawable.state_icon,stateIconImg);

        // Starts empty, so a null name gives the text "WELCOME " with nothing after it.
        String userName = "";

        if(user.getName() != null){
            userName = "" + user.getName();
        }

        System.out.println("userName : " + userName);

        // For example, a name of "abc" is shown as "WELCOME ABC".
        profileNameTxtView.setText("WELCOME " + userName.toUpperCase());

        // Turns the area response into spinner entries; on a failed response nothing changes and
        // the spinner stays without an adapter.
        areaListAsyncHandler = new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType httpResponseType) {
                Log.d("RESPONSE :",httpResponseType.getResponseString());
                if(httpResponseType.getResponseCode() == ResponseCode.SUCCESS){

                    // A TypeToken keeps the generic element type, so Gson builds a list of Area
                    // objects and not of plain maps.
                    Type collectionType = new TypeToken<Collection<Area>>(){}.getType();
                    ArrayList<Area> fetchedAreas  = GsonHandler.getGson().fromJson( httpResponseType.getResponseString(), collectionType);
                    ArrayList<Area> areas = new ArrayList<Area>();

                    // The placeholder goes first with id -1, the value the save button rejects as
                    // no area chosen.
                    Area area = new Area(-1,"SELECT AN AREA","");
                    areas.add(area);

                    // The fetched areas follow the placeholder. With an empty list the spinner
                    // shows the placeholder alone.
                    if(fetchedAreas.size() >0){
                        for(Area fetched: fetchedAreas){
                            areas.add(fetched);
                        }
                    }
                    // ArrayAdapter shows each entry using its toString text.
                    ArrayAdapter<Area> areaListAdapter = new ArrayAdapter<Area>(AddressEditActivity.this,
                            android.R.layout.simple_spinner_item,areas);
                    areaSpinner.setAdapter(areaListAdapter);

                    // Selects the entry whose id equals the address's area id. If no area matches,
                    // or the address did not load, the selection stays at index 0, the placeholder.
                    for(int i =0; i<areaSpinner.getAdapter().getCount() ; i++){
                        Area spinnerArea = (Area) areaSpinner.getAdapter().getItem(i);
                        // With several matching entries the last one stays selected, since the
                        // loop does not stop at a match.
                        if(currentAddress != null && currentAddress.getAreaId() == spinnerArea.getId()){
                            areaSpinner.setSelection(i);
                        }
                    }
                }
            }
        };


        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 yields the placeholder, which keeps the -1 id in currentArea.
                currentArea = (Area)parent.getAdapter().getItem(position);

                // the first selection comes from the initial layout, not from the user
                if(startUp){
                    startUp = false;
                }else{
                    // After a real user choice, focus moves to the PIN field and the keyboard is
                    // asked for, since that field comes next.
                    pinCodeTxt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pinCodeTxt, InputMethodManager.SHOW_IMPLICIT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addressSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before deciding, so a bad PIN and a missing area can be flagged
                // together.
                boolean hasError = false;
                // Only the length is checked: "56001" (5 characters) is rejected, "560001" (6)
                // passes.
                if(pinCodeTxt.getText().length() < 6 ){
                    pinCodeTxt.setError("Invalid PIN No");
                    hasError = true;
                }
                if(currentArea.getId() == -1){
                    // Focus goes to the error label so its error message is shown next to the
                    // spinner.
                    areaErrorText.requestFocus();
                    areaErrorText.setError("Please choose An Area");
                    hasError = true;
                }

                if(!hasError && currentAddress != null){
                    // Keeps the loaded address's id so the server updates that record; texts are
                    // trimmed, the PIN text is parsed as an int, and the remaining string fields
                    // are sent empty.
                    Address address = new Address(currentAddress.getId(),streetAddressTxt.getText().toString().trim(),
                            landmarkTxt.getText().toString().trim(),currentArea.getId(),
                            "","",Integer.parseInt(pinCodeTxt.getText().toString()),"","","");
                    // The request is only sent when both checks above passed and the address
                    // loaded. Otherwise the errors stay on screen.
                    editAddress(address);
                }
            }
        });

        // The back arrow simply closes this screen without saving.
        backButtonImageView = (ImageView)findViewById(R.id.backButtonImageView);
        imageLoader.displayImage("drawable://" + R.drawable.back_arrow,backButtonImageView);

        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * No items are inflated; returning true still lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void initToolBar(){
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        // This icon stands in the toolbar's navigation slot; clicking it opens the drawer through
        // onOptionsItemSelected.
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("Edit Address");
        setSupportActionBar(myToolbar);
    }

    /**
     * Pairs title i with icon i for the ten drawer entries, and wires the toggle that keeps the
     * toolbar icon in step with the drawer.
     */
    private void initNavigation(){

        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);

        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

        navDrawerItems = new ArrayList<NavigationItem>();
        // getResourceId returns -1 when the icon array has no resource at that index.
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[0], navigationLeftMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[1], navigationLeftMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[2], navigationLeftMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[3], navigationLeftMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[4], navigationLeftMenuIcons.getResourceId(4, -1)));
        // The order of these entries must match the positions handled in displayView.
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[5], navigationLeftMenuIcons.getResourceId(5, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[6], navigationLeftMenuIcons.getResourceId(6, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[7], navigationLeftMenuIcons.getResourceId(7, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[8], navigationLeftMenuIcons.getResourceId(8, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[9], navigationLeftMenuIcons.getResourceId(9, -1)));
        // Recycled once all ids are read; the TypedArray must not be read after this point.
        navigationLeftMenuIcons.recycle();

        // setting the nav drawer list item click listener
        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);

        // Both description strings are app_name, used for the open and the close state.
        mDrawerToggle = new ActionBarDrawerToggle(this,
                navigationDrawerLayout,
                R.string.app_name,
                R.string.app_name)
        {
            public void onDrawerClosed(final View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(final View drawerView) {
                invalidateOptionsMenu();
                // Raises the list above the content and relayouts so the list sits on top and
                // receives touches while the drawer is open.
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };

        // The toggle follows drawer slide, open and close events from here on.
        navigationDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore, so the toggle icon matches whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle so it can update its icon.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // android.R.id.home is the toolbar's navigation icon; it always opens the drawer
                // here, never closes it.
                navigationDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Navigation Slider Menu item click listener
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        /**
         * The tapped row's position is the index into navDrawerItems, which displayView turns into
         * an action.
         */
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
        {
            // display view for selected nav drawer item
            displayView( position);
        }
    }

    /**
     * Toggles the drawer: closes it when open, opens it otherwise.
     */
    public void openDrawer() {
        if (navigationDrawerLayout.isDrawerOpen(drawer)) {
            navigationDrawerLayout.closeDrawer(drawer);
        } else {
            navigationDrawerLayout.openDrawer(drawer);
        }
    }

    /**
     * Positions 0 to 9 follow the order of navDrawerItems; most start another screen, 7 rates the
     * app and 9 logs out.
     */
    private void displayView( int position){
        switch (position) {
            case 0:
                Intent profileIntent = new Intent(getApplicationContext(),ProfilePageActivity.class);
                startActivity(profileIntent);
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
        // Runs for every position, including unknown ones, so the drawer always closes after a
        // tap.
        navigationDrawerLayout.closeDrawer(drawer);
    }

    /**
     * Posts a logout with the stored bearer token; only on success is the token deleted and the
     * home screen started, otherwise nothing changes.
     */
    private void logOut(){
        HashMap<String,Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER",TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(),new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType httpResponseType) {
                System.out.println("RESPONSE : " + httpResponseType.getResponseString());
                if( httpResponseType.getResponseCode() == ResponseCode.SUCCESS){
                    System.out.println(" Logged Out Successfully ");
                    TokenHandler.getInstance().deleteAuthToken(AddressEditActivity.this.getApplicationContext());
                    Intent homeIntent = new Intent(getApplicationContext(),HomePageActivity.class);
                    // NEW_TASK with CLEAR_TASK clears the back stack, so Back cannot return to
                    // screens opened while logged in.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeIntent);
                }

            }
        }), parameters);
    }

    /**
     * Tries the store app's market link first, then the web page for the same package, then a
     * toast when nothing can open either.
     */
    private void rateApp()
    {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName()));
            try {
                startActivity(rateIntent);
            }catch(ActivityNotFoundException e1){
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests the area list with the bearer token; the fixed 1 in the path is sent as is, and the
     * reply goes to areaListAsyncHandler.
     */
    public void getAreaList(){
        HashMap<String,Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL + "Location/Area/1");
        parameters.put("AUTH_BEARER",TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL + "Location/Area/1r");
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this, this,areaListAsyncHandler), parameters);
    }

    /**
     * Fetches one address by id and fills the text fields on success; the area list is requested
     * afterwards in either case.
     */
    public void getUserAddress(int addressId){
        HashMap<String,Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL + "GetAddress?addressId=" + addressId);
        parameters.put("AUTH_BEARER",TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL + "Location/Area/1r");
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this, this,new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType httpResponseType) {
                System.out.println("RESPONSE : " + httpResponseType.getResponseString());
                if( httpResponseType.getResponseCode() == ResponseCode.SUCCESS){
                    // The whole response body is parsed as one Address, which becomes the record
                    // the save button edits.
                    currentAddress = GsonHandler.getGson().fromJson(httpResponseType.getResponseString(), Address.class);
                    landmarkTxt.setText(currentAddress.getLandmark());
                    streetAddressTxt.setText(currentAddress.getStreetAddress());
                    // Concatenating with "" turns the int into text, since setText with a bare int
                    // would treat it as a resource id.
                    pinCodeTxt.setText("" + currentAddress.getPinCode());
                }
                // Called after success or failure, so the spinner fills even if the address did
                // not load, staying on the placeholder.
                getAreaList();
            }
        }), parameters);
    }

    /**
     * Serializes the Address with Gson and posts it as the body of the update request with the
     * bearer token.
     */
    public void editAddress(Address address){
        HashMap<String,Object> parameters = new HashMap<>();
        String json = GsonHandler.getGson().toJson(address);
        Log.d("JSON S: ",json);
        // The JSON text travels under the PARAMETERS key, beside URL and AUTH_BEARER in the same
        // map.
        parameters.put("PARAMETERS", json);
        parameters.put("URL", Constants.BASE_URL + "UpdateAddress");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(),new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType httpResponseType) {
                Log.d("RESPONSE :",httpResponseType.getResponseString());
                // Only a successful update shows the toast and closes the screen; on failure the
                // form stays open with no message.
                if(httpResponseType.getResponseCode() == ResponseCode.SUCCESS){
                    Toast.makeText(getApplicationContext(),"Address Edited Successfully",Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }), parameters);
    }
}
