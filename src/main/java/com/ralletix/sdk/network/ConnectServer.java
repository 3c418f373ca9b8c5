/*
 * Builds and caches the Retrofit client and the ServerAPI proxy that SDKSettingService uses.
 * getResponseAPI creates them on first use and again whenever Constants.API_URL no longer matches
 * the cached base URL, which is how a base URL written by SDKSettingService takes effect.
 */
package com.ralletix.sdk.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.SDKData;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConnectServer
{
    /**
     * Both fields are replaced together inside the synchronized method, so responseAPI is always
     * the proxy of the current retrofit.
     */
    private static Retrofit retrofit;
    private static ServerAPI responseAPI;

    /**
     * Synchronized, so a thread never sees retrofit built before responseAPI is set.
     */
    public static synchronized ServerAPI getResponseAPI()
    {
        Gson gson = new GsonBuilder().setLenient().create();

        // The first build uses whatever Constants.API_URL holds at that moment, and Retrofit
        // rejects a base URL whose path does not end in a slash.
        if(retrofit == null)
        {
            Retrofit.Builder builder = new Retrofit.Builder();

            builder.baseUrl(Constants.API_URL).client(getOkHttpClient());

            builder.addConverterFactory(GsonConverterFactory.create(gson));

            retrofit = builder.build();
            responseAPI = retrofit.create(ServerAPI.class);
        }
        else if(!retrofit.baseUrl().toString().equals(Constants.API_URL))
        {
            // base URL changed since the last build, rebuild the client
            Retrofit.Builder builder = new Retrofit.Builder();

            builder.baseUrl(Constants.API_URL).client(getOkHttpClient());

            builder.addConverterFactory(GsonConverterFactory.create(gson));

            retrofit = builder.build();

            responseAPI = retrofit.create(ServerAPI.class);
        }

        return responseAPI;
    }

    /**
     * Builds a new client on each call and takes the context from SDKData at that moment.
     * Interceptors run in the order they are added, so the logging one sees the request after
     * ErrorCatchInterceptor has added its parameters.
     */
    public static OkHttpClient getOkHttpClient(){

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new ErrorCatchInterceptor(SDKData.getInstance().getContext()));
        builder.addInterceptor(interceptor);
        return builder.build();
    }


}
