/*
 * Signs a user in with email and password. onCreate registers crash reporting, loads the layout,
 * creates a Gson instance and opens the default shared preferences, then initUi binds the fields
 * and their click handlers. The login button checks the input on the device and only then calls
 * login. login serializes a Login object to JSON and posts it through the framework's async task.
 * On a success code the response body is stored as the auth token in two places, raw through
 * TokenHandler and with quotes removed under "Auth" in shared preferences, and the category page
 * opens on a fresh task; any other code shows an error toast.
 */
package com.selbelio.in.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.domain.Login;
import com.crashlytics.android.Crashlytics;
import com.elmargomez.typer.Typer;
import com.google.gson.Gson;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.raldanix.framework.framework.Utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class LoginPageActivity extends AppCompatActivity {


    private FragmentManager fragmentManager;

    private EditText loginEmailTxt, loginPasswordTxt;
    private TextView forgetPasswordTxt;
    private Button loginButton;
    private ImageView facebookLoginButton, gmailLoginButton, backButtonImageView;

    private Fragment facebookLoginFragment, googleLoginFragment;
    private Gson gson;
    public static String Auth=null;
    SharedPreferences prfs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is registered before the layout and views are set up, so failures in
        // every later setup step are captured.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_login_page);
        gson = new Gson();

        // The default preferences are opened here because the success handler in login writes the
        // unquoted token to them.
        prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        initUi();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void initUi() {

        fragmentManager = getSupportFragmentManager();


        loginEmailTxt = (EditText) findViewById(R.id.loginEmailTxt);
        loginPasswordTxt = (EditText) findViewById(R.id.loginPasswordTxt);
        loginPasswordTxt.setTypeface(Typeface.SANS_SERIF);
        loginPasswordTxt.setTransformationMethod(new PasswordTransformationMethod());

        // Typer loads the font file from the app assets; both fields get the same face, replacing
        // the sans-serif set just above on the password field.
        loginEmailTxt.setTypeface(Typer.set(getApplicationContext()).getFont("Roboto-Regular.ttf"));
        loginPasswordTxt.setTypeface(Typer.set(getApplicationContext()).getFont("Roboto-Regular.ttf"));

        loginButton = (Button) findViewById(R.id.loginButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks always run before the flag is read, so an invalid email and a short
                // password show their errors at the same time.
                boolean hasError = false;

                // The email is trimmed before validation and again before it is sent, so leading
                // or trailing spaces neither fail the check nor reach the server.
                if (!Utils.isValidEmail(loginEmailTxt.getText().toString().trim())) {
                    loginEmailTxt.setError("Invalid Email Address");
                    hasError = true;
                }
                // The password is not trimmed, so spaces count toward the length: 5 characters
                // sets the error, while exactly 6 passes.
                if (loginPasswordTxt.getText().length() < 6) {
                    loginPasswordTxt.setError("Password Must be greater than 6 character");
                    hasError = true;

                }
                if (!hasError) {

                    Login lgn = new Login(loginEmailTxt.getText().toString().trim(), loginPasswordTxt.getText().toString());
                    login(lgn);
                }

            }
        });


        forgetPasswordTxt = (TextView) findViewById(R.id.forgetPasswordTxt);
        forgetPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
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

    @Override
    public void onNewIntent(final Intent intent) {
        // Storing the new intent makes later getIntent calls return it when this activity is
        // reused, not the one that first created it.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void disableButton() {
        gmailLoginButton.setEnabled(false);
    }

    private void enableButton() {
        gmailLoginButton.setEnabled(true);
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
     * Sends the credentials asynchronously; the result comes back only through handlePostTask
     * below, so nothing after the Execute call can rely on the login outcome.
     */
    public void login(Login lgn) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();

        String s = gson.toJson(lgn);

        // The framework task reads the JSON body from the "PARAMETERS" key and the endpoint from
        // the "URL" key.
        parameters.put("PARAMETERS", s);
        parameters.put("URL", Constants.LOGIN_URL);

        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(this, getApplicationContext(), new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType response) {
                Log.e("REsponseCode", "" + response.getResponseCode());

                if (response.getResponseCode() == ResponseCode.SUCCESS) {

                    Toast.makeText(getApplicationContext(), "Successfully Login", Toast.LENGTH_LONG).show();
                    String authToken = response.getResponseString();
                    // The body can arrive as a JSON string literal; removing every double quote
                    // turns a body of "abc" (quotes included) into abc.
                    String unquotedToken=authToken.replace("\"","");

                    // TokenHandler keeps the body exactly as received, quotes included, while the
                    // preferences entry below holds the stripped form.
                    TokenHandler.getInstance().saveAuthToken(getApplicationContext(), authToken);

                    SharedPreferences.Editor edit = prfs.edit();

                    edit.putString("Auth",unquotedToken);

                    // commit writes synchronously, so the "Auth" value is on disk before the next
                    // activity starts and reads it.
                    edit.commit();

                    Intent i = new Intent(getApplicationContext(), CategoryPageActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this login screen and everything below it,
                    // so pressing Back on the category page does not return here.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                } else {

                    // Every code other than SUCCESS reaches this branch, so any failed request
                    // shows this same message.
                    Toast.makeText(getApplicationContext(), "Wrong Username or Password", Toast.LENGTH_LONG).show();

                }
            }
        }), parameters);
    }
}
