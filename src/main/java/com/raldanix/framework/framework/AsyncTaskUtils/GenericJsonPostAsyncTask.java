/*
 * Sends a JSON string by POST off the UI thread and hands the response to an AsyncTaskHandler. The
 * progress dialog is created lazily inside onPreExecute, only after the connectivity check passes.
 * Every exit path (onPostExecute, both onCancelled overloads and dismissDialog) dismisses it if
 * showing and nulls the field. doInBackground reads URL, PARAMETERS and an optional bearer token
 * from the first map and picks the jsonPOST overload by whether the token is empty. Start it
 * through Execute.
 */
package com.raldanix.framework.framework.AsyncTaskUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.activities.SplashScreenActivity;

import java.util.HashMap;

public class GenericJsonPostAsyncTask extends AsyncTask<HashMap<String, Object>, Void, HttpResponseType> {
    private AsyncTaskHandler handler;
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;
    private HttpHandler httpHandler;

    public GenericJsonPostAsyncTask(Activity activity, Context context, AsyncTaskHandler<HttpResponseType> httpResponseTypeAsyncTaskHandler) {
        this.activity = activity;
        this.context = context;
        handler = httpResponseTypeAsyncTaskHandler;
        httpHandler = new HttpHandler(context);
    }

    //Hash map format for post parameter:
    //{"URL" - STRING, "PARAMETERS" - STRING representing JSON, "AUTH_BEARER" - STRING - OPTIONAL}
    @Override
    protected HttpResponseType doInBackground(HashMap<String, Object>... params) {
        String url;
        String parameters;
        // Missing URL or PARAMETERS entries become empty strings rather than null, so the POST
        // call never receives null for them.
        if (params[0].get("URL") == null) {
            url = "";
        } else {
            url = (String) params[0].get("URL");
        }
        if (params[0].get("PARAMETERS") == null) {
            parameters = "";
        } else {
            parameters = (String) params[0].get("PARAMETERS");
        }
        String authBearerToken;
        if (params[0].get("AUTH_BEARER") == null) {
            authBearerToken = "";
        } else {
            authBearerToken = (String) params[0].get("AUTH_BEARER");
        }

        // Example: no AUTH_BEARER key gives "", which has length 0, so jsonPOST(url, parameters)
        // is used; any non-empty token is added as a third argument.
        HttpResponseType result;
        //if Authorization Bearer is found, then get from this else, use the other method.
        if (authBearerToken.length() == 0) result = httpHandler.jsonPOST(url, parameters);
        else result = httpHandler.jsonPOST(url, parameters, authBearerToken);
        return result;
    }

    //prelim checks and view intializations.
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If the check fails, only a toast appears, no dialog is created, and the request is still
        // sent.
        if (!httpHandler.checkConnection()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Error Connecting to Network. Please check your internet", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            //show dialog
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check keeps a second onPreExecute from stacking dialogs, and a
                    // finishing activity gets none because showing a dialog on it can fail.
                    if(progressDialog==null && !activity.isFinishing()) {
                        if (Build.VERSION.SDK_INT >= 11) {

                            progressDialog = new ProgressDialog(activity, R.style.MyTheme);
                            progressDialog.setCancelable(false);
                            progressDialog.setIndeterminateDrawable(SplashScreenActivity.progressDrawable);
                            progressDialog.show();
                        } else {
                            progressDialog = new ProgressDialog(activity, R.style.MyTheme);
                            progressDialog.setCancelable(false);
                            progressDialog.setIndeterminateDrawable(SplashScreenActivity.progressDrawable);
                            progressDialog.show();
                        }
                    }
                }
            });
        }
    }

    //Response with Handler.
    @Override
    protected void onPostExecute(HttpResponseType httpResponseType) {
        super.onPostExecute(httpResponseType);
        // The handler runs before the dialog is dismissed, and only for non-null results.
        if (httpResponseType != null) {
            handler.handlePostTask(httpResponseType);
        }

            // Both branches dismiss if showing and clear the field, so a later onPreExecute builds
            // a fresh dialog.
            if(activity.isFinishing()){
                if(progressDialog!= null && progressDialog.isShowing())
                    progressDialog.dismiss();

                progressDialog = null;
            }else{
                if(progressDialog!= null && progressDialog.isShowing())
                    progressDialog.dismiss();

                progressDialog = null;
            }
    }

    //Other methods.
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Cancelled tasks skip onPostExecute, so these overrides do the same cleanup.
     */
    @Override
    protected void onCancelled(HttpResponseType httpResponseType) {
        super.onCancelled();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Lets a caller close the dialog before the task ends; clearing the field makes later cleanup
     * calls no-ops.
     */
    public void dismissDialog(){
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void Execute(GenericJsonPostAsyncTask genericJsonPostAsyncTask, HashMap<String,Object> parameters){
        // From API 11, tasks go to the thread pool and may overlap; older versions use execute.
        if(Build.VERSION.SDK_INT>=11)
            genericJsonPostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
        else
            genericJsonPostAsyncTask.execute(parameters);
    }
}
