/*
 * Runs the payment step for an order. It reads the order JSON from the launching intent and the
 * stored user, shows the net amount, and offers four payment tabs whose fragments report back
 * through the implemented callbacks; each callback sets the order's payment mode (1 cash, 2 card,
 * 3 PayUMoney, 4 redeemed points covering the whole amount). Once the terms checkbox and the
 * static termsAccepted flag allow it, the confirm button builds a ConfirmOrder from the on-screen
 * amount and posts it to the payment service, moving to a thank-you screen on success. Back asks
 * whether to cancel, and cancelling posts a junk-order request and returns to the category screen.
 */
package com.selbelio.in.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.selbelio.in.domain.ConfirmOrder;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.PlaceOrder;
import com.selbelio.in.domain.User;
import com.selbelio.in.fragments.CardPaymentFragment;
import com.selbelio.in.fragments.CashPaymentFragment;
import com.selbelio.in.fragments.PayUPaymentFragment;
import com.selbelio.in.fragments.RedeemPaymentFragment;
import com.crashlytics.android.Crashlytics;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payUMoney.sdk.SdkSession;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * The four fragment callback interfaces are how the tab fragments change the shared order field;
 * the activity never asks the fragments directly which tab is active.
 */
public class PaymentPageActivity extends AppCompatActivity implements CashPaymentFragment.OnCashPaymentSelected, CardPaymentFragment.OnCardPaymentSelected, RedeemPaymentFragment.RedeemAmountChanged, PayUPaymentFragment.OnPayUPaymentSelected {


    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Raw JSON from UserInfoHandler, parsed into user in getData.
     */
    private String userString;
    private ViewPager paymentViewPager;
    private PaymentViewPagerAdapter paymentViewPagerAdapter;
    private User user;
    /**
     * JSON form of order. OnRedeemAmountChanged re-serialises it after each redeem so the adapter
     * can hand the updated value to a newly created wallet fragment.
     */
    private String orderString;
    private ListView navigationDrawerList;
    private DrawerLayout navigationDrawerLayout;
    private LinearLayout drawer;
    private TypedArray navigationLeftMenuIcons;
    private ArrayList<NavigationItem> navDrawerItems;
    private NavigationAdapter adapter;
    private String[] navigationMenuTitles;
    private TextView profileNameTxtView;
    /**
     * Public, and treated as the source of the amount sent: processOrder parses its text rather
     * than reading order directly.
     */
    public TextView totalAmountTxt;

    private Button confirmButton;
    /**
     * Parsed once in getData and then mutated in place by the payment callbacks; every request in
     * this class reads its id, amount and mode from here.
     */
    private PlaceOrder order;
    private ImageView backButtonImageView;

    private CheckBox termsAndConditionCheck;
    /**
     * Static, so one value is shared by every instance in the process and outlives this activity.
     * Confirming sends nothing until it is true, even with the checkbox ticked.
     */
    public static  boolean termsAccepted=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crashlytics is registered before the layout is inflated, so crashes during view setup
        // are reported too.
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_payment_page);

        // getData must run before initUi, because initUi reads user.getName() and
        // order.getNetAmount() and would throw on null fields otherwise.
        getData();
        initUi();
        getReferralInfo();

    }
    private void initUi(){

        initToolBar();
        initNavigation();
        profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
        termsAndConditionCheck=(CheckBox)findViewById(R.id.termsAndConditionCheckBox);
        // Starts empty so a null name yields just "WELCOME " instead of the text "null".
        String userName = "";
        if (user.getName() != null)
            userName += user.getName();
        System.out.println("userName : "+userName);
        profileNameTxtView.setText("WELCOME "+userName.toUpperCase());
        totalAmountTxt=(TextView) findViewById(R.id.totalAmountTxt);
        confirmButton=(Button) findViewById(R.id.orderConfirmButton);
        // Always prefixed with a single currency character. processOrder strips exactly one
        // leading character before parsing, so this format and that substring(1) have to stay in
        // step.
        totalAmountTxt.setText("₹"+order.getNetAmount());

        final TabLayout tabLayout=(TabLayout) findViewById(R.id.paymentTypeTab);
        // The order of these four tabs must match the positions in PaymentViewPagerAdapter.getItem
        // and getTabView, since the pager and the tabs are linked only by index.
        tabLayout.addTab(tabLayout.newTab().setText("Cash"));
        tabLayout.addTab(tabLayout.newTab().setText("Card"));
        tabLayout.addTab(tabLayout.newTab().setText("PayUMoney"));
        tabLayout.addTab(tabLayout.newTab().setText("Wallet"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter receives the order JSON as it stands now. A wallet fragment created later
        // gets whatever string setOrderString last stored.
        paymentViewPagerAdapter = new PaymentViewPagerAdapter(this,getSupportFragmentManager(),tabLayout.getTabCount(),getIntent().getExtras(),orderString);
        paymentViewPager=(ViewPager) findViewById(R.id.paymentViewPager);
        paymentViewPager.setAdapter(paymentViewPagerAdapter);
        // This listener syncs pager swipes to the tab strip; the tab listener below handles the
        // other direction.
        paymentViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Each tab gets its custom icon-and-title view. Selecting each tab in turn and then tab 0
        // ends with the first tab selected, and because the tab listener is attached afterwards,
        // none of these selections moves the pager.
        for(int i=0;i<tabLayout.getTabCount();i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(paymentViewPagerAdapter.getTabView(i));
            tab.select();
        }
        TabLayout.Tab tab=tabLayout.getTabAt(0);
        tab.select();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position maps straight to pager page, e.g. tapping the fourth tab (position
                // 3) shows the wallet fragment.
                paymentViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        termsAndConditionCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When points have been redeemed with a non-zero remainder, ticking or unticking
                // the box rewrites the displayed amount from the static
                // RedeemPaymentFragment.netAmount. processOrder then sends that remainder because
                // it reads this text.
                if(RedeemPaymentFragment.redeemApplied==1 && RedeemPaymentFragment.netAmount !=0 ){
                    totalAmountTxt.setText("₹"+RedeemPaymentFragment.netAmount);
                }
            }

        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three gates in order: unticked checkbox shows a modal alert, ticked checkbox
                // with termsAccepted still false shows a toast, and only when both pass is the
                // payment mode checked.
                if(!termsAndConditionCheck.isChecked()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentPageActivity.this);
                    builder.setMessage("You Must Agree To Terms And Conditions").setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                }
                            });


                    // The OK button has an empty handler, so it only dismisses the alert.
                    AlertDialog alert = builder.create();
                    alert.show();
                }else if(!termsAccepted){

                    Toast.makeText(PaymentPageActivity.this,"Please ckeck in i accept",Toast.LENGTH_SHORT).show();
                }


                else
                {
                    // PayUMoney (mode 3) only shows a toast and sends no request. Cash, card and
                    // full-points payment all go through processOrder.
                    if(order.getPaymentModeId()==3) {
                        Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_SHORT).show();

                    }
                    else if(order.getPaymentModeId()==4) {
                        // points already cover the amount; the terms were accepted only now
                        processOrder();

                    }
                    else {


                        processOrder();


                    }


                }
            }
        });
        backButtonImageView=(ImageView) findViewById(R.id.backButtonImageView);
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon follows the same cancel path as the system back key.
                cancelOrderDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. The user leaves only through a successful
        // cancel, confirm, logout or a drawer entry.
        cancelOrderDialog();
    }

    private void processOrder(){
        // The transaction id joins the current epoch milliseconds, the order id and one random
        // lowercase letter. For example, time 1000, order id 42 and letter 'q' give "100042q". Ids
        // are not checked for uniqueness; they differ as long as the time or the order differs.
        Date date=new Date();
        Random r = new Random();
        // nextInt(26) yields 0 to 25, so adding 'a' gives a letter from 'a' to 'z'.
        char c = (char)(r.nextInt(26) + 'a');
        String transactionId= date.getTime()+""+order.getId()+c;

        Log.e("Nettttt",""+ totalAmountTxt.getText().toString());
        // The amount sent is whatever the checkbox and redeem callbacks last wrote on screen. For
        // example, "₹250.0" becomes 250.0. Text that is not a number after its first character
        // makes parseDouble throw NumberFormatException.
        String totalAmountText= totalAmountTxt.getText().toString();

        // drop the leading currency sign
        order.setNetAmount(Double.parseDouble(totalAmountText.substring(1)));

        // The last argument is always false here, and the redeemed points are the running total
        // kept by OnRedeemAmountChanged.
        ConfirmOrder confirmOrder = new ConfirmOrder(order.getId(), transactionId, order.getRedeemedPoints(), order.getNetAmount(), order.getPaymentModeId(),false);
        confirmOrder(confirmOrder);
    }

    private void getData() {

        // If the activity was started without extras, args is null and the next lines throw. A
        // missing or malformed PARAM_ORDER_CONFIRM_STRING leaves order null.
        Bundle args = getIntent().getExtras();
        userString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        orderString = args.getString("PARAM_ORDER_CONFIRM_STRING");
        order=GsonHandler.getGson().fromJson(orderString, PlaceOrder.class);
        // Cash is the default mode, matching the first tab being selected in initUi; the callbacks
        // overwrite it later.
        order.setPaymentModeId(1);
        user = GsonHandler.getGson().fromJson(userString, User.class);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Returns true without inflating anything, so the toolbar shows no menu items and keeps
        // only the navigation icon.
        return true;
    }

    private void initToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        // This navigation icon is what produces android.R.id.home in onOptionsItemSelected, which
        // opens the drawer.
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("Make Payment");
        setSupportActionBar(myToolbar);
    }

    private void initNavigation() {

        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        // Titles and icons are read by index 0 to 9, so both resource arrays need at least ten
        // entries. Fewer titles throws ArrayIndexOutOfBoundsException, and a missing icon comes
        // back as -1.
        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);
        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);


//setting the nav drawer list adapter
        navDrawerItems = new ArrayList<NavigationItem>();

// adding nav drawer items to array
//Profile
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[0], navigationLeftMenuIcons.getResourceId(
                0, -1)));
//my orders
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[1], navigationLeftMenuIcons.getResourceId(
                1, -1)));
//my ride
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[2], navigationLeftMenuIcons.getResourceId(
                2, -1)));
//Pending Order
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[3], navigationLeftMenuIcons.getResourceId(
                3, -1)));
//order history
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[4], navigationLeftMenuIcons.getResourceId(
                4, -1)));
//my package
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[5], navigationLeftMenuIcons.getResourceId(
                5, -1)));
//My Wallet
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[6], navigationLeftMenuIcons.getResourceId(
                6, -1)));
//rate
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[7], navigationLeftMenuIcons.getResourceId(
                7, -1)));
//about us and help
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[8], navigationLeftMenuIcons.getResourceId(
                8, -1)));
//logout
        navDrawerItems.add(new NavigationItem(navigationMenuTitles[9], navigationLeftMenuIcons.getResourceId(
                9, -1)));
        // The TypedArray must not be read after recycle, which is why all ten icon ids are
        // extracted before this point.
        navigationLeftMenuIcons.recycle();

        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);

        // The same string resource serves as both the open and the close accessibility
        // description.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout,
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
// calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
// calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
                // Raising the list and requesting a layout keeps the opened drawer list drawn
                // above the pager content.
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };
        // The toggle is registered as a listener so its open and close overrides run and its icon
        // state follows the drawer.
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
// open nav drawer on selecting action bar app icon
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens the drawer on the start edge, which is left in left-to-right layouts. Any
                // other item falls through to the superclass.
                navigationDrawerLayout.openDrawer(Gravity.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the drawer view found in initNavigation, closing it if open and opening it
     * otherwise.
     */
    public void openDrawer(){

        if (navigationDrawerLayout.isDrawerOpen(drawer)) {
            navigationDrawerLayout.closeDrawer(drawer);
        } else {
            navigationDrawerLayout.openDrawer(drawer);
        }

    }


    /**
     * Forwards the tapped row index to displayView, which relies on the index order built in
     * initNavigation.
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
// display view for selected nav drawer item
            displayView(position);
        }
    }

    /**
     * Opens the screen for the selected nav drawer list item
     */
    private void displayView(int position) {
        // Case numbers follow the order items were added in initNavigation. Reordering either side
        // sends taps to the wrong screen.
        switch (position) {
            case 0://Profile
                Intent i = new Intent(getApplicationContext(), ProfilePageActivity.class);
                        startActivity(i);
                break;

            case 1://My Order
                Intent myOrderPage = new Intent(getApplicationContext(), OffersPageActivity.class);
                        startActivity(myOrderPage);
                break;

            case 2://My Ride
                     Intent myRidePage = new Intent(getApplicationContext(), MyRideDetailsPageActivity.class);
                startActivity(myRidePage);

                break;

            case 3://Pending Order
                Intent pendingOrderPage = new Intent(getApplicationContext(), PendingOrderActivity.class);
                        startActivity(pendingOrderPage);

                break;

            case 4://Order History
                Intent orderHistoryPage = new Intent(getApplicationContext(), OrderHistoryPageActivity.class);
                        startActivity(orderHistoryPage);

                break;

            case 5://My Package
                Intent myPackagePage = new Intent(getApplicationContext(), MyPackageActivity.class);
                        startActivity(myPackagePage);
                break;

            case 6://My Wallet
                // The variable name does not match the target; this opens MyWalletPageActivity.
                Intent referAndEarnPage = new Intent(getApplicationContext(), MyWalletPageActivity.class);
                startActivity(referAndEarnPage);
                break;


            case 7://Rate Our App Activity (rateApp())
                // Opens the store listing instead of starting an activity of this app.
                rateApp();
                break;

            case 8://Help
                Intent aboutUsPage = new Intent(getApplicationContext(), HelpPageActivity.class);
                        startActivity(aboutUsPage);
                break;

            case 9:
                // Logout is asynchronous. The drawer closes below right away, while navigation
                // away happens only when the server call succeeds.
                logOut();

                break;
            default:
                break;
        }

// close the drawer

        navigationDrawerLayout.closeDrawer(drawer);

    }

    /**
     * Posts to the Logout endpoint with the current bearer token. The stored token is deleted only
     * on ResponseCode.SUCCESS, so after a failure the user stays signed in on this screen with no
     * message.
     */
    private void logOut() {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                System.out.println("RESPONSE : " + response.getResponseString());
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    System.out.println(" Logged Out Successfully ");
                    TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the back stack, so back from the home page
                    // cannot return to this payment screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }

            }
        }), parameters);

    }

    private void rateApp(){
        try
        {
            // Tries the store app's market: scheme first. If no activity handles it, startActivity
            // throws ActivityNotFoundException and the web URL is tried instead.
            Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateAppIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            try {
                startActivity(rateAppIntent);
            } catch (ActivityNotFoundException e1) {
                // Both attempts failed, so the user is told no app can open the link.
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called from onCreate but has an empty body, so it has no effect.
     */
    public void getReferralInfo(){

    }

    /**
     * Serialises the ConfirmOrder with the shared Gson instance and posts it, with the bearer
     * token, to the ConfirmOrder endpoint of the payment URL. The local orderString shadows the
     * field, so the field is left unchanged. Any code other than ResponseCode.SUCCESS is only
     * logged, and the user stays here able to confirm again.
     */
    public void confirmOrder(ConfirmOrder confirmOrder){

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        String orderString = GsonHandler.getGson().toJson(confirmOrder);
        Log.d("JSON S: ", orderString);
        parameters.put("PARAMETERS", orderString);
        parameters.put("URL", Constants.PAYMENT_URL + "ConfirmOrder");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {

                Log.d("RESPONSE :", response.getResponseString());
                Log.d("RESPONSE CODE :", "200");
                Log.d("response.getR :", "" + response.getResponseCode());

                if (response.getResponseCode() == ResponseCode.SUCCESS) {

                    Toast.makeText(getApplicationContext(),"Success",Toast.LENGTH_LONG).show();
                    // The cleared task means back from the thank-you page cannot reach this screen
                    // and resubmit the order.
                    Intent i = new Intent(getApplicationContext(), ThankYouPageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                }

            }
        }), parameters);


    }

    /**
     * Marks the order as junk by putting its id in the query string; the PARAMETERS body is an
     * empty string. On success the user lands on a fresh category screen. On failure only logs are
     * written and the activity stays open.
     */
    public void cancelOrder(){

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        String orderString = "";
        Log.d("JSON S: ", orderString);
        parameters.put("PARAMETERS", orderString);
        parameters.put("URL", Constants.PAYMENT_URL + "SetJunkOrder?orderId="+order.getId());
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {

                Log.d("RESPONSE :", response.getResponseString());
                Log.d("RESPONSE CODE :", "200");
                Log.d("response.getR :", "" + response.getResponseCode());

                if (response.getResponseCode() == ResponseCode.SUCCESS) {

                    Toast.makeText(getApplicationContext(),"Order Cancelled Successfully",Toast.LENGTH_LONG).show();
                    Intent i = new Intent(getApplicationContext(), CategoryPageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                }

            }
        }), parameters);


    }


    /**
     * Builds the parameter map for the PayUMoney SDK session and starts it with this activity. The
     * hash is computed by hashCal over the pipe-joined string, not over the map, so the string and
     * the map entries are built separately.
     */
    private void startPaymentProcessing(){

        HashMap<String,String> params=new HashMap<String,String>();
        String hashString="YOUR_MERCHANT_KEY|abc123|0.1|test|Jane Doe|jane.doe@mail.example|udf1|udf2|udf5|udf4|udf5|YOUR_MERCHANT_SALT";
        String hash=hashCal("SHA-512",hashString);
        params.put("txnid","abc123");
        params.put("hash",hash);
        params.put("key","YOUR_MERCHANT_KEY");
        params.put("amount","0.1"); // amount tobe added here
        params.put("merchantId","YOUR_MERCHANT_ID");
        params.put("productInfo","test");
        params.put("SURL", "http://google.com");
        params.put("FURL","http://google.com");
        params.put("firstName","Jane Doe");
        params.put("email","jane.doe@mail.example");
        params.put("phone","+910000000000");

        params.put("udf1","udf1");
        params.put("udf2","udf2");
        params.put("udf3","udf3");
        params.put("udf4","udf4");
        params.put("udf5","udf5");
        SdkSession.startPaymentProcess(this, params);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent result) {
        // Only request code 3 is handled; the result code chooses between a success and a failure
        // toast, and the order is not changed here.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // payment success
                Toast.makeText(getApplicationContext(),"success",Toast.LENGTH_LONG).show();
            }
            if(resultCode==RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(),"failed",Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Digests the string's bytes in the platform default charset and renders the digest as
     * lowercase hex. SHA-512 gives 64 bytes and so 128 characters. An unknown algorithm name is
     * caught and the method returns an empty string.
     */
    public static String hashCal(String type,String str){
        byte[] hashseq=str.getBytes();
        StringBuffer hexString = new StringBuffer();
        try{
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (int i=0;i<messageDigest.length;i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -1
                // becomes 255, rendered "ff", and byte 10 becomes "a".
                String hex=Integer.toHexString(0xFF & messageDigest[i]);
                if(hex.length()==1)
                {
                    // Pads single-digit values, so 10 is written "0a" and every byte takes exactly
                    // two characters.
                    hexString.append("0");
                }
                hexString.append(hex);
            }

        }catch(NoSuchAlgorithmException nsae){ }

        return hexString.toString();


    }

    @Override
    public void OnCashPaymentSelected(boolean isSelected) {
        // Sets cash regardless of isSelected, unlike the PayUMoney callback, which acts only on
        // true.
        order.setPaymentModeId(1);
    }

    @Override
    public void OnCardPaymentSelected(boolean isSelected) {
        // Sets card regardless of isSelected.
        order.setPaymentModeId(2);
    }

    @Override
    public void OnPayUPaymentSelectedOption(boolean isSelected) {
        if (isSelected) {
            // A false call leaves the previous mode in place.
            order.setPaymentModeId(3);
        }
    }

    @Override
    public void OnRedeemAmountChanged(int amountAfterRedeem,int redeemPoint) {
        // Total and net both become the remaining amount, while redeemPoint is added to the points
        // already redeemed. For example, 10 earlier points plus 5 more gives 15. The display reads
        // the fragment's static netAmount, not this argument.
        order.setTotalAmount(amountAfterRedeem);
        order.setNetAmount(amountAfterRedeem);
        order.setRedeemedPoints(order.getRedeemedPoints() + redeemPoint);
        totalAmountTxt.setText("₹"+RedeemPaymentFragment.netAmount);
        // Re-serialised so a wallet fragment the pager recreates later starts from the updated
        // order, not the original JSON.
        orderString=GsonHandler.getGson().toJson(order);
        paymentViewPagerAdapter.setOrderString(orderString);
        // Points that cover the whole amount pay the order, once the terms are accepted.
        if(amountAfterRedeem==0){
            // Mode 4 is set whenever the remainder reaches zero. With the box already ticked, the
            // order is sent at once; otherwise the confirm button sends it later.
            order.setPaymentModeId(4);
            if(termsAndConditionCheck.isChecked()) {
                processOrder();
            }
        }

    }


    /**
     * FragmentStatePagerAdapter may destroy and recreate page fragments, so getItem builds a fresh
     * instance each time and must not rely on earlier instances.
     */
    public  class PaymentViewPagerAdapter extends FragmentStatePagerAdapter {
        private Activity root;
        private int numOfTabs;
        /**
         * Public flag the adapter itself never reads.
         */
        public boolean check=false;
        private final Bundle fragmentBundle;
        private Fragment currentFragment;
        private ImageLoader imageLoader;
        /**
         * Adapter-side copy of the order JSON, replaced through setOrderString after each redeem.
         */
        private String orderString;

        public PaymentViewPagerAdapter(Activity root, FragmentManager fragmentManager, int numOfTabs, Bundle data,String orderString) {
            super(fragmentManager);
            this.root = root;
            this.numOfTabs=numOfTabs;
            fragmentBundle = data;
            imageLoader = ImageLoader.getInstance();
            this.orderString=orderString;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment=null;
            switch (position){
                case 0:
                    fragment=new CashPaymentFragment();
                    break;
                case 1:
                    CardPaymentFragment cardPaymentFragment = new CardPaymentFragment();
                    fragment=cardPaymentFragment;
                    break;
                case 2:
                    PayUPaymentFragment payUPaymentFragment = new PayUPaymentFragment();
                    fragment=payUPaymentFragment;
                    break;
                case 3:
                    RedeemPaymentFragment redeemPaymentFragment = new RedeemPaymentFragment();
                    Bundle bundle=new Bundle();
                    // Only the wallet fragment gets arguments, and it receives the adapter's
                    // orderString at the moment it is created.
                    bundle.putString("ORDER_CONFIRM_STRING",orderString);
                    redeemPaymentFragment.setArguments(bundle);
                    fragment=redeemPaymentFragment;
                    break;
            }



            // Positions outside 0 to 3 return null; getCount keeps the pager from asking for them.
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four to match the four getItem cases and the four tabs; numOfTabs does not
            // affect it.
            return 4;
        }

        public Fragment getCurrentFragment() {
            return this.currentFragment;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            if (getCurrentFragment() != object) {
                // Records whichever fragment the pager currently shows as primary, so
                // getCurrentFragment returns the visible page, or null before the first call.
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The tabs here take their labels from getTabView, so these titles are not what the
            // tab strip displays.
            String title="";

            switch (position){

                case 0:
                    title = "QUICK WASH";
                    break;
                case 1:
                    title = "DAILY WASH";
                    break;
                case 2:
                    title = "PACKAGES";
                    break;
                case 3:
                    title = "PACKAGES";
                    break;

            }

            return title;
        }
        public View getTabView(int position) {

            // Inflated with no parent, so the layout's root layout parameters are not applied
            // until TabLayout attaches the view.
            View v = LayoutInflater.from(root.getApplicationContext()).inflate(R.layout.payment_tab_item_layout, null);

            TextView textView = (TextView) v.findViewById(R.id.paymentTabTitleTxt);
            ImageView imageView = (ImageView) v.findViewById(R.id.paymentTabIconImage);

            switch (position){
                case 0:
                    textView.setText("Cash");
                    // Each position gets its own label and drawable, matching the tab order added
                    // in initUi.
                    imageView.setImageDrawable(ContextCompat.getDrawable(root, R.drawable.cash_tab_image_selector));
                    break;
                case 1:
                    textView.setText("Card");
                    imageView.setImageDrawable(ContextCompat.getDrawable(root, R.drawable.card_tab_image_selector));
                    break;
                case 2:
                    textView.setText("PayUMoney");
                    imageView.setImageDrawable(ContextCompat.getDrawable(root, R.drawable.payumoney_tab_image_selector));
                    break;
                case 3:
                    textView.setText("Wallet");
                    imageView.setImageDrawable(ContextCompat.getDrawable(root, R.drawable.wallet_tab_image_selector));
                    break;
            }

            return v;
        }

        public String getOrderString() {
            return orderString;
        }

        public void setOrderString(String orderString) {
            this.orderString = orderString;
        }



    }

    /**
     * Shared by the back key and the back icon. The positive button starts the asynchronous cancel
     * and dismisses the dialog without waiting for the result; the negative button only dismisses
     * it.
     */
    private void cancelOrderDialog(){
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are You Sure You Want To Cancel Order?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                cancelOrder();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


}
