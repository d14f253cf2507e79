/*
 * Declares the backend's POST endpoints as Retrofit calls. Each method returns an unstarted Call,
 * which screens enqueue and tests execute synchronously. Every body is a Gson JsonObject built by
 * hand, so the caller sets the fields each endpoint needs and nothing here checks them.
 */
package com.norrovex.dreamstarlineofficial.networkcall;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The backend's calls: each posts a JSON object (with "app_key") to the base URL plus the call's
 * name and answers with a JSON object.
 */
public interface IGoogleApi {
    /**
     * Takes mobile and password besides app_key; status is "true" when they match a registered
     * user.
     */
    @POST("apiuserlogin")
    Call<JsonObject> apiuserlogin(@Body JsonObject body);

    /**
     * Registration posts here first, with only app_key and mobile, and must get status "true"
     * before apiregistration is called.
     */
    @POST("checklogin")
    Call<JsonObject> checklogin(@Body JsonObject body);

    @POST("apiresendotp")
    Call<JsonObject> apiresendotp(@Body JsonObject body);

    @POST("apicheckreferid")
    Call<JsonObject> apicheckreferid(@Body JsonObject body);

    /**
     * Takes the checklogin body plus password, name, email, security_pin and referral_code;
     * referral_code may be empty.
     */
    @POST("apiregistration")
    Call<JsonObject> apiregistration(@Body JsonObject body);

    @POST("apichangepassword")
    Call<JsonObject> apichangepassword(@Body JsonObject body);

    @POST("apigetdashboarddata")
    Call<JsonObject> apigetdashboarddata(@Body JsonObject body);

    @POST("apigettipslist")
    Call<JsonObject> apigettipslist(@Body JsonObject body);

    @POST("apiviewtipsdetails")
    Call<JsonObject> apiviewtipsdetails(@Body JsonObject body);

    @POST("apigetsliderimages")
    Call<JsonObject> apigetsliderimages(@Body JsonObject body);

    @POST("apicheckgamesactiveinactive")
    Call<JsonObject> apicheckgamesactiveinactive(@Body JsonObject body);

    @POST("apicheckgamestatus")
    Call<JsonObject> apicheckgamestatus(@Body JsonObject body);

    @POST("apicheckstarlinegamestatus")
    Call<JsonObject> apicheckstarlinegamestatus(@Body JsonObject body);

    @POST("apistarlinegame")
    Call<JsonObject> apistarlinegame(@Body JsonObject body);

    @POST("apistarlinegamerates")
    Call<JsonObject> apistarlinegamerates(@Body JsonObject body);

    @POST("apiuserwalletbalance")
    Call<JsonObject> apiuserwalletbalance(@Body JsonObject body);

    @POST("apiwallettransactionhistory")
    Call<JsonObject> apiwallettransactionhistory(@Body JsonObject body);

    @POST("apiviewwallettransactionhistory")
    Call<JsonObject> apiviewwallettransactionhistory(@Body JsonObject body);

    @POST("apihowtoplay")
    Call<JsonObject> apihowtoplay(@Body JsonObject body);

    @POST("apicheckreferral")
    Call<JsonObject> apicheckreferral(@Body JsonObject body);

    @POST("apigetnotice")
    Call<JsonObject> apigetnotice(@Body JsonObject body);

    @POST("apigetnotification")
    Call<JsonObject> apigetnotification(@Body JsonObject body);

    /**
     * Takes user_id. On status "true" the reply holds win_data, a list of objects with amount,
     * game_name, pana, wining_date and tx_request_number; otherwise it holds msg.
     */
    @POST("apiwinninghistory")
    Call<JsonObject> apiwinninghistory(@Body JsonObject body);

    @POST("apisubmitbid")
    Call<JsonObject> apisubmitbid(@Body JsonObject body);

    @POST("apisubmitstarlinebid")
    Call<JsonObject> apisubmitstarlinebid(@Body JsonObject body);

}
