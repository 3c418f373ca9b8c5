/*
 * Callback that receives either a raw byte-array reply or a Volley error.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.VolleyError;

public interface IByteArrayHttpListener
{
    void onResponse(byte[] response);

    void onErrorResponse(VolleyError error);
}
