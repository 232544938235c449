/*
 * Runs an HTTP DELETE off the UI thread and hands the response to an AsyncTaskHandler. The
 * constructor builds a non-cancelable progress dialog on the UI thread. onPreExecute checks
 * connectivity and shows either a toast or that dialog. doInBackground reads the URL and optional
 * bearer token from the first map, and onPostExecute passes a non-null result to the handler and
 * closes the dialog. Start it through Execute so newer platforms run it on the shared thread pool.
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

public class GenericDeleteAsyncTask extends AsyncTask<HashMap<String,Object>, Void, HttpResponseType>{
    private AsyncTaskHandler handler;
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;
    private HttpHandler httpHandler;

    public GenericDeleteAsyncTask(Activity act, Context cont, AsyncTaskHandler<HttpResponseType> httpResponseTypeAsyncTaskHandler){
        activity = act;
        context = cont;
        handler = httpResponseTypeAsyncTaskHandler;
        httpHandler = new HttpHandler(context);
        // When called on the UI thread, runOnUiThread runs this at once, so the dialog exists
        // before onPreExecute shows it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(activity, R.style.MyTheme);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminateDrawable(SplashScreenActivity.progressDrawable);
            }
        });
    }
    //Hash map format for DELETE parameter:
    //{"URL" - STRING, "AUTH_BEARER" - STRING - OPTIONAL}
    @Override
    protected HttpResponseType doInBackground(HashMap<String, Object>... params) {
        String url = (String)params[0].get("URL");
        String authBearerToken ="";
        // A missing token becomes an empty string, which is passed to DELETE as is.
        if(params[0].get("AUTH_BEARER")==null){
            authBearerToken = "";
        }else{
            authBearerToken=(String) params[0].get("AUTH_BEARER");
        }
        return httpHandler.DELETE(url, authBearerToken);
    }

    public static void Execute(GenericDeleteAsyncTask genericDeleteAsyncTask, HashMap<String,Object> parameters){
        // API 11 and up use the thread pool so several tasks can run in parallel; older ones fall
        // back to execute.
        if(Build.VERSION.SDK_INT>=11)
            genericDeleteAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
        else
            genericDeleteAsyncTask.execute(parameters);
    }

    //prelim checks and view intializations.
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failed check only shows a toast; the task is not cancelled, so doInBackground still
        // runs.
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
        // A null response skips the handler, but the dialog is still dismissed.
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
