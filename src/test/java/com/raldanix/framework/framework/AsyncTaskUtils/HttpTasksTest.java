/*
 * Runs the generic GET, JSON POST and DELETE tasks end to end. Each request builds the parameter
 * map, runs a task against a local HttpServer, and waits on the main looper until the handler has
 * stored the reply. The echoed body shows what the task sent, and the status code shows what the
 * task received.
 */
package com.raldanix.framework.framework.AsyncTaskUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.selbelio.in.App;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The request tasks against a server on 127.0.0.1 that echoes the method, the Authorization
 * header and the body, and answers 404 under /missing.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {
    private HttpServer server;
    private String url;
    private Activity activity;
    private HttpResponseType response;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back when url is built. Backlog 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the whole request body before replying, so the echo contains everything the
            // task wrote.
            in.transferTo(body);
            // getFirst returns null when the header is absent. Concatenation then prints it as
            // null, which is why unsigned requests expect "GET|null|".
            String echo = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Authorization") + "|" + body.toString("UTF-8");
            byte[] bytes = echo.getBytes(StandardCharsets.UTF_8);
            // The length is always positive, since the echo holds at least the method and two
            // bars. A zero length here would switch the reply to chunked encoding instead.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        // Ends in a slash, so request paths such as "a" or "missing" are appended without one.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // A Robolectric activity, passed to each task constructor in both activity positions.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges, so each test gets a fresh server.
        server.stop(0);
    }

    /**
     * Builds the task's map under the keys URL, PARAMETERS and AUTH_BEARER. A null body or token
     * leaves its key out entirely.
     */
    private HashMap<String, Object> request(String path, String body, String token) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("URL", url + path);
        if (body != null) parameters.put("PARAMETERS", body);
        if (token != null) parameters.put("AUTH_BEARER", token);
        // Clears the previous reply, so assertResponse waits for this request's result and not the
        // last one.
        response = null;
        return parameters;
    }

    private AsyncTaskHandler<HttpResponseType> handler() {
        return new AsyncTaskHandler<HttpResponseType>() {
            @Override
            public void handlePostTask(HttpResponseType httpResponseType) {
                // Stores the task's result for assertResponse, which polls until it is non-null.
                response = httpResponseType;
            }
        };
    }

    private void assertResponse(int code, String body) {
        // Runs the main looper for up to ten seconds until the handler has stored a reply.
        App.await(() -> response != null);
        assertEquals(code, response.getResponseCode());
        assertEquals(body, response.getResponseString());
    }

    @Test
    public void getSendsTheBearerTokenOnlyWhenThereIsOne() {
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(activity, activity, handler()), request("a", null, null));
        assertResponse(200, "GET|null|");
        GenericGetAsyncTask.Execute(new GenericGetAsyncTask(activity, activity, handler()), request("a", null, "tok"));
        // The header carries the token with the "Bearer " prefix added by the task.
        assertResponse(200, "GET|Bearer tok|");
    }

    @Test
    public void jsonPostSendsItsBodyWithAndWithoutToken() {
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(activity, activity, handler()), request("a", "{\"A\":1}", null));
        assertResponse(200, "POST|null|{\"A\":1}");
        // Without PARAMETERS the task still sends a POST, and the body echoes back empty.
        GenericJsonPostAsyncTask.Execute(new GenericJsonPostAsyncTask(activity, activity, handler()), request("a", null, "tok"));
        assertResponse(200, "POST|Bearer tok|");
    }

    @Test
    public void deleteAndErrorStatusesReachTheHandlerWithTheirBody() {
        // The path starts with /missing, so the server answers 404. The handler still receives
        // that code and the echoed body.
        GenericDeleteAsyncTask.Execute(new GenericDeleteAsyncTask(activity, activity, handler()), request("missing", null, "tok"));
        assertResponse(404, "DELETE|Bearer tok|");
    }
}
