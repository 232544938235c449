/*
 * Lets the user rate a finished order and write a message, then sends it to the server as JSON.
 * onCreate reads the order id from the launching intent and builds the UI, and onResume refreshes
 * the welcome header from the stored user info each time the screen is shown. Pressing submit
 * turns the rating bar and the trimmed text into a Feedback, which addFeedback serializes with
 * this activity's Gson and posts with the bearer token. When the reply arrives, the activity opens
 * order history and closes itself. The toolbar, the drawer rows, the drawer actions and logout
 * work the same as on the app's other drawer screens.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.Feedback;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.User;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedbackPageActivity extends AppCompatActivity {

    private EditText messageTxt;
    private RatingBar ratingBar;
    private Button feedbackSubmitBtn;
    /**
     * Read once in onCreate from the "orderId" extra. Every Feedback built here carries this
     * value.
     */
    private int orderId;
    private TextView profileNameTxtView;

    /**
     * A private Gson, used only to serialize Feedback; reading the stored user goes through
     * GsonHandler instead.
     */
    private Gson gson;

    private LinearLayout drawer;
    private ArrayList<NavigationItem> navDrawerItems;
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private ListView navigationDrawerList;
    private NavigationAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout navigationDrawerLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_feedback_page);
        gson = new Gson();
        // getInt returns 0 if the extras exist but have no "orderId" key.
        orderId = this.getIntent().getExtras().getInt("orderId");
        initUi();
    }

    /**
     * initToolBar runs before initNavigation, so the support action bar exists when the drawer
     * toggle is attached. The profile name view is only looked up here; onResume fills it in
     * later.
     */
    private void initUi() {
        initToolBar();
        initNavigation();
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        messageTxt = (EditText) findViewById(R.id.feedbackMessageTxt);
        feedbackSubmitBtn = (Button) findViewById(R.id.feedbackSubmitBtn);
        profileNameTxtView = (TextView)findViewById(R.id.profileNameTextView);

        // Returns true only for the IME search action, which marks that action as handled so the
        // keyboard's default behaviour is skipped. Every other action returns false and keeps its
        // default handling.
        messageTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;
                }
                return handled;
            }
        });

        feedbackSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is trimmed, so whitespace-only input is sent as an empty string. The
                // rating is the bar's float value, which can include half steps if the layout
                // allows them.
                Feedback feedback = new Feedback(orderId, messageTxt.getText().toString().trim(), ratingBar.getRating());
                addFeedback(feedback);
            }
        });
    }

    /**
     * Re-reads and re-parses the stored user on every resume, so the header picks up a name
     * changed on another screen. For example, the name "abc" is shown as "WELCOME ABC".
     */
    @Override
    protected void onResume(){
        super.onResume();
        String userInfoString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        User user = GsonHandler.getGson().fromJson(userInfoString, User.class);
        profileNameTxtView.setText("WELCOME " + user.getName().toUpperCase());
    }

    private void initToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setNavigationIcon(R.drawable.menu);
        // Setting the title before setSupportActionBar lets the action bar show this text.
        myToolbar.setTitle("Provide A Feedback");

        setSupportActionBar(myToolbar);
    }

    /**
     * Builds ten drawer rows from parallel title and icon arrays, indexed 0–9. Both arrays need at
     * least ten entries, and the row order must match the cases in displayView.
     */
    private void initNavigation() {
        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);

        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

        navDrawerItems = new ArrayList<>();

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

        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);

        // Both drawer-state descriptions use app_name. Opening the drawer raises the list and asks
        // for a new layout, so the list sits above the feedback form and takes the touches.
        mDrawerToggle = new ActionBarDrawerToggle(FeedbackPageActivity.this, navigationDrawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };
        // Registering the toggle as a listener keeps the toolbar indicator in step with the drawer
        // as the user drags it.
        navigationDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restoration, so the indicator matches a drawer that was restored
        // open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's menu button arrives here as android.R.id.home and opens the START
                // drawer.
                navigationDrawerLayout.openDrawer(Gravity.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the drawer view when it is closed and closes it when it is open.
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
     * Positions 0–6 and 8 start activities, 7 goes to rateApp and 9 goes to logOut. Other values
     * fall to default. The drawer closes after every choice, before any logout reply has arrived.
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
     * Posts the bearer token to Account/Logout. Only a 200 reply deletes the token and restarts
     * HomePageActivity in a cleared task; any other code only prints the response, so the user
     * stays signed in here.
     */
    private void logOut(){

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {

            @Override
            public void handlePostTask(HttpResponseType info) {
                System.out.println("RESPONSE : " + info.getResponseString());

                switch (info.getResponseCode()) {
                    case ResponseCode.SUCCESS : {
                        System.out.println(" Logged Out Successfully ");
                        TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                        Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                        // CLEAR_TASK needs NEW_TASK to take effect; together they drop this
                        // activity and everything beneath it.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        break;
                    }
                }
            }
        }),parameters);

    }

    /**
     * Tries the market: URI first, then the https store page, and shows a toast only when neither
     * has a handler. Each fallback runs only on ActivityNotFoundException.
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

    /**
     * Posts the Feedback as a JSON string under "PARAMETERS", with the SaveFeedback URL and the
     * bearer token, through GenericJsonPostAsyncTask. A 200 reply shows a success toast. After
     * every reply, whatever its code, the handler opens order history and finishes this activity,
     * so a failed save leaves the screen with no message.
     */
    public void addFeedback(Feedback feedback){

        HashMap<String, Object> parameters = new HashMap<>();
        // The fields and their names in this JSON come from Feedback's own fields, as Gson
        // serializes them by default.
        String json = gson.toJson(feedback);
        Log.d("JSON S: ", json);
        parameters.put("PARAMETERS", json);
        parameters.put("URL", Constants.BASE_URL + "SaveFeedback");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(),new AsyncTaskHandler<HttpResponseType>() {

            @Override
            public void handlePostTask(HttpResponseType info) {

                Log.d("RESPONSE :", info.getResponseString());

                switch (info.getResponseCode()) {
                    case ResponseCode.SUCCESS : {
                        Toast.makeText(getApplicationContext(),"Successfully Saved",Toast.LENGTH_LONG).show();
                        break;
                    }
                    default : {
                        // Any other code keeps the form open with its input.
                        Toast.makeText(getApplicationContext(),"failed",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Runs after the switch only for a 200.
                Intent orderHistoryPage = new Intent(getApplicationContext(),OrderHistoryPageActivity.class);
                startActivity(orderHistoryPage);
                // finish removes the feedback screen, so Back from order history does not return
                // to a form that was already submitted.
                finish();
            }
        }),parameters);
    }

}
