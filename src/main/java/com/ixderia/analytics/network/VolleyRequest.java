/*
 * Sends GET and POST requests through one process-wide Volley RequestQueue and returns byte
 * arrays, strings or JSON objects. Each static method fetches the lazily created singleton and
 * delegates to the instance method with the same name. GET overloads that take a map turn it into
 * a query string and then call the URL-only overload. Every request forwards success and error to
 * its VolleyCallback when that is not null, is tagged with one shared tag and is queued;
 * stopRequest cancels everything with that tag.
 */
package com.ixderia.analytics.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixderia.sgsdkproject.sgtool.net.ByteArrayRequest;
import com.ixderia.sgsdkproject.sgtool.net.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 背景: 本类的使用，相对于原生Volley使用较简单。
 */

public class VolleyRequest {

    /**
     * Every request gets this same tag, so stopRequest cancels all of them at once, whatever their
     * type.
     */
    private static final String REQUEST_TAG = "request_tag";

    /**
     * It is volatile so that the double-checked lock in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile VolleyRequest mVolleyHttpRequest;

    private RequestQueue mRequestQueue;

    /**
     * Only the context from the first call is used, and later calls ignore theirs. The application
     * context is taken so that the long-lived queue does not keep a shorter-lived context such as
     * an Activity.
     */
    public static VolleyRequest getInstance(Context context) {
        if (mVolleyHttpRequest == null) {
            synchronized (VolleyRequest.class) {
                if (mVolleyHttpRequest == null) {
                    mVolleyHttpRequest = new VolleyRequest(context.getApplicationContext());
                }
            }
        }
        return mVolleyHttpRequest;
    }


    private VolleyRequest(Context context) {
        // Volley.newRequestQueue creates and starts the queue, which then lives as long as the
        // singleton.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static void sendGetByteArrayRequest(Context context, String urlpath, Map<String, String> map, VolleyCallback<byte[]> volleyCallback) {
        VolleyRequest.getInstance(context).sendGetByteArrayRequest(urlpath, map, volleyCallback);
    }

    public static void sendGetByteArrayRequest(Context context, String urlpath, VolleyCallback<byte[]> volleyCallback) {
        VolleyRequest.getInstance(context).sendGetByteArrayRequest(urlpath, volleyCallback);
    }

    public static void sendPostByteArrayRequest(Context context, String urlpath, Map<String, String> map, VolleyCallback<byte[]> volleyCallback) {
        VolleyRequest.getInstance(context).sendPostByteArrayRequest(urlpath, map, volleyCallback);
    }

    public static void sendGetStringRequest(Context context, String urlpath, Map<String, String> map, VolleyCallback<String> volleyCallback) {
        VolleyRequest.getInstance(context).sendGetStringRequest(urlpath, map, volleyCallback);
    }

    public static void sendGetStringRequest(Context context, String urlpath, VolleyCallback<String> volleyCallback) {
        VolleyRequest.getInstance(context).sendGetStringRequest(urlpath, volleyCallback);
    }

    public static void sendPostStringRequest(Context context, String urlpath, Map<String, String> map, VolleyCallback<String> volleyCallback) {
        VolleyRequest.getInstance(context).sendPostStringRequest(urlpath, map, volleyCallback);
    }

    public static void sendPostStringRequest(Context context, String urlpath, String requestBody, VolleyCallback<String> volleyCallback) {
        VolleyRequest.getInstance(context).sendPostStringRequest(urlpath, requestBody, volleyCallback);
    }

    public static void sendGetJsonObjectRequest(Context context, String urlpath, Map<String, String> map, VolleyCallback<JSONObject> volleyCallback) {
        VolleyRequest.getInstance(context).sendGetJsonObjectRequest(urlpath, map, volleyCallback);
    }

    public static void sendGetJsonObjectRequest(Context context, String urlpath, VolleyCallback<JSONObject> volleyCallback) {
        VolleyRequest.getInstance(context).sendGetJsonObjectRequest(urlpath, volleyCallback);
    }

    public static void sendPostJsonObjectRequest(Context context, String urlpath, JSONObject requestBody, VolleyCallback<JSONObject> volleyCallback) {
        VolleyRequest.getInstance(context).sendPostJsonObjectRequest(urlpath, requestBody, volleyCallback);
    }

    public static void sendPostJsonObjectRequest(Context context, String urlpath, String jsonObject, VolleyCallback<JSONObject> volleyCallback) {
        VolleyRequest.getInstance(context).sendPostJsonObjectRequest(urlpath, jsonObject, volleyCallback);
    }

    /**
     * If no request has been sent yet, this still builds the singleton and its queue and then has
     * nothing to cancel.
     */
    public static void stopRequest(Context context) {
        VolleyRequest.getInstance(context).stopRequest();
    }


    //**********************************************post或者get通过url请求字节数组********************//

    /**
     * description 将参数拼接到URL后，以GET方式请求字节数组
     **/
    public void sendGetByteArrayRequest(String urlpath, Map<String, String> map, VolleyCallback<byte[]> volleyCallback) {
        String paramUrl = null;
        // A null or empty map leaves paramUrl null, so the URL is sent unchanged.
        if (map != null && !map.isEmpty()) {
            paramUrl = HttpUtils.format(map);
        }
        final StringBuilder builder = new StringBuilder(urlpath);
        if (paramUrl != null && paramUrl.length() > 0) {
            builder.append("?");
            builder.append(paramUrl);
        }
        this.sendGetByteArrayRequest(builder.toString(), volleyCallback);
    }

    /**
     * With a null callback the request still runs, but its result and any error are dropped.
     */
    public void sendGetByteArrayRequest(String urlpath, final VolleyCallback<byte[]> volleyCallback) {
        ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, urlpath, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (volleyCallback != null) {
                    volleyCallback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (volleyCallback != null) {
                    volleyCallback.onErrorResponse(error);
                }
            }
        });
        // The tag must be set before the request is queued so that stopRequest can find it.
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    /**
     * The map is not put into the URL. Volley form-encodes what getParams returns into the POST
     * body, and a null or empty map gives no body.
     */
    public void sendPostByteArrayRequest(String urlpath, final Map<String, String> map, final VolleyCallback<byte[]> volleyCallback){
        ByteArrayRequest request = new ByteArrayRequest(Request.Method.POST, urlpath, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                if (volleyCallback != null) {
                    volleyCallback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (volleyCallback != null) {
                    volleyCallback.onErrorResponse(error);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    //**********************************************post或者get通过url请求字符串********************//

    /**
     * description 将参数拼接到URL后，以GET方式请求字符串
     **/
    public void sendGetStringRequest(String urlpath, Map<String, String> map, VolleyCallback<String> volleyCallback) {
        // Builds the URL the same way as the byte-array GET overload.
        String paramUrl = null;
        if (map != null && !map.isEmpty()) {
            paramUrl = HttpUtils.format(map);
        }
        final StringBuilder builder = new StringBuilder(urlpath);
        if (paramUrl != null && paramUrl.length() > 0) {
            builder.append("?");
            builder.append(paramUrl);
        }
        this.sendGetStringRequest(builder.toString(), volleyCallback);
    }

    /**
     * StringRequest decodes the response into a String before the callback gets it.
     */
    public void sendGetStringRequest(String urlpath, final VolleyCallback<String> volleyCallback) {
        StringRequest request = new StringRequest(Request.Method.GET, urlpath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (volleyCallback != null) {
                    volleyCallback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (volleyCallback != null) {
                    volleyCallback.onErrorResponse(error);
                }
            }
        });
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    /**
     * The map is sent as form-encoded body parameters through getParams, not as a query string.
     */
    public void sendPostStringRequest(String urlpath, final Map<String, String> map, final VolleyCallback<String> volleyCallback){
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, urlpath, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (volleyCallback != null) {
                    volleyCallback.onResponse(s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyCallback != null) {
                    volleyCallback.onErrorResponse(volleyError);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        mStringRequest.setTag(REQUEST_TAG);
        mRequestQueue.add(mStringRequest);
    }

    /**
     * The string is sent as the raw POST body in place of form parameters.
     */
    public void sendPostStringRequest(String urlpath, final String requestBody, final VolleyCallback<String> volleyCallback) {
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, urlpath, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (volleyCallback != null) {
                    volleyCallback.onResponse(s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyCallback != null) {
                    volleyCallback.onErrorResponse(volleyError);
                }

            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // A null requestBody gives an empty body. The catch branch cannot be reached
                    // in practice, because UTF-8 is a charset every Java platform must support.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    // The failure is only logged, and the request goes out with no body instead of
                    // failing.
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        mStringRequest.setTag(REQUEST_TAG);
        mRequestQueue.add(mStringRequest);
    }


    //**********************************************post或者get通过url请求JSON********************//
    public void sendGetJsonObjectRequest(String urlpath, Map<String, String> map, VolleyCallback<JSONObject> volleyCallback) {
        // Builds the URL the same way as the byte-array GET overload.
        String paramUrl = null;
        if (map != null && !map.isEmpty()) {
            paramUrl = HttpUtils.format(map);
        }
        final StringBuilder builder = new StringBuilder(urlpath);
        if (paramUrl != null && paramUrl.length() > 0) {
            builder.append("?");
            builder.append(paramUrl);
        }
        this.sendGetJsonObjectRequest(builder.toString(), volleyCallback);
    }

    /**
     * Volley parses the response as a JSONObject. A reply that is not valid JSON reaches
     * onErrorResponse as a parse error rather than onResponse.
     */
    public void sendGetJsonObjectRequest(String urlpath, final VolleyCallback<JSONObject> volleyCallback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlpath, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (volleyCallback != null) {
                    volleyCallback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (volleyCallback != null) {
                    volleyCallback.onErrorResponse(error);
                }
            }
        });
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    public void sendPostJsonObjectRequest(String urlpath, final JSONObject requestBody, final VolleyCallback<JSONObject> volleyCallback){
        // The object is sent in its string form, and a null object stays null, so no body is sent.
        sendPostJsonObjectRequest(urlpath, requestBody == null ? null : requestBody.toString(), volleyCallback);
    }

    public void sendPostJsonObjectRequest(String urlpath, final String requestBody, final VolleyCallback<JSONObject> volleyCallback){
        // JsonObjectRequest sends the string as a UTF-8 body with a JSON content type.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urlpath, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (volleyCallback != null) {
                    volleyCallback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (volleyCallback != null) {
                    volleyCallback.onErrorResponse(error);
                }
            }
        });
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    //**********************************************取消网络请求*******************************/

    public void stopRequest() {
        // This cancels both queued and running requests that carry the shared tag. Volley delivers
        // neither a response nor an error for a cancelled request, so their callbacks stay silent.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(REQUEST_TAG);
        }
    }
}
