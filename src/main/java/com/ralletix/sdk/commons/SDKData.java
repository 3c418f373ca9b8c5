package com.ralletix.sdk.commons;

import android.content.Context;

import com.ralletix.sdk.model.PaymentConfig;
import com.ralletix.sdk.model.ServerConfig;
import com.ralletix.sdk.model.User;
import com.ralletix.sdk.model.UserInfo;

/**
 * The SDK's shared state: the app context, the signed-in user and the two server configs.
 */
public class SDKData {
    /**
     * Created eagerly, so getInstance never returns null. Every field stays null until its setter
     * runs.
     */
    private static final SDKData instance = new SDKData();

    private Context context;
    private User user;
    private ServerConfig serverConfig;
    private PaymentConfig paymentConfig;

    private SDKData() {
    }

    public static SDKData getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public void setPaymentConfig(PaymentConfig paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    /** The signed-in user for the game, or null when nobody is signed in. */
    public UserInfo getUserInfo() {
        // Each call builds a new UserInfo from the current user's id, name and token. Later
        // changes to the user don't reach one already returned.
        return user == null ? null : new UserInfo(user);
    }
}
