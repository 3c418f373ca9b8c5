package com.ixderia.analytics.network;

import com.android.volley.VolleyError;

/**
 * Result of an analytics request.
 */
public interface VolleyCallback<T> {
    /**
     * Receives the answer of a request that succeeded.
     */
    void onResponse(T response);

    void onErrorResponse(VolleyError error);
}
