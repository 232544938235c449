/*
 * Shows the signed-in user's refer-and-earn screen. onCreate builds the toolbar, a ten-entry
 * navigation drawer and the click handlers, then posts a request whose successful response fills
 * the referral code and points views. onResume re-reads the stored user JSON each time the screen
 * comes back and refreshes the welcome line. Each drawer position maps to a screen in displayView:
 * position 7 starts the store rating flow, and position 9 posts a logout that, on success, deletes
 * the auth token and restarts at the home screen in a cleared task.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.TermandCondition;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.ReferralInfo;
import com.selbelio.in.domain.User;
import com.crashlytics.android.Crashlytics;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWalletPageActivity  extends AppCompatActivity
{
    //Navigation
    private DrawerLayout navigationDrawerLayout;
    private ListView navigationDrawerList;
    /**
     * Built in initNavigation and then used by onPostCreate and onConfigurationChanged, so
     * onCreate must have run initUi before either of those callbacks.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Titles and icons come from two parallel resource arrays, and entry i of each forms drawer
     * item i.
     */
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private ArrayList<NavigationItem> navDrawerItems;
    private NavigationAdapter adapter;
    /**
     * The drawer panel itself, which is passed to open and close calls, as distinct from the
     * DrawerLayout that hosts it.
     */
    private LinearLayout drawer;



    //UI
    private ImageLoader imageLoader;
    private TextView profileNameTxtView;
    private ImageView referLayoutImage;
    private LinearLayout referLayout;
    /**
     * Written from the referral response callback, so it must be assigned in initUi before that
     * response arrives.
     */
    TextView referralCodeTxt;
    TextView termsTxt;

    private TextView referralPointTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout, view lookups and network request that
        // follow.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_my_wallet_page);
        imageLoader = ImageLoader.getInstance();
        // initUi assigns the text views that the getReferralInfo callback writes to, so it has to
        // run first.
        initUi();
        getReferralInfo();


    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This runs on every resume, so the welcome line always reflects the user JSON stored at
        // that moment; for example, a stored name "abc" shows as "WELCOME ABC".
        String userInfoString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        User user = GsonHandler.getGson().fromJson(userInfoString, User.class);
        profileNameTxtView.setText("WELCOME " + user.getName().toUpperCase());
    }

    private void initUi()
    {
        initToolBar();
        initNavigation();
        profileNameTxtView = (TextView)findViewById(R.id.profileNameTextView);
        referLayoutImage = (ImageView)findViewById(R.id.referLayoutImage);
        // The code view is looked up under referralPointTxtg and the points view under
        // referralPointTx further down; the two ids differ only in their last letter.
        referralCodeTxt=(TextView)findViewById(R.id.referralPointTxtg);
        termsTxt=(TextView)findViewById(R.id.textView53);
        referLayout = (LinearLayout)findViewById(R.id.referLayout);
        // The image is loaded through ImageLoader by its drawable id inside the URI, taken from R by
        // name so it stays in step with the compiled resources.
        imageLoader.displayImage("drawable://" + R.drawable.ui_card, referLayoutImage);
        referralPointTxt = (TextView)findViewById(R.id.referralPointTx);

        // Tapping the refer area opens the sharing screen, and tapping termsTxt opens the terms.
        referLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(getApplicationContext(), ReferPageActivity.class);
                startActivity(i);
            }
        });
        termsTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MyWalletPageActivity.this,TermandCondition.class));
            }
        });


        ImageView backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
        backButtonImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    private void initToolBar(){
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        // The navigation icon acts as the home button, and onOptionsItemSelected answers it by
        // opening the drawer.
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("Refer & Earn");
        // The title and colours are set before the toolbar becomes the action bar.
        setSupportActionBar(myToolbar);

    }

    private void initNavigation()
    {
        drawer  = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        // nav drawer icons from resources
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);
        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);
        navDrawerItems = new ArrayList<NavigationItem>();
        // adding nav drawer items to array
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[0], navigationLeftMenuIcons
                .getResourceId(0, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[1], navigationLeftMenuIcons
                .getResourceId(1, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[2], navigationLeftMenuIcons
                .getResourceId(2, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[3], navigationLeftMenuIcons
                .getResourceId(3, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[4], navigationLeftMenuIcons
                .getResourceId(4, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[5], navigationLeftMenuIcons
                .getResourceId(5, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[6], navigationLeftMenuIcons
                .getResourceId(6, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[7], navigationLeftMenuIcons
                .getResourceId(7, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[8], navigationLeftMenuIcons
                .getResourceId(8, -1)));
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[9], navigationLeftMenuIcons
                .getResourceId(9, -1)));
        // Recycled only after the last getResourceId call, because a TypedArray cannot be read
        // once it has been recycled.
        navigationLeftMenuIcons.recycle();

        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);
        // Both accessibility descriptions, for open and for close, use the app_name string.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout,  R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name) // nav drawer close - description for accessibility
        {
            public void onDrawerClosed(View view)
            {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView)
            {
                invalidateOptionsMenu();
                // Raises the list in z-order and asks for a new layout pass, so the opened list
                // draws above the other content.
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };
        // Registering the toggle as a listener lets its indicator follow the drawer as it slides.
        navigationDrawerLayout.addDrawerListener(mDrawerToggle);

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Sync the toggle state after onRestoreInstanceState has occurred.
        super.onPostCreate(savedInstanceState);
        // Makes the indicator match the drawer's open or closed state once any saved state has
        // been restored.
        mDrawerToggle.syncState();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration so the toggle can update its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button always opens the drawer and never closes it; openDrawer below is
                // the method that toggles.
                navigationDrawerLayout.openDrawer(Gravity.START);
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    /**
     * Closes the drawer panel if it is open and opens it otherwise.
     */
    public void openDrawer()
    {
        if (navigationDrawerLayout.isDrawerOpen(drawer))
        {
            navigationDrawerLayout.closeDrawer(drawer);
        }
        else
        {
            navigationDrawerLayout.openDrawer(drawer);
        }
    }

    private class SlideMenuClickListener implements
            ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {
            displayView(position);
        }
    }


    /**
     * Maps a drawer position to an action. Position 6 starts a new instance of this same activity,
     * 7 goes to rateApp and 9 to logOut; any position outside 0 to 9 does nothing except close the
     * drawer.
     */
    private void displayView(int position)
    {
        switch (position)
        {
            case 0:
                Intent i = new Intent(getApplicationContext(),
                        ProfilePageActivity.class);
                startActivity(i);
                break;
            case 1:
                Intent myOrderPage = new Intent(getApplicationContext(),
                        OffersPageActivity.class);
                startActivity(myOrderPage);
                break;
            case 2:
                Intent myRidePage = new Intent(getApplicationContext(),
                        MyRideDetailsPageActivity.class);
                startActivity(myRidePage);
                break;
            case 3:
                Intent pendingOrderPage = new Intent(getApplicationContext(),
                        PendingOrderActivity.class);
                startActivity(pendingOrderPage);
                break;
            case 4:
                Intent orderHistoryPage = new Intent(getApplicationContext(),
                        OrderHistoryPageActivity.class);
                startActivity(orderHistoryPage);
                break;
            case 5:
                Intent myPackagePage = new Intent(getApplicationContext(),
                        MyPackageActivity.class);
                startActivity(myPackagePage);
                break;
            case 6:
                Intent referAndEarnPage = new Intent(getApplicationContext(),
                        MyWalletPageActivity.class);
                startActivity(referAndEarnPage);
                break;
            case 7:
                rateApp();
                break;
            case 8:
                Intent aboutUsPage = new Intent(getApplicationContext(),
                        HelpPageActivity.class);
                startActivity(aboutUsPage);
                break;
            case 9:
                logOut();
                break;
        }

        // Reached after every case, including rate and logout, so the drawer is closed while the
        // new screen or the request starts.
        navigationDrawerLayout.closeDrawer(drawer);

    }
    private void logOut()
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        // The logout post carries only the URL and the bearer token, with no PARAMETERS entry,
        // unlike getReferralInfo.
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this,
                getApplicationContext(), new AsyncTaskHandler<HttpResponseType>()
        {
            @Override
            public void handlePostTask(HttpResponseType response)
            {
                System.out.println("RESPONSE : " + response.getResponseString());
                // The token is removed and the app navigates only when the response code is
                // SUCCESS; any other code leaves the token in place and the user stays on this
                // screen.
                if (response.getResponseCode() == ResponseCode.SUCCESS)
                {
                    System.out.println(" Logged Out Successfully ");
                    TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                    // return from the home screen to this logged-in screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        }), parameters);
    }
    /**
     * First tries the market scheme, then falls back to the https store page if no app handles it,
     * and shows a toast only when neither intent can be resolved.
     */
    private void rateApp()
    {
        try
        {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + getPackageName()));
            startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Intent rateIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName()));
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getReferralInfo()
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        String s= "";
        Log.d("JSON S: ",s);


        // The request sends the logged string s as PARAMETERS, along with the GetRefferal URL and
        // the stored bearer token.
        parameters.put("PARAMETERS",s);
        parameters.put("URL", Constants.BASE_URL + "GetRefferal");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        System.out.println("URL : " + Constants.BASE_URL + "GetRefferal");

        // Passes the activity as both arguments, whereas logOut passes the application context as
        // the second.
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, this, new AsyncTaskHandler<HttpResponseType>()
        {
            @Override
            public void handlePostTask(HttpResponseType response) {
                Log.d("RESPONSE :", response.getResponseString());
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    // Only a SUCCESS response is parsed into ReferralInfo; on any other code both
                    // views keep whatever text the layout gave them.
                    ReferralInfo referralInfo = GsonHandler.getGson().fromJson(response.getResponseString(), ReferralInfo.class);
                    referralCodeTxt.setText(referralInfo.getReferralCode());
                    // Appending "" turns the value into a String, so setText treats it as text; if
                    // getReferralPoints returns an int, a bare int would select the setText
                    // overload that reads it as a resource id.
                    referralPointTxt.setText(referralInfo.getReferralPoints() + "");

                }

            }
        }), parameters);
    }
}
