/*
 * Shows a contact page in a WebView, plus the app's shared toolbar and slide-out navigation
 * drawer. onCreate loads the page, reads the stored user JSON into a User, and then calls initUi,
 * which sets up the toolbar, the drawer and the welcome text. A drawer tap goes from
 * SlideMenuClickListener to displayView, which starts another activity, opens the app store, or
 * logs out. Logging out posts to the server asynchronously and, only on a 200 reply, drops the
 * saved token and restarts at HomePageActivity in a fresh task. The drawer toggle has to exist
 * before onPostCreate and onConfigurationChanged run, because both call it.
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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.User;
import com.crashlytics.android.Crashlytics;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactUsPageActivity extends AppCompatActivity {

    private LinearLayout drawer;
    private ArrayList<NavigationItem> navDrawerItems;
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private ListView navigationDrawerList;
    private NavigationAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout navigationDrawerLayout;
    private TextView profileNameTxtView;
    /**
     * Holds the contact page; it is package-visible, unlike the other fields.
     */
    WebView webView;
    /**
     * Raw JSON that UserInfoHandler returned; user is parsed from it once, in onCreate.
     */
    private String userString;
    /**
     * Parsed once per activity creation, so a name changed elsewhere shows only when this activity
     * is created again.
     */
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_contact_us_page);
        webView = (WebView)findViewById(R.id.webview);
        // The page path is appended straight to Constants.BASE_URL, so that constant must end with
        // a separator.
        webView.loadUrl(Constants.BASE_URL+"washapp.example/contact_us.html");
        userString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        // This must run before initUi, because initUi reads user.getName() for the welcome text.
        user = GsonHandler.getGson().fromJson(userString, User.class);
        initUi();
    }

    /**
     * Builds the toolbar first, so that setSupportActionBar is in place before the drawer toggle
     * is attached in initNavigation.
     */
    protected void initUi(){
        initToolBar();
        initNavigation();
        profileNameTxtView = (TextView)findViewById(R.id.profileNameTextView);
        String userName = "";
        // A null name leaves userName empty, so the header reads "WELCOME " with nothing after it
        // instead of "WELCOME NULL".
        if (user.getName() != null) {
            userName = "" + user.getName();
        }
        System.out.println("userName : "+userName);
        // For example, the name "abc" becomes "WELCOME ABC".
        profileNameTxtView.setText("WELCOME " + userName.toUpperCase());
        ImageView backButtonImageView = (ImageView)findViewById(R.id.backButtonImageView);
        // The back arrow only finishes this activity, which returns to whatever screen started it.
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initToolBar(){
        Toolbar myToolbar = (Toolbar)findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        // Sets the menu icon as the navigation button, so that a tap on it arrives in
        // onOptionsItemSelected as android.R.id.home.
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("Contact Us");

        setSupportActionBar(myToolbar);
    }

    /**
     * Builds ten drawer rows from two parallel resource arrays. Both arrays need at least ten
     * entries, or the fixed indexes throw ArrayIndexOutOfBoundsException. The row order here must
     * match the position cases in displayView.
     */
    private void initNavigation(){
        drawer        = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);

        navigationDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        navigationDrawerList = (ListView)findViewById(R.id.navSliderMenuList);

        navDrawerItems = new ArrayList<>();

        // getResourceId returns -1 when an entry in the icon array is not a resource reference,
        // and NavigationAdapter receives that value unchanged.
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
        navigationLeftMenuIcons.recycle();

        // The click listener is attached before the adapter is set; clicks cannot arrive until
        // rows exist, so the order does not matter.
        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter      = new NavigationAdapter(getApplicationContext(),navDrawerItems);
        navigationDrawerList.setAdapter(adapter);

        // app_name is passed as both the "open" and the "close" accessibility description.
        mDrawerToggle = new ActionBarDrawerToggle(ContactUsPageActivity.this, navigationDrawerLayout, R.string.app_name, R.string.app_name)
        {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            // Raising the list and asking for a new layout make the drawer list draw above the
            // page content and take touches while it is open.
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };
        navigationDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState runs after the framework restores instance state, so the toolbar indicator
        // matches whether the drawer was restored open or closed.
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards rotation and other configuration changes so that the toggle can refresh its
        // indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens the drawer on the START edge rather than by view, which is how the
                // toolbar's menu button reaches the drawer.
                navigationDrawerLayout.openDrawer(Gravity.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggles the drawer by its LinearLayout view. It opens it when closed and closes it when
     * open.
     */
    public void openDrawer(){
        if(navigationDrawerLayout.isDrawerOpen(drawer)){
            navigationDrawerLayout.closeDrawer(drawer);
        }else{
            navigationDrawerLayout.openDrawer(drawer);
        }
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }

    /**
     * Maps a drawer position to an action: 0–6 and 8 start activities, 7 rates the app, and 9 logs
     * out. Any other position does nothing except close the drawer. The drawer is always closed at
     * the end, even though the logout request is still running in the background.
     */
    private void displayView(int position) {
        switch (position) {
            case 0 : {
                Intent i = new Intent(getApplicationContext(), ProfilePageActivity.class);
                startActivity(i);
                break;
            }
            case 1 : {
                Intent myOrderPage = new Intent(getApplicationContext(), OffersPageActivity.class);
                startActivity(myOrderPage);
                break;
            }
            case 2 : {
                Intent myRidePage = new Intent(getApplicationContext(),MyRideDetailsPageActivity.class);
                startActivity(myRidePage);
                break;
            }
            case 3 : {
                Intent pendingOrderPage = new Intent(getApplicationContext(), PendingOrderActivity.class);
                startActivity(pendingOrderPage);
                break;
            }
            case 4 : {
                Intent orderHistoryPage = new Intent(getApplicationContext(), OrderHistoryPageActivity.class);
                startActivity(orderHistoryPage);
                break;
            }
            case 5 : {
                Intent myPackagePage = new Intent(getApplicationContext(), MyPackageActivity.class);
                startActivity(myPackagePage);
                break;
            }
            case 6 : {
                Intent referAndEarnPage = new Intent(getApplicationContext(), MyWalletPageActivity.class);
                startActivity(referAndEarnPage);
                break;
            }
            case 7 : {
                rateApp();
                break;
            }
            case 8 : {
                Intent aboutUsPage = new Intent(getApplicationContext(), HelpPageActivity.class);
                startActivity(aboutUsPage);
                break;
            }
            case 9 : {
                logOut();
                break;
            }
            default : {
                break;
            }
        }
        navigationDrawerLayout.closeDrawer(drawer);
    }

    /**
     * Sends the current bearer token to Account/Logout through GenericJsonPostAsyncTask. Only a
     * 200 reply deletes the stored token and navigates away. Any other code just prints the
     * response, so the token stays saved and the screen does not change.
     */
    private void logOut() {

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(),new AsyncTaskHandler<HttpResponseType>() {

            @Override
            public void handlePostTask(HttpResponseType info) {
                System.out.println("RESPONSE : " + info.getResponseString());

                switch (info.getResponseCode()) {
                    case ResponseCode.SUCCESS : {
                        System.out.println(" Logged Out Successfully ");
                        TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                        Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so Back cannot return to a signed-in screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        break;
                    }
                }
            }
        }),parameters);
    }

    /**
     * Tries the store app's market: URI first. If no app handles it, it tries the https store page
     * in a browser, and if that also fails it shows a toast. Each fallback is reached only through
     * ActivityNotFoundException.
     */
    private void rateApp(){
        try
        {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            try {
                startActivity(rateIntent);
            }catch (ActivityNotFoundException ex){
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
