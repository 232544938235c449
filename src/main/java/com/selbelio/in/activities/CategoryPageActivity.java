/*
 * Shows the vehicle category screen after sign-in: a toolbar, a navigation drawer, tiles that open
 * VehicleTypePage for a category, and a banner pager that advances every three seconds. onCreate
 * builds every view through initUI, which calls initToolBar and initNavigation before it wires the
 * tiles and the pager. onResume fills the welcome text, either from the user JSON cached by
 * UserInfoHandler or by fetching it with getUserInfo, which caches the reply for later resumes.
 * Drawer rows are routed by position in displayView; the logout row posts to the server and, only
 * on HTTP 200, drops the token and restarts at HomePageActivity.
 */
package com.selbelio.in.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.selbelio.in.adapters.CategoryImageSliderAdapter;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.common.UserInfoHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.User;
import com.crashlytics.android.Crashlytics;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryPageActivity extends AppCompatActivity {

  private LinearLayout carCategoryLayout;
  private LinearLayout bikeCategoryLayout;
  private LinearLayout otherCategoryLayout;

  private ViewPager categorySliderPager;
  private CirclePageIndicator categorySliderIndicator;
  private int[] helpImageId;
  /**
   * Static, so the banner position is shared by every instance of this activity and survives
   * recreation; the timer reads and advances it and onPageSelected overwrites it.
   */
  private static int currentPage = 0;
  /**
   * Static page count, set from helpImageId.length in initUI; it stays 0 until then, and the timer
   * is only scheduled after it is set.
   */
  private static int NUM_PAGES = 0;
  /**
   * Drawable ids handed to CategoryImageSliderAdapter, one per banner page, in the order of
   * helpImageId.
   */
  private ArrayList<Integer> ImagesArray = new ArrayList<>();
  /**
   * Turns the banner pages; cancelled in onDestroy, so it does not outlive this screen.
   */
  private Timer swipeTimer;

  private ImageView carBackgroundImageView;
  private ImageView bikeBackgroundImageView;
  private ImageView otherBackgroundImageView;

  private ImageView certifiedImageIcon;
  private ImageView verifiedImageIcon;
  private ImageView insuredImageIcon;
  private ImageView guaranteedImageIcon;

  private DrawerLayout navigationDrawerLayout;
  private ActionBarDrawerToggle mDrawerToggle;
  private ListView navigationDrawerList;

  private TextView profileNameTxtView;

  private String[] navigationMenuTitles;
  private TypedArray navigationLeftMenuIcons;
  private ArrayList<NavigationItem> navDrawerItems;
  private NavigationAdapter adapter;
  private LinearLayout drawer;
  /**
   * Filled either from the cached user JSON in onResume or from the server reply in getUserInfo.
   */
  private User user;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Crash reporting is set up before the layout is inflated, so failures in initUI are reported
    // too.
    Fabric.with(this, new Crashlytics());
    setContentView(R.layout.activity_category_page);
    initUI();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    swipeTimer.cancel();
  }

  @Override
  protected void onResume() {

    super.onResume();
    // With no cached user info the name comes from the server, and the welcome text only updates
    // when that request completes.
    if (!UserInfoHandler.getInstance().isInfoExists(getApplicationContext())) {
      getUserInfo();
    } else {
      String userInfoString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
      // The cached string is the raw server reply that getUserInfo saved, so it parses into the
      // same User shape.
      this.user = GsonHandler.getGson().fromJson(userInfoString, User.class);
      try {
        // A user with no name makes toUpperCase throw; the catch prints the trace and leaves the
        // welcome text as it was.
        this.profileNameTxtView.setText("WELCOME " + this.user.getName().toUpperCase());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  private void initUI() {
    // The toolbar must become the support action bar before initNavigation builds the
    // ActionBarDrawerToggle that drives its home icon.
    this.initToolBar();
    this.initNavigation();

    this.carBackgroundImageView = (ImageView) findViewById(R.id.carBackgroundImage);
    this.bikeBackgroundImageView = (ImageView) findViewById(R.id.bikeBackgroundImage);
    this.otherBackgroundImageView=(ImageView) findViewById(R.id.othersBackgroundImage);
    this.certifiedImageIcon = (ImageView) findViewById(R.id.certifiedImageIcon);
    this.verifiedImageIcon = (ImageView) findViewById(R.id.verifiedImageIcon);
    this.insuredImageIcon = (ImageView) findViewById(R.id.insuredImageIcon);
    this.guaranteedImageIcon = (ImageView) findViewById(R.id.guaranteedImageIcon);
    this.profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);


    // All seven images go through the shared ImageLoader instance using its drawable scheme
    // instead of being set directly on the views.
    ImageLoader imageLoader = ImageLoader.getInstance();
    imageLoader.displayImage("drawable://" + R.drawable.car_background, this.carBackgroundImageView);
    imageLoader.displayImage("drawable://" + R.drawable.bike_background, this.bikeBackgroundImageView);
    imageLoader.displayImage("drawable://" + R.drawable.others_background, this.otherBackgroundImageView);
    imageLoader.displayImage("drawable://" + R.drawable.certified_icon, this.certifiedImageIcon);
    imageLoader.displayImage("drawable://" + R.drawable.verified_icon, this.verifiedImageIcon);
    imageLoader.displayImage("drawable://" + R.drawable.insured_icon, this.insuredImageIcon);
    imageLoader.displayImage("drawable://" + R.drawable.guaranteed_icon, this.guaranteedImageIcon);

    this.carCategoryLayout = (LinearLayout) findViewById(R.id.carCategoryLayout);
    // The third tile opens nothing and only shows a toast.
    this.otherCategoryLayout=(LinearLayout)findViewById(R.id.othercadid);
    this.otherCategoryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_SHORT).show();
      }
    });
    this.carCategoryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent i = new Intent(getApplicationContext(), VehicleTypePage.class);
        // The category id travels as a String extra: "1" for cars here and "2" for bikes below.
        i.putExtra("PARAM_CATEGORY_ID", "1");
        startActivity(i);
      }
    });
    this.bikeCategoryLayout = (LinearLayout) findViewById(R.id.bikeCategoryLayout);
    this.bikeCategoryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(), VehicleTypePage.class);
        i.putExtra("PARAM_CATEGORY_ID", "2");
        startActivity(i);
      }
    });
    this.helpImageId = new int[3];

    helpImageId[0] = R.drawable.cr_bannera;
    helpImageId[1] = R.drawable.cr_bannerb;
    helpImageId[2] = R.drawable.cr_bannerc;

    // Copies the three banner ids into the list the slider adapter pages through, so page n shows
    // helpImageId[n].
    for (int i = 0; i < this.helpImageId.length; i++) {
      ImagesArray.add(helpImageId[i]);
    }
    this.categorySliderPager = (ViewPager) findViewById(R.id.categorySliderPager);
    this.categorySliderPager.setAdapter(new CategoryImageSliderAdapter(getSupportFragmentManager(), ImagesArray));

    this.categorySliderIndicator = (CirclePageIndicator) findViewById(R.id.categorySliderIndicator);
    this.categorySliderIndicator.setViewPager(categorySliderPager);

    // Converts the indicator radius from dp to pixels, e.g. 6 dp at density 2.0 gives a 12 px
    // radius.
    final float density = getResources().getDisplayMetrics().density;

    this.categorySliderIndicator.setFillColor(Color.WHITE);
    this.categorySliderIndicator.setStrokeColor(Color.WHITE);
    this.categorySliderIndicator.setStrokeWidth(1);
    this.categorySliderIndicator.setRadius(6 * density);

    NUM_PAGES = helpImageId.length;

    // Auto start of viewpager
    final Handler handler = new Handler();
    final Runnable Update = new Runnable() {
      @Override
      public void run() {
        // Wraps before use so the index stays within 0..NUM_PAGES-1: with three pages it shows 0,
        // 1, 2, then resets 3 to 0.
        if(currentPage == NUM_PAGES) {
          currentPage = 0;
        }
        // Post-increment passes the current page and then advances the counter for the next tick,
        // with a smooth scroll.
        categorySliderPager.setCurrentItem(currentPage++, true);
      }
    };
    swipeTimer = new Timer();
    // The Timer runs on its own thread, first after 3000 ms and then every 3000 ms, and only posts
    // to the handler.
    swipeTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        handler.post(Update);
      }
    }, 3000, 3000);

    // Pager listener over indicator
    this.categorySliderIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Stores the shown page so the next timer tick continues from the page the user is on.
        currentPage = position;
      }

      @Override
      public void onPageScrolled(int pos, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int pos) {
      }
    });
  }

  private void initToolBar() {

    Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
    myToolbar.setTitleTextColor(Color.WHITE);
    myToolbar.setNavigationIcon(R.drawable.menu);

    // Set before setSupportActionBar so the action bar takes this title.
    myToolbar.setTitle("Select An Category");
    setSupportActionBar(myToolbar);
  }

  private void initNavigation() {
    this.drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
    // load slide menu items
    this.navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
    // nav drawer icons from resources
    this.navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);

    this.navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    this.navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

    this.navDrawerItems = new ArrayList<>();

    // The ten rows are added by fixed index, so both resource arrays need at least ten entries,
    // and displayView's positions 0 to 9 match this order.
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[0], this.navigationLeftMenuIcons.getResourceId(0, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[1], this.navigationLeftMenuIcons.getResourceId(1, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[2], this.navigationLeftMenuIcons.getResourceId(2, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[3], this.navigationLeftMenuIcons.getResourceId(3, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[4], this.navigationLeftMenuIcons.getResourceId(4, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[5], this.navigationLeftMenuIcons.getResourceId(5, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[6], this.navigationLeftMenuIcons.getResourceId(6, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[7], this.navigationLeftMenuIcons.getResourceId(7, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[8], this.navigationLeftMenuIcons.getResourceId(8, -1)));
    this.navDrawerItems.add(new NavigationItem(this.navigationMenuTitles[9], this.navigationLeftMenuIcons.getResourceId(9, -1)));
    this.navigationLeftMenuIcons.recycle();

    this.navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

    this.adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);

    this.navigationDrawerList.setAdapter(adapter);

    // Both description strings reuse app_name; opening or closing the drawer invalidates the
    // options menu so it is rebuilt.
    this.mDrawerToggle = new ActionBarDrawerToggle(this, this.navigationDrawerLayout, R.string.app_name, R.string.app_name) {
      public void onDrawerClosed(View view) {
        invalidateOptionsMenu();
      }

      public void onDrawerOpened(View drawerView) {
        invalidateOptionsMenu();

        // Raises the list above sibling views when the drawer opens so its rows get the touches.
        navigationDrawerList.bringToFront();
        navigationDrawerLayout.requestLayout();
      }
    };
    this.navigationDrawerLayout.addDrawerListener(mDrawerToggle);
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
    // Forwarded so the toggle updates its drawable for the new configuration.
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      // The toolbar's navigation icon arrives as android.R.id.home and opens the drawer at the
      // start edge.
      case android.R.id.home:
        this.navigationDrawerLayout.openDrawer(Gravity.START);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Toggles the drawer view itself: closes it when open, opens it otherwise.
   */
  public void openDrawer() {
    if (this.navigationDrawerLayout.isDrawerOpen(this.drawer)) {
      this.navigationDrawerLayout.closeDrawer(drawer);
    } else {
      this.navigationDrawerLayout.openDrawer(drawer);
    }
  }

  private class SlideMenuClickListener implements
      AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // display view for selected nav drawer item
      displayView(position);
    }
  }

  /**
   * Positions follow the order of navDrawerItems; unknown positions do nothing, and the drawer is
   * closed after every choice, including the default.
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
    this.navigationDrawerLayout.closeDrawer(this.drawer);
  }

  private void logOut() {
    HashMap<String, java.lang.Object> parameters = new HashMap<>();
    SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    // Auth header comes from the "Auth" key in default shared preferences, with an empty string
    // when it is absent.
    parameters.put("URL", Constants.BASE_URL + "/Account/Logout");

    parameters.put("AUTH_BEARER", prfs.getString("Auth", ""));
    GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {

      @Override
      public void handlePostTask(HttpResponseType response) {
        System.out.println("RESPONSE : " + response.getResponseString());
        // On any code other than 200 the reply is only printed, and the token and screen stay as
        // they are.
        if (response.getResponseCode() == ResponseCode.SUCCESS) {
          System.out.println(" Logged Out Successfully ");
          TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
          Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
          // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the back
          // stack, so Back cannot return to the signed-in screens.
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(i);
        }

      }

    }), parameters);
  }

  /**
   * Tries the store app through the market scheme first, then the store web page in any browser,
   * and only shows a toast when neither can be opened.
   */
  private void rateApp() {
    try {
      Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
          + getPackageName()));
      startActivity(rateIntent);
    } catch (ActivityNotFoundException e) {
      Intent rateIntent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id="
              + getPackageName()));
      try {
        startActivity(rateIntent);
      } catch (ActivityNotFoundException e1) {
        Toast.makeText(
            this,
            "You don't have any app that can open this link",
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Returns true without adding items, so the toolbar shows no menu entries.
    return true;
  }

  public void getUserInfo() {
    HashMap<String, java.lang.Object> parameters = new HashMap<>();
    parameters.put("URL", Constants.BASE_URL + "Account/GetUserInformation");
    // Bearer token comes from TokenHandler rather than from the shared preference read in logOut.
    parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
    System.out.println("URL : " + Constants.BASE_URL + "Account/GetUserInformation");
    GenericGetAsyncTask.Execute(new GenericGetAsyncTask(this, this, new AsyncTaskHandler<HttpResponseType>() {

      @Override
      public void handlePostTask(HttpResponseType response) {
        Log.d("RESPONSE :", response.getResponseString());
        user = GsonHandler.getGson().fromJson(response.getResponseString(), User.class);

        // A reply that Gson parses to null, or any answer but a 200, is treated as a lost session
        // and leads straight to logOut; it is never cached.
        if (user == null || response.getResponseCode() != ResponseCode.SUCCESS) {
          logOut();
        } else {
          // The raw reply is cached so later onResume calls can skip this request.
          UserInfoHandler.getInstance().saveUserInfo(getApplicationContext(), response.getResponseString());

          String userName = "";
          // A missing name leaves userName empty, so the header reads just "WELCOME ".
          if (user.getName() != null) {
            userName += user.getName();
          }

          System.out.println("userName : " + userName);

          profileNameTxtView.setText("WELCOME " + userName.toUpperCase());

        }


      }
    }), parameters);
  }

  public void showCloseDialog() {

    AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this);

    logoutDialog.setMessage("Press Ok to Exit");

    logoutDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(final DialogInterface arg0, final int arg1) {

        // finish closes this screen and System.exit then ends the whole process.
        finish();
        System.exit(0);
      }
    });

    logoutDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int arg2) {
        dialog.dismiss();
      }
    });

    AlertDialog alertDialog = logoutDialog.create();
    alertDialog.show();

  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {

    // Back opens the exit dialog instead of leaving the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      showCloseDialog();
      return true;
    }

    // Every other key, such as volume, gets its default handling.
    return super.onKeyDown(keyCode, event);
  }

}
