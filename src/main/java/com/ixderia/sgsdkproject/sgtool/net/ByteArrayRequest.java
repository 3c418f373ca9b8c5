/*
 * A Volley request whose result is the raw response body as bytes, with cache headers parsed from
 * the response. Success goes to the single stored listener, and errors go to the ErrorListener
 * passed to Request.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class ByteArrayRequest extends Request<byte[]>
{
    private Response.Listener<byte[]> mListener;

	public ByteArrayRequest(int method,
							String url,
							Response.Listener<byte[]> listener,
							Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	/**
	 * Shorthand that defaults the method to GET.
	 */
	public ByteArrayRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

    @Override
    protected void onFinish()
    {
        super.onFinish();
        // Clears the listener once Volley finishes the request, so it and anything it captures are
        // not kept alive. A delivery after this point does nothing.
        mListener = null;
    }

    @Override
	protected void deliverResponse(byte[] response)
    {
        // The null check covers delivery after onFinish has cleared the listener.
        if(mListener != null)
        {
		    mListener.onResponse(response);
        }
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response)
    {
		// The body bytes are passed on without any charset decoding.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}
}
