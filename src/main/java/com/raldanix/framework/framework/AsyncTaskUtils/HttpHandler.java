/*
 * Runs one blocking HTTP exchange per call over HttpURLConnection and wraps the status and body in
 * an HttpResponseType. The public GET, jsonPOST and DELETE methods only choose the verb, an
 * optional JSON body and an optional token. They all pass through request, which writes the body,
 * reads the status, and picks the normal or the error stream by that status before readBody drains
 * it. Android throws on network use from the main thread, so callers must call from a background
 * thread.
 */
package com.raldanix.framework.framework.AsyncTaskUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous HTTP calls for the async tasks. A bearer token, when given and not empty, is sent as
 * "Authorization: Bearer <token>". Every status is handed back with its body; only a failed
 * connection or a malformed URL gives null.
 */
public class HttpHandler {
    private Context context;

    public HttpHandler(Context context) {
        this.context = context;
    }

    public boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may give null, and then no network is reported.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public HttpResponseType GET(String url) {
        return request("GET", url, null, null);
    }

    public HttpResponseType GET(String url, String bearerToken) {
        return request("GET", url, null, bearerToken);
    }

    public HttpResponseType jsonPOST(String url, String jsonBody) {
        return request("POST", url, jsonBody, null);
    }

    public HttpResponseType jsonPOST(String url, String jsonBody, String bearerToken) {
        return request("POST", url, jsonBody, bearerToken);
    }

    public HttpResponseType DELETE(String url, String bearerToken) {
        return request("DELETE", url, null, bearerToken);
    }

    private HttpResponseType request(String method, String url, String jsonBody, String bearerToken) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The method, timeouts and headers are set before getOutputStream or getResponseCode
            // opens the connection, because HttpURLConnection rejects them after that.
            connection.setRequestMethod(method);
            // Times are in milliseconds: 15 s to connect and 30 s between reads. Running out
            // throws SocketTimeoutException, an IOException, so request returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (bearerToken != null && bearerToken.length() > 0) {
                connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
            }
            // A null body sends no body and no Content-Type. An empty string still opens the
            // output stream and sends zero bytes.
            if (jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(jsonBody.getBytes("UTF-8"));
                outputStream.close();
            }
            // Reading the status sends the request and waits for the reply headers.
            int responseCode = connection.getResponseCode();
            // An error status with no body gives a null error stream, which readBody turns into an
            // empty string.
            InputStream inputStream = responseCode < ResponseCode.ERROR_400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponseType(responseCode, readBody(inputStream));
        } catch (IOException e) {
            Log.e("HttpHandler", method + " " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String readBody(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads up to 4096 bytes at a time until end of stream; a 10000-byte body takes at least
        // three reads, such as 4096, 4096 and 1808.
        while ((read = inputStream.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        inputStream.close();
        return body.toString("UTF-8");
    }
}
