/*
 * Shows the signed-in user's profile and hosts the app's slide-out navigation drawer. The layout
 * and drawer are built once in onCreate, but the profile is fetched again in onResume each time
 * the screen comes back, so changes made on the edit screen show up on return. The GET response is
 * parsed into a User, written into the text views, cached whole through UserInfoHandler, and
 * partly copied into the static Gender and Occupation fields. Each drawer row maps by its position
 * to another screen, a store link, or a logout POST that clears the token and restarts the task at
 * the home page.
 */
package com.selbelio.in.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({ "deprecation", "unused" })
public class ProfilePageActivity extends AppCompatActivity {

	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout drawer;
	private NavigationAdapter adapter;
	private ArrayList<NavigationItem> navDrawerItems;
	private TypedArray navigationLeftMenuIcons;
	private ListView navigationDrawerList;
	private DrawerLayout navigationDrawerLayout;
	private String[] navigationMenuTitles;
	SharedPreferences prfs;
	private ImageView backButtonImageView, editIconImage;
	private TextView profileNameTxtView;
	private TextView nameTxt, phoneNoTxt, emailTxt, genderTxt, dateOfBirthTxt, anniversaryTxt, occupationTxt;
	// Static copies of the last fetched gender and occupation, shared across the process. "no"
	// means not yet known, and each successful fetch in getUserInfo overwrites them.
	public static String Gender = "no", Occupation = "no";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_profile_page);
		// prfs has to be set here because onResume runs getUserInfo next, and that reads the
		// "Auth" token from it.
		prfs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		initUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return, for example after ProfileEditPageActivity
		// finishes, so the fields always show the latest server data.
		getUserInfo();
	}

	private void initUi() {
		// The toolbar becomes the support action bar before initNavigation creates the drawer
		// toggle, because that toggle constructor attaches to the activity's action bar.
		initToolBar();
		initNavigation();
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		phoneNoTxt = (TextView) findViewById(R.id.phonNoTxt);
		emailTxt = (TextView) findViewById(R.id.emailTxt);
		genderTxt = (TextView) findViewById(R.id.genderTxt);
		dateOfBirthTxt = (TextView) findViewById(R.id.dateOfBirthTxt);
		anniversaryTxt = (TextView) findViewById(R.id.anniversaryTxt);
		occupationTxt = (TextView) findViewById(R.id.occupationTxt);
		profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
		backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
		backButtonImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editIconImage = (ImageView) findViewById(R.id.editIconImage);
		editIconImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screen passes nothing back directly; the refetch in onResume picks up
				// whatever it saved.
				Intent i = new Intent(getApplicationContext(),
						ProfileEditPageActivity.class);
				startActivity(i);
			}
		});
		backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
		backButtonImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initToolBar() {

		Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);

		myToolbar.setTitleTextColor(Color.WHITE);
		myToolbar.setNavigationIcon(R.drawable.menu);

		myToolbar.setTitle("My Profile");

		setSupportActionBar(myToolbar);

	}

	// Builds exactly ten rows, pairing title i with icon i. Both resource arrays need at least ten
	// entries or the indexing throws. A missing icon entry gives -1 from getResourceId.
	private void initNavigation() {
		drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
		navigationMenuTitles = getResources().getStringArray(
				R.array.navigation_drawer_items);

		navigationLeftMenuIcons = getResources().obtainTypedArray(
				R.array.navigation_drawer_left_icon);

		navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);
		navDrawerItems = new ArrayList<NavigationItem>();
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[0],
				navigationLeftMenuIcons.getResourceId(0, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[1],
				navigationLeftMenuIcons.getResourceId(1, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[2],
				navigationLeftMenuIcons.getResourceId(2, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[3],
				navigationLeftMenuIcons.getResourceId(3, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[4],
				navigationLeftMenuIcons.getResourceId(4, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[5],
				navigationLeftMenuIcons.getResourceId(5, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[6],
				navigationLeftMenuIcons.getResourceId(6, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[7],
				navigationLeftMenuIcons.getResourceId(7, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[8],
				navigationLeftMenuIcons.getResourceId(8, -1)));
		navDrawerItems.add(new NavigationItem(navigationMenuTitles[9],
				navigationLeftMenuIcons.getResourceId(9, -1)));
		// All icon ids are read before this call, because a recycled TypedArray must not be read
		// again.
		navigationLeftMenuIcons.recycle();
		navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		adapter = new NavigationAdapter(getApplicationContext(),
				navDrawerItems);
		navigationDrawerList.setAdapter(adapter);

		// Both string ids are app_name and serve only as the open and close descriptions. Each
		// open or close invalidates the options menu, which calls onCreateOptionsMenu again.
		mDrawerToggle = new ActionBarDrawerToggle(this,
				navigationDrawerLayout, R.string.app_name,
				R.string.app_name) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
				// Raises the list and relays out the drawer so it draws above the content and
				// receives touches while open.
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

	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Forwarding the change lets the toggle keep its icon state consistent after rotation.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean flag = false;
		switch (item.getItemId()) {
		// The toolbar's navigation icon (the menu drawable) arrives as android.R.id.home. It opens
		// the drawer from the start edge and returns true to consume the click.
		case android.R.id.home:
			navigationDrawerLayout.openDrawer(Gravity.START);
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	// Toggles the LinearLayout drawer: it closes it when open and opens it otherwise.
	public void openDrawer() {
		if (navigationDrawerLayout.isDrawerOpen(drawer)) {
			navigationDrawerLayout.closeDrawer(drawer);
		} else {
			navigationDrawerLayout.openDrawer(drawer);
		}
	}

	// Positions follow the insertion order in initNavigation. For example, 6 opens
	// MyWalletPageActivity, 7 runs rateApp and 9 runs logOut. Position 0 starts a new instance of
	// this same activity. Every branch, and any unknown position, ends by closing the drawer.
	private void displayView(int position) {

		switch (position) {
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

		default:
			break;
		}

		navigationDrawerLayout.closeDrawer(drawer);
	}

	// Sends a logout POST with the bearer token from TokenHandler. Only a SUCCESS response deletes
	// the stored token and starts HomePageActivity with CLEAR_TASK plus NEW_TASK, which removes
	// every activity in the task so Back cannot return here. Any other response only prints the
	// body.
	private void logOut() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("URL", Constants.BASE_URL + "Account/Logout");
		parameters.put("AUTH_BEARER",
				TokenHandler.getInstance().getAuthToken(
						getApplicationContext()));
		GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this,
				getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {

					@Override
					public void handlePostTask(HttpResponseType result) {
						System.out.println("RESPONSE : "
								+ result.getResponseString());

						if (result.getResponseCode() == ResponseCode.SUCCESS) {
							System.out.println(" Logged Out Successfully ");
							TokenHandler.getInstance().deleteAuthToken(
									getApplicationContext());
							Intent i = new Intent(getApplicationContext(),
									HomePageActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				}), parameters);
	}

	// Tries the market: scheme first. If no activity can handle it, it falls back to the web store
	// URL, and if that also finds no handler it shows a toast, so the app never crashes with
	// ActivityNotFoundException.
	private void rateApp() {

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
				startActivity(i);
			} catch (ActivityNotFoundException ev) {
				Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated; returning true still marks the options menu as shown.
		return true;
	}

	public void getUserInfo() {

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("URL", Constants.BASE_URL +  "Account/GetUserInformation");
		// The token is read from default preferences under "Auth". If it is absent, an empty
		// string is sent as the bearer.
		parameters.put("AUTH_BEARER", prfs.getString("Auth", ""));
		System.out.println("URL : " + Constants.BASE_URL +  "Account/GetUserInformation");
		GenericGetAsyncTask.Execute(new GenericGetAsyncTask(
				this, this,
				new AsyncTaskHandler<HttpResponseType>() {

					@Override
					public void handlePostTask(HttpResponseType result) {
						Log.d("RESPONSE :", result.getResponseString());

						// Only a 200 carries the profile. Any other answer leaves the screen and
						// the cached user info as they are.
						if (result.getResponseCode() != ResponseCode.SUCCESS) {
							return;
						}
						// Gson maps the JSON body onto User by field name. The raw string is kept
						// for the cache below.
						User user = GsonHandler.getGson().fromJson(
								result.getResponseString(), User.class);

						String dateOfBirth = null;
						try {
							// Keeps the part before the time separator, so "1990-05-12T00:00:00"
							// becomes "1990-05-12". A null date throws inside the try and leaves
							// dateOfBirth null, which later clears the date view.
							dateOfBirth = user.getDateOfBirth().split("T")[0];
						} catch (Exception e) {

						}
						String anniversary = null;
						try {
							anniversary = user.getAnniversary().split("T")[0];
						} catch (Exception e) {

						}
						// Gender is a static field that other screens can read; an empty gender is
						// stored as "no", matching the initial value, and a null gender skips the
						// update entirely.
						try {
							genderTxt.setText(user.getGender());
							if(user.getGender().length() >0){
							Gender = user.getGender();}
							else{Gender = "no";}
						} catch (Exception e) {
						}
						// One try covers all these fields, so an exception at any step skips the
						// setText calls after it.
						try {
							nameTxt.setText(user.getName());
							phoneNoTxt.setText(user.getContactNumber());
							emailTxt.setText(user.getEmail());

							// Occupation is stored even when it equals the "--Select Occupation--"
							// placeholder. The placeholder itself is never shown, and the view
							// keeps its previous text in that case.
							if(user.getOccupation() != null){
							Occupation = user.getOccupation();
							if(!user.getOccupation().equals("--Select Occupation--"))
							{
								occupationTxt.setText(user.getOccupation());
							}}

							dateOfBirthTxt.setText(dateOfBirth);
							anniversaryTxt.setText(anniversary);
						} catch (Exception e) {
							e.printStackTrace();						}

						// Caches the raw response string, not the parsed User, after the views
						// have been filled.
						UserInfoHandler
								.getInstance()
								.saveUserInfo(
										getApplicationContext(),
										result.getResponseString());
						// Builds the greeting name from an empty string so a null name yields
						// "WELCOME " instead of "WELCOME NULL". For example, "ab" gives "WELCOME
						// AB".
						String s = "";
						if (user.getName() != null) {
							s += user.getName();
						}
						System.out.println("userName : " + s);
						profileNameTxtView.setText("WELCOME "
								+ s.toUpperCase());
					}
				}), parameters);

	}

}
