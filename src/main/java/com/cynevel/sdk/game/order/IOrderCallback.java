package com.cynevel.sdk.game.order;

/**
 * Whether the platform pay server accepted an order event (code 2000).
 */
public interface IOrderCallback {
    /**
     * True only for a code 2000 answer from the pay server.
     */
    void onCallback(boolean result);
}
