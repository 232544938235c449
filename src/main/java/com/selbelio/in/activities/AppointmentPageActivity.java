/*
 * Lets a signed-in user choose an appointment date, a half-hour time slot and a four-part vehicle
 * registration number, then posts the booking to the server as a ride. The vehicle type, service,
 * package and address arrive as JSON strings in the starting intent's extras. They are parsed only
 * when Save is pressed, and they are passed on unchanged to the confirmation page together with
 * the ride JSON that carries the id the server returned. The date and time pickers write into
 * shared fields that the save handler checks before it sends anything: display text, server-format
 * strings, selected flags and date validity. A ten-entry navigation drawer opens other screens,
 * the store rating page or a logout request.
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.adapters.VehicleServiceViewPagerAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.Address;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.RideDetails;
import com.selbelio.in.domain.User;
import com.selbelio.in.domain.VehicleServicePackages;
import com.selbelio.in.domain.VehicleServices;
import com.selbelio.in.domain.VehicleType;
import com.crashlytics.android.Crashlytics;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.raldanix.framework.framework.Utils.CustomTimePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AppointmentPageActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    /**
     * Fragment tags for the picker dialogs, used to show them and to find them again after the
     * activity is recreated.
     */
    public static final String DATE_PICKER_TAG = "date_picker";
    public static final String TIME_PICKER_TAG = "time_picker";
    /**
     * Set by onDateSet each time a date is chosen and read by the save handler; it stays false
     * until a date is picked.
     */
    boolean isDateValid = false;
    private LinearLayout drawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private String userString;
    private User user;
    private NavigationAdapter adapter;
    private DrawerLayout navigationDrawerLayout;
    private ListView navigationDrawerList;
    private String[] navigationMenuTitles;
    private TypedArray navigationLeftMenuIcons;
    private ArrayList<NavigationItem> navDrawerItems;
    private TextView profileNameTxtView;
    /**
     * The JSON strings in this group are kept as received so they can be parsed on save and
     * forwarded as extras to the confirmation page.
     */
    private String serviceTypeString;
    private int carCategoryId;
    private String carTypeString;
    private String packageTypeString;
    private String addressListString;
    private EditText regOneTxt, regTwoTxt, regThreeTxt, regFourTxt;
    private TextView vhNoErrorTxt;
    private EditText dateTxt;
    private EditText timeTxt;
    private ImageView backButtonImageView;
    private Button appointmentSaveButton;
    /**
     * Server-format results of the pickers: the date as MM-dd-yyyy and the time as "HH.mm-HH:mm",
     * both filled together with their matching selected flag.
     */
    private String dateSelectedString;
    private String timeSelectedString;
    private boolean dateSelected;
    private boolean timeSelected;
    private Gson gson;
    /**
     * Today's date, captured once when the UI is built and used as the lower bound for a valid
     * appointment date.
     */
    int currentDay;
    int currentMonth;
    int currentYear;


    /**
     * The Gson instance and both selected flags must exist before initUi wires listeners that read
     * them, and getData must run first because initUi reads the parsed user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_appointment_page);
        gson = new Gson();
        timeSelected = false;
        dateSelected = false;
        getData();
        initUi(savedInstanceState);
    }

    /**
     * Expects the starting intent to carry extras; with none, args is null and the first getInt
     * call throws. The user object comes from the stored user-info JSON, not from the intent.
     */
    private void getData() {
        Bundle args = getIntent().getExtras();
        userString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
        carCategoryId = args.getInt("PARAM_CATEGORY_ID");
        carTypeString = args.getString("PARAM_VEHICLE_TYPE_STRING");
        serviceTypeString = args.getString("PARAM_VEHICLE_SERVICE_TYPE_STRING");
        packageTypeString = args.getString("PARAM_VEHICLE_SERVICE_PACKAGE_STRING");
        addressListString = args.getString("PARAM_ADDRESS_STRING");
        user = GsonHandler.getGson().fromJson(userString, User.class);

    }

    /**
     * Builds the toolbar and drawer first, then the form fields, their listeners and the Save
     * handler. When a saved state is present, it also reattaches this activity as the listener of
     * any picker dialog restored by tag.
     */
    private void initUi(Bundle savedInstanceState) {
        initToolBar();
        initNavigation();
        vhNoErrorTxt = (TextView) findViewById(R.id.vhNoErrorTxt);
        profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);


        // A null name leaves the greeting as just "WELCOME ".
        String userName = "";
        if (user.getName() != null)
            userName += user.getName();

        System.out.println("userName : " + userName);
        profileNameTxtView.setText("WELCOME "
                + userName.toUpperCase());
        final Calendar calendar = Calendar.getInstance();
        // One date dialog is created here, preset to today, and reused for every tap on the date
        // field.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                false);
        regOneTxt = (EditText) findViewById(R.id.regOneTxt);
        regTwoTxt = (EditText) findViewById(R.id.regTwoTxt);
        regThreeTxt = (EditText) findViewById(R.id.regThreeTxt);
        regFourTxt = (EditText) findViewById(R.id.regFourTxt);


        // Boxes one to three take two characters and box four takes four, so a full number has the
        // shape "AB-12-CD-3456".
        regOneTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
        ArrayList<InputFilter> regOneFilter = new ArrayList<InputFilter>(Arrays.asList(regOneTxt.getFilters()));
        // Inserting the alphanumeric filter at index 0 makes it run before AllCaps and the length
        // limit, which then see only letters and digits. Pasting "a-1" becomes "a1" and then "A1".
        regOneFilter.add(0, new AlphaNumericInputFilter());
        InputFilter[] newRegOneInputFilters = regOneFilter.toArray(new InputFilter[regOneFilter.size()]);
        regOneTxt.setFilters(newRegOneInputFilters);

        regTwoTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
        ArrayList<InputFilter> regTwoFilter = new ArrayList<InputFilter>(Arrays.asList(regTwoTxt.getFilters()));
        regTwoFilter.add(0, new AlphaNumericInputFilter());
        InputFilter[] newRegTwoInputFilters = regTwoFilter.toArray(new InputFilter[regTwoFilter.size()]);
        regTwoTxt.setFilters(newRegTwoInputFilters);

        regThreeTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
        ArrayList<InputFilter> regThreeInputFilters = new ArrayList<InputFilter>(Arrays.asList(regThreeTxt.getFilters()));
        regThreeInputFilters.add(0, new AlphaNumericInputFilter());
        InputFilter[] newRegThreeInputFilters = regThreeInputFilters.toArray(new InputFilter[regThreeInputFilters.size()]);
        regThreeTxt.setFilters(newRegThreeInputFilters);

        // The last box gets the same filter chain as the others, but with a limit of four
        // characters.
        regFourTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(4)});
        ArrayList<InputFilter> regFourInputFilters = new ArrayList<InputFilter>(Arrays.asList(regFourTxt.getFilters()));
        regFourInputFilters.add(0, new AlphaNumericInputFilter());
        InputFilter[] newRegFourInputFilters = regFourInputFilters.toArray(new InputFilter[regFourInputFilters.size()]);
        regFourTxt.setFilters(newRegFourInputFilters);

        // Focus moves on once a box holds its two characters, whether they were typed one key at
        // a time or pasted together.
        regOneTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do Nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 2) regTwoTxt.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Do Nothing
            }
        });

        // The second box passes focus to the third once it holds two characters.
        regTwoTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do Nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 2) regThreeTxt.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Do Nothing
            }
        });

        // The third box passes focus to the fourth, the last box, which has no watcher.
        regThreeTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do Nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 2) regFourTxt.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Do Nothing
            }
        });


        dateTxt = (EditText) findViewById(R.id.dateTxt);
        timeTxt = (EditText) findViewById(R.id.timeTxt);
        // Removing the key listener stops typing into the date and time fields, so their text only
        // ever comes from the pickers.
        dateTxt.setKeyListener(null);
        timeTxt.setKeyListener(null);

        appointmentSaveButton = (Button) findViewById(R.id.appointmentSaveButton);


             Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);



        dateTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                datePickerDialog.setVibrate(false);
                // The year list runs from the current year up to 2036. Earlier days of the current
                // year can still be tapped; onDateSet marks them invalid.
                datePickerDialog.setYearRange(currentYear, 2036);
                datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getSupportFragmentManager(), DATE_PICKER_TAG);
            }
        });


        timeTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on the current hour of the day and is shown with a 12-hour
                // display.
                CustomTimePickerDialog timepicker = new CustomTimePickerDialog(AppointmentPageActivity.this, new android.app.TimePickerDialog.OnTimeSetListener() {
                    // Mirrors the activity's own onTimeSet. Both build the same display text and
                    // server string for a slot that ends 30 minutes after the chosen time.
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The parts are not padded, so 9:05 becomes "9:5". The HH:mm parser below
                        // still reads it as 09:05.
                        String myTime = hourOfDay + ":" + minute;
                        try {
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            Date d = df.parse(myTime);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(d);
                            // Add 30 minutes
                            cal.add(Calendar.MINUTE, 30);
                            // Only hours and minutes are formatted, so the end time wraps past
                            // midnight. A start of 23:45 gives an end of 00:15.
                            String newTime = df.format(cal.getTime());
                            timeTxt.setText(myTime + " - " + newTime);
                            // The start uses a dot and the end a colon. With 9:05 chosen, the
                            // display shows "9:5 - 09:35" and the stored string is "09.05-09:35".
                            // A parse failure leaves both the text and the selected flag
                            // unchanged.
                            timeSelectedString = (hourOfDay < 10 ? "0" + hourOfDay + "." : hourOfDay + ".") + (minute < 10 ? "0" + minute : minute + "") + "-" + newTime;
                            timeSelected = true;
                        } catch (Exception e) {

                        }
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
                timepicker.show();
            }
        });

        // Checks date, time and registration together, so every missing field shows its error in
        // one pass. The booking is only built when none is missing.
        appointmentSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean hasError = false;
                if (!dateSelected) {
                    dateTxt.setError("Please Select A Date");
                    hasError = true;
                }
                if (!timeSelected) {
                    timeTxt.setError("Please Select A Time");
                    hasError = true;
                }
                // The four boxes are joined with dashes whatever their lengths; only an empty box
                // counts as an error.
                String registrationNumber = regOneTxt.getText().toString().trim() + "-" + regTwoTxt.getText().toString().trim() + "-" + regThreeTxt.getText().toString().trim() + "-" + regFourTxt.getText().toString().trim();
                // The error is placed on a separate text view next to the boxes, not on any single
                // box.
                if (regOneTxt.getText().toString().length() == 0 || regTwoTxt.getText().toString().length() == 0 || regThreeTxt.getText().toString().trim().length() == 0 || regFourTxt.getText().toString().length() == 0) {
                    vhNoErrorTxt.requestFocus();
                    vhNoErrorTxt.setError("Invalid Vehicle Reg No.");
                    hasError = true;
                }
                if (!hasError) {
                    String activateDate = dateSelectedString;
                    String washingTime = timeSelectedString;
                    // The forwarded JSON is parsed only at this point; the type, package and
                    // address must each parse to a non-null object, because their ids are read
                    // directly.
                    VehicleType vehicleType = gson.fromJson(carTypeString, VehicleType.class);
                    VehicleServices services = gson.fromJson(serviceTypeString, VehicleServices.class);
                    VehicleServicePackages vehicleServicePackages = gson.fromJson(packageTypeString, VehicleServicePackages.class);
                    Address address = gson.fromJson(addressListString, Address.class);
                    // The service type id comes from a static string on the pager adapter, so it
                    // reflects the last service chosen there; Integer.parseInt throws if that
                    // string is not a whole number.
                    int serviceTypeId = Integer.parseInt(VehicleServiceViewPagerAdapter.vehicleServiceTypeId);
                    // The final argument is null; the ride id is filled in later from the server's
                    // response in addRideDetails.
                    final RideDetails rideDetails = new RideDetails(carCategoryId, registrationNumber, activateDate, washingTime, vehicleType.getId(), address.getId(), vehicleServicePackages.getPackageCostId(), serviceTypeId, vehicleServicePackages.getSubscriptionValue(), null);
                    // The date check runs last, so a past date only shows a toast, after all the
                    // form errors have been cleared.
                    if (isDateValid) {
                        addRideDetails(rideDetails);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select valid date", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Restored dialog fragments would otherwise deliver their result to no listener, so the
        // new instance takes over their callbacks.
        if (savedInstanceState != null) {
            DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(DATE_PICKER_TAG);
            if (dpd != null) {
                dpd.setOnDateSetListener(this);
            }
            TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager().findFragmentByTag(TIME_PICKER_TAG);
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
        }

    }


    /**
     * No menu items are inflated; returning true still lets the menu be created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The navigation icon set here is what later arrives as android.R.id.home in
     * onOptionsItemSelected.
     */
    private void initToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setNavigationIcon(R.drawable.menu);
        myToolbar.setTitle("Select An Appointment");
        setSupportActionBar(myToolbar);
    }

    /**
     * Builds the ten drawer entries by index from a string array and an icon array, which must
     * both hold at least ten items.
     */
    private void initNavigation() {
        drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
        navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
        navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);
        navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

        navDrawerItems = new ArrayList<NavigationItem>();

        // getResourceId returns -1 when an icon slot holds no resource.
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
        // The typed array must not be read after recycle, so every icon id is taken first.
        navigationLeftMenuIcons.recycle();

        // List positions map straight to the cases in displayView, so the order of the arrays sets
        // where each tap goes.
        navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);
        navigationDrawerList.setAdapter(adapter);
        // Opening and closing the drawer both invalidate the options menu so it is rebuilt for the
        // new state.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigationDrawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {

                invalidateOptionsMenu();
            }

            // Raising the list and asking for a new layout keeps the opened drawer drawn above the
            // page content.
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                navigationDrawerList.bringToFront();
                navigationDrawerLayout.requestLayout();

            }
        };
        // Registering the toggle lets it follow drawer slides so that syncState and
        // onConfigurationChanged have a current state to apply.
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
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The toolbar's navigation icon only opens the drawer here; closing it is left to the drawer
     * itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                navigationDrawerLayout.openDrawer(GravityCompat.START);


                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggles the drawer: it closes the drawer when open and opens it otherwise.
     */
    public void openDrawer() {

        if (navigationDrawerLayout.isDrawerOpen(drawer))
            navigationDrawerLayout.closeDrawer(drawer);
        else
            navigationDrawerLayout.openDrawer(drawer);
    }

    /**
     * Positions 0 to 9 match the entries added in initNavigation. Seven of them open activities, 7
     * opens the store page and 9 logs out. Any other position does nothing except close the
     * drawer.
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
                this.rateApp();
                break;
            case 8:
                Intent aboutUsPage = new Intent(getApplicationContext(), HelpPageActivity.class);
                startActivity(aboutUsPage);
                break;
            case 9:
                this.logOut();
                break;
            default:
                break;
        }

        // The drawer is closed after every choice, including rating and logout.
        navigationDrawerLayout.closeDrawer(drawer);
    }

    /**
     * Posts to Account/Logout with the stored bearer token. Only a success response deletes the
     * token and moves on; any other response leaves the user on this screen and signed in.
     */
    private void logOut() {
        HashMap<String, Object> parameters = new HashMap<>();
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
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                    // return to signed-in screens.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        }), parameters);
    }

    /**
     * Tries the store app link first, then the same listing over https. If no app handles either
     * link, it shows a toast instead of throwing.
     */
    private void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName()));
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(this,
                        "You don't have any app that can open this link",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Runs when a day is chosen. It shows the date in long form, for example "Tuesday,Mar 05,
     * 2024", stores the MM-dd-yyyy string and decides whether the date is valid.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        Format formatter = new SimpleDateFormat("EEEE,MMM dd, yyyy");
        String dateFormat = formatter.format(cal.getTime());


        dateTxt.setText(dateFormat);
        // The string is month-day-year, with month and day padded to two digits. The picker's month
        // is zero-based, so March 5, 2024 arrives as month 2 and gives "03-05-2024".
        dateSelectedString = (month < 9 ? "0" + (month + 1) + "-" : (month + 1) + "-") + (day < 10 ? "0" + day + "-" : day + "-") + year + "";
        // The date counts as selected even if it lies in the past; the separate validity flag
        // handles that case.
        dateSelected = true;

        // The stored string is split back into numbers. Index 0 is the month, 1 the day and 2 the
        // year.
        String[] dateParts = dateSelectedString.split("-");
        int selectedDay = Integer.parseInt(dateParts[1]);
        int selectedMonth = Integer.parseInt(dateParts[0]);
        int selectedYear = Integer.parseInt(dateParts[2]);
        // The deprecated Date(year, month, day) constructor is used on both sides with the same
        // zero-based month (the string's month less one), so the two dates compare the right way
        // round.
        Date selectedDate = new Date(selectedYear, selectedMonth - 1, selectedDay);
        // The current date is built from the day this screen was created, not from the moment of
        // picking.
        Date currentDate = new Date(currentYear, currentMonth, currentDay);

        // Only today or a later day is a valid appointment date
        int comparison = currentDate.compareTo(selectedDate);
        // compareTo returns 1 when today comes after the chosen date, which marks a past day as
        // invalid. It returns 0 for today and -1 for a later day, and both are valid.
        Log.e("CNEE..", comparison + "");
        if (comparison == 1) {
            isDateValid = false;
        } else {
            isDateValid = true;
        }
        if (comparison == 0) {
            isDateValid = true;
        }

    }

    /**
     * Callback for the radial time picker found by TIME_PICKER_TAG. It builds the same text and
     * "HH.mm-HH:mm" string as the listener in initUi.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        String myTime = hourOfDay + ":" + minute;
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date d = df.parse(myTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            // Add 30 minutes
            cal.add(Calendar.MINUTE, 30);
            String newTime = df.format(cal.getTime());
            // Only when parsing succeeds are the display, the stored string and the flag set; on
            // failure all three keep their previous values.
            timeTxt.setText(myTime + " - " + newTime);
            timeSelectedString = (hourOfDay < 10 ? "0" + hourOfDay + "." : hourOfDay + ".") + (minute < 10 ? "0" + minute : minute + "") + "-" + newTime;
            timeSelected = true;
        } catch (Exception e) {

        }

    }

    /**
     * The ride is sent as JSON. Only a 200 with the new ride's id shows success and opens the
     * confirmation page; any other answer shows a failure toast.
     */
    public void addRideDetails(final RideDetails rideDetails) {
        // The map keys tell the shared post task what to send: PARAMETERS holds the JSON body, URL
        // the endpoint and AUTH_BEARER the token.
        HashMap<String, Object> parameters = new HashMap<>();
        String rideDetailsString = gson.toJson(rideDetails);
        Log.d("JSON S: ", rideDetailsString);
        parameters.put("PARAMETERS", rideDetailsString);
        parameters.put("URL", Constants.BASE_URL + "AddRideDetail");
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
        // The handler runs once the post has finished, and it treats a success code and a numeric
        // body as two separate conditions.
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                Log.e("RESPONSE :", response.getResponseString());
                Log.e("RESPONSE CODE :", "200");
                Log.e("response.getR :", response.getResponseCode() + "");
                // Stays null unless the body parses as an id, which is what makes the check below
                // fail for a non-numeric body.
                String rideDetailString = null;
                // Every booking sends on its own ride, with the server id taken from the response
                // body.
                try {
                    // The trimmed response body must parse as an integer id. If it does not, the
                    // ride was not stored and the screen stays open.
                    rideDetails.setId(Integer.parseInt(response.getResponseString().trim()));
                    // The ride is re-serialized after the id is set, so the confirmation page
                    // receives the JSON with the server id. A body of " 42" sets the id to 42.
                    rideDetailString = gson.toJson(rideDetails);
                } catch (Exception e) {

                }
                // Both conditions are needed: a success code with a non-numeric body still counts
                // as failure, and so does a numeric body with any other code.
                if (response.getResponseCode() != ResponseCode.SUCCESS || rideDetailString == null) {
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();

                // The confirmation page gets the same extras this screen received, plus the ride
                // JSON.
                Intent i = new Intent(getApplicationContext(), OrderConfirmPageActivity.class);
                i.putExtra("PARAM_CATEGORY_ID", carCategoryId);
                i.putExtra("PARAM_VEHICLE_TYPE_STRING", carTypeString);
                i.putExtra("PARAM_VEHICLE_SERVICE_TYPE_STRING", serviceTypeString);
                i.putExtra("PARAM_VEHICLE_SERVICE_PACKAGE_STRING", packageTypeString);
                i.putExtra("PARAM_ADDRESS_STRING", addressListString);
                i.putExtra("PARAM_RIDE_DETAILS_STRING", rideDetailString);
                startActivity(i);
            }
        }), parameters);
    }

    /**
     * Keeps only letters and digits from each edit. Character.isLetterOrDigit accepts Unicode
     * letters and digits, not just ASCII.
     */
    public static class AlphaNumericInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only the inserted range, from start to end, is checked; text already in the box is
            // not looked at.
            StringBuilder builder = new StringBuilder();

            for (int i = start; i < end; i++) {
                char c = source.charAt(i);

                if (Character.isLetterOrDigit(c)) {
                    builder.append(c);
                }
            }

            // If all characters are valid, return null, otherwise only return the filtered characters
            boolean allCharactersValid = (builder.length() == end - start);
            // Returning null keeps the inserted text as it is. Otherwise the returned string
            // replaces it, so typing "-" inserts nothing and pasting "a b" inserts "ab".
            return allCharactersValid ? null : builder.toString();
        }
    }

    /**
     * Forwards drawer taps to displayView with the tapped list position.
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {

        /**
         * Slide menu item click listener.*
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            displayView(position);
        }
    }


}
