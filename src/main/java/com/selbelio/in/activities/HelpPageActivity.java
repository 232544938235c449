/*
 * Shows the help screen: a toolbar, a left navigation drawer with ten fixed entries, a one-page
 * ViewPager holding the help list fragment, and a welcome line built from the user JSON stored by
 * UserInfoHandler. initUi builds the toolbar first and the drawer second. The
 * ActionBarDrawerToggle created there is synced later in onPostCreate and receives configuration
 * changes. A tap on a drawer row goes to displayView, which by position opens another activity,
 * the store listing or a logout request, then closes the drawer. A successful logout deletes the
 * stored token and starts the home page on a cleared task.
 */
package com.selbelio.in.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.selbelio.in.fragments.HelpListFragments;
import com.crashlytics.android.Crashlytics;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpPageActivity extends AppCompatActivity implements HelpListFragments.OnHelpSelected {

	private ImageView backButtonImageView;

	// Navigation Variable Declaration
	private String[] navigationMenuTitles;
	/**
	 * Icon resources paired by index with navigationMenuTitles; recycled in initNavigation once
	 * all ten ids are read.
	 */
	private TypedArray navigationLeftMenuIcons;
	private ArrayList<NavigationItem> navDrawerItems;
	private NavigationAdapter adapter;
	private DrawerLayout navigationDrawerLayout;
	private ListView navigationDrawerList;
	private LinearLayout drawer;
	/**
	 * Ties the toolbar's navigation indicator to the drawer state. It stays null until
	 * initNavigation runs, so onPostCreate relies on onCreate having called initUi.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	private TextView profileNameTxtView;
	private User user;
	private String userString;

	// Navigation Variable Declaration Ends
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_help_page);
		initUi();

	}

	private void initUi() {
		initToolBar();
		initNavigation();
		userString = UserInfoHandler.getInstance().getUserInfo(getApplicationContext());
		// Parses the stored user JSON into a User whose name feeds the welcome text below.
		user = GsonHandler.getGson().fromJson(userString, User.class);
		backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.back_arrow, backButtonImageView);

		backButtonImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewPager helpPageViewPager = (ViewPager) findViewById(R.id.helpPageViewPager);
		// The adapter reports a single page, so the pager only ever shows the help list fragment.
		helpPageViewPager.setAdapter(new HelpPageAdapter(getSupportFragmentManager()));
		backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
		backButtonImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
		String userName = "";
		// A null name leaves an empty string, giving just "WELCOME "; a name such as abc shows as
		// WELCOME ABC.
		if (user.getName() != null) {
			userName = "" + user.getName();
		}
		System.out.println("userName : " + userName);
		profileNameTxtView.setText("WELCOME " + userName.toUpperCase());

	}

	private void initToolBar() {
		Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
		myToolbar.setTitleTextColor(Color.WHITE);
		myToolbar.setNavigationIcon(R.drawable.menu);
		myToolbar.setTitle("Help");
		// The toolbar becomes the support action bar here, before initNavigation builds the drawer
		// toggle against this activity.
		setSupportActionBar(myToolbar);
	}

	private void initNavigation() {
		drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
		navigationMenuTitles = getResources().getStringArray(R.array.navigation_drawer_items);
		navigationLeftMenuIcons = getResources().obtainTypedArray(R.array.navigation_drawer_left_icon);
		navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);
		navDrawerItems = new ArrayList<NavigationItem>();
		// Entries are added at indices 0 to 9, so both resource arrays need at least ten items,
		// and their order must match the cases in displayView. getResourceId yields -1 when an
		// index holds no resource.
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
		// Recycled only after every getResourceId call, since a TypedArray must not be read once
		// it is returned to the pool.
		navigationLeftMenuIcons.recycle();

		navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());
		adapter = new NavigationAdapter(getApplicationContext(), navDrawerItems);

		navigationDrawerList.setAdapter(adapter);

		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		navigationDrawerLayout, /* DrawerLayout object */
		R.string.app_name, /* "open drawer" description for accessibility */
		R.string.app_name /* "close drawer" description for accessibility */
		) {

			@Override
			public void onDrawerClosed(View view) {
				// Both callbacks invalidate the options menu so it is rebuilt for the new drawer
				// state.
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
				// Raises the menu list above sibling views and asks for a relayout so it draws
				// over the page content.
				navigationDrawerList.bringToFront();
				navigationDrawerLayout.requestLayout();
			}
		};

		navigationDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate and any state restore so the indicator matches whether the drawer is
		// open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can reload its resources for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		// The toolbar's navigation icon reports as android.R.id.home and opens the drawer from the
		// start edge; other items go to the default handling.
		case android.R.id.home:
			navigationDrawerLayout.openDrawer(Gravity.START);
			flag = true;
			break;

		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			displayView(position);
		}
	}

	public void openDrawer() {
		// Toggles the drawer container: closes it when open, opens it otherwise.
		if (navigationDrawerLayout.isDrawerOpen(drawer)) {
			navigationDrawerLayout.closeDrawer(drawer);
		} else {
			navigationDrawerLayout.openDrawer(drawer);
		}
	}

	private void displayView(int position) {
		// Positions follow the order items were added in initNavigation: 0 to 6 and 8 start
		// activities, 7 opens the store and 9 logs out. Entry 8 starts a new HelpPageActivity on
		// top of this one.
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
		// Reached for every position, including unknown ones, so the drawer closes after each tap.
		navigationDrawerLayout.closeDrawer(drawer);
	}

	private void logOut() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("URL", Constants.BASE_URL + "Account/Logout");
		// The bearer is taken straight from TokenHandler, not from shared preferences.
		parameters.put("AUTH_BEARER",
				TokenHandler.getInstance().getAuthToken(getApplicationContext()));
		GenericJsonPostAsyncTask.Execute(
				new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
					@Override
					public void handlePostTask(HttpResponseType response) {

						System.out.println("RESPONSE : " + response.getResponseString());
						// Any non-success code only prints the response, so the token stays and
						// the user remains on this page.
						if (response.getResponseCode() == ResponseCode.SUCCESS) {
							System.out.println(" Logged Out Successfully ");
							TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
							Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
							// NEW_TASK with CLEAR_TASK empties the back stack so the home page
							// becomes its only screen.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
						}
					}

				}), parameters);
	}

	private void rateApp() {
		try {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName()));
			startActivity(rateIntent);
		} catch (ActivityNotFoundException e) {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			try {
			startActivity(rateIntent);
			}
			catch (ActivityNotFoundException e1){
				Toast.makeText(this,
						"You don't have any app that can open this link", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Static nested, so the adapter keeps no reference to the enclosing activity.
	 */
	public static class HelpPageAdapter extends FragmentStatePagerAdapter {

		public HelpPageAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {
			case 0:
				// Position 0 is the only one the pager requests because getCount returns 1; any
				// other position yields null.
				fragment = HelpListFragments.newInstance();
				break;

			default:
				fragment = null;
			}

			return fragment;
		}
	}

	@Override
	public void onHelpSelected(long id) {

	}
}
