/*
 * Checks that each request helper of two Volley wrapper classes sends its parameters exactly as
 * given. It points them at an echo endpoint that answers with the method, query, body and headers
 * of the request it received. Every listener turns its answer into a JSONObject and appends it to
 * one shared list, and every error callback throws AssertionError. Because await reads the newest
 * entry once the list reaches a given size, requests in a test must be sent and awaited one at a
 * time, in order. Each test ends by queuing one extra request, stopping the queue and checking
 * that the count did not grow.
 */
package com.ixderia.sgsdkproject.sgtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixderia.analytics.network.VolleyCallback;
import com.ixderia.sgsdkproject.sgtool.net.IByteArrayHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.unity3d.host.GameLauncher;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Both Volley helpers against the server's echo, which answers with the request it got. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Endpoint on the local host that GameLauncher.ensureServers starts; every answer carries a
     * "method" field plus the part that await reads by key.
     */
    private static final String ECHO = "http://main.sdkhost.example/standin/echo";
    private final GameLauncher launcher = new GameLauncher();
    /**
     * Listeners append here while await polls size and reads from the test thread, so the list is
     * wrapped as synchronized to keep add, size and get consistent.
     */
    private final List<JSONObject> answers = Collections.synchronizedList(new ArrayList<>());
    private Context app;

    /**
     * Runs before every test because the servers must be up before any request is sent, and the
     * Robolectric application serves as the Volley context.
     */
    @Before
    public void servers() throws Exception {
        GameLauncher.ensureServers();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * TreeMap keeps the keys sorted, so the encoded form always reads a=1 before b, which keeps
     * the exact-string asserts stable. The space in "x y" shows the encoding: it arrives as x+y in
     * a query or form body but stays a space inside JSON.
     */
    private Map<String, String> params() {
        Map<String, String> params = new TreeMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        return params;
    }

    /**
     * Brings every answer type to JSONObject: a JSONObject is kept as is, a byte[] is decoded as
     * UTF-8 and then parsed, and anything else is cast to String and parsed. A parse failure is
     * rethrown as AssertionError, so a non-JSON answer fails the test instead of being dropped.
     */
    private void keep(Object answer) {
        try {
            answers.add(answer instanceof JSONObject ? (JSONObject) answer
                    : new JSONObject(answer instanceof byte[] ? new String((byte[]) answer, StandardCharsets.UTF_8) : (String) answer));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits up to 15 seconds for the count-th answer and then returns "method value", for example
     * "GET a=1&b=x+y" for key "query". The count is 1-based and must equal the number of requests
     * sent so far. optString yields an empty value for an absent key, so a missing field shows up
     * as "GET " in the failed assert rather than as an exception.
     */
    private String await(int count, String key) throws Exception {
        assertTrue(launcher.waitFor(() -> answers.size() >= count, 15000));
        JSONObject answer = answers.get(count - 1);
        return answer.getString("method") + " " + answer.optString(key);
    }

    /**
     * The three typed listeners differ only in the type of answer they receive; each hands its
     * answer to keep and fails the test on any Volley error.
     */
    private final IStringHttpListener strings = new IStringHttpListener() {
        @Override
        public void onResponse(String response) {
            keep(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            throw new AssertionError(error);
        }
    };

    private final IJsonObjectHttpListener jsons = new IJsonObjectHttpListener() {
        @Override
        public void onResponse(JSONObject response) {
            keep(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            throw new AssertionError(error);
        }
    };

    private final IByteArrayHttpListener bytes = new IByteArrayHttpListener() {
        @Override
        public void onResponse(byte[] response) {
            keep(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            throw new AssertionError(error);
        }
    };

    /**
     * Builds a fresh callback for each analytics call, with T inferred at the call site; keep
     * sorts out the runtime type of whatever arrives.
     */
    private <T> VolleyCallback<T> callback() {
        return new VolleyCallback<T>() {
            @Override
            public void onResponse(T response) {
                keep(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        };
    }

    @Test
    public void theSdkRequestsSendWhatTheyAreGiven() throws Exception {
        VolleyRequest.sendGetStringRequest(app, ECHO, params(), strings);
        // A GET sends the parameters as the URL query.
        assertEquals("GET a=1&b=x+y", await(1, "query"));
        VolleyRequest.sendPostStringRequest(app, ECHO, params(), strings);
        // A form POST puts the pairs in the body, and the expected body keeps the trailing & that
        // ends the encoding.
        assertEquals("POST a=1&b=x+y&", await(2, "body"));
        VolleyRequest.sendPostJsonObjectRequest(app, ECHO, params(), jsons);
        assertEquals("POST {\"a\":\"1\",\"b\":\"x y\"}", await(3, "body"));
        VolleyRequest.sendGetJsonObjectRequest(app, ECHO, params(), jsons);
        assertEquals("GET a=1&b=x+y", await(4, "query"));
        // This variant sends no parameters; the echo reports the X-Test header under the key
        // x_test.
        VolleyRequest.sendGetJsonRequestWithHeaders(app, ECHO, Collections.singletonMap("X-Test", "yes"), jsons);
        assertEquals("GET yes", await(5, "x_test"));
        VolleyRequest.sendGetByteArrayRequest(app, ECHO, params(), bytes);
        assertEquals("GET a=1&b=x+y", await(6, "query"));
        VolleyRequest.sendPostByteArrayRequest(app, ECHO, params(), bytes);
        assertEquals("POST a=1&b=x+y&", await(7, "body"));
        VolleyRequest.sendPostByteStreamRequest(app, ECHO, "raw body", strings);
        assertEquals("POST raw body", await(8, "body"));

        // The extra request is stopped straight after queuing. The always-false waitFor works as a
        // fixed 1.5 second pause and its result is ignored. The count must still be 8, showing
        // that stopRequest kept the answer from being delivered.
        VolleyRequest.sendGetStringRequest(app, ECHO, strings);
        VolleyRequest.stopRequest(app);
        launcher.waitFor(() -> false, 1500);
        assertEquals(8, answers.size());
    }

    @Test
    public void theAnalyticsRequestsSendWhatTheyAreGiven() throws Exception {
        Context c = app;
        com.ixderia.analytics.network.VolleyRequest.sendGetStringRequest(c, ECHO, params(), callback());
        assertEquals("GET a=1&b=x+y", await(1, "query"));
        com.ixderia.analytics.network.VolleyRequest.sendPostStringRequest(c, ECHO, params(), callback());
        assertEquals("POST a=1&b=x+y&", await(2, "body"));
        // This overload sends the string unchanged as the POST body, with no form encoding.
        com.ixderia.analytics.network.VolleyRequest.sendPostStringRequest(c, ECHO, "plain text", callback());
        assertEquals("POST plain text", await(3, "body"));
        // Unlike the sgtool helper, this one takes a ready JSONObject, yet the body matches the
        // map-based JSON POST above.
        com.ixderia.analytics.network.VolleyRequest.sendPostJsonObjectRequest(c, ECHO, new JSONObject(params()), callback());
        assertEquals("POST {\"a\":\"1\",\"b\":\"x y\"}", await(4, "body"));
        com.ixderia.analytics.network.VolleyRequest.sendGetJsonObjectRequest(c, ECHO, params(), callback());
        assertEquals("GET a=1&b=x+y", await(5, "query"));
        com.ixderia.analytics.network.VolleyRequest.sendGetByteArrayRequest(c, ECHO, params(), callback());
        assertEquals("GET a=1&b=x+y", await(6, "query"));
        com.ixderia.analytics.network.VolleyRequest.sendPostByteArrayRequest(c, ECHO, params(), callback());
        assertEquals("POST a=1&b=x+y&", await(7, "body"));

        // The same stop check as in the sgtool test; seven answers were awaited, so the count must
        // stay at 7.
        com.ixderia.analytics.network.VolleyRequest.sendGetStringRequest(c, ECHO, callback());
        com.ixderia.analytics.network.VolleyRequest.stopRequest(c);
        launcher.waitFor(() -> false, 1500);
        assertEquals(7, answers.size());
    }
}
