/*
 * Lets a user set a new password: two masked fields are checked on click, then the pair is posted
 * as JSON to the Account/ForgotPassword endpoint with a bearer value read from default shared
 * preferences. A successful reply is passed to TokenHandler.saveAuthToken and then starts a logout
 * request. The token is deleted and the login screen opened on a cleared task only when that
 * logout also succeeds. Any other reply to the first request shows a toast, and a failed logout
 * shows nothing. The gson and prfs fields are set in onCreate before any click can reach
 * setNewPassword.
 */
package com.selbelio.in.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.domain.SetPassword;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class ForgetPasswordActivity extends FragmentActivity {

	private EditText newPasswordTxt;
	private EditText confirmPasswordTxt;
	private EditText loginEmailTxt;
	private Gson gson;
	private ImageView backButtonImageView;

	private Button changePasswordButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs before
		// setContentView and hides the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Fabric.with(this, new Crashlytics());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forget_password_page);
		// Assigned before initUi so the preference reader exists by the time a click calls
		// setNewPassword.
		prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		initUi();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the newest one when the activity
		// is reused.
		this.setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initUi() {

		gson = new Gson();
		newPasswordTxt = (EditText) findViewById(R.id.newPasswordTxt);
		loginEmailTxt = (EditText) findViewById(R.id.loginEmailTxt);
		confirmPasswordTxt = (EditText) findViewById(R.id.confirmPasswordTxt);
		// Both password fields use sans-serif text and mask each typed character with
		// PasswordTransformationMethod.
		newPasswordTxt.setTypeface(Typeface.SANS_SERIF);
		newPasswordTxt.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordTxt.setTypeface(Typeface.SANS_SERIF);
		confirmPasswordTxt.setTransformationMethod(new PasswordTransformationMethod());
		changePasswordButton = (Button) findViewById(R.id.changePasswordButton);

		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasError = false;
				// Rejects fewer than 6 characters, so a 6-character password passes. The length
				// check and the match below use the untrimmed text, while the values sent are
				// trimmed.
				if (newPasswordTxt.getText().length() < 6) {
					newPasswordTxt.setError("Password Must Have More Than 6 Character");
					hasError = true;
				}
				// Both checks always run, so each field can show its own error before hasError
				// stops the request.
				if (!newPasswordTxt.getText().toString().equals(confirmPasswordTxt.getText().toString())) {
					confirmPasswordTxt.setError("Password Does Not Match");
					hasError = true;
				}
				if (!hasError) {
					SetPassword setPassword = new SetPassword(newPasswordTxt.getText().toString().trim(),
							confirmPasswordTxt.getText().toString().trim());
					setNewPassword(setPassword);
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

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true shows the options menu, though no items are added to it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Default shared preferences, read for the Auth value sent as the bearer.
	 */
	SharedPreferences prfs;

	public void setNewPassword(SetPassword setPassword) {

		// The request map holds the serialized SetPassword under PARAMETERS, the stored Auth
		// preference under AUTH_BEARER and the endpoint under URL.
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		String json = gson.toJson(setPassword);
		parameters.put("PARAMETERS", json);
		TokenHandler.getInstance().getAuthToken(getApplicationContext());
		parameters.put("AUTH_BEARER", prfs.getString("Auth", ""));
		parameters.put("URL", Constants.BASE_URL + "Account/ForgotPassword");
		GenericJsonPostAsyncTask.Execute(
				new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
					@Override
					public void handlePostTask(HttpResponseType response) {
						Log.d("RESPONSE :", "code " + response.getResponseCode());
						// Only ResponseCode.SUCCESS stores the response body through TokenHandler
						// and continues to logOut; every other code ends with the sign-up toast.
						if (response.getResponseCode() == ResponseCode.SUCCESS) {
							TokenHandler.getInstance().saveAuthToken(getApplicationContext(),
									response.getResponseString());
							logOut();
						} else {
							Toast.makeText(getApplicationContext(), "Kindly Signup", Toast.LENGTH_LONG).show();
						}
					}
				}), parameters);
	}
	private void logOut() {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// Reads preferences again instead of using the prfs field, so the bearer sent is whatever
		// Auth holds at this moment.
		SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		parameters.put("URL", Constants.BASE_URL + "Account/Logout");
		parameters.put("AUTH_BEARER", prfs.getString("Auth", ""));
		GenericJsonPostAsyncTask.Execute(
				new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
					@Override
					public void handlePostTask(HttpResponseType response) {

						System.out.println("RESPONSE : " + response.getResponseString());
						if (response.getResponseCode() == ResponseCode.SUCCESS) {
							Toast.makeText(getApplicationContext(), "Password Change Successfully Login Please", Toast.LENGTH_SHORT).show();
							TokenHandler.getInstance().deleteAuthToken(getApplicationContext());
							Intent i = new Intent(getApplicationContext(), LoginPageActivity.class);
							// NEW_TASK with CLEAR_TASK drops this activity and the rest of the
							// back stack, so Back from the login screen cannot return here.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
						}
					}

				}), parameters);
	}
}
