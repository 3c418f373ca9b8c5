/*
 * Declares the endpoints that ConnectServer turns into the ServerAPI proxy. Each method returns an
 * unsent Call that callers start with enqueue or execute. Paths without a leading slash are
 * resolved under Constants.API_URL, so after SDKSettingService rewrites it they sit below the
 * game-id and 6 segments. Every request also passes through ErrorCatchInterceptor, which adds
 * app_token, os and lang query parameters. POST methods send form-encoded bodies built from their
 * @Field arguments, while GET methods carry data only in the URL.
 */
package com.ralletix.sdk.network;

import com.ralletix.sdk.network.response.APIResponse;
import com.ralletix.sdk.network.response.IAPResponse;
import com.ralletix.sdk.network.response.LoginResponse;
import com.ralletix.sdk.network.response.PaymentSettingResponse;
import com.ralletix.sdk.network.response.ServerInfoResponse;
import com.ralletix.sdk.network.response.ServerSettingResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServerAPI {
    @FormUrlEncoded
    @POST("account/signin")
    Call<LoginResponse> login(@Field("username")        String username,
                              @Field("password")        String password,
                              @Field("device")          String device,
                              @Field("agency")          String agency,
                              @Field("campaign")        String campaign,
                              @Field("media_source")    String mediaSource,
                              @Field("afid")            String afid);

    /**
     * Sends the same fields as login except password, in the same order.
     */
    @FormUrlEncoded
    @POST("account/quick_play")
    Call<LoginResponse> loginQuickPlay(@Field("username")       String username,
                                       @Field("device")         String device,
                                       @Field("agency")         String agency,
                                       @Field("campaign")       String campaign,
                                       @Field("media_source")   String mediaSource,
                                       @Field("afid")           String afid);

    /**
     * Takes the same seven fields in the same order as login; only the path differs.
     */
    @FormUrlEncoded
    @POST("account/social")
    Call<LoginResponse> loginFacebook(@Field("username")        String username,
                                      @Field("password")        String password,
                                      @Field("device")          String device,
                                      @Field("agency")          String agency,
                                      @Field("campaign")        String campaign,
                                      @Field("media_source")    String mediaSource,
                                      @Field("afid")            String afid);

    /**
     * email is the third field here, whereas login has device third, so argument order must not be
     * copied between the two.
     */
    @FormUrlEncoded
    @POST("account/signup-with-email")
    Call<LoginResponse> register(@Field("username")      String username,
                                 @Field("password")      String password,
                                 @Field("email")         String email,
                                 @Field("device")        String device,
                                 @Field("agency")        String agency,
                                 @Field("campaign")      String campaign,
                                 @Field("media_source")  String mediaSource,
                                 @Field("afid")          String afid);

    /**
     * Has no username field: password comes first, followed by the same device and attribution
     * fields as the other sign-in calls.
     */
    @FormUrlEncoded
    @POST("account/token")
    Call<LoginResponse> tokenLogin(@Field("password") String password,
                                  @Field("device") String device,
                                   @Field("agency") String agency,
                                   @Field("campaign") String campaign,
                                   @Field("media_source") String mediaSource,
                                   @Field("afid") String afid);

    /**
     * The connect and disconnect quick-play calls take identical fields and differ only in path;
     * both return the generic APIResponse envelope.
     */
    @FormUrlEncoded
    @POST("account/user/connect_quickplay")
    Call<APIResponse> linkQuickPlay(@Field("user_token")        String userToken,
                                    @Field("username")          String username);

    @FormUrlEncoded
    @POST("account/user/disconnect_quickplay")
    Call<APIResponse> unLinkQuickPlay(@Field("user_token")        String userToken,
                                      @Field("username")          String username);

    @FormUrlEncoded
    @POST("account/user/connect_social")
    Call<APIResponse> linkFacebook(@Field("user_token")        String userToken,
                                   @Field("username")          String username,
                                   @Field("password")          String password);

    /**
     * Adds device, which connect_social does not send.
     */
    @FormUrlEncoded
    @POST("account/user/disconnect_social")
    Call<APIResponse> unLinkFacebook(@Field("user_token")        String userToken,
                                     @Field("username")          String username,
                                     @Field("password")          String password,
                                     @Field("device")            String device);

    /**
     * password comes before username here, the reverse of the other calls that take both.
     */
    @FormUrlEncoded
    @POST("account/user/protect_account")
    Call<APIResponse> protectAccount(@Field("user_token")    String userToken,
                                     @Field("password")      String password,
                                     @Field("username")      String username);

    /**
     * The old and new passwords go as separate fields, alongside the token and the device.
     */
    @FormUrlEncoded
    @POST("account/user/update_password")
    Call<APIResponse> updatePassword(@Field("user_token") String userToken,
                                     @Field("old_password") String oldPassword,
                                     @Field("new_password") String newPassword,
                                     @Field("device") String device);

    @FormUrlEncoded
    @POST("account/user/phone")
    Call<APIResponse> updatePhone(@Field("user_token") String userToken,
                                  @Field("phone") String phone);

    @FormUrlEncoded
    @POST("account/user/retry_phone")
    Call<APIResponse> retryPhone(@Field("user_token") String userToken);

    @FormUrlEncoded
    @POST("account/verify/phone")
    Call<APIResponse> verifyPhone(@Field("user_token") String userToken,
                                  @Field("code") String code,
                                  @Field("device") String device);

    @FormUrlEncoded
    @POST("account/email/forgot")
    Call<APIResponse> resetPassword(@Field("email")         String email,
                                    @Field("t")             long time,
                                    @Field("hash")          String hash);

    @FormUrlEncoded
    @POST("account/user/email")
    Call<APIResponse> regEmail(@Field ("email")            String email,
                               @Field("user_token")        String userToken);

    @FormUrlEncoded
    @POST("account/user")
    Call<APIResponse> updateUserInfo(@Field("user_token") String userToken,
                                     @Field("personal_identity") String personalIdentity,
                                     @Field("name") String name,
                                     @Field("gender") String gender,
                                     @Field("birthday") String birthday,
                                     @Field("place_of_issue") String placeOfIssue,
                                     @Field("date_of_issue") String dateOfIssue,
                                     @Field("address") String address);

    @FormUrlEncoded
    @POST("payment/in-app")
    Call<APIResponse> payByIAP(@Field("user_token") String userToken,
                               @Field("server_id") String serverId,
                               @Field("character_id") String characterId,
                               @Field("partner_token") String partnerToken,
                               @Field("item_id") String itemId,
                               @Field("receipt_type") int receiptType,
                               @Field("receipt_data") String receiptData);

    @GET
    Call<ServerInfoResponse> getServerInfo(@Url String url);

    /**
     * Takes no arguments, so the only parameters sent are the three that ErrorCatchInterceptor
     * adds.
     */
    @GET("account/sdk/settings")
    Call<ServerSettingResponse> getServerSetting();

    /**
     * package_name is sent as a query parameter next to the three added by the interceptor.
     */
    @GET("payment/settings")
    Call<PaymentSettingResponse> getPaymentSetting(@Query("package_name") String packageName);

    /**
     * This GET puts the user token in the query string, while the POST calls send it in the form
     * body.
     */
    @GET("account/user")
    Call<LoginResponse> getUserInfo(@Query("user_token") String userToken);

    /**
     * Sends the same first five fields as payByIAP without the receipt pair, and its reply is read
     * as IAPResponse rather than APIResponse.
     */
    @FormUrlEncoded
    @POST("payment/direct")
    Call<IAPResponse> payByWallet(@Field("user_token") String userToken,
                                  @Field("server_id") String serverId,
                                  @Field("character_id") String characterId,
                                  @Field("partner_token") String partnerToken,
                                  @Field("item_id") String itemId);
}
