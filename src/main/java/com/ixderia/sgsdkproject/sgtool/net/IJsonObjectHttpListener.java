/*
 * Callback that receives either a reply parsed as a JSONObject or a Volley error.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IJsonObjectHttpListener
{
    void onResponse(JSONObject response);

    void onErrorResponse(VolleyError error);
}
