/*
 * Wraps one process-wide Volley RequestQueue behind static helpers for GET and POST requests that
 * return bytes, strings or JSON objects. Each static method resolves the lazily created singleton
 * and forwards to the instance method of the same name. The GET variants that take a parameter map
 * first turn it into a query string on the URL, then call their map-less variant. Every request is
 * sent once with a 30-second timeout and no retries, and all share one tag, so stopRequest cancels
 * all of them together. Results and errors go to the caller's listener interface.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {

	/**
	 * 30 * 1000 = 30000 ms. This is the initial timeout in every DefaultRetryPolicy created below.
	 */
	public static final int TIMEOUT_MS = 30 * 1000; // 设置超时时间ms
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile VolleyRequest mVolleyHttpRequest = null;
	private RequestQueue mRequestQueue;
	/**
	 * One tag shared by every request, so cancelling by tag stops everything sent through this
	 * class, not just one caller's requests.
	 */
	private static final String REQUEST_TAG = "request_tag";

	/**
	 * Double-checked locking. The outer check skips the lock once the instance exists. The inner
	 * check stops two threads that both saw null from building two queues. Only the first caller's
	 * context is used, and later contexts are ignored.
	 */
	public static VolleyRequest getInstance(Context context)
    {
		if (mVolleyHttpRequest == null)
        {
			synchronized (VolleyRequest.class)
            {
				if (mVolleyHttpRequest == null)
                {
					// Uses the application context so the long-lived singleton does not hold on to
					// an Activity.
					mVolleyHttpRequest = new VolleyRequest(context.getApplicationContext());
				}
			}
		}

		return mVolleyHttpRequest;
	}

	private VolleyRequest(Context context)
    {
		// Volley.newRequestQueue builds the queue and starts its worker threads, so requests can
		// be added right away.
		mRequestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * The static forwarders from here on only look up the singleton. All request building happens
	 * in the instance methods further down.
	 */
	public static void sendGetByteArrayRequest(Context context,
                                            String url,
                                            Map<String, String> pParams,
                                            IByteArrayHttpListener pByteArrayHttpListener)
    {
		getInstance(context).sendGetByteArrayRequest(url, pParams, pByteArrayHttpListener);
	}

	public static void sendGetByteArrayRequest(Context context,
                                            String url,
                                            IByteArrayHttpListener pByteArrayHttpListener)
    {
		getInstance(context).sendGetByteArrayRequest(url, pByteArrayHttpListener);
	}

	public static void sendPostByteArrayRequest(Context context, String url, Map<String, String> pParams,
			IByteArrayHttpListener pByteArrayHttpListener)
    {
		getInstance(context).sendPostByteArrayRequest(url, pParams, pByteArrayHttpListener);
	}

	public static void sendGetStringRequest(Context context,
                                            String url,
                                            Map<String, String> pParams,
                                            IStringHttpListener pStringHttpListener)
    {
		getInstance(context).sendGetStringRequest(url, pParams, pStringHttpListener);
	}

	public static void sendGetStringRequest(Context context,
                                            String url,
                                            IStringHttpListener pStringHttpListener)
    {
		getInstance(context).sendGetStringRequest(url, pStringHttpListener);
	}

	public static void sendPostStringRequest(Context context, String url, Map<String, String> pParams,
			IStringHttpListener pStringHttpListener)
    {
		getInstance(context).sendPostStringRequest(url, pParams, pStringHttpListener);
	}

	public static void sendGetJsonObjectRequest(Context context,
                                                String url,
                                                Map<String, String> pParams,
                                                IJsonObjectHttpListener pJsonObjectHttpListener)
    {
		getInstance(context).sendGetJsonObjectRequest(url, pParams, pJsonObjectHttpListener);
	}

	public static void sendGetJsonObjectRequest(Context context,
                                                String url,
                                                IJsonObjectHttpListener pJsonObjectHttpListener)
    {
		getInstance(context).sendGetJsonObjectRequest(url, pJsonObjectHttpListener);
	}

	public static void sendGetJsonRequestWithHeaders(Context context,
                                                     String url,
                                                     Map<String, String> pHeaders,
                                                     IJsonObjectHttpListener pJsonObjectHttpListener)
    {
		getInstance(context).sendGetJsonRequestWithHeaders(url, pHeaders, pJsonObjectHttpListener);
	}

	public static void sendPostJsonObjectRequest(Context context, String url, Map<String, String> pParams,
			IJsonObjectHttpListener pJsonObjectHttpListener)
    {
		getInstance(context).sendPostJsonObjectRequest(url, pParams, pJsonObjectHttpListener);
	}

	/**
	 * Unlike the other forwarders, pParams is a raw string body rather than a map.
	 */
	public static void sendPostByteStreamRequest(Context context, String url, String pParams,
			IStringHttpListener pStringHttpListener)
    {
		getInstance(context).sendPostByteStreamRequest(url, pParams, pStringHttpListener);
	}

	/**
	 * Static entry point that cancels all tagged requests on the shared queue.
	 */
	public static void stopRequest(Context context) {
		getInstance(context).stopRequest();
	}

	/**
	 * Builds "url?query" with HttpUtils.format when the map is non-empty. For example, "/p" with a
	 * formatted query of "a=1" becomes "/p?a=1".
	 */
	public void sendGetByteArrayRequest(String url, Map<String, String> pParams, IByteArrayHttpListener pByteArrayHttpListener)
    {
        String paramUrl = "";
        // A null or empty map leaves paramUrl empty, so the URL is sent unchanged. A null or empty
        // result from format has the same effect.
        if (pParams != null && !pParams.isEmpty())
        {
            paramUrl = HttpUtils.format(pParams);
        }

        StringBuilder urlBuilder = new StringBuilder(url);
        if (paramUrl != null && paramUrl.length() > 0)
        {
            urlBuilder.append("?").append(paramUrl);
        }
        sendGetByteArrayRequest(urlBuilder.toString(),pByteArrayHttpListener);
	}

	/**
	 * Wraps the caller's listener so that a null listener simply drops both the bytes and the
	 * error.
	 */
	public void sendGetByteArrayRequest(String url, final IByteArrayHttpListener pByteArrayHttpListener)
    {
		ByteArrayRequest byteArrayRequest = new ByteArrayRequest(Method.GET, url,
				new Response.Listener<byte[]>() {
					@Override
					public void onResponse(byte[] response)
                    {
						if(null != pByteArrayHttpListener)
                        {
							pByteArrayHttpListener.onResponse(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error)
                    {
						if(null != pByteArrayHttpListener)
                        {
							pByteArrayHttpListener.onErrorResponse(error);
						}
					}
				});

		// DefaultRetryPolicy(30000, 0, 1.0f) means a 30-second initial timeout, zero retries, and
		// a backoff multiplier of 1 that never applies. Each request therefore gets exactly one
		// attempt.
		byteArrayRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		// The tag makes this request reachable by stopRequest.
		byteArrayRequest.setTag(REQUEST_TAG);
		// Adding the request to the queue starts it asynchronously. Volley delivers the callbacks
		// later on its delivery thread, which is the main thread by default.
		mRequestQueue.add(byteArrayRequest);
	}

	/**
	 * POST variant. Volley form-encodes the map returned by getParams into the request body.
	 */
	public void sendPostByteArrayRequest(String url, final Map<String, String> pParams,
			final IByteArrayHttpListener pByteArrayHttpListener)
    {

		ByteArrayRequest byteArrayRequest = new ByteArrayRequest(Method.POST, url,
				new Response.Listener<byte[]>() {

					@Override
					public void onResponse(byte[] response)
                    {
						if(null != pByteArrayHttpListener)
                        {
							pByteArrayHttpListener.onResponse(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error)
                    {
						if(null != pByteArrayHttpListener)
                        {
							pByteArrayHttpListener.onErrorResponse(error);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
            {
				// The map is returned as is. If it is null or empty, Volley sends no body
				// parameters.
				return pParams;
			}
		};

		byteArrayRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		byteArrayRequest.setTag(REQUEST_TAG);
		mRequestQueue.add(byteArrayRequest);
	}

    /**
     * Same query-string construction as the byte-array GET, then delegates to the map-less string
     * GET.
     */
    public void sendGetStringRequest(String url, Map<String, String> pParams, final IStringHttpListener pStringHttpListener)
    {
        String paramUrl = "";
        if (pParams != null && !pParams.isEmpty())
        {
            paramUrl = HttpUtils.format(pParams);
        }

        StringBuilder urlBuilder = new StringBuilder(url);
        if (paramUrl != null && paramUrl.length() > 0)
        {
            urlBuilder.append("?").append(paramUrl);
        }
        sendGetStringRequest(urlBuilder.toString(),pStringHttpListener);
    }

	public void sendGetStringRequest(String url, final IStringHttpListener pStringHttpListener)
    {
        // StringRequest decodes the body with the charset named in the response headers, falling
        // back to Volley's default.
        StringRequest stringRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
	            if(null != pStringHttpListener)
                {
                    pStringHttpListener.onResponse(response);
            }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
	            if(null != pStringHttpListener)
                {
						pStringHttpListener.onErrorResponse(error);
				}
			}
		});

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		stringRequest.setTag(REQUEST_TAG);
		mRequestQueue.add(stringRequest);
	}

	/**
	 * POST whose map Volley form-encodes into the body through getParams. The reply is delivered
	 * as a decoded string.
	 */
	public void sendPostStringRequest(String url, final Map<String, String> pParams, final IStringHttpListener pStringHttpListener)
    {

		StringRequest sg = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(null != pStringHttpListener)
                {
					pStringHttpListener.onResponse(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(null != pStringHttpListener)
                {
					pStringHttpListener.onErrorResponse(error);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError  {
				return pParams;
			}
		};
		sg.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		sg.setTag(REQUEST_TAG);
		mRequestQueue.add(sg);
	}

	/**
	 * Same query-string construction as the other GETs, then delegates to the map-less JSON GET.
	 */
	public void sendGetJsonObjectRequest(String url, Map<String, String> pParams, IJsonObjectHttpListener pJsonObjectHttpListener)
    {
        String paramUrl = "";
        if (pParams != null && !pParams.isEmpty())
        {
            paramUrl = HttpUtils.format(pParams);
        }

        StringBuilder urlBuilder = new StringBuilder(url);
        if (paramUrl != null && paramUrl.length() > 0)
        {
            urlBuilder.append("?").append(paramUrl);
        }

        sendGetJsonObjectRequest(urlBuilder.toString(), pJsonObjectHttpListener);
	}

    public void sendGetJsonObjectRequest(String url, final IJsonObjectHttpListener pJsonObjectHttpListener)
    {

        // Sends no request body. A reply that does not parse as a JSON object reaches the error
        // listener rather than onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(null != pJsonObjectHttpListener)
                {

                    pJsonObjectHttpListener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != pJsonObjectHttpListener)
                {
                    pJsonObjectHttpListener.onErrorResponse(error);
                }
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
        jsonObjectRequest.setTag(REQUEST_TAG);
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * JSON GET with caller-supplied request headers.
     */
    public void sendGetJsonRequestWithHeaders(String url,
                                              final Map<String, String> pHeaders,
                                              final IJsonObjectHttpListener pJsonObjectHttpListener)
    {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(null != pJsonObjectHttpListener) {
                            pJsonObjectHttpListener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != pJsonObjectHttpListener)
                {
                    pJsonObjectHttpListener.onErrorResponse(error);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders()
                    throws com.android.volley.AuthFailureError
            {
                // A non-empty map replaces the default headers entirely. A null or empty map falls
                // back to the headers Volley would send anyway.
                if(pHeaders != null && !pHeaders.isEmpty())
                {
                    return pHeaders;
                }
                else
                {
                    return super.getHeaders();
                }
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
        jsonObjectRequest.setTag(REQUEST_TAG);
        mRequestQueue.add(jsonObjectRequest);
    }

	/**
	 * JSON POST whose body is built from the parameter map.
	 */
	public void sendPostJsonObjectRequest(String url, final Map<String, String> pParams,
			final IJsonObjectHttpListener pJsonObjectHttpListener)
    {
        // Stays null when the map is null or empty, or when the conversion throws. The request
        // then goes out with no body.
        JSONObject objJson = null;
        if (pParams != null && !pParams.isEmpty())
        {
            try
            {
                objJson = new JSONObject(pParams);
            }
            catch (Exception e)
            {
            }
        }
		// Sends objJson as a JSON body. The reply is parsed into a JSONObject, and parse failures
		// go to the error listener.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, objJson,
                new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
                    {
						if(null != pJsonObjectHttpListener)
                        {
							pJsonObjectHttpListener.onResponse(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(null != pJsonObjectHttpListener)
                        {
							pJsonObjectHttpListener.onErrorResponse(error);
						}
					}
				});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		jsonObjectRequest.setTag(REQUEST_TAG);
		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * pStringHttpListener must not be null, because both callbacks call it without a check. The
	 * string pParams is handed to ByteStreamRequest as the body.
	 */
	public void sendPostByteStreamRequest(String url,  String pParams,
			final IStringHttpListener pStringHttpListener)
	{
		ByteStreamRequest jsonObjectRequest = new ByteStreamRequest(url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{

						pStringHttpListener.onResponse(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pStringHttpListener.onErrorResponse(error);
					}
				},pParams);

		// Same single-attempt, 30-second policy and shared tag as every other request here.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		jsonObjectRequest.setTag(REQUEST_TAG);
		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * Cancels every queued or in-flight request carrying REQUEST_TAG, which covers all requests
	 * made through this class. Volley does not invoke the listeners of a cancelled request.
	 */
	public void stopRequest() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(REQUEST_TAG);
		}
	}

}
