/*
 * Declares, as a Retrofit service interface, the HTTP calls to a v3 backend. They cover login
 * through SMS code or password, profile, photo and social-account changes, category and interest
 * settings, and lists and single items of issues, articles, RSS articles, audio episodes, cycles
 * and podcasts. They also cover favorites, likes, scores and reviews, reading statistics,
 * push-device registration, search and content pages. Retrofit generates the implementation, so
 * each method only builds a Call that sends nothing until execute or enqueue runs it, and each
 * Call can run once. Relative paths resolve against the Retrofit instance's base URL, and its
 * converter turns bodies into the model types.
 */
package com.github.gallera.corelib.apiclient;

import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.AutocompleteSearchResult;
import com.github.gallera.corelib.models.objects.BonusesObject;
import com.github.gallera.corelib.models.objects.CitySearchResult;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ContentPage;
import com.github.gallera.corelib.models.objects.HtmlContentObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.MagazineObject;
import com.github.gallera.corelib.models.objects.Narrative;
import com.github.gallera.corelib.models.objects.NarrativeStatisticSendObject;
import com.github.gallera.corelib.models.objects.NarrativeStatisticSession;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.PodcastSubcategory;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.PromoBannerObject;
import com.github.gallera.corelib.models.objects.RubricObject;
import com.github.gallera.corelib.models.objects.SearchItem;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.objects.ShortLinkObject;
import com.github.gallera.corelib.models.objects.StatisticResponse;
import com.github.gallera.corelib.models.objects.StatisticSendObject;
import com.github.gallera.corelib.models.objects.StatisticSession;
import com.github.gallera.corelib.models.objects.SubscriptionObject;
import com.github.gallera.corelib.models.objects.SummaryReview;
import com.github.gallera.corelib.models.objects.UserPhoto;
import com.github.gallera.corelib.models.responses.AuthResponse;
import com.github.gallera.corelib.models.responses.GetSmsCodeResponse;
import com.github.gallera.corelib.models.responses.FensazoResponse;
import com.github.gallera.corelib.models.responses.ReviewLikeResponse;
import com.github.gallera.corelib.models.responses.UserPromoCodeResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Conventions shared by the methods below: token travels as a query parameter even on form posts,
 * expand and fields are passed through as query strings, and Integer rather than int parameters
 * let callers pass null, which Retrofit drops from the request instead of sending an empty value.
 */
public interface ApiInterface {

    /**
     * Posts the login together with region, partner, device and captcha values as a form body and
     * parses the reply as AuthResponse; a null field is left out of the body, so callers without
     * captcha data pass null for captcha_sid and captcha_word.
     */
    @FormUrlEncoded
    @POST("v3/auth")
    Call<AuthResponse> auth (@Field("login") String login,
                             @Field("region") String region,
                             @Field("partner") String partner,
                             @Field("partner_ext_id") String partner_ext_id,
                             @Field("uuid") String uuid,
                             @Field("token") String token,
                             @Field("captcha_sid") String captcha_sid,
                             @Field("captcha_word") String captcha_word,
                             @Field("use_android_sms_verification") String use_android_sms_verification);

    /**
     * Form post carrying only the login; the reply stays a raw ResponseBody, so no model is parsed
     * and callers read the outcome from the HTTP status or the body text themselves.
     */
    @FormUrlEncoded
    @POST("v3/auth-password-restore-request")
    Call<ResponseBody> authPasswordRestoreRequest(@Field("login") String login);

    /**
     * Sends a session_id string with the verification flag as form fields and parses the reply as
     * GetSmsCodeResponse; use_android_sms_verification is a String, so it is sent exactly as the
     * caller formats it.
     */
    @FormUrlEncoded
    @POST("v3/auth-sms-code-request")
    Call<GetSmsCodeResponse> authSmsCodeRequest(@Field("session_id") String session_id,
                                                @Field("use_android_sms_verification") String use_android_sms_verification);

    /**
     * Mixes two encodings: session_id, code and the captcha pair go into the form body, while
     * expand and fields go into the URL, so a call with expand "a" produces
     * v3/auth-sms-code?expand=a plus a body such as session_id=…&code=….
     */
    @FormUrlEncoded
    @POST("v3/auth-sms-code")
    Call<ProfileObject> authSmsCode(@Field("session_id") String session_id,
                   @Field("code") String code,
                   @Field("captcha_sid") String captcha_sid,
                   @Field("captcha_word") String captcha_word,
                   @Query("expand") String expand,
                   @Query("fields") String fields);

    /**
     * Same split as authSmsCode: the password and uuid travel in the form body, not the URL, and
     * the created account comes back as a ProfileObject shaped by expand and fields.
     */
    @FormUrlEncoded
    @POST("v3/auth-password-create")
    Call<ProfileObject> authPasswordCreate(@Field("session_id") String session_id,
                                    @Field("password") String password,
                                    @Field("uuid") String uuid,
                                    @Field("captcha_sid") String captcha_sid,
                                    @Field("captcha_word") String captcha_word,
                                    @Query("expand") String expand,
                                    @Query("fields") String fields);

    /**
     * Password sign-in for a session_id; it takes the same captcha and expand/fields parameters as
     * authPasswordCreate but no uuid.
     */
    @FormUrlEncoded
    @POST("v3/auth-password")
    Call<ProfileObject> authPassword(@Field("session_id") String session_id,
                              @Field("password") String password,
                              @Field("captcha_sid") String captcha_sid,
                              @Field("captcha_word") String captcha_word,
                              @Query("expand") String expand,
                              @Query("fields") String fields);

    /**
     * A GET, so all three values go into the URL; a null token is simply omitted by Retrofit
     * rather than rejected on the client side.
     */
    @GET("v3/profile")
    Call<ProfileObject> getProfile(@Query("token") String token,
                             @Query("expand") String expand,
                             @Query("fields") String fields);

    /**
     * The token rides in the query string while email and password go in the form body, keeping
     * the password out of the request URL.
     */
    @FormUrlEncoded
    @POST("v3/user-email")
    Call<ProfileObject> createEmail(@Query("token") String token,
                                    @Field("email") String email,
                                    @Field("password") String password,
                                     @Field("captcha_sid") String captcha_sid,
                                     @Field("captcha_word") String captcha_word,
                                     @Query("expand") String expand,
                                     @Query("fields") String fields);

    /**
     * Sends both the current password and new_password as form fields; the token stays in the
     * query, as in createEmail.
     */
    @FormUrlEncoded
    @POST("v3/user-password")
    Call<ProfileObject> createPassword(@Query("token") String token,
                                       @Field("password") String password,
                                       @Field("new_password") String new_password,
                                       @Field("captcha_sid") String captcha_sid,
                                       @Field("captcha_word") String captcha_word,
                                       @Query("expand") String expand,
                                       @Query("fields") String fields);

    /**
     * The {social} segment is filled from social and URL-encoded, so one method targets
     * v3/user-<value> for each network; a null social makes Retrofit throw before any request is
     * built, unlike the nullable query and form values.
     */
    @FormUrlEncoded
    @POST("v3/user-{social}")
    Call<ProfileObject> socialBind(@Path("social") String social,
                                   @Query("token") String token,
                                   @Field("user_token") String user_token,
                                   @Field("auth") String auth,
                                   @Field("partner") String partner,
                                   @Field("partner_ext_id") String partner_ext_id,
                                   @Field("uuid") String uuid,
                                   @Field("captcha_sid") String captcha_sid,
                                   @Field("captcha_word") String captcha_word,
                                   @Query("expand") String expand,
                                   @Query("fields") String fields);

    /**
     * Same path template as socialBind but with DELETE and no body; only the social path value and
     * the token are sent.
     */
    @DELETE("v3/user-{social}")
    Call<ResponseBody> socialUnbind(@Path("social") String social,
                                    @Query("token") String token);

    /**
     * Posts partner and partner_ext_id in the form body, with token and expand in the query, and
     * reads the reply as a ProfileObject.
     */
    @FormUrlEncoded
    @POST("v3/user-partner")
    Call<ProfileObject> userPartner(@Query("token") String token,
                                    @Query("expand") String expand,
                                    @Field("partner") String partner,
                                    @Field("partner_ext_id") String partner_ext_id);

    /**
     * Posts to the same v3/profile path that getProfile reads with GET. Gender, city_id and
     * country_id are Integer, so a null leaves that field out of the form entirely; birthday is a
     * String and is sent as given.
     */
    @FormUrlEncoded
    @POST("v3/profile")
    Call<ProfileObject> putProfile(@Query("token") String token,
                             @Field("first_name") String first_name,
                             @Field("last_name") String last_name,
                             @Field("gender") Integer gender,
                             @Field("city_id") Integer city_id,
                             @Field("country_id") Integer country_id,
                             @Field("birthday") String birthday,
                             @Field("captcha_sid") String captcha_sid,
                             @Field("captcha_word") String captcha_word,
                             @Query("expand") String expand,
                             @Query("fields") String fields);

    @Multipart
    @POST("v3/photo")
    Call<UserPhoto> photo(@Query("token") String token,
                          @Part MultipartBody.Part file,
                          @Query("x") Integer x,
                          @Query("y") Integer y,
                          @Query("jstp") Integer jstp,
                          @Query("distance") Integer distance);

    /**
     * The only parameter is deer, a nullable Integer; with null the request is the bare v3/config
     * URL.
     */
    @GET("v3/config")
    Call<ConfigObject> getConfig(@Query("deer") Integer deer);

    /**
     * Returns the nested ConfigObject.Category list directly from v3/category, with deer, expand
     * and fields as optional query values.
     */
    @GET("v3/category")
    Call<List<ConfigObject.Category>> getCategories(@Query("deer") Integer deer,
                                                    @Query("expand") String expand,
                                                    @Query("fields") String fields);

    /**
     * Read side of setInterests on the same path; magazine_sort and category_sort are passed
     * through as strings without any checking here.
     */
    @GET("v3/interesting-dialog")
    Call<ConfigObject.Interests> getInterests(@Query("token") String token,
                                              @Query("magazine_sort") String magazine_sort,
                                              @Query("category_sort") String category_sort,
                                              @Query("deer") Integer deer,
                                              @Query("expand") String expand,
                                              @Query("fields") String fields);

    /**
     * Each list expands into repeated bracketed form keys, e.g. category_ids of 3 and 7 becomes
     * category_ids[]=3&category_ids[]=7 in the body. An empty list contributes no keys at all, and
     * expand and fields stay in the query.
     */
    @FormUrlEncoded
    @POST("v3/interesting-dialog")
    Call<ResponseBody> setInterests(@Query("token") String token,
                       @Field("category_ids[]") List<Integer> category_ids,
                       @Field("magazine_ids[]") List<Integer> magazine_ids,
                       @Query("expand") String expand,
                       @Query("fields") String fields);

    /**
     * Returns bare category ids as List<Integer>; setInterestingCategories writes to the same
     * path.
     */
    @GET("v3/category-interesting")
    Call<List<Integer>> getInterestingCategories(@Query("token") String token,
                                                 @Query("expand") String expand,
                                                 @Query("fields") String fields);

    /**
     * The ids list is sent as repeated ids[] form keys, e.g. [2, 5] gives ids[]=2&ids[]=5; an
     * empty list adds no ids key to the body.
     */
    @FormUrlEncoded
    @POST("v3/category-interesting")
    Call<ResponseBody> setInterestingCategories(@Query("token") String token,
                                            @Field("ids[]") List<Integer> ids,
                                            @Query("expand") String expand,
                                            @Query("fields") String fields);

    /**
     * Mirror of getInterestingCategories for the category-uninteresting path, with the same
     * parameters and result type.
     */
    @GET("v3/category-uninteresting")
    Call<List<Integer>> getUninterestingCategories(@Query("token") String token,
                                                   @Query("expand") String expand,
                                                   @Query("fields") String fields);

    /**
     * Mirror of setInterestingCategories: ids become repeated ids[] form keys posted to
     * category-uninteresting.
     */
    @FormUrlEncoded
    @POST("v3/category-uninteresting")
    Call<ResponseBody> setUninterestingCategories(@Query("token") String token,
                                          @Field("ids[]") List<Integer> ids,
                                          @Query("expand") String expand,
                                          @Query("fields") String fields);

    /**
     * POST without body parameters; name and token go into the query, and Retrofit sends an empty
     * request body.
     */
    @POST("v3/category-set")
    Call<ResponseBody> setCategoryPreset(@Query("name") String name,
                                         @Query("token") String token);

    /**
     * Wide filter list in which each null argument is dropped, so callers set only the filters
     * they need: favorite=1, per_page=20 and page=2 with everything else null yields
     * v3/issue?favorite=1&per-page=20&page=2. The Java name per_page maps to the hyphenated
     * per-page key, and query order follows parameter order.
     */
    @GET("v3/issue")
    Call<List<IssueObject>> issues(
            @Query("token") String token,
            @Query("favorite") Integer favorite,
            @Query("like") Integer like,
            @Query("history") Integer history,
            @Query("popular") Integer popular,
            @Query("recommend") Integer recommend,
            @Query("magazine_in_favorite") Integer magazine_in_favorite,
            @Query("recommend_for_issue_id") String recommend_for_issue_id,
            @Query("bought") Integer bought,
            @Query("free") Integer free,
            @Query("has_articles") Integer has_articles,
            @Query("distinct") Integer distinct,
            @Query("issue_id") String issue_id,
            @Query("magazine_id") String magazine_id,
            @Query("magazine_category_id") String magazine_category_id,
            @Query("exclude_id") String exclude_id,
            @Query("query") String query,
            @Query("sort") String sort,
            @Query("per-page") Integer per_page,
            @Query("page") Integer page,
            @Query("expand") String expand,
            @Query("fields") String fields);

    /**
     * Fetches one issue with its id in the path; the id must not be null, while token, expand and
     * fields may be.
     */
    @GET("v3/issue/{id}")
    Call<IssueObject> issue(@Path("id") String id,
                            @Query("token") String token,
                            @Query("expand") String expand,
                            @Query("fields") String fields);

    /**
     * PUT marks the issue as a favorite; issueUnfav sends DELETE to the same path to undo it.
     */
    @PUT("v3/issue-favorite/{id}")
    Call<ResponseBody> issueFav(@Path("id") String id,
                                @Query("token") String token);

    /**
     * Same path as issueFav, sent with DELETE.
     */
    @DELETE("v3/issue-favorite/{id}")
    Call<ResponseBody> issueUnfav(@Path("id") String id,
                                  @Query("token") String token);

    /**
     * The literal segment all sits where issueUnfav has its id, so no id parameter exists and only
     * the token is sent.
     */
    @DELETE("v3/issue-favorite/all")
    Call<ResponseBody> issueUnfavAll(@Query("token") String token);

    /**
     * The value is passed through as a query integer; nothing here limits its range, so the
     * meaning of each number is agreed between the caller and the server.
     */
    @PUT("v3/issue-like/{id}")
    Call<ResponseBody> issueLikeDislike(@Path("id") String id,
                                        @Query("token") String token,
                                        @Query("value") Integer value);

    /**
     * Sends no token, only expand and fields, and parses the reply as a ShareObject for the issue
     * id.
     */
    @POST("v3/issue/{id}/share")
    Call<ShareObject> shareIssue(@Path("id") String id,
                                 @Query("expand") String expand,
                                 @Query("fields") String fields);

    // Статистика

    @POST("v3/issue/{id}/event/open")
    Call<StatisticSession> statisticsOpenIssue(@Path("id") String id, @Query("token") String token);

    /**
     * Unlike the open call above, it carries no token query; the StatisticSendObject is serialized
     * into the request body by the converter configured on the Retrofit instance.
     */
    @POST("v3/issue/{id}/event/update")
    Call<StatisticResponse> statisticsUpdateIssue(@Path("id") String id,
                                                  @Body StatisticSendObject statistic);

    /**
     * Same shape and body type as statisticsUpdateIssue; only the last path segment differs, and
     * the reply is again a StatisticResponse.
     */
    @POST("v3/issue/{id}/event/close")
    Call<StatisticResponse> statisticsCloseIssue(@Path("id") String id,
                                                 @Body StatisticSendObject statistic);

    /**
     * Issue-article counterpart of the issue open event; it takes the token as a query value and
     * returns a StatisticSession.
     */
    @POST("v3/issue-article/{id}/event/open")
    Call<StatisticSession> statisticsOpenIssueArticle(@Path("id") String id, @Query("token") String token);

    /**
     * Close for issue articles uses query parameters instead of a body. spended_time is a
     * primitive long that cannot be null, so it is always written to the URL, 0 included; session
     * and token drop out when null.
     */
    @POST("v3/issue-article/{id}/event/close")
    Call<ResponseBody> statisticsCloseIssueArticle(@Path("id") String id,
                                                   @Query("session") String session,
                                                   @Query("spended_time") long spended_time,
                                                   @Query("token") String token);

    /**
     * Open event for items under v3/article, with the same signature and result type as
     * statisticsOpenIssueArticle.
     */
    @POST("v3/article/{id}/event/open")
    Call<StatisticSession> statisticsOpenArticle(@Path("id") String id, @Query("token") String token);

    /**
     * Same query-based close as statisticsCloseIssueArticle, so spended_time is again always
     * present in the URL.
     */
    @POST("v3/article/{id}/event/close")
    Call<ResponseBody> statisticsCloseArticle(@Path("id") String id,
                                              @Query("session") String session,
                                              @Query("spended_time") long spended_time,
                                              @Query("token") String token);

    // Дайджест
    @GET("v3/magazine")
    Call<List<MagazineObject>> magazines(
            @Query("token") String token,
            @Query("with_hidden") Integer with_hidden,
            @Query("per-page") Integer per_page,
            @Query("page") Integer page,
            @Query("voice") Integer voice,
            @Query("expand") String expand,
            @Query("fields") String fields);

    /**
     * Fetches one magazine by its path id; the optional query values follow the same rules as for
     * issue.
     */
    @GET("v3/magazine/{id}")
    Call<MagazineObject> magazine(@Path("id") String id,
                                  @Query("token") String token,
                                  @Query("expand") String expand,
                                  @Query("fields") String fields);

    /**
     * PUT to favorite a magazine; magazineUnfav uses DELETE on the same path.
     */
    @PUT("v3/magazine-favorite/{id}")
    Call<ResponseBody> magazineFav(@Path("id") String id,
                                   @Query("token") String token);

    /**
     * Same path as magazineFav, sent with DELETE.
     */
    @DELETE("v3/magazine-favorite/{id}")
    Call<ResponseBody> magazineUnfav(@Path("id") String id,
                                     @Query("token") String token);

    /**
     * Filters issue articles. The recommend_for_* and id filters take strings, while most flags
     * are nullable Integers; voice and with_hidden behave like the other flags and are omitted
     * when null.
     */
    @GET("v3/issue-article")
    Call<List<ArticleObject>> articles(
            @Query("token") String token,
            @Query("favorite") Integer favorite,
            @Query("like") Integer like,
            @Query("history") Integer history,
            @Query("popular") Integer popular,
            @Query("recommend") Integer recommend,
            @Query("editors_choice") Integer editors_choice,
            @Query("recommend_for_issue_id") String recommend_for_issue_id,
            @Query("recommend_for_magazine_id") String recommend_for_magazine_id,
            @Query("recommend_for_issue_article_id") String recommend_for_issue_article_id,
            @Query("bought") Integer bought,
            @Query("free") Integer free,
            @Query("issue_id") String issue_id,
            @Query("magazine_id") String magazine_id,
            @Query("category_id") String category_id,
            @Query("exclude_id") String exclude_id,
            @Query("with_hidden") Integer with_hidden,
            @Query("sort") String sort,
            @Query("per-page") Integer per_page,
            @Query("page") Integer page,
            @Query("voice") Integer voice,
            @Query("expand") String expand,
            @Query("fields") String fields);

    /**
     * Uses the same kind of filters as articles on v3/union-article, plus article_id,
     * issue_article_id and key. Parameter order differs from articles (voice comes before
     * exclude_id, and key is last), so positional argument lists cannot be copied between the two
     * unchanged.
     */
    @GET("v3/union-article")
    Call<List<ArticleObject>> unionList(@Query("token") String token,
                                    @Query("favorite") Integer favorite,
                                    @Query("like") Integer like,
                                    @Query("history") Integer history,
                                    @Query("popular") Integer popular,
                                    @Query("recommend") Integer recommend,
                                    @Query("editors_choice") Integer editors_choice,
                                    @Query("recommend_for_issue_id") String recommend_for_issue_id,
                                    @Query("recommend_for_magazine_id") String recommend_for_magazine_id,
                                    @Query("recommend_for_issue_article_id") String recommend_for_issue_article_id,
                                    @Query("bought") Integer bought,
                                    @Query("free") Integer free,
                                    @Query("issue_id") String issue_id,
                                    @Query("article_id") String article_id,
                                    @Query("issue_article_id") String issue_article_id,
                                    @Query("magazine_id") String magazine_id,
                                    @Query("category_id") String category_id,
                                    @Query("with_hidden") Integer with_hidden,
                                    @Query("voice") Integer voice,
                                    @Query("exclude_id") String exclude_id,
                                    @Query("sort") String sort,
                                    @Query("per-page") Integer per_page,
                                    @Query("page") Integer page,
                                    @Query("expand") String expand,
                                    @Query("fields") String fields,
                                    @Query("key") String key);


    /**
     * Fetches one issue article; allow_short is a nullable Integer sent in the query before expand
     * and fields.
     */
    @GET("v3/issue-article/{id}")
    Call<ArticleObject> article(@Path("id") String id,
                                @Query("token") String token,
                                @Query("allow_short") Integer allow_short,
                                @Query("expand") String expand,
                                @Query("fields") String fields);

    /**
     * PUT to favorite an issue article; articleUnfav uses DELETE on the same path.
     */
    @PUT("v3/issue-article-favorite/{id}")
    Call<ResponseBody> articleFav(@Path("id") String id,
                                  @Query("token") String token);

    /**
     * Same path as articleFav, sent with DELETE.
     */
    @DELETE("v3/issue-article-favorite/{id}")
    Call<ResponseBody> articleUnfav(@Path("id") String id,
                                    @Query("token") String token);


    /**
     * Uses the literal all segment in place of an id; only the token is sent.
     */
    @DELETE("v3/issue-article-favorite/all")
    Call<ResponseBody> articleUnfavAll(@Query("token") String token);

    /**
     * Like or dislike for an issue article, with the same value-in-query scheme as
     * issueLikeDislike.
     */
    @PUT("v3/issue-article-like/{id}")
    Call<ResponseBody> articleLikeDislike(@Path("id") String id,
                                          @Query("token") String token,
                                          @Query("value") Integer value);

    /**
     * Share call without a token, returning a ShareObject for the issue article id.
     */
    @POST("v3/issue-article/{id}/share")
    Call<ShareObject> shareArticle(@Path("id") String id,
                                   @Query("expand") String expand,
                                   @Query("fields") String fields);


    // RSS

    @GET("v3/article")
    Call<List<ArticleObject>> rssList(@Query("token") String token,
                               @Query("favorite") Integer favorite,
                               @Query("like") Integer like,
                               @Query("history") Integer history,
                               @Query("popular") Integer popular,
                               @Query("recommend") Integer recommend,
                               @Query("editors_choice") Integer editors_choice,
                               @Query("recommend_for_issue_id") String recommend_for_issue_id,
                               @Query("recommend_for_magazine_id") String recommend_for_magazine_id,
                               @Query("recommend_for_issue_article_id") String recommend_for_issue_article_id,
                               @Query("bought") Integer bought,
                               @Query("free") Integer free,
                               @Query("issue_id") String issue_id,
                               @Query("magazine_id") String magazine_id,
                               @Query("category_id") String category_id,
                               @Query("with_hidden") Integer with_hidden,
                               @Query("exclude_id") String exclude_id,
                               @Query("sort") String sort,
                               @Query("per-page") Integer per_page,
                               @Query("page") Integer page,
                               @Query("expand") String expand,
                               @Query("fields") String fields);

    /**
     * Adds readed beside allow_short; both are nullable Integer flags placed before expand and
     * fields in the query.
     */
    @GET("v3/article/{id}")
    Call<ArticleObject> rssArticle(@Path("id") String id,
                                   @Query("token") String token,
                                   @Query("readed") Integer readed,
                                   @Query("allow_short") Integer allow_short,
                                   @Query("expand") String expand,
                                   @Query("fields") String fields);

    /**
     * Like or dislike for an RSS article through v3/article-like, with value sent in the query.
     */
    @PUT("v3/article-like/{id}")
    Call<ResponseBody> rssLikeDislike(@Path("id") String id,
                                      @Query("token") String token,
                                      @Query("value") Integer value);

    /**
     * Share call for an RSS article; like the other share calls, it sends no token.
     */
    @POST("v3/article/{id}/share")
    Call<ShareObject> shareRss(@Path("id") String id,
                               @Query("expand") String expand,
                               @Query("fields") String fields);

    /**
     * PUT to favorite an RSS article; rssUnfav uses DELETE on the same path.
     */
    @PUT("v3/article-favorite/{id}")
    Call<ResponseBody> rssFav(@Path("id") String id,
                              @Query("token") String token);

    /**
     * Same path as rssFav, sent with DELETE.
     */
    @DELETE("v3/article-favorite/{id}")
    Call<ResponseBody> rssUnfav(@Path("id") String id,
                                @Query("token") String token);

    /**
     * Literal all segment in place of an id; only the token is sent.
     */
    @DELETE("v3/article-favorite/all")
    Call<ResponseBody> rssUnfavAll(@Query("token") String token);

    /**
     * Looks up a short-link id placed in the path; the request carries no token or other
     * parameters.
     */
    @GET("v3/short-link/{id}")
    Call<ShortLinkObject> getLink(@Path("id") String id);

    // Подкаст

    @GET("v3/audio-episode")
    Call<List<PodcastObject>> audioEpisodes(
            @Query("token") String token,
            @Query("cycle_id") String cycle_id,
            @Query("editors_choice") Integer editors_choice,
            @Query("recommend") Integer recommend,
            @Query("episode_id") Integer episode_id,
            @Query("key") String key,
            @Query("favorite") Integer favorite,
            @Query("like") Integer like,
            @Query("type") Integer type,
            @Query("category_id") Integer category_id,
            @Query("history") Integer history,
            @Query("sort") String sort,
            @Query("per-page") Integer per_page,
            @Query("page") Integer page,
            @Query("expand") String expand,
            @Query("fields") String fields);

    /**
     * Parameter order differs from article and rssArticle: allow_short comes last here, after
     * fields, so arguments must be passed in this order.
     */
    @GET("v3/audio-episode/{id}")
    Call<PodcastObject> audioEpisode(@Path("id") String id,
                              @Query("token") String token,
                              @Query("expand") String expand,
                              @Query("fields") String fields,
                              @Query("allow_short") Integer allow_short);

    /**
     * Like or dislike for an audio episode, with value in the query and the reply kept as a raw
     * body.
     */
    @PUT("v3/audio-episode-like/{id}")
    Call<ResponseBody> audioEpisodeLikeDislike(@Path("id") String id,
                                               @Query("token") String token,
                                               @Query("value") Integer value);

    /**
     * Share call for an audio episode; no token is sent.
     */
    @POST("v3/audio-episode/{id}/share")
    Call<ShareObject> sharePodcast(@Path("id") String id,
                                   @Query("expand") String expand,
                                   @Query("fields") String fields);

     /**
      * PUT with value in the query sets a score, and audioEpisodeUnscore sends DELETE to the same
      * v3/audio-episode-score/{id} path without a value.
      */
     @PUT("v3/audio-episode-score/{id}")
     Call<ResponseBody> audioEpisodeScore(@Path("id") String id,
                                          @Query("token") String token,
                                          @Query("value") Integer value);

     /**
      * DELETE on the score path; only the id and token are sent.
      */
     @DELETE("v3/audio-episode-score/{id}")
     Call<ResponseBody> audioEpisodeUnscore(@Path("id") String id,
                                            @Query("token") String token);

    /**
     * Literal all segment in place of an episode id; only the token is sent.
     */
    @DELETE("v3/audio-episode-favorite/all")
    Call<ResponseBody> audioEpisodeUnfavAll(@Query("token") String token);

    /**
     * PUT to favorite an audio episode; audioEpisodeUnfav uses DELETE on the same path.
     */
    @PUT("v3/audio-episode-favorite/{id}")
    Call<ResponseBody> audioEpisodeFav(@Path("id") String id,
                                       @Query("token") String token);

    /**
     * Same path as audioEpisodeFav, sent with DELETE.
     */
    @DELETE("v3/audio-episode-favorite/{id}")
    Call<ResponseBody> audioEpisodeUnfav(@Path("id") String id,
                                         @Query("token") String token);

    /**
     * category_id is a String here, whereas audioEpisodes and podcastSubcategoryCycles take an
     * Integer; audio_cycles_count is one more nullable query value.
     */
    @GET("v3/audio-sub-category")
    Call<List<PodcastSubcategory>> podcastCategory(@Query("category_id") String category_id,
                                                   @Query("token") String token,
                                                   @Query("per-page") Integer per_page,
                                                   @Query("page") Integer page,
                                                   @Query("audio_cycles_count") Integer audio_cycles_count,
                                                   @Query("expand") String expand,
                                                   @Query("fields") String fields);

    /**
     * Returns the nested PodcastSubcategory.PodcastCycle type for one cycle id given in the path.
     */
    @GET("v3/audio-cycle/{id}")
    Call<PodcastSubcategory.PodcastCycle> cycle(@Path("id") String id,
                                @Query("token") String token,
                                @Query("expand") String expand,
                                @Query("fields") String fields);

    /**
     * List counterpart of cycle on v3/audio-cycle, filtered by the nullable category_id,
     * recommend, type and key values and paged by per-page and page.
     */
    @GET("v3/audio-cycle")
    Call<List<PodcastSubcategory.PodcastCycle>> podcastSubcategoryCycles(@Query("category_id") Integer category_id,
                                                                         @Query("recommend") Integer recommend,
                                                                         @Query("type") Integer type,
                                                                         @Query("key") String key,
                                                                         @Query("token") String token,
                                                                         @Query("per-page") Integer per_page,
                                                                         @Query("page") Integer page,
                                                                         @Query("expand") String expand,
                                                                         @Query("fields") String fields);

    /**
     * Lists podcasts filtered by rubric_id, editors_choice and favorite, with per-page and page
     * paging.
     */
    @GET("v3/podcast")
    Call<List<PodcastObject>> podcasts(@Query("token") String token,
                                          @Query("rubric_id") String rubric_id,
                                          @Query("editors_choice") Integer editors_choice,
                                          @Query("favorite") Integer favorite,
                                          @Query("per-page") Integer per_page,
                                          @Query("page") Integer page,
                                          @Query("expand") String expand,
                                          @Query("fields") String fields);

    /**
     * Literal all segment in place of a podcast id; only the token is sent.
     */
    @DELETE("v3/podcast-favorite/all")
    Call<ResponseBody> podcastUnfavAll(@Query("token") String token);

    /**
     * Fetches one podcast by its path id.
     */
    @GET("v3/podcast/{id}")
    Call<PodcastObject> podcast(@Path("id") String id,
                                @Query("token") String token,
                                @Query("expand") String expand,
                                @Query("fields") String fields);

    /**
     * Fetches one rubric by its path id as a RubricObject.
     */
    @GET("v3/podcast-rubric/{id}")
    Call<RubricObject> podcastRubric(
            @Path("id") String id,
            @Query("token") String token,
            @Query("expand") String expand,
            @Query("fields") String fields);

    /**
     * Paged list of rubrics; it has no filter parameters besides the token.
     */
    @GET("v3/podcast-rubric")
    Call<List<RubricObject>> podcastRubrics(@Query("token") String token,
                                     @Query("per-page") Integer per_page,
                                     @Query("page") Integer page,
                                     @Query("expand") String expand,
                                     @Query("fields") String fields);

    /**
     * PUT to favorite a podcast; podcastUnfav uses DELETE on the same path.
     */
    @PUT("v3/podcast-favorite/{id}")
    Call<ResponseBody> podcastFav(@Path("id") String id,
                                  @Query("token") String token);

    /**
     * Same path as podcastFav, sent with DELETE.
     */
    @DELETE("v3/podcast-favorite/{id}")
    Call<ResponseBody> podcastUnfav(@Path("id") String id,
                                    @Query("token") String token);

    /**
     * Registers a device through a form of device fields; device_year and device_platform are
     * Integer form values that are left out when null, while the token goes in the query.
     */
    @FormUrlEncoded
    @POST("v3/push-device")
    Call<FensazoResponse> pushReg(@Field("device_id") String device_id,
                                @Field("device_model") String device_model,
                                @Field("device_system_version") String device_system_version,
                                @Field("device_token") String device_token,
                                @Field("device_year") Integer device_year,
                                @Field("device_platform") Integer device_platform,
                                @Query("token") String token);

    @HTTP(method = "DELETE", path = "v3/push-device", hasBody = true)
    @FormUrlEncoded
    Call<FensazoResponse> pushUnreg(@Field("device_token") String device_token,
                                  @Query("token") String token);

    /**
     * The id selects the promo set through the path, and the reply is a list of PromoBannerObject.
     */
    @GET("v3/promo/{id}")
    Call<List<PromoBannerObject>> promos(@Path("id") String id,
                                         @Query("token") String token);

    /**
     * pre_tag, post_tag and fragment_size are passed straight to the server as query values; type
     * is a string filter, and paging uses per-page and page.
     */
    @GET("v3/search")
    Call<List<SearchItem>> search(@Query("query") String query,
                                  @Query("pre_tag") String pre_tag,
                                  @Query("post_tag") String post_tag,
                                  @Query("fragment_size") Integer fragment_size,
                                  @Query("type") String type,
                                  @Query("expand") String expand,
                                  @Query("fields") String fields,
                                  @Query("token") String token,
                                  @Query("per-page") Integer per_page,
                                  @Query("page") Integer page);

    /**
     * score is a nullable Integer, so a review posted with a null score sends only the episode id,
     * text and first_name in the form.
     */
    @FormUrlEncoded
    @POST("v3/audio-episode-review")
    Call<ResponseBody> createAudioEpisodeReview(@Field("audio_episode_id")String audio_episode_id,
                                            @Field("text")String text,
                                            @Field("score")Integer score,
                                            @Field("first_name")String first_name,
                                            @Query("token") String token);

    /**
     * Unlike the other like calls, which keep a raw ResponseBody, this one parses the reply into
     * ReviewLikeResponse.
     */
    @PUT("v3/audio-episode-review-like/{id}")
    Call<ReviewLikeResponse> reviewLikeDislike(@Path("id") String id,
                                               @Query("token") String token,
                                               @Query("value") Integer value);

    /**
     * PATCH with a form body carrying the same fields as createAudioEpisodeReview minus
     * audio_episode_id, which is replaced by the review id in the path.
     */
    @FormUrlEncoded
    @PATCH("v3/audio-episode-review/{id}")
    Call<ResponseBody> updateAudioEpisodeReview(@Path("id")String id,
                                            @Field("text")String text,
                                            @Field("score")Integer score,
                                            @Field("first_name")String first_name,
                                            @Query("token") String token);

    /**
     * The Java parameter episodeId maps to the audio_episode_id query key; results are paged by
     * per-page and page.
     */
    @GET("v3/audio-episode-review")
    Call<List<SummaryReview>> audioEpisodeReviews(@Query("audio_episode_id") String episodeId,
                                                  @Query("token") String token,
                                                  @Query("per-page") Integer per_page,
                                                  @Query("page") Integer page);

    /**
     * Fetches one review by its path id.
     */
    @GET("v3/audio-episode-review/{id}")
    Call<SummaryReview> audioEpisodeReview(@Path("id") String id,
                                           @Query("token") String token);

    // Подписка

    @FormUrlEncoded
    @POST("v3/subscribe")
    Call<List<SubscriptionObject>> apiSubscribe(@Query("token") String token);

    /**
     * Posts to v3/unsubscribe with the token in the query and expects a list of SubscriptionObject
     * in reply, like apiSubscribe.
     */
    @FormUrlEncoded
    @POST("v3/unsubscribe")
    Call<List<SubscriptionObject>> apiUnsubscribe(@Query("token") String token);

    // Страница контента

    @GET("v3/content/{contentName}")
    Call<HtmlContentObject> getContentPage(@Path("contentName") String contentName);

    // Нарративы

    @GET("v3/narrative")
    Call<List<Narrative>> narratives(
        @Query("token") String token,
        @Query("features") String features,
        @Query("per-page") Integer per_page,
        @Query("page") Integer page,
        @Query("expand") String expand);

    /**
     * Fetches one narrative; features and expand are passed through as query strings.
     */
    @GET("v3/narrative/{id}")
    Call<Narrative> narrative(@Path("id") String id,
                              @Query("features") String features,
                              @Query("token") String token,
                              @Query("expand") String expand);

    /**
     * data is a single string form field sent with PUT; this method does not define its format, so
     * the caller builds it.
     */
    @FormUrlEncoded
    @PUT("v3/narrative-data/{id}")
    Call<ResponseBody> sendNarrativeData(@Path("id") String id,
                                         @Field("data") String data,
                                         @Query("token") String token);

    // Статистика
    @POST("v3/narrative/event/open")
    Call<NarrativeStatisticSession> statisticsOpenNarratives(@Query("token") String token);

    /**
     * Like the issue update call, it serializes a NarrativeStatisticSendObject into the body, but
     * it has no path id or token query.
     */
    @POST("v3/narrative/event/update")
    Call<ResponseBody> statisticsUpdateNarratives(@Body NarrativeStatisticSendObject statistic);

    /**
     * Same shape as statisticsUpdateNarratives; only the final path segment differs.
     */
    @POST("v3/narrative/event/close")
    Call<ResponseBody> statisticsCloseNarratives(@Body NarrativeStatisticSendObject statistic);

    // Поиск городов
    @GET("v3/city")
    Call<List<CitySearchResult>> cityAutocomplete(@Query("query") String query,
                                                  @Query("country_id") Integer country_id,
                                                  @Query("token") String token,
                                                  @Query("per-page") Integer per_page,
                                                  @Query("page") Integer page);

    /**
     * Shares the v3/city path with cityAutocomplete but sends expand and fields instead of a token
     * and paging.
     */
    @GET("v3/city")
    Call<List<CitySearchResult>> getCity(@Query("query") String query,
                                         @Query("country_id") Integer country_id,
                                         @Query("expand") String expand,
                                         @Query("fields") String fields);

    // Автодополнение поиска
    @GET("v3/search-autocomplete")
    Call<List<AutocompleteSearchResult>> searchAutocomplete(@Query("query") String query,
                                                            @Query("count") int count,
                                                            @Query("token") String token,
                                                            @Query("per-page") Integer per_page,
                                                            @Query("page") Integer page);

    /**
     * The code goes in the form body and the token in the query; the reply is parsed as
     * UserPromoCodeResponse.
     */
    @FormUrlEncoded
    @POST("v3/user-promo-code")
    Call<UserPromoCodeResponse> userPromoCode(@Field("code") String code, @Query("token") String token);

    /**
     * GET whose only parameter is the token; the reply is read as a BonusesObject.
     */
    @GET("v3/page/promo/content")
    Call<BonusesObject> getBonuses(@Query("token") String token);

    /**
     * POST without body parameters; the id fills the path, and expand and token go into the query.
     */
    @POST("v3/available-free-subscription-agree/{id}")
    Call<ProfileObject> freeSubscriptionActivate(@Path("id") String id,
                                                 @Query("expand") String expand,
                                                 @Query("token") String token);

    /**
     * Content page for a category id in the path, shaped by expand and fields.
     */
    @GET("v3/page/audio/category/{id}")
    Call<ContentPage> contentPageByCategory(@Path("id") String id,
                                            @Query("token") String token,
                                            @Query("expand")String expand,
                                            @Query("fields") String fields);

    /**
     * The type fills the path; unlike most list calls it accepts per-page but has no page
     * parameter.
     */
    @GET("v3/page/audio/{type}")
    Call<ContentPage> contentPageByType(@Path("type") String type,
                                        @Query("token") String token,
                                        @Query("per-page") Integer per_page,
                                        @Query("expand")String expand,
                                        @Query("fields") String fields);

}
