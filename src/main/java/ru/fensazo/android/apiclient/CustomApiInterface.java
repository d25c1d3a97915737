/*
 * Declares the Retrofit calls of the main API, with paths resolved against the base URL set in
 * CustomApiClient. Form-encoded calls put each @Field into the request body, while @Query values,
 * including the access token in most calls, go into the URL. Calls typed with ResponseBody hand
 * back the raw body unparsed; the others are parsed by Gson, and @Body objects are serialized to
 * JSON by the same converter.
 */
package ru.fensazo.android.apiclient;

import com.github.gallera.corelib.models.objects.NarrativeStatisticSendObject;
import com.github.gallera.corelib.models.objects.NarrativeStatisticSession;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SubscriptionObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.fensazo.android.utils.iab.CmsSubscriptionDetails;
import ru.fensazo.android.utils.statistic.PodcastsStatisticObject;
import ru.fensazo.android.utils.statistic.PushStatisticObjects;

public interface CustomApiInterface {

  @GET("v3/phone-auto-detect")
  Call<GetPhoneResponse> phoneDetect();

  @FormUrlEncoded
  @POST("v3/auth-token")
  Call<ProfileObject> tokenAuth(@Field("uuid") String uuid,
                                @Field("auth_token") String authToken,
                                @Query("expand") String expand,
                                @Query("fields") String fields);


  @POST("v3/narrative/event/open")
  Call<NarrativeStatisticSession> statisticsOpenNarratives(@Query("token") String token);

  /**
   * Update and close post the same body type to separate paths; nothing here orders them, so the
   * caller decides the sequence.
   */
  @POST("v3/narrative/event/update")
  Call<ResponseBody> statisticsUpdateNarratives(@Body NarrativeStatisticSendObject statisticSend);

  @POST("v3/narrative/event/close")
  Call<ResponseBody> statisticsCloseNarratives(@Body NarrativeStatisticSendObject statisticSend);

  /**
   * Integer lets v be null and so be left out of the URL, which an int parameter could not allow.
   */
  @GET("v3/subscription")
  Call<List<CmsSubscriptionDetails>> getSubscriptions(@Query("platform") String platform,
                                                      @Query("token") String access,
                                                      @Query("v") Integer verNumber,
                                                      @Query("mccmnc") String mcc,
                                                      @Query("experiment") String experiment,
                                                      @Query("campaign") String campaign);
  /**
   * This overload hits the same path without the v and mccmnc parameters, so the server receives
   * only platform, token, experiment and campaign.
   */
  @GET("v3/subscription")
  Call<List<CmsSubscriptionDetails>> getSubscriptions(@Query("platform") String platform,
                                                      @Query("token") String access,
                                                      @Query("experiment") String experiment,
                                                      @Query("campaign") String campaign);

  /**
   * The token travels in the URL while phone, region, sku and the captcha answers go in the form
   * body; null captcha fields are left out of the form.
   */
  @FormUrlEncoded
  @POST("v3/user-phone")
  Call<ResponseBody> setPhone(@Field("phone") String phone,
                              @Field("region") String region,
                              @Field("sku") String sku,
                              @Query("token") String token,
                              @Field("captcha_sid") String captchaSid,
                              @Field("captcha_word") String captchaWord,
                              @Field("use_android_sms_verification") String useAndroidSmsVerifier);

  /**
   * expand and token go in the URL, while session_id, code and the captcha answers go in the form
   * body.
   */
  @FormUrlEncoded
  @POST("v3/user-phone-verification")
  Call<ProfileObject> setPhoneVerification(@Field("session_id") String sessionId,
                                            @Field("code") String code,
                                            @Query("token") String token,
                                            @Query("expand") String expand,
                                            @Field("captcha_sid") String captchaSid,
                                            @Field("captcha_word") String captchaWord);

  @FormUrlEncoded
  @POST("v3/subscription")
  Call<ProfileObject> subscribe(@Field("sku") String sku,
                                @Query("expand") String expand,
                                @Query("token") String token);

  /**
   * This call sends no token; the device uuid, partner and network details in the form body are
   * what the server receives about the caller.
   */
  @FormUrlEncoded
  @POST("v3/auth-anonymous")
  Call<ProfileObject> skipAuth(@Field("uuid") String uuid,
                               @Field("partner") String partnerId,
                               @Field("partner_ext_id") String partnerExtId,
                               @Field("connection_type") String connectionType,
                               @Field("mccmnc") String mobileOperatorCode,
                               @Field("captcha_sid") String captcha_sid,
                               @Field("captcha_word") String captcha_word,
                               @Query("expand") String expand,
                               @Query("fields") String fields);

  /**
   * The reply is parsed as a JSON array of SubscriptionObject, so a non-array body makes parsing
   * fail.
   */
  @FormUrlEncoded
  @POST("v3/user-subscription-verification")
  Call<List<SubscriptionObject>> verifySubscription(@Field("type") String type,
                                                    @Field("purchase") String purchase,
                                                    @Field("product_id") String productId,
                                                    @Query("token") String token);

  /**
   * The social argument fills the path, so socialType "abc" posts to v3/user-abc; Retrofit
   * URL-encodes it and throws IllegalArgumentException if it is null.
   */
  @FormUrlEncoded
  @POST("v3/user-{social}")
  Call<ProfileObject> socialBind(@Path("social") String socialType,
                                 @Field("connection_type") String connectionType,
                                 @Field("mccmnc") String mobileOperatorCode,
                                 @Query("token") String token,
                                 @Field("user_token") String authToken,
                                 @Field("auth") String bindParams,
                                 @Field("partner") String partnerId,
                                 @Field("partner_ext_id") String partnerExtId,
                                 @Field("uuid") String deviceUuid,
                                 @Field("captcha_sid") String captchaSid,
                                 @Field("captcha_word") String captchaWord,
                                 @Query("expand") String expand,
                                 @Query("fields") String fields);

  /**
   * Both statistic calls post to the same path and differ only in the JSON body type they
   * serialize.
   */
  @POST("v3/statistic-send")
  Call<ResponseBody> statisticSend(@Body PodcastsStatisticObject statisticSend, @Query("token") String token);

  @POST("v3/statistic-send")
  Call<ResponseBody> pushStatisticSend(@Body PushStatisticObjects statisticSend, @Query("token") String token);
}
