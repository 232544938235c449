/*
 * Shows a form where the signed-in user can edit their profile: name, phone, gender, occupation,
 * date of birth and anniversary. It also hosts the app's side navigation drawer. onCreate builds
 * the toolbar, the drawer and the form. onResume then fetches the current profile with a
 * bearer-token GET and fills the fields, so every return to the screen reloads the server's
 * values. The gender and occupation lists are chosen from static fields on ProfilePageActivity,
 * and one date picker serves both date fields. Save checks the name and phone, posts a User as
 * JSON and closes the screen when the server answers 200.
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
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.adapters.NavigationAdapter;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.domain.NavigationItem;
import com.selbelio.in.domain.User;
import com.crashlytics.android.Crashlytics;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericGetAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;

import io.fabric.sdk.android.Fabric;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements the picker's date callback itself, so a single onDateSet handles results for both
 * date fields.
 */
public class ProfileEditPageActivity extends AppCompatActivity implements
		DatePickerDialog.OnDateSetListener
{
	private Button profileSaveButton;
	private Spinner genderSpinner, occupationSpinner;
	private EditText anniversaryTxt, dateOfBirthTxt, phoneNoTxt;
	/**
	 * dateOfBirthString and anniversaryString are only written in onDateSet. The two selected
	 * strings are what the spinner listeners last reported, and save sends them as they are.
	 */
	private String dateOfBirthString, anniversaryString,
			selectedGenderString, selectedOccupationString;
	private DrawerLayout navigationDrawerLayout;
	private ListView navigationDrawerList;
	private String[] navigationMenuTitles;
	private TypedArray navigationLeftMenuIcons;
	private ArrayList<NavigationItem> navDrawerItems;
	private NavigationAdapter adapter;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout drawer;
	/**
	 * These tags are passed to show() and read back through getTag() in onDateSet, which is how
	 * the shared picker knows which field to fill.
	 */
	public static final String DATE_OF_BIRTH_PICKER_TAG = "date_of_birth_picker";
	public static final String ANNIVERSARY_PICKER_TAG = "anniversary_picker";
	private EditText nameTxt;
	private TextView profileNameTxtView;
	private ImageView backButtonImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Crashlytics is started before the layout is inflated, so a crash during setup is still
		// captured.
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_profile_edit_page);
		initUi();
	}

	/**
	 * No menu items are inflated. Returning true still shows the options menu, which stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	private void initUi()
	{
		// The toolbar must be set as the action bar before initNavigation builds the drawer
		// toggle, which ties the drawer to that bar.
		initToolBar();
		initNavigation();
		profileSaveButton = (Button) findViewById(R.id.profileSaveButton);
		nameTxt = (EditText) findViewById(R.id.profileNameTxt);
		phoneNoTxt = (EditText) findViewById(R.id.profilePhoneNoTxt);
		profileNameTxtView = (TextView) findViewById(R.id.profileNameTextView);
		// The phone field starts with the country prefix and has no key listener, so the keyboard
		// cannot edit it. Its text comes from this line, the watcher below and getUserInfo.
		phoneNoTxt.setText("+91");
		phoneNoTxt.setKeyListener(null);
		// Puts the cursor after the prefix, so it is not left in front of "+91".
		Selection.setSelection(phoneNoTxt.getText(), phoneNoTxt.getText().length());
		phoneNoTxt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Any text without the "+91" prefix is replaced by the bare prefix. For example,
				// if the server returns "9876543210", the field ends up showing only "+91".
				// Calling setText here runs this watcher again, but the new text passes the check,
				// so the loop stops after one round.
				if (!s.toString().startsWith("+91"))
				{
					phoneNoTxt.setText("+91");
					Selection.setSelection(phoneNoTxt.getText(), phoneNoTxt.getText().length());
				}
			}
		});

		genderSpinner = (Spinner) findViewById(R.id.profileGenderSpinner);
		occupationSpinner = (Spinner) findViewById(R.id.profileBussinesTypeSpinner);

		genderSpinner.setPrompt("Select Gender");
		occupationSpinner.setPrompt("Select Occupation");

		// ProfilePageActivity.Gender and Occupation have methods called on them here, so both must
		// be set before this screen opens, or setup throws.
		Log.e("Gender", ProfilePageActivity.Gender);

		// A known gender gets its own array, with entry 0 selected. Any other value gets the
		// general gender_array, with no explicit selection. The gender match ignores case, but the
		// occupation matches below are case-sensitive.
		if (ProfilePageActivity.Gender.equalsIgnoreCase("Male"))
		{
			ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter
					.createFromResource(this, R.array.Male_array,
							android.R.layout.simple_spinner_item);
			genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			genderSpinner.setAdapter(genderAdapter);
			genderSpinner.setSelection(0);
		}
		else if (ProfilePageActivity.Gender.equalsIgnoreCase("Female"))
		{
			ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter
					.createFromResource(this, R.array.Female_array,
							android.R.layout.simple_spinner_item);
			genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			genderSpinner.setAdapter(genderAdapter);
			genderSpinner.setSelection(0);
		}
		else
		{
			ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.gender_array,
					android.R.layout.simple_spinner_item);
			genderAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			genderSpinner.setAdapter(genderAdapter);
		}
		if (ProfilePageActivity.Occupation.equals("Service"))
		{
			ArrayAdapter<CharSequence> occupationAdapter = ArrayAdapter
					.createFromResource(this,
							R.array.Service_array,
							android.R.layout.simple_spinner_item);
			occupationAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			occupationSpinner.setAdapter(occupationAdapter);
			occupationSpinner.setSelection(0);
		}
		else if (ProfilePageActivity.Occupation.equals("Business"))
		{
			ArrayAdapter<CharSequence> occupationAdapter = ArrayAdapter
					.createFromResource(this,
							R.array.Business_array,
							android.R.layout.simple_spinner_item);
			occupationAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			occupationSpinner.setAdapter(occupationAdapter);
			occupationSpinner.setSelection(0);
		}
		else if (ProfilePageActivity.Occupation.equals("None"))
		{
			ArrayAdapter<CharSequence> occupationAdapter = ArrayAdapter
					.createFromResource(this,
							R.array.None_array,
							android.R.layout.simple_spinner_item);
			occupationAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			occupationSpinner.setAdapter(occupationAdapter);
			occupationSpinner.setSelection(0);
		}
		else
		{
			ArrayAdapter<CharSequence> occupationAdapter = ArrayAdapter
					.createFromResource(this,
							R.array.occupation_array,
							android.R.layout.simple_spinner_item);
			occupationAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			occupationSpinner.setAdapter(occupationAdapter);
		}

		// Android reports the first selection once the spinner is laid out, so
		// selectedGenderString holds the first entry even if the user never touches the spinner.
		genderSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
										long id)
			{
				selectedGenderString = (String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		occupationSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
										long id)
			{
				selectedOccupationString = (String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		// The picker opens on today's date
		Calendar calendar = Calendar.getInstance();

		// One picker shared by the anniversary and date of birth fields
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);

		anniversaryTxt = (EditText) findViewById(R.id.anniversaryTxt);
		dateOfBirthTxt = (EditText) findViewById(R.id.dateOfBirthTxt);

		anniversaryTxt.setKeyListener(null);
		dateOfBirthTxt.setKeyListener(null);
		anniversaryTxt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				datePickerDialog.setVibrate(false);
				// The same settings are applied again before each show, and both fields use the
				// same 1985–2036 year range.
				datePickerDialog.setYearRange(1985, 2036);
				datePickerDialog.setCloseOnSingleTapDay(true);
				// The tag given here decides which field onDateSet writes to.
				datePickerDialog.show(ProfileEditPageActivity.this
						.getSupportFragmentManager(), ANNIVERSARY_PICKER_TAG);
			}
		});

		dateOfBirthTxt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, 2036);
				datePickerDialog.setCloseOnSingleTapDay(true);
				datePickerDialog.show(ProfileEditPageActivity.this
						.getSupportFragmentManager(), DATE_OF_BIRTH_PICKER_TAG);
			}
		});

		profileSaveButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				boolean hasError = false;
				if (nameTxt.getText().toString().trim().length() == 0)
				{
					nameTxt.setError("Please Provide a Full Name");
					hasError = true;
				}
				// 13 characters is "+91" plus ten digits. So "+919876543210" passes, and
				// "+91987654321" (12 characters) shows the error. Only the length is checked, not
				// the characters.
				if (phoneNoTxt.getText().length() < 13)
				{
					phoneNoTxt.setError("Invalid Phone No");
					hasError = true;
				}
				// Both checks run before this test, so the name and phone errors can show
				// together.
				if (!hasError)
				{
					// The dates sent are the text shown in the fields: either the picker's
					// readable format or the date part loaded from the server. The gender and
					// occupation sent are the listeners' last values. The remaining User fields
					// are sent as null.
					User user = new User(phoneNoTxt.getText().toString().trim(), null,
							nameTxt.getText().toString().trim(),
							selectedGenderString,
							dateOfBirthTxt.getText().toString().trim(),
							anniversaryTxt.getText().toString().trim(),
							selectedOccupationString,
							null,
							null,
							null,
							null,
							null,
							null,
							null,
							null);
					saveUserInfo(user);
				}
			}
		});

		backButtonImageView = (ImageView) findViewById(R.id.backButtonImageView);
		backButtonImageView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Closes only this screen and returns to the one that opened it; nothing is saved.
				finish();
			}
		});
	}

	private void initToolBar()
	{
		Toolbar myToolbar = (Toolbar) findViewById(R.id.selbeLioToolbar);
		myToolbar.setTitleTextColor(Color.WHITE);
		// The menu icon stands in the toolbar's navigation slot. Its tap reaches
		// onOptionsItemSelected as android.R.id.home.
		myToolbar.setNavigationIcon(R.drawable.menu);
		myToolbar.setTitle("Edit Profile");
		setSupportActionBar(myToolbar);
	}

	private void initNavigation()
	{
		drawer = (LinearLayout) findViewById(R.id.selbeLioDrawer);
		// The titles and the icons are read from two parallel arrays. Index i of each must
		// describe the same entry, and both need at least ten items, because indices 0 to 9 are
		// read below.
		navigationMenuTitles = getResources().getStringArray(
				R.array.navigation_drawer_items);

		// nav drawer icons from resources
		navigationLeftMenuIcons = getResources().obtainTypedArray(
				R.array.navigation_drawer_left_icon);

		navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		navigationDrawerList = (ListView) findViewById(R.id.navSliderMenuList);

		navDrawerItems = new ArrayList<NavigationItem>();

		// The order of entries here sets the positions that displayView switches on. Reordering
		// either array means updating that switch.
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
		navigationLeftMenuIcons.recycle();

		navigationDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		adapter = new NavigationAdapter(getApplicationContext(),
				navDrawerItems);
		navigationDrawerList.setAdapter(adapter);

		// app_name fills both string slots, for opening and for closing.
		mDrawerToggle = new ActionBarDrawerToggle(ProfileEditPageActivity.this,
				navigationDrawerLayout, R.string.app_name, R.string.app_name)
		{
			public void onDrawerClosed(View view)
			{
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView)
			{
				// Calling invalidateOptionsMenu on open and close rebuilds the toolbar menu. On
				// open, the list is also raised and laid out again, so it draws above the page
				// content.
				invalidateOptionsMenu();
				navigationDrawerList.bringToFront();
				navigationDrawerLayout.requestLayout();
			}
		};
		navigationDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Runs after the activity's own state restore, so the toggle shows whether the drawer is
		// open or closed.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Passes configuration changes on, so the toggle's drawable matches the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			case android.R.id.home:

				// Opens the drawer at the start edge, which is the left side in left-to-right
				// layouts.
				navigationDrawerLayout.openDrawer(Gravity.START);

				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Toggles the drawer by checking whether the drawer view is open. Unlike the toolbar handler,
	 * it can also close it.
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

	private class SlideMenuClickListener implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
								long l)
		{
			displayView(position);
		}
	}

	/**
	 * Positions follow the order of entries built in initNavigation: 0 is the profile page, 7
	 * rates the app and 9 logs out. Anything else does nothing, and the drawer is closed after
	 * every tap.
	 */
	private void displayView(int position)
	{
		switch (position)
		{
			case 0:
				Intent profileIntent = new Intent(getApplicationContext(),
						ProfilePageActivity.class);
				startActivity(profileIntent);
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

		// Closing Drawer after displaying the view
		navigationDrawerLayout.closeDrawer(drawer);
	}

	private void logOut()
	{
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// The map carries the URL and bearer token that GenericJsonPostAsyncTask reads. No body is
		// sent for logout.
		parameters.put("URL", Constants.BASE_URL
				+ "Account/Logout");
		parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
		GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this,
				getApplicationContext(), new AsyncTaskHandler<HttpResponseType>()
		{

			@Override
			public void handlePostTask(HttpResponseType response)
			{
				System.out.println("RESPONSE : " + response.getResponseString());
				// Only a 200 response clears the token. Any other code leaves the user signed in,
				// and nothing is shown.
				if (response.getResponseCode() == ResponseCode.SUCCESS)
				{
					System.out.println(" Logged Out Successfully ");
					TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
					Intent homeIntent = new Intent(getApplicationContext(),
							HomePageActivity.class);
					// NEW_TASK together with CLEAR_TASK starts the home page in a fresh task and
					// drops the existing back stack, so Back cannot return to signed-in screens.
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(homeIntent);
				}
			}
		}), parameters);
	}

	private void rateApp()
	{
		try
		{
			// Tries the store app's market scheme first. If no app handles it, the web store URL
			// is tried, and if that fails too, a toast is shown.
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + this.getPackageName()));
			startActivity(rateIntent);
		}
		catch (ActivityNotFoundException e)
		{
			try
			{
				Intent rateIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ this.getPackageName()));
				startActivity(rateIntent);
			}
			catch (ActivityNotFoundException e1)
			{
				Toast.makeText(
						this,
						"You don't have any app that can open this link", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month,
							int day)
	{
		// Starts from now and replaces only the year, month and day, so the current time of day
		// stays in the Calendar. The formatted output shows only the date.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		// For example, year 1990, month 4 and day 7 (Calendar month 4 is May) display as
		// "Monday,May 07, 1990".
		Format formatter = new SimpleDateFormat("EEEE,MMM dd, yyyy");
		String dateFormat = formatter.format(cal.getTime()); // Readable format
		String tag = datePickerDialog.getTag();
		if (tag.equals(DATE_OF_BIRTH_PICKER_TAG))
		{
			dateOfBirthTxt.setText(dateFormat);
			// Builds a zero-padded month-day-year string from the raw picker values. The same
			// example gives "04-07-1990". The value is stored in the field but is not used in the
			// User that save sends.
			dateOfBirthString = (month < 10 ? "0" + month + "-" : month + "-")
					+ (day < 10 ? "0" + day + "-" : day + "-") + year + "";
		}
		else if (tag.equals(ANNIVERSARY_PICKER_TAG))
		{
			anniversaryTxt.setText(dateFormat);
			anniversaryString = (month < 10 ? "0" + month + "-" : month + "-")
					+ (day < 10 ? "0" + day + "-" : day + "-") + year + "";
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		// Stores the new intent, so a later getIntent() returns it and not the intent that first
		// started the activity.
		setIntent(intent);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Fetches the profile every time the screen resumes; a profile that arrives replaces
		// whatever is currently in the name, phone and date fields.
		getUserInfo();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	public void saveUserInfo(User user)
	{
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// Gson serialises the User into the JSON body. The "PARAMETERS", "URL" and "AUTH_BEARER"
		// keys are what the generic post task receives.
		String userJson = GsonHandler.getGson().toJson(user);
		Log.d("JSON S: ", userJson);
		parameters.put("PARAMETERS", userJson);
		parameters.put("URL", Constants.BASE_URL
				+ "Account/UpdateUserProfile");
		parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
		GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this,
				getApplicationContext(), new AsyncTaskHandler<HttpResponseType>()
		{

			@Override
			public void handlePostTask(HttpResponseType response)
			{
				Log.d("RESPONSE :", response.getResponseString());
				Log.d("RESPONSE CODE :", "200");
				Log.d("response.getR :", response.getResponseCode() + "");
				// Only a 200 response shows the toast and closes the screen. Any other code keeps
				// the form open and shows no message.
				if (response.getResponseCode() == ResponseCode.SUCCESS)
				{
					Toast.makeText(getApplicationContext(), "Successfully Updated",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}), parameters);
	}

	public void getUserInfo()
	{
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("URL", Constants.BASE_URL
				+ "Account/GetUserInformation");
		parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(getApplicationContext()));
		System.out.println("URL : " + Constants.BASE_URL
				+ "Account/GetUserInformation");
		// The activity is passed twice, in both the activity and context positions. The logout and
		// save posts pass the application context instead.
		GenericGetAsyncTask.Execute(new GenericGetAsyncTask(
				this, this, new AsyncTaskHandler<HttpResponseType>()
		{

			@Override
			public void handlePostTask(HttpResponseType response)
			{
				Log.d("RESPONSE :", response.getResponseString());
				// Only a 200 carries the profile; any other answer leaves the fields as they are.
				if (response.getResponseCode() != ResponseCode.SUCCESS)
				{
					return;
				}
				User user = GsonHandler.getGson().fromJson(
						response.getResponseString(), User.class);
				nameTxt.setText(user.getName());
				phoneNoTxt.setText(user.getContactNumber());
				try
				{
					// Keeps the part before the first "T", so "1990-05-07T00:00:00" becomes
					// "1990-05-07". If there is no date, the exception is swallowed and the field
					// keeps its current text.
					String[] dateOfBirth = user.getDateOfBirth().split("T");
					dateOfBirthTxt.setText(dateOfBirth[0]);
				}
				catch (Exception e)
				{

				}
				try
				{
					String[] anniversary = user.getAnniversary().split("T");
					anniversaryTxt.setText(anniversary[0]);
				}
				catch (Exception e)
				{

				}

				String userName = "";
				// A null name leaves the heading as just "WELCOME ". Any other name is shown in
				// upper case, for example "WELCOME ASHA".
				if (user.getName() != null)
				{
					userName = userName + user.getName();
				}
				System.out.println("userName : " + userName);
				profileNameTxtView.setText("WELCOME "
						+ userName.toUpperCase());
			}
		}), parameters);
	}
}
