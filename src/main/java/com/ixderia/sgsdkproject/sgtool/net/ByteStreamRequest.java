/*
 * Volley POST that sends a string body encoded as UTF-8. The reply is decoded as UTF-8 whatever
 * charset its headers name, and caching follows the response headers.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

public class ByteStreamRequest extends Request<String>
{
    private final Response.Listener<String> mListener;
    private final String mBody;

    public ByteStreamRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String body)
    {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mBody = body;
    }

    @Override
    public byte[] getBody()
    {
        // A null body sends no body. The content type stays Volley's default form encoding.
        return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response)
    {
        // The listener gets the decoded string unchanged.
        mListener.onResponse(response);
    }
}
