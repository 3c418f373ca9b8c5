/*
 * Runs the SDK start-up configuration as a chain of three asynchronous calls: server info, then
 * SDK settings, then payment settings. Each call is started from the success branch of the one
 * before it. The first reply rewrites Constants.API_URL, and because ConnectServer.getResponseAPI
 * rebuilds its client when that value changes, the later two calls go to the server just returned.
 * Results are stored in SDKData. The caller's ServiceCallBack gets successful only after the third
 * step, or else failure or error from whichever step stopped the chain.
 */
package com.ralletix.sdk.network;

import com.ralletix.sdk.R;
import com.ralletix.sdk.commons.Constants;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.network.response.APIResponse;
import com.ralletix.sdk.network.response.PaymentSettingResponse;
import com.ralletix.sdk.network.response.ServerInfoResponse;
import com.ralletix.sdk.network.response.ServerSettingResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SDKSettingService
{
    /**
     * Becomes true once the server info reply has been applied to API_URL; nothing in this class
     * resets it.
     */
    public static boolean getServerInfoDone = false;

    /**
     * failure carries a message for a reply that arrived but was not usable, either a non-2xx
     * status or a body code other than 200. error carries the Throwable from a call that produced
     * no reply.
     */
    public interface ServiceCallBack{
        void successful(APIResponse response);
        void failure(String message);
        void error(Throwable t);
    }

    /**
     * Returns at once. Retrofit on Android delivers these callbacks on the main thread, so every
     * later step also starts from there.
     */
    public static void initServerAndPaymentSetting(final ServiceCallBack serviceCallBack)
    {
        // Because the URL is passed through @Url, an absolute SERVER_SETTING_URL does not depend
        // on the client's base URL, which at this point still holds the value from before the
        // server is known.
        ConnectServer.getResponseAPI().getServerInfo(Constants.SERVER_SETTING_URL).enqueue(new Callback<ServerInfoResponse>()
        {
            @Override
            public void onResponse(Call<ServerInfoResponse> call, Response<ServerInfoResponse> response)
            {
                if(response.isSuccessful()){
                    // isSuccessful covers any 2xx status; the body's own code must then also be
                    // 200, or its message goes to failure.
                    if(response.body().getCode() == 200){
                        Constants.API_URL = String.format("%s://%s:%s/%s/%s/", response.body().getData().getProtocol(),
                                response.body().getData().getDomain(), response.body().getData().getPort(), Constants.GAME_ID, 6);
                        SDKSettingService.getServerInfoDone = true;
                        // Must come after API_URL is assigned: getServerSetting calls
                        // getResponseAPI, which sees the changed URL and rebuilds the client.
                        getServerSetting(serviceCallBack);
                    }else {
                        serviceCallBack.failure(response.body().getMessage());
                    }
                }else{
                    serviceCallBack.failure(SDKData.getInstance().getContext().getString(R.string.com_ralletix_error_happen));
                }
            }

            @Override
            public void onFailure(Call<ServerInfoResponse> call, Throwable t)
            {
                serviceCallBack.error(t);
                Utils.retrofitFailedHandler(SDKData.getInstance().getContext(), t);
            }
        });
    }

    public static void getServerSetting(final ServiceCallBack serviceCallBack){
        ConnectServer.getResponseAPI().getServerSetting().enqueue(new Callback<ServerSettingResponse>() {
            @Override
            public void onResponse(Call<ServerSettingResponse> call, Response<ServerSettingResponse> response) {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 200){
                        // The settings are stored before the payment step starts, so they stay in
                        // SDKData even if that step later fails.
                        SDKData.getInstance().setServerConfig(response.body().getConfig());
                        getPaymentConfig(serviceCallBack);
                    }else{
                        serviceCallBack.failure(response.body().getMessage());
                    }
                }else{
                    serviceCallBack.failure(SDKData.getInstance().getContext().getString(R.string.com_ralletix_error_happen));
                }
            }

            @Override
            public void onFailure(Call<ServerSettingResponse> call, Throwable t) {
                serviceCallBack.error(t);
                Utils.retrofitFailedHandler(SDKData.getInstance().getContext(), t);
            }
        });
    }

    public static void getPaymentConfig(final ServiceCallBack serviceCallBack)
    {
        // Sends the host app's package name, read from the context held in SDKData, as the
        // package_name query parameter.
        ConnectServer.getResponseAPI().getPaymentSetting(SDKData.getInstance().getContext().getPackageName()).enqueue(new Callback<PaymentSettingResponse>()
        {
            @Override
            public void onResponse(Call<PaymentSettingResponse> call, Response<PaymentSettingResponse> response)
            {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 200){
                        SDKData.getInstance().setPaymentConfig(response.body().getConfig());
                        // This is the only successful callback in the chain. It receives the
                        // payment reply itself, since PaymentSettingResponse is accepted where an
                        // APIResponse is declared.
                        serviceCallBack.successful(response.body());
                    }else{
                        serviceCallBack.failure(response.body().getMessage());
                        Utils.log(response.body().getMessage());
                    }

                }else{
                    // Uses com_ralletix_error rather than com_ralletix_error_happen used by the earlier
                    // steps.
                    serviceCallBack.failure(SDKData.getInstance().getContext().getString(R.string.com_ralletix_error));
                    Utils.log(SDKData.getInstance().getContext().getString(R.string.com_ralletix_error));
                }
            }

            @Override
            public void onFailure(Call<PaymentSettingResponse> call, Throwable t)
            {
                // Unlike the first two steps, a transport failure here is also logged.
                Utils.log(t.toString());
                serviceCallBack.error(t);
                Utils.retrofitFailedHandler(SDKData.getInstance().getContext(), t);
            }
        });
    }
}
