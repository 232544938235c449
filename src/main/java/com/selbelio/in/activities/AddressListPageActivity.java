/*
 * Shows the signed-in user's saved addresses and passes the chosen one on to the appointment
 * screen, along with the vehicle and service selections this screen received. onCreate reads those
 * selections from the intent extras and the stored user JSON, then initUi wires up the toolbar,
 * the navigation drawer, the list, the buttons and the response handler. onResume then requests
 * the address list, so the list is fetched again each time the screen returns to the front. Each
 * successful response replaces the list's adapter, and both the continue button and row taps read
 * from that adapter. The drawer sends its ten positions to other screens, to the store page, or to
 * logout.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.adapters.AddressListAdapter;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.Address;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.User;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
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

public class AddressListPageActivity extends AppCompatActivity {
    private ListView navigationDrawerList;
    private DrawerLayout navigationDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout drawer;
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private ArrayList<NavigationItem> navDrawerItems;
    private NavigationAdapter adapter;
    private ListView addressListView;
    /**
     * Created once in initUi and reused by every getAddressList call, so each response goes
     * through the same adapter-replacing logic.
     */
    private AsyncTaskHandler<HttpResponseType> addressListAsyncHandler;
    private ImageView backButtonImageView;
    private LinearLayout addNewAddressLayout;
    private Button addressContinueButton;
    /**
     * The category id and the three strings below arrive as extras and are passed on unchanged,
     * under the same keys, to AppointmentPageActivity; this screen only adds the chosen address.
     */
    private int vehicleCategoryId;
    private String vehicleTypeString;
    private String vehicleQuickServicesString;
    private Gson gson;
    private ImageLoader imageLoader;
    private User user;
    /**
     * Raw user JSON from UserInfoHandler; it is parsed into user for the greeting and also handed
     * as-is to every AddressListAdapter built here.
     */
    private String userString;
    private TextView profileNameTxtView;
    private String vehicleQuickServicePackagesString;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Fabric.with( this, new Crashlytics() );
        setContentView( R.layout.activity_address_list_page );

        gson = new Gson();
        imageLoader = ImageLoader.getInstance();

        // If an extra is absent, getInt yields 0 and getString yields null, and those values are
        // forwarded as they are.
        Bundle bundle = getIntent().getExtras();
        userString = UserInfoHandler.getInstance().getUserInfo( getApplicationContext() );

        vehicleCategoryId = bundle.getInt( "PARAM_CATEGORY_ID" );
        vehicleTypeString = bundle.getString( "PARAM_VEHICLE_TYPE_STRING" );
        vehicleQuickServicesString = bundle.getString( "PARAM_VEHICLE_SERVICE_TYPE_STRING" );
        vehicleQuickServicePackagesString = bundle.getString( "PARAM_VEHICLE_SERVICE_PACKAGE_STRING" );

        user = GsonHandler.getGson().fromJson( userString, User.class );

        // initUi must run here, before onResume, because it creates addressListAsyncHandler, which
        // getAddressList passes to the request.
        initUi();
        System.out.println( "vehicleQuickServicePackagesString : " + vehicleQuickServicePackagesString );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list whenever the user comes back, for
        // example from AddressAddPageActivity, so a newly added address appears without restarting
        // the screen.
        getAddressList();
    }

    @SuppressWarnings ( "deprecation" )
    private void initUi() {
        // The toolbar is installed as the action bar before the drawer is set up, so its
        // navigation icon becomes the home item that onOptionsItemSelected handles.
        initToolBar();
        initNavigation();

        addressListView = ( ListView ) findViewById( R.id.addressListView );
        addressListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Intent i = new Intent( getApplicationContext(), AppointmentPageActivity.class );
                // A tapped row books at its address, with the same extras as the continue button.
                i.putExtra( "PARAM_CATEGORY_ID", vehicleCategoryId );
                i.putExtra( "PARAM_VEHICLE_TYPE_STRING", vehicleTypeString );
                i.putExtra( "PARAM_VEHICLE_SERVICE_TYPE_STRING", vehicleQuickServicesString );
                i.putExtra( "PARAM_VEHICLE_SERVICE_PACKAGE_STRING", vehicleQuickServicePackagesString );
                // The row's item is serialized with Gson, so AppointmentPageActivity receives the
                // address as a JSON string rather than as an object.
                i.putExtra( "PARAM_ADDRESS_STRING", gson.toJson( parent.getItemAtPosition( position ) ) );
                startActivity( i );
            }
        } );

        addNewAddressLayout = ( LinearLayout ) findViewById( R.id.addNewAddressLayout );
        addNewAddressLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                Intent i = new Intent( getApplicationContext(), AddressAddPageActivity.class );
                startActivity( i );
            }
        } );

        addressContinueButton = ( Button ) findViewById( R.id.addressContinueButton );
        addressContinueButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                Intent i = new Intent( getApplicationContext(), AppointmentPageActivity.class );
                AddressListAdapter adapter = ( AddressListAdapter ) addressListView.getAdapter();

                // No adapter means the list has not loaded yet or the last response was empty; the
                // user only sees a prompt and no screen is started.
                if ( adapter == null ) {
                    Toast.makeText( getApplicationContext(), "Please Add A New Address", Toast.LENGTH_SHORT ).show();
                    i.putExtra( "SERVICE_TYPE_STRING", vehicleQuickServicesString );

                } else if ( adapter.getSelectedItem() == null ) {
                    Toast.makeText( getApplicationContext(), "Please Select An Address", Toast.LENGTH_SHORT ).show();
                } else {

                    // Only the row the adapter reports as selected is serialized and sent; the
                    // other cases return after their toast.
                    Address address = adapter.getSelectedItem();
                    String addressString = gson.toJson( address );

                    i.putExtra( "PARAM_CATEGORY_ID", vehicleCategoryId );
                    i.putExtra( "PARAM_VEHICLE_TYPE_STRING", vehicleTypeString );
                    i.putExtra( "PARAM_VEHICLE_SERVICE_TYPE_STRING", vehicleQuickServicesString );
                    i.putExtra( "PARAM_VEHICLE_SERVICE_PACKAGE_STRING", vehicleQuickServicePackagesString );
                    i.putExtra( "PARAM_ADDRESS_STRING", addressString );
                    startActivity( i );
                }
            }
        } );

        addressListAsyncHandler = new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask( HttpResponseType response ) {
                Log.d( "RESPONSE :", response.getResponseString() );
                // A response with any other code leaves the current adapter in place, so the last
                // loaded list stays on screen.
                if ( response.getResponseCode() == ResponseCode.SUCCESS ) {

                    // The anonymous TypeToken subclass keeps the generic type Collection<Address>
                    // at runtime, so Gson knows the element type; Gson builds an ArrayList for a
                    // Collection target, which is what lets the result be held as an ArrayList.
                    Type collectionType = new TypeToken<Collection<Address>>() {
                    }.getType();
                    ArrayList<Address> addressArrayList = gson.fromJson( response.getResponseString(), collectionType );

                    // An empty list removes any earlier adapter, so no address that has gone is
                    // shown or sent on.
                    if ( addressArrayList.size() > 0 ) {
                        // A fresh adapter is built for every response instead of updating the old
                        // one, so any selection held by the previous adapter is not carried over
                        // after a reload.
                        AddressListAdapter addressListAdapter = new AddressListAdapter( getApplicationContext(), AddressListPageActivity.this, addressArrayList, userString );
                        addressListView.setAdapter( addressListAdapter );
                    } else {
                        addressListView.setAdapter( null );
                    }
                }
            }
        };

        backButtonImageView = ( ImageView ) findViewById( R.id.backButtonImageView );
        backButtonImageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
            }
        } );

        ImageView vehicleImageView = ( ImageView ) findViewById( R.id.addressNewUiCardImage );
        imageLoader.displayImage( "drawable://" + R.drawable.ui_card, vehicleImageView );

        profileNameTxtView = ( TextView ) findViewById( R.id.profileNameTextView );
        String userName = "";

        // A null name leaves userName empty, so the greeting reads "WELCOME " rather than "WELCOME
        // NULL"; a name "ab" shows "WELCOME AB".
        if (user.getName() != null)
            userName = "" + user.getName();

        System.out.println("userName : " + userName);
        profileNameTxtView.setText("WELCOME " + userName.toUpperCase());
    }

    /**
     * Returns true without adding any items, so the toolbar carries no menu entries beyond its
     * navigation icon.
     */
    public boolean onCreateOptionsMenu( Menu menu ) {
        return true;
    }

    private void initToolBar() {
        Toolbar myToolbar = ( Toolbar ) findViewById( R.id.selbeLioToolbar );
        myToolbar.setTitleTextColor( Color.WHITE );
        // This icon acts as the home item, which onOptionsItemSelected turns into opening the
        // drawer.
        myToolbar.setNavigationIcon( R.drawable.menu );
        myToolbar.setTitle( "Select An Address" );
        setSupportActionBar( myToolbar );
    }

    private void initNavigation() {
        drawer = ( LinearLayout ) findViewById( R.id.selbeLioDrawer );
        navigationMenuTitles = getResources().getStringArray( R.array.navigation_drawer_items );
        navigationLeftMenuIcons = getResources().obtainTypedArray( R.array.navigation_drawer_left_icon );
        navigationDrawerLayout = ( DrawerLayout ) findViewById( R.id.drawer_layout );
        navigationDrawerList = ( ListView ) findViewById( R.id.navSliderMenuList );
        navDrawerItems = new ArrayList<>();
        // Ten items are built from indexes 0 to 9 of the title and icon arrays, and their order
        // must match the cases in displayView. A title index missing from the array would throw,
        // while a missing icon gives a resource id of -1.
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[0], navigationLeftMenuIcons.getResourceId( 0, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[1], navigationLeftMenuIcons.getResourceId( 1, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[2], navigationLeftMenuIcons.getResourceId( 2, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[3], navigationLeftMenuIcons.getResourceId( 3, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[4], navigationLeftMenuIcons.getResourceId( 4, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[5], navigationLeftMenuIcons.getResourceId( 5, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[6], navigationLeftMenuIcons.getResourceId( 6, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[7], navigationLeftMenuIcons.getResourceId( 7, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[8], navigationLeftMenuIcons.getResourceId( 8, -1 ) ) );
        navDrawerItems.add( new NavigationItem( navigationMenuTitles[9], navigationLeftMenuIcons.getResourceId( 9, -1 ) ) );
        // The TypedArray is recycled only after every icon id has been read; it may not be read
        // after this call.
        navigationLeftMenuIcons.recycle();

        navigationDrawerList.setOnItemClickListener( new SlideMenuClickListener() );
        adapter = new NavigationAdapter( getApplicationContext(), navDrawerItems );
        navigationDrawerList.setAdapter( adapter );
        // The app_name string serves as the accessibility description for both the open and the
        // close action. Each state change invalidates the options menu so it is rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle( this, navigationDrawerLayout, R.string.app_name, R.string.app_name ) {
            public void onDrawerClosed( View view ) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened( View drawerView ) {
                invalidateOptionsMenu();
                // On opening, the list is raised above its sibling views and the drawer layout is
                // asked to lay out again so the new order takes effect.
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };
        navigationDrawerLayout.addDrawerListener( mDrawerToggle );
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState ) {
        super.onPostCreate( savedInstanceState );
        // Syncing after the activity has restored its state makes the toggle's indicator match
        // whether the drawer is currently open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        // Passes configuration changes such as rotation on to the toggle so it can refresh its
        // indicator.
        mDrawerToggle.onConfigurationChanged( newConfig );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean retVal;
        switch ( item.getItemId() ) {
            case android.R.id.home:
                // The home icon only ever opens the start-side drawer; unlike openDrawer(), it
                // never closes one that is already open.
                navigationDrawerLayout.openDrawer( Gravity.START );
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected( item );
                break;
        }
        return retVal;
    }

    /**
     * Toggles the drawer panel: closes it if it is open, otherwise opens it.
     */
    public void openDrawer() {
        if ( navigationDrawerLayout.isDrawerOpen( drawer ) ) {
            navigationDrawerLayout.closeDrawer( drawer );
        } else {
            navigationDrawerLayout.openDrawer( drawer );
        }
    }

    private void displayView( int position ) {
        // Positions follow the item order built in initNavigation; 7 and 9 call helper methods
        // instead of starting a screen directly.
        switch ( position ) {
            case 0:
                Intent i = new Intent( getApplicationContext(), ProfilePageActivity.class );
                startActivity( i );
                break;
            case 1:
                Intent myOrderPage = new Intent( getApplicationContext(), OffersPageActivity.class );
                startActivity( myOrderPage );
                break;
            case 2:
                Intent myRidePage = new Intent( getApplicationContext(), MyRideDetailsPageActivity.class );
                startActivity( myRidePage );
                break;
            case 3:
                Intent pendingOrderPage = new Intent( getApplicationContext(), PendingOrderActivity.class );
                startActivity( pendingOrderPage );
                break;
            case 4:
                Intent orderHistoryPage = new Intent( getApplicationContext(), OrderHistoryPageActivity.class );
                startActivity( orderHistoryPage );
                break;
            case 5:
                Intent myPackagePage = new Intent( getApplicationContext(), MyPackageActivity.class );
                startActivity( myPackagePage );
                break;
            case 6:
                Intent referAndEarnPage = new Intent( getApplicationContext(), MyWalletPageActivity.class );
                startActivity( referAndEarnPage );
                break;
            case 7:
                rateApp();
                break;
            case 8:
                Intent aboutUsPage = new Intent( getApplicationContext(), HelpPageActivity.class );
                startActivity( aboutUsPage );
                break;
            case 9:
                logOut();
                break;
        }
        // Runs after every case, including a position with no matching case, so the drawer closes
        // after any tap.
        navigationDrawerLayout.closeDrawer( drawer );
    }

    private void logOut() {
        HashMap<String, Object> getParams = new HashMap<>();
        // Logout is a POST that carries only the bearer token read from TokenHandler.
        getParams.put( "URL", Constants.BASE_URL + "/Account/Logout" );
        getParams.put( "AUTH_BEARER", TokenHandler.getInstance().getAuthToken( getApplicationContext() ) );

        GenericJsonPostAsyncTask.Execute( new GenericJsonPostAsyncTask( this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask( HttpResponseType response ) {
                System.out.println( "RESPONSE : " + response.getResponseString() );
                // The stored token is deleted only when the server reports success; on any other
                // code nothing changes and the user stays on this screen, still signed in.
                if ( response.getResponseCode() == ResponseCode.SUCCESS ) {
                    System.out.println( " Logged Out Successfully " );
                    TokenHandler.getInstance().deleteAuthToken( getApplicationContext() );
                    Intent i = new Intent( getApplicationContext(), HomePageActivity.class );
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back
                    // on the home page cannot return to screens opened under the old session.
                    i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    startActivity( i );
                }
            }
        } ), getParams );
    }

    private void rateApp() {
        try {
            // The store app's market scheme is tried first; if no app handles it, the web page for
            // the same package is tried, and if that also fails a toast is shown instead of a
            // crash.
            Intent rateIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + getPackageName() ) );
            startActivity( rateIntent );
        } catch ( ActivityNotFoundException e ) {
            Intent rateIntent = new Intent( Intent.ACTION_VIEW,
                    Uri.parse( "https://play.google.com/store/apps/details?id=" + getPackageName() ) );
            try {
                startActivity( rateIntent );
            } catch ( ActivityNotFoundException e1 ) {
                Toast.makeText( this, "You don't have any app that can open this link", Toast.LENGTH_SHORT ).show();
            }
        }
    }

    public void getAddressList() {
        // get the address list
        HashMap<String, Object> getParams = new HashMap<>();
        // This is a GET request authenticated with the stored bearer token; its response goes to
        // addressListAsyncHandler, which replaces the list's adapter on success.
        getParams.put( "URL", Constants.BASE_URL + "GetAllAddressOfUser" );
        getParams.put( "AUTH_BEARER", TokenHandler.getInstance().getAuthToken( getApplicationContext() ) );

        System.out.println( "URL : " + Constants.BASE_URL + "GetAllAddressOfUser" );

        GenericGetAsyncTask.Execute( new GenericGetAsyncTask( this, this, addressListAsyncHandler ), getParams );
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
            // Passes the tapped drawer position unchanged to displayView, which maps it to a
            // screen or an action.
            displayView( position );
        }

    }
}
