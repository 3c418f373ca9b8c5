/*
 * Tags each outgoing request with app_token, os and lang query parameters and reacts to the HTTP
 * status of the reply. A 401 status, or a 200 reply whose JSON body carries code 401, logs the
 * user out through VGPGameSDK. A 500 or an unexpected code shows a localized toast. The response
 * is then handed back up the chain, so Retrofit callbacks still see it.
 */
package com.ralletix.sdk.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralletix.sdk.R;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.network.response.APIResponse;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ErrorCatchInterceptor implements Interceptor {

    private Context mContext;
    private Gson gson = new Gson();

    public ErrorCatchInterceptor(Context context){
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Only warns; the request below is sent whether or not a connection was detected.
        if (!Utils.isNetworkConnected(mContext)){
            Utils.backgroundThreadShortToast(mContext, Utils.getStringByLocal(mContext,R.string.com_ralletix_network_not_available));
        }

        // The parameters are appended with addQueryParameter, so a request that already carries
        // app_token, os or lang ends up with two values for that name.
        Request request = chain.request();

        // try the request
        HttpUrl url = request.url()
                .newBuilder()
                .addQueryParameter("app_token", Constants.APP_TOKEN)
                .addQueryParameter("os", "Android")
                .addQueryParameter("lang", Constants.LANG)
                .build();
        Request newRequest = request.newBuilder().url(url).build();
        Response response = chain.proceed(newRequest);

        // Only 200 counts as success: another 2xx such as 201 or 204 falls to default and raises
        // the unknown-code toast.
        switch (response.code()) {
            case 200:
                // all good
                ResponseBody body = response.body();
                String bodyString = response.body().string();
                // The content type comes from the original body, so the rebuilt body keeps the
                // same media type and charset.
                MediaType contentType = body.contentType();
                // the body has been consumed, so the response is rebuilt with the extracted content
                try {
                    // This catches a logical 401 sent with HTTP status 200. An empty body parses
                    // to null and is skipped. A body that is not a JSON object throws, is only
                    // logged, and the text is still passed on unchanged.
                    APIResponse apiResponse = gson.fromJson(bodyString, APIResponse.class);
                    if (apiResponse != null && apiResponse.getCode() == 401) {
                        VGPGameSDK.getInstance().logout();
                    }
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    // log the path only, the query carries tokens
                    Utils.log(url.encodedPath(), exception.getMessage());
                }

                response = response.newBuilder()
                        .body(ResponseBody.create(contentType, bodyString))
                        .build();

                break;
            case 500:
                // server broken
                Utils.backgroundThreadShortToast(mContext, Utils.getStringByLocal(mContext, R.string.com_ralletix_network_500_error));
                break;
            case 401:
                // unauthorized
                VGPGameSDK.getInstance().logout();
                break;
            default:
                // Covers every code other than 200, 401 and 500, such as a 404. The numeric code
                // is formatted into the localized message.
                Utils.backgroundThreadShortToast(mContext, Utils.getStringByLocal(mContext, R.string.com_ralletix_network_unknown_code_error, response.code()));
        }

        return response;
    }
}
