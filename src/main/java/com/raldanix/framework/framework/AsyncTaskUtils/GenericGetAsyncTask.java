/*
 * Runs an HTTP GET off the UI thread and hands the response to an AsyncTaskHandler. The
 * constructor builds a non-cancelable progress dialog on the UI thread, and onPreExecute checks
 * connectivity and shows either a toast or the dialog. doInBackground picks a GET overload by
 * whether a bearer token was given, and onPostExecute passes a non-null result to the handler
 * before dismissing the dialog. Start it through Execute.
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

public class GenericGetAsyncTask extends AsyncTask<HashMap<String,Object>, Void, HttpResponseType> {
    private AsyncTaskHandler handler;
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;
    private HttpHandler httpHandler;

    public GenericGetAsyncTask(Activity act, Context cont, AsyncTaskHandler<HttpResponseType> httpResponseTypeAsyncTaskHandler){
        activity = act;
        context = cont;
        handler = httpResponseTypeAsyncTaskHandler;
        httpHandler = new HttpHandler(context);
        // runOnUiThread runs this immediately when already on the UI thread, so the dialog is
        // ready before onPreExecute.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(activity, R.style.MyTheme);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminateDrawable(SplashScreenActivity.progressDrawable);
            }
        });
    }
    //Hash map format for GET parameter:
    //{"URL" - STRING, "AUTH_BEARER" - STRING - OPTIONAL}
    @Override
    protected HttpResponseType doInBackground(HashMap<String, Object>... params) {
        String url = (String)params[0].get("URL");
        String authBearerToken;
        // An absent AUTH_BEARER key and an empty token are treated alike.
        if(params[0].get("AUTH_BEARER")==null){
            authBearerToken = "";
        }else{
            authBearerToken=(String) params[0].get("AUTH_BEARER");
        }

        // Example: token "" has length 0 and calls GET(url); token "abc" calls GET(url, "abc").
        HttpResponseType result;
        //if Authorization Bearer is found, then get from this else, use the other method.
        if(authBearerToken.length()==0) result = httpHandler.GET(url);
        else result=httpHandler.GET(url, authBearerToken);
        return result;
    }

    public static void Execute(GenericGetAsyncTask genericPostAsyncTask, HashMap<String,Object> parameters){
        // API 11 and up run on the thread pool, allowing parallel tasks; older versions use
        // execute.
        if(Build.VERSION.SDK_INT>=11)
            genericPostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
        else
            genericPostAsyncTask.execute(parameters);
    }

    //prelim checks and view intializations.
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failed check only shows a toast and does not cancel, so the request still runs.
        if(!httpHandler.checkConnection()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Error Connecting to Network. Please check your internet", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            //show dialog
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    //Response with Handler.
    @Override
    protected void onPostExecute(HttpResponseType httpResponseType) {
        super.onPostExecute(httpResponseType);
        // Null results skip the handler; the dialog is dismissed either way.
        if(httpResponseType!=null) {
            handler.handlePostTask(httpResponseType);
        }
        progressDialog.dismiss();
    }

    //Other methods.
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Cancellation also closes the dialog, since onPostExecute is not called for a cancelled task.
     */
    @Override
    protected void onCancelled(HttpResponseType httpResponseType) {
        super.onCancelled();
        progressDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        progressDialog.dismiss();
    }
}
