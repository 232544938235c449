/*
 * Shows the final summary for a booked wash, lets the user apply a promo code and accept the
 * terms, then posts the order and hands over to the payment screen. onCreate parses the JSON
 * strings from the launching intent into domain objects, builds the views and drawer from them,
 * and fetches the current user's details to fill in name and phone. The promo checkbox, the submit
 * button and the server reply share totalAmounts and promoCodeStatus, and the displayed total text
 * is what is finally sent as the payable amount. On a successful order, the raw intent strings
 * plus the order JSON, now carrying the server's id, are forwarded to PaymentPageActivity. A
 * slide-out drawer offers other screens, rating the app and logging out.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.selbelio.in.domain.Address;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.PlaceOrder;
import com.selbelio.in.domain.PromoCodeStatus;
import com.selbelio.in.domain.RideDetails;
import com.selbelio.in.domain.User;
import com.selbelio.in.domain.VehicleServicePackages;
import com.selbelio.in.domain.VehicleServices;
import com.selbelio.in.domain.VehicleType;
import com.selbelio.in.fragments.RedeemPaymentFragment;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.raldanix.framework.framework.Utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Views and parsed values are fields because the listeners and network callbacks created in initUi
 * read and update them after onCreate returns.
 */
public class OrderConfirmPageActivity extends AppCompatActivity {

    private ImageView backButtonImageView;
    private NavigationAdapter adapter;
    private ArrayList<NavigationItem> navDrawerItems;
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private ListView navigationDrawerList;
    private DrawerLayout navigationDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout drawer;
    private TextView profileNameTxtView;
    private Button orderConfirmButton;
    /**
     * Terms checkbox; its click listener keeps termsAccepted in step with it.
     */
    CheckBox check;

    private User user;

    /**
     * Holds 1 when the terms box is checked and 0 otherwise; the confirm button places the order
     * only when this is 1.
     */
    int termsAccepted=0;


    /**
     * Raw JSON of the stored user as read from UserInfoHandler, parsed into user in getData.
     */
    private String userString;

    private TextView nameTxt;
    private TextView phoneNoTxt;
    private TextView addressTxt;
    private TextView dateTimeTxt;
    private TextView orderNameTxt;
    private TextView orderDetailsTxt;
    private TextView totalAmountTxt;
    private CheckBox promoCheckBox;
    private EditText promoCodeTxt;
    private Button promoSubmitButton;
    /**
     * Set to true by any successful reply from the promo endpoint, whether or not the code was
     * accepted, and never set back to false on this screen.
     */
    private boolean promoApplied;
    /**
     * Starts as a placeholder with false status, is replaced by the server reply in
     * submitPromoCode, and goes back to a placeholder when the promo box is checked again after an
     * accepted code.
     */
    private PromoCodeStatus promoCodeStatus;
    /**
     * Currently displayed total as an int: it starts as the package's after-discount price, is
     * replaced by the promo price on success, and is sent as the base amount for the next promo
     * request.
     */
    private int totalAmounts;
    private int originalAmount;

    private int vehicleCategoryId;

    /**
     * The raw JSON strings are kept beside their parsed objects so placeOrder can forward them
     * unchanged to the payment screen.
     */
    private String vehicleTypeString;
    private String serviceTypeString;
    private String packageTypeString;
    private String addressListString;
    private String rideDetailListString;

    private RideDetails rideDetails;
    private VehicleType vehicleType;
    private VehicleServices vehicleServices;
    private VehicleServicePackages vehicleServicePackages;
    private Address address;

    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting for this activity context.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_order_confirm_page);

        // gson must exist before getData runs, because getData uses it to parse five of the
        // extras.
        gson = new Gson();

        // Order matters: getData fills the domain objects that initUi reads, and the callback from
        // getUserInfo writes into text views that initUi looks up.
        getData();
        initUi();    
	    getUserInfo();
    }

    /**
     * Reads the launching intent's extras, so the activity must be started with a bundle. A
     * missing string extra makes Gson return null, and initUi dereferences vehicleType,
     * vehicleServices, vehicleServicePackages and user, so those four must be present.
     */
    private void getData() {
        Bundle args = getIntent().getExtras();
        promoApplied=false;
        userString= UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        vehicleCategoryId = args.getInt("PARAM_CATEGORY_ID");
        vehicleTypeString = args.getString("PARAM_VEHICLE_TYPE_STRING");
        serviceTypeString = args.getString("PARAM_VEHICLE_SERVICE_TYPE_STRING");
        packageTypeString = args.getString("PARAM_VEHICLE_SERVICE_PACKAGE_STRING");
        addressListString = args.getString("PARAM_ADDRESS_STRING");
        rideDetailListString = args.getString("PARAM_RIDE_DETAILS_STRING");

        vehicleType = gson.fromJson(vehicleTypeString,VehicleType.class);
        vehicleServices = gson.fromJson(serviceTypeString,VehicleServices.class);
        vehicleServicePackages = gson.fromJson(packageTypeString,VehicleServicePackages.class);
        address = gson.fromJson(addressListString,Address.class);
        rideDetails = gson.fromJson(rideDetailListString,RideDetails.class);
        // The stored user string goes through the shared GsonHandler instance rather than the gson
        // field.
        user= GsonHandler.getGson().fromJson(userString,User.class);
        // Clears a static amount held by RedeemPaymentFragment each time this screen is created.
        RedeemPaymentFragment.netAmount=0.0;
        // Placeholder status with no code id, false status and a zero discounted amount.
        promoCodeStatus=new PromoCodeStatus(null,false,0.0);

        Log.e("DaTE..", "" + rideDetails);
        
    }

    /**
     * Wires up the summary views, the promo and terms controls and the confirm button; the total
     * text set here is later read back as the payable amount.
     */
    private void initUi() {

        initToolBar();
        initNavigation();
        profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
        String userName = "";
        // A null name gives an empty string, so the label then reads "WELCOME " with nothing after
        // it.
        if(user.getName()!=null) {
            userName = "" + user.getName();
        }
        else {
            userName = "";
        }
        System.out.println("userName : "+userName);
        profileNameTxtView.setText("WELCOME "+userName.toUpperCase());

        nameTxt = findViewById(R.id.nameTxt);
        phoneNoTxt = findViewById(R.id.phonNoTxt);
        addressTxt = findViewById(R.id.addressTxt);
        orderConfirmButton = findViewById(R.id.orderConfirmButton);
        dateTimeTxt = findViewById(R.id.dateTimeTxt);
        orderNameTxt = findViewById(R.id.orderNameTxt);
        orderDetailsTxt = findViewById(R.id.orderDetailsTxt);
        totalAmountTxt = findViewById(R.id.totalAmountTxt);
        check = findViewById(R.id.termsCheckBox);
        // If rideDetails or its date getters throw, the exception is caught and the date line
        // keeps its layout text.
        try {
            dateTimeTxt.setText(rideDetails.getActivateDate() + ", " + rideDetails.getWashingTime());
        } catch (Exception e){}

        orderNameTxt.setText(vehicleType.getCarTypeName());
        // The order line always starts with the fixed text "Quick Wash," followed by the service
        // name.
        orderDetailsTxt.setText("Quick Wash,"+vehicleServices.getName());
        promoCheckBox = findViewById(R.id.promoCodeCheck);
        promoCodeTxt=findViewById(R.id.promoCodeTxt);
        promoSubmitButton = findViewById(R.id.promoSubmitButton);
        // The promo input and submit button stay hidden until the promo box is checked.
        promoCodeTxt.setVisibility(View.GONE);
        promoSubmitButton.setVisibility(View.GONE);
        // A click listener is used, so termsAccepted changes only through user taps on the box.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if(checked){
                    termsAccepted=1;
                }
                else{
                    termsAccepted=0;
                }
            }
        });
        // Unchecking drops any promo price and goes back to the package price. Checking again
        // after a successful code also resets the price, clears the field, re-enables submit and
        // drops the code's status, so the code has to be applied again.
        promoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(promoCheckBox.isChecked()){
                    promoCodeTxt.setVisibility(View.VISIBLE);
                    promoSubmitButton.setVisibility(View.VISIBLE);
                    // The reset runs only when the last reply accepted a code; after a rejected
                    // code the field, button state and status are left as they were.
                    if (promoApplied && promoCodeStatus.isStatus()
                            ) {
                        totalAmounts = (int) vehicleServicePackages.getAfterDiscount();
                        totalAmountTxt.setText(""+totalAmounts);
                        promoCodeTxt.setText("");
                        promoSubmitButton.setEnabled(true);
                        promoCodeStatus=new PromoCodeStatus(null,false,0.0);
                    }
                } else {
                    totalAmounts = (int) vehicleServicePackages.getAfterDiscount();
                    totalAmountTxt.setText(""+totalAmounts);
                    promoCodeTxt.setVisibility(View.GONE);
                    promoSubmitButton.setVisibility(View.GONE);
                }
            }
        });

        // The price is truncated, not rounded: an after-discount value of 499.9 shows and stores
        // 499.
        double totalAmount = vehicleServicePackages.getAfterDiscount();
        totalAmountTxt.setText(""+ (int)totalAmount);
        totalAmounts=(int)totalAmount;
        originalAmount=(int)totalAmount;

        orderConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without accepted terms only a toast is shown and no request is sent.
                if(termsAccepted==1){
                    System.out.println(Utils.getDateTime());

                    PlaceOrder placeOrder = null;

                    // The amount sent is read back from the displayed text, so it already includes
                    // any promo discount. If the text cannot be parsed, payableAmount stays 0.0.
                    String payableAmountText=totalAmountTxt.getText().toString();
                    if(payableAmountText.length()<=0){
                        payableAmountText="";
                    }
                    double payableAmount = 0.0;
                    try {
                        payableAmount = Double.parseDouble(payableAmountText);
                    } catch (Exception e){}
                    // Only this branch sends a promo code id. It comes from whatever
                    // promoCodeStatus currently holds, which is the placeholder when no code has
                    // been accepted.
                    if (promoCheckBox.isChecked()) {
                         // The second amount is the package total before discount, truncated to
                         // int. payableAmount is the amount actually payable.
                         placeOrder=new PlaceOrder(null,Utils.getDateTime(),null, rideDetails.getId(),0,(int)vehicleServicePackages.getTotalValue(),payableAmount,promoCodeStatus.getPromoCodeId(),null,false);
                    }
                    else {
                        Log.e("Date..",Utils.getDateTime());
                        Log.e("ID..","" +rideDetails.getId());
                        Log.e("Toastl",""+vehicleServicePackages.getTotalValue());
                        Log.e("Pro",""+payableAmount);
                         placeOrder=new PlaceOrder(null,Utils.getDateTime(),null, rideDetails.getId(),0,(int)vehicleServicePackages.getTotalValue(),payableAmount,null,null,false);
                    }
                    // Hands the built order to the network call; nothing else on this screen
                    // changes until the reply arrives.
                    placeOrder(placeOrder);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Accept Terms and Condition",Toast.LENGTH_SHORT).show();
                }
            }
        });

        backButtonImageView = (ImageView)findViewById(R.id.backButtonImageView);
        // The back arrow finishes this activity, returning to the previous screen in the back
        // stack.
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        promoSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or all-space input gets an inline error and no request; otherwise the
                // trimmed code is sent along with the current displayed total.
                if (promoCodeTxt.getText().toString().trim().length() == 0) {
                    promoCodeTxt.setError("Please Enter Promo Code");
                } else {
                    submitPromoCode(promoCodeTxt.getText().toString().trim(),totalAmounts);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items; the toolbar
        // icon is handled in onOptionsItemSelected.
        return true;
    }

    /**
     * Sets the menu drawable as the toolbar's navigation icon; taps on it reach
     * onOptionsItemSelected as android.R.id.home.
     */
    private void initToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("Confirm Order");
        setSupportActionBar(myToolbar);

    }

    /**
     * Builds the drawer list from two parallel resource arrays and attaches the toggle that drives
     * the toolbar icon.
     */
    private void initNavigation() {
        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);

        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);

        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

        navDrawerItems = new ArrayList<NavigationItem>();

        // Ten entries are taken, at indexes 0 to 9, and their order must match the positions
        // handled in displayView; getResourceId falls back to -1 when an icon is missing.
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
        // The typed array is recycled once its ids are read and is not used after this.
        navigationLeftMenuIcons.recycle();

        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);

        // Both string arguments are the accessibility descriptions for open and close. Each drawer
        // event refreshes the options menu, and opening also brings the list to the front and
        // requests a new layout.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();
            }
        };

        navigationDrawerLayout.addDrawerListener(mDrawerToggle);

    }

    /**
     * Forwards drawer list taps to displayView using the tapped row's position.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's state once the activity has been
        // restored.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The toolbar's home icon opens the drawer from the start edge; all other items fall through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                navigationDrawerLayout.openDrawer(Gravity.START);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Toggles the drawer panel, closing it if it is open and opening it otherwise.
     */
    public void openDrawer() {
        if (navigationDrawerLayout.isDrawerOpen(drawer)) {
            navigationDrawerLayout.closeDrawer(drawer);
        } else {
            navigationDrawerLayout.openDrawer(drawer);
        }
    }

    /**
     * Positions follow the order of navDrawerItems. Positions 7 and 9 run actions instead of
     * opening screens, any other unlisted position does nothing, and the drawer is closed in every
     * case.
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


    /**
     * Posts a logout request with the stored bearer token. Only on a success reply is the token
     * deleted and the app restarted at HomePageActivity in a fresh task; any other reply leaves
     * the user signed in with no message.
     */
    private void logOut() {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL + "Account/Logout");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override

            public void handlePostTask(HttpResponseType response) {
                System.out.println("RESPONSE : "+ response.getResponseString());
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    System.out.println(" Logged Out Successfully ");
                    TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        }), parameters);
    }


    /**
     * Tries the store's app scheme first, falls back to the web listing URL if no app handles it,
     * and shows a short toast if neither opens.
     */
    private void rateApp() {

        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Fetches the signed-in user's details with the bearer token. The reply fills name and phone,
     * while the address line comes from the address passed in the intent, not from the server.
     */
    public void getUserInfo() {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL+"Account/GetUserInformation");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        System.out.println("URL : "+Constants.BASE_URL+"Account/GetUserInformation");
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this,this, new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                Log.d("RESPONSE :", response.getResponseString());
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    // This local user shadows the field, so the field and the welcome label keep
                    // the values from the stored user info.
                    User user = gson.fromJson(response.getResponseString(), User.class);

                    nameTxt.setText(user.getName());
                    phoneNoTxt.setText(user.getContactNumber());
                    addressTxt.setText(address.getStreetAddress()+" "+address.getAreaName());

                }
            }
        }), parameters);
    }

    /**
     * Asks the server to apply promoCode to totalAmount; for example, a totalAmount of 499 gives a
     * URL ending in totalAmount=499. The code is URL-encoded in the request but printed raw in the
     * log line.
     */
    public void submitPromoCode(String promoCode, int totalAmount) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("URL", Constants.BASE_URL+"ApplyPromoCode?promoCode="+Uri.encode(promoCode)+"&totalAmount="+totalAmount);
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        System.out.println("URL : "+Constants.BASE_URL+"ApplyPromoCode?promoCode="+promoCode+"&totalAmount="+totalAmount);
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this,this, new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                Log.d("RESPONSE :", response.getResponseString());
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    // promoApplied is set before the status is checked, so it also becomes true
                    // for rejected codes.
                    promoApplied = true;
                    promoCodeStatus= GsonHandler.getGson().fromJson(response.getResponseString(),PromoCodeStatus.class);
                    if (promoCodeStatus.isStatus()) {
                        Toast.makeText(getApplicationContext(),"Promo Code Applied Successfully",Toast.LENGTH_LONG).show();
                        // The discounted amount is truncated to an int, so 449.5 becomes 449.
                        // Disabling submit stops a second code from being applied to the already
                        // discounted total until the promo box is checked again.
                        totalAmounts = (int) promoCodeStatus.getAmountAfterDiscount();
                        totalAmountTxt.setText(""+totalAmounts);
                        promoSubmitButton.setEnabled(false);
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Promo Code Failed",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }), parameters);
    }

    /**
     * Posts the order as JSON to AddUserOrder with the bearer token. On success, the reply body is
     * read as the new order id and set on the order, and the order JSON plus all the original
     * intent strings are passed to PaymentPageActivity.
     */
    public void placeOrder(final PlaceOrder placeOrder) {

        HashMap<String, Object> parameters = new HashMap<>();
        String orderString=gson.toJson(placeOrder);
        Log.e("JSON S: ",orderString);
        parameters.put("PARAMETERS", orderString);
        parameters.put("URL", Constants.BASE_URL + "AddUserOrder");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override

            public void handlePostTask(HttpResponseType response) {
                Log.d("RESPONSE :", response.getResponseString());
                Log.d("RESPONSE CODE :", "200");
                Log.d("response.getR :", "" + response.getResponseCode());
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                    // The reply must be a plain integer after trimming, so " 1024\n" becomes 1024;
                    // any other text makes Integer.parseInt throw.
                    placeOrder.setId(Integer.parseInt(response.getResponseString().trim()));
                    String ordersString = gson.toJson(placeOrder);
                    Intent i = new Intent(getApplicationContext(), PaymentPageActivity.class);
                    i.putExtra("PARAM_CATEGORY_ID",vehicleCategoryId);
                    i.putExtra("PARAM_VEHICLE_TYPE_STRING",vehicleTypeString);
                    i.putExtra("PARAM_VEHICLE_SERVICE_TYPE_STRING",serviceTypeString);
                    i.putExtra("PARAM_VEHICLE_SERVICE_PACKAGE_STRING",packageTypeString);
                    i.putExtra("PARAM_ADDRESS_STRING",addressListString);
                    i.putExtra("PARAM_RIDE_DETAILS_STRING",rideDetailListString);
                    i.putExtra("PARAM_ORDER_CONFIRM_STRING",ordersString);
                    // NEW_TASK together with CLEAR_TASK removes this screen and the rest of the
                    // back stack, so going back from payment does not return here.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                else if (response.getResponseCode() != ResponseCode.ERROR_400 && response.getResponseCode() == ResponseCode.ERROR_400) {

                }
            }
        }), parameters);

    }



}
