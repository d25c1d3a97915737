/*
 * ContentManager builds and sends requests to the content API in two ways. Static load/get methods
 * set the current profile token on a request builder, wrap it in the matching request class and
 * send it with the caller's callback. Instance factory methods return builders already set up with
 * filter flags and sort keys, which the caller can adjust and then pass to a static loader. The
 * toggle methods for podcast favourite, like and dislike, review like and dislike, and magazine
 * follow call ApiClient directly. On success, they update the model object, refresh any stored
 * database copy of a podcast, notify the callback and post an EventBus event.
 */
package com.github.gallera.corelib.apiclient;

import android.content.Context;
import android.text.TextUtils;

import com.github.gallera.corelib.backlib.events.IssueFollowEvent;
import com.github.gallera.corelib.backlib.events.IssueUnfollowEvent;
import com.github.gallera.corelib.backlib.events.PodcastDislikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastFavEvent;
import com.github.gallera.corelib.backlib.events.PodcastLikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnfavEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnlikeEvent;
import com.github.gallera.corelib.backlib.events.ReviewDislikeEvent;
import com.github.gallera.corelib.backlib.events.ReviewLikeEvent;
import com.github.gallera.corelib.backlib.events.ReviewUnlikeEvent;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.PromoBannerObject;
import com.github.gallera.corelib.models.objects.SummaryReview;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.ArticleRequest;
import com.github.gallera.corelib.models.requests.content.ArticlesRequest;
import com.github.gallera.corelib.models.requests.content.AudioEpisodesRequest;
import com.github.gallera.corelib.models.requests.content.ContentPageRequest;
import com.github.gallera.corelib.models.requests.content.CyclesRequest;
import com.github.gallera.corelib.models.requests.content.IssueRequest;
import com.github.gallera.corelib.models.requests.content.IssuesRequest;
import com.github.gallera.corelib.models.requests.content.PodcastCategoryRequest;
import com.github.gallera.corelib.models.requests.content.PodcastsRequest;
import com.github.gallera.corelib.models.requests.content.PromoRequest;
import com.github.gallera.corelib.models.requests.content.RssRequest;
import com.github.gallera.corelib.models.requests.content.RubricsRequest;
import com.github.gallera.corelib.models.requests.content.SingleRssRequest;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.models.responses.ReviewLikeResponse;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ContentManager {

    /**
     * Sort keys passed to the builders' sort(). SORT_DATE already carries a leading minus, and
     * loadFavouriteIssues builds the same minus-prefixed form by putting "-" in front of
     * SORT_FAVOURITE_AT.
     */
    public static final String SORT_DATE = "-date";
    public static final String SORT_TITLE = "title";
    public static final String SORT_FAVOURITE_AT = "favorite_at";
    public static final String SORT_RECOMMENDATION = "recommendation";
    /**
     * Used as a sort value by loadRss even though it has no SORT_ prefix.
     */
    public static final String MIX = "mix";
    public static final String SORT_CATEGORY_POSITION = "category_position";
    public static final String SORT_EDCH = "editors_choice";
    public static final String SORT_ID = "id";
    public static final String SORT_POPULARITY = "popularity";
    public static final String SORT_READ_AT = "read_at";
    public static final String SORT_CONTENT_RATING = "content_rating";
    public static final String SORT_BOOKMARK_AT = "bookmark_at";
    private Context mContext;

    private String accessToken;

    /**
     * Page size used with page(1) in the union-article and podcast-article factories, so their
     * first request asks for 8 items.
     */
    public static final int DEFAULT_LOAD_COUNT = 8;

    public ContentManager(Context mContext) {
        this.mContext = mContext;
    }

    public void setToken(String token) {
        accessToken = token;
    }

    /**
     * The token is set on the caller's builder when the request is sent, not when the builder is
     * made. A builder prepared earlier by a factory method therefore goes out with whatever token
     * the profile holds now, and the builder keeps that token if it is reused.
     */
    public static void loadArticles(ArticlesRequest.Builder builder, ResponseCallback callback) {
        builder.token(ProfileObject.getCurrentToken());
        ArticlesRequest request = new ArticlesRequest(builder);
        request.send(callback);
    }

    /**
     * Along with the token, the loader asks for the slug field through expand, so callers don't
     * need to request it themselves.
     */
    public static void loadRubrics(RubricsRequest.Builder builder, ResponseCallback callback) {
        builder.token(ProfileObject.getCurrentToken());
        builder.expand("slug");
        RubricsRequest request = new RubricsRequest(builder);
        request.send(callback);
    }

    public static void loadPodcasts(PodcastsRequest.Builder builder, ResponseCallback callback) {
        builder.token(ProfileObject.getCurrentToken());
        PodcastsRequest request = new PodcastsRequest(builder);
        request.send(callback);
    }

    /**
     * Same pattern as loadArticles. The token is set on the builder, then the request is wrapped
     * and sent.
     */
    public static void loadAudioEpisodes(AudioEpisodesRequest.Builder builder, ResponseCallback callback) {
        builder.token(ProfileObject.getCurrentToken());
        AudioEpisodesRequest request = new AudioEpisodesRequest(builder);
        request.send(callback);
    }

    /**
     * Unlike loadArticles, this sets the token only when the profile instance holds a non-null
     * token. Otherwise the builder is sent with whatever token it already carries, so a signed-out
     * caller can still load RSS.
     */
    public static void loadRssList(RssRequest.Builder builder, ResponseCallback callback) {
        if(ProfileObject.getInstance().getToken() != null) {
            builder.token(ProfileObject.getCurrentToken());
        }
        RssRequest request = new RssRequest(builder);
        request.send(callback);
    }

    /**
     * Uses the same conditional token rule as loadRssList, for union-article lists.
     */
    public static void loadUnionArticlesList(UnionArticlesRequest.Builder builder, ResponseCallback callback) {
        if(ProfileObject.getInstance().getToken() != null) {
            builder.token(ProfileObject.getCurrentToken());
        }
        UnionArticlesRequest request = new UnionArticlesRequest(builder);
        request.send(callback);
    }

    /**
     * Same as loadRecommendedArticles(false): no magazine restriction.
     */
    public ArticlesRequest.Builder loadRecommendedArticles() {
        return loadRecommendedArticles(false);
    }

    /**
     * With limited set, results are restricted to the profile's magazines, passed as a
     * comma-joined id list. For example, ids [3, 7] become magazineId "3,7". The recommend flag
     * and the recommendation sort are set in both cases.
     */
    public ArticlesRequest.Builder loadRecommendedArticles(boolean limited) {
        ArticlesRequest.Builder builder = new ArticlesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_RECOMMENDATION);
        if (limited) {
            builder.magazineId(TextUtils.join(",", ProfileObject.getInstance().getMagazineIds()));
        }
        builder.recommend(1);
        return builder;
    }

    public PodcastsRequest.Builder loadEditorChoicePodcasts() {
        PodcastsRequest.Builder builder = new PodcastsRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.editorsChoice(1);
        return builder;
    }

    /**
     * The pagination key is copied from PodcastsPager's static field when this method runs. A
     * later change to that field does not reach a builder that was already made.
     */
    public AudioEpisodesRequest.Builder loadRecommendedAudioEpisodes() {
        AudioEpisodesRequest.Builder builder = new AudioEpisodesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.recommend(1);
        builder.paginationKey(PodcastsPager.podcastsPaginationKey);
        return builder;
    }

    /**
     * A null categoryId leaves the category filter unset, so summaries from every category are
     * requested. type(4) is set in every case.
     */
    public AudioEpisodesRequest.Builder loadSummariesBuilder(Integer categoryId) {
        AudioEpisodesRequest.Builder builder = new AudioEpisodesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        if (categoryId != null) {
            builder.categoryId(categoryId);
        }
        builder.type(4);
        return builder;
    }

    /**
     * Same as the single-argument overload, but also passes sort through unchanged. A null sort is
     * handed to the builder as is.
     */
    public AudioEpisodesRequest.Builder loadSummariesBuilder(Integer categoryId, String sort) {
        AudioEpisodesRequest.Builder builder = new AudioEpisodesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        if (categoryId != null) {
            builder.categoryId(categoryId);
        }
        builder.sort(sort);
        builder.type(4);

        return builder;
    }

    /**
     * A recommended cycles query fixed to type 2. It is meant to be sent through
     * loadPodcastCycles, which sets the token again.
     */
    public CyclesRequest.Builder loadMainLectureCyclesBuilder() {
        CyclesRequest.Builder builder = new CyclesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.type(2);
        builder.recommend(1);
        return builder;
    }

    /**
     * Unlike the other loaders, this does not set a token itself. It relies on the builder already
     * carrying one, as the loadSummariesBuilder overloads provide.
     */
    public static void loadSummaries(AudioEpisodesRequest.Builder builder, ResponseCallback callback) {
        AudioEpisodesRequest request = new AudioEpisodesRequest(builder);
        request.send(callback);
    }

    public AudioEpisodesRequest.Builder loadEditorChoiceAudioEpisodes() {
        AudioEpisodesRequest.Builder builder = new AudioEpisodesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.editorsChoice(1);
        return builder;
    }

    /**
     * Sorts by the literal "opened_at", which is not one of the SORT_ constants defined above.
     */
    public AudioEpisodesRequest.Builder loadHistoryAudioEpisodes() {
        AudioEpisodesRequest.Builder builder = new AudioEpisodesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.history(1);
        builder.sort("opened_at");
        return builder;
    }

    /**
     * Always restricted to the profile's magazine ids, joined with commas as in
     * loadRecommendedArticles(true), and sorted by SORT_DATE.
     */
    public ArticlesRequest.Builder loadLimitedArticles() {
        ArticlesRequest.Builder builder = new ArticlesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_DATE);
        builder.magazineId(TextUtils.join(",", ProfileObject.getInstance().getMagazineIds()));
        return builder;
    }

    /**
     * Presets page 1 and perPage DEFAULT_LOAD_COUNT, so an unchanged builder fetches the first 8
     * recommended union articles.
     */
    public UnionArticlesRequest.Builder loadRecommendedUnionArticles() {
        UnionArticlesRequest.Builder builder = new UnionArticlesRequest.Builder();
        builder.page(1);
        builder.perPage(DEFAULT_LOAD_COUNT);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_RECOMMENDATION);
        builder.recommend(1);
        return builder;
    }


    /**
     * id is a magazine id, sent as a string. withHidden and voice are both set to 1, and the first
     * page of 8 is sorted by recommendation. loadPodcastUnionArticles applies the same filters to
     * a union builder.
     */
    public ArticlesRequest.Builder loadPodcastArticles(int id) {
        ArticlesRequest.Builder builder = new ArticlesRequest.Builder();
        builder.page(1);
        builder.perPage(DEFAULT_LOAD_COUNT);
        builder.withHidden(1);
        builder.magazineId(Integer.toString(id));
        builder.voice(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_RECOMMENDATION);
        return builder;
    }

    /**
     * Mirrors loadPodcastArticles field for field, so both article endpoints receive identical
     * filters for the same podcast magazine id.
     */
    public UnionArticlesRequest.Builder loadPodcastUnionArticles(int id) {
        UnionArticlesRequest.Builder builder = new UnionArticlesRequest.Builder();
        builder.page(1);
        builder.perPage(DEFAULT_LOAD_COUNT);
        builder.withHidden(1);
        builder.magazineId(Integer.toString(id));
        builder.voice(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_RECOMMENDATION);
        return builder;
    }

    /**
     * The editors'-choice flag is paired with the matching SORT_EDCH sort key.
     */
    public ArticlesRequest.Builder loadEditorChoiceArticles() {
        ArticlesRequest.Builder builder = new ArticlesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_EDCH);
        builder.editorsChoice(1);
        return builder;
    }

    /**
     * Flips the favourite state based on the object's current getInFavorite(): a favourite podcast
     * is unfavourited, any other podcast is favourited. Only onSuccess is overridden here, so the
     * local flag, the database and favCallback change only after a successful response. A null
     * podcast returns without calling anything.
     */
    public static void addRemovePodcastToFavorite(final PodcastObject podcastObject, final ResponseCallback<Boolean> favCallback) {
        if (podcastObject == null) return;
        if (podcastObject.getInFavorite()) {
            ApiClient.getApi().audioEpisodeUnfav(Integer.toString(podcastObject.getId()), ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response) {
                    // The flag is updated before the database write so that updatePodcast persists
                    // the new state. The database is written only if a stored copy already exists;
                    // the podcast is never inserted here.
                    podcastObject.setInFavorite(false);
                    if (DbWorker.hasPodcast(podcastObject.getId(), false, false))
                        DbWorker.updatePodcast(podcastObject);

                    // The callback receives the new favourite state, false here. A null callback
                    // is allowed and is skipped.
                    if(favCallback != null)
                        favCallback.onSuccess(false);

                    // The event is posted last, so listeners reading the object or the database
                    // already see the new state.
                    EventBus.getDefault().post(new PodcastUnfavEvent(podcastObject.getId()));
                }
            });
        } else {
            // This branch mirrors the one above with the opposite values: the fav endpoint, flag
            // true, callback true and PodcastFavEvent.
            ApiClient.getApi().audioEpisodeFav(Integer.toString(podcastObject.getId()), ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response) {
                    podcastObject.setInFavorite(true);
                    if (DbWorker.hasPodcast(podcastObject.getId(), false, false))
                        DbWorker.updatePodcast(podcastObject);

                    if(favCallback != null)
                        favCallback.onSuccess(true);

                    EventBus.getDefault().post(new PodcastFavEvent(podcastObject.getId()));
                }
            });
        }
    }

    /**
     * Sends 0 to clear an existing like, or 1 to set a like. A currently disliked podcast takes
     * the second branch, so its -1 is replaced by 1. The callback gets true when a like is now set
     * and false when it was cleared.
     */
    public static void addPodcastToLike(final PodcastObject podcastObject, final ResponseCallback<Boolean> likeCallback) {
        if (podcastObject == null) return;
        if (podcastObject.liked()) {
            ApiClient.getApi()
                    .audioEpisodeLikeDislike(Integer.toString(podcastObject.getId()),
                            ProfileObject.getCurrentToken(),
                            0)


                    .enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response) {
                    // The model is updated before the database and the listeners, in the same
                    // order as the favourite toggle and for the same reason.
                    podcastObject.setLike(0);
                    if (DbWorker.hasPodcast(podcastObject.getId(), false, false))
                        DbWorker.updatePodcast(podcastObject);

                    if(likeCallback != null)
                        likeCallback.onSuccess(false);

                    EventBus.getDefault().post(new PodcastUnlikeEvent(podcastObject.getId()));
                }
            });
        } else {
            // The value 1 marks a like. It goes to the same audioEpisodeLikeDislike endpoint that
            // clears a like with 0 and sets a dislike with -1.
            ApiClient.getApi()
                    .audioEpisodeLikeDislike(Integer.toString(podcastObject.getId()),
                            ProfileObject.getCurrentToken(),
                            1)


                    .enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response) {
                    podcastObject.setLike(1);
                    if (DbWorker.hasPodcast(podcastObject.getId(), false, false))
                        DbWorker.updatePodcast(podcastObject);

                    if(likeCallback != null)
                        likeCallback.onSuccess(true);

                    EventBus.getDefault().post(new PodcastLikeEvent(podcastObject.getId()));
                }
            });
        }
    }

    /**
     * Mirrors addPodcastToLike for dislikes. A disliked podcast is cleared with 0; any other
     * podcast, including a liked one, is set to -1. In the callback, true means a dislike is now
     * set.
     */
    public static void addPodcastToDislike(final PodcastObject podcastObject, final ResponseCallback<Boolean> likeCallback) {
        if (podcastObject == null) return;
        if (podcastObject.disliked()) {
            ApiClient.getApi()
                    .audioEpisodeLikeDislike(Integer.toString(podcastObject.getId()),
                            ProfileObject.getCurrentToken(),
                            0)


                    .enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response) {
                    podcastObject.setLike(0);
                    if (DbWorker.hasPodcast(podcastObject.getId(), false, false))
                        DbWorker.updatePodcast(podcastObject);

                    if(likeCallback != null)
                        likeCallback.onSuccess(false);

                    // Clearing a dislike posts PodcastUnlikeEvent, the same event used for
                    // clearing a like, because both end with like value 0.
                    EventBus.getDefault().post(new PodcastUnlikeEvent(podcastObject.getId()));
                }
            });
        } else {
            // Sending -1 replaces any current like, since the endpoint holds a single like value
            // per episode.
            ApiClient.getApi()
                    .audioEpisodeLikeDislike(Integer.toString(podcastObject.getId()),
                            ProfileObject.getCurrentToken(),
                            -1)


                    .enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response) {
                    podcastObject.setLike(-1);
                    if (DbWorker.hasPodcast(podcastObject.getId(), false, false))
                        DbWorker.updatePodcast(podcastObject);

                    if(likeCallback != null)
                        likeCallback.onSuccess(true);

                    EventBus.getDefault().post(new PodcastDislikeEvent(podcastObject.getId()));
                }
            });
        }
    }

    /**
     * followCallback is called without a null check, unlike the podcast toggles, so callers must
     * pass a non-null callback. The event is posted only after the callback returns, so an
     * exception thrown in the callback also stops the IssueFollowEvent.
     */
    public static void followToMagazine(final int magazineId, final ResponseCallback<ResponseBody> followCallback) {
        ApiClient.getApi().magazineFav(Integer.toString(magazineId),
                ProfileObject.getCurrentToken())


                .enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody response) {
                        followCallback.onSuccess(response);
                        EventBus.getDefault().post(new IssueFollowEvent(magazineId));
            }
        });
    }

    /**
     * Same contract as followToMagazine, using the unfav endpoint and posting IssueUnfollowEvent.
     */
    public static void unfollowToMagazine(final int magazineId, final ResponseCallback<ResponseBody> followCallback) {
        ApiClient.getApi().magazineUnfav(Integer.toString(magazineId),
                ProfileObject.getCurrentToken())


                .enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody response) {
                        followCallback.onSuccess(response);
                        EventBus.getDefault().post(new IssueUnfollowEvent(magazineId));
            }
        });
    }

    /**
     * Uses the review's numeric like value: 1 means liked, so it is cleared with 0; any other
     * value, including -1, is replaced by 1. Unlike the podcast toggles, nothing is written to the
     * database; only the in-memory review changes.
     */
    public static void addReviewToLike(final SummaryReview review, final ResponseCallback<Boolean> likeCallback) {
        if (review == null) return;
        if (review.getLike() == 1) {
            ApiClient.getApi()
                    .reviewLikeDislike(Integer.toString(review.getId()),
                            ProfileObject.getCurrentToken(),
                            0)


                    .enqueue(new ResponseCallback<ReviewLikeResponse>() {
                @Override
                public void onSuccess(ReviewLikeResponse response) {
                    review.setLike(0);


                    if(likeCallback != null)
                        likeCallback.onSuccess(false);

                    // The event carries likeCount and dislikeCount from the server response, so
                    // listeners can show fresh totals without recounting locally.
                    EventBus.getDefault().post(new ReviewUnlikeEvent(review.getId(), response.likeCount, response.dislikeCount));
                }
            });
        } else {
            ApiClient.getApi()
                    .reviewLikeDislike(Integer.toString(review.getId()),
                            ProfileObject.getCurrentToken(),
                            1)

                    .enqueue(new ResponseCallback<ReviewLikeResponse>() {
                @Override
                public void onSuccess(ReviewLikeResponse response) {
                    review.setLike(1);


                    if(likeCallback != null)
                        likeCallback.onSuccess(true);

                    EventBus.getDefault().post(new ReviewLikeEvent(review.getId(), response.likeCount, response.dislikeCount));
                }
            });
        }
    }

    /**
     * A value of -1 means already disliked, so it is cleared with 0. Any other value, 0 or 1, is
     * replaced by -1. In the callback, true means a dislike is now set.
     */
    public static void addReviewToDislike(final SummaryReview review, final ResponseCallback<Boolean> likeCallback) {
        if (review == null) return;
        if (review.getLike() == -1) {
            ApiClient.getApi()
                    .reviewLikeDislike(Integer.toString(review.getId()),
                            ProfileObject.getCurrentToken(),
                            0)


                    .enqueue(new ResponseCallback<ReviewLikeResponse>() {
                @Override
                public void onSuccess(ReviewLikeResponse response) {
                    review.setLike(0);


                    if(likeCallback != null)
                        likeCallback.onSuccess(false);

                    EventBus.getDefault().post(new ReviewUnlikeEvent(review.getId(), response.likeCount, response.dislikeCount));
                }
            });
        } else {
            ApiClient.getApi()
                    .reviewLikeDislike(Integer.toString(review.getId()),
                            ProfileObject.getCurrentToken(),
                            -1)


                    .enqueue(new ResponseCallback<ReviewLikeResponse>() {
                @Override
                public void onSuccess(ReviewLikeResponse response) {
                    review.setLike(-1);


                    if(likeCallback != null)
                        likeCallback.onSuccess(true);

                    // As in addReviewToLike, the posted counts come from the server response, not
                    // from the local review.
                    EventBus.getDefault().post(new ReviewDislikeEvent(review.getId(), response.likeCount, response.dislikeCount));
                }
            });
        }
    }

    /**
     * Sort is passed as null, not one of the SORT_ constants; only the free filter and the token
     * are set.
     */
    public ArticlesRequest.Builder loadFreeArticles() {
        ArticlesRequest.Builder builder = new ArticlesRequest.Builder();
        builder.sort(null);
        builder.token(ProfileObject.getCurrentToken());
        builder.free(1);
        return builder;
    }

    public ArticlesRequest.Builder loadPopularArticles() {
        ArticlesRequest.Builder builder = new ArticlesRequest.Builder();
        builder.sort(SORT_POPULARITY);
        builder.token(ProfileObject.getCurrentToken());
        builder.popular(1);
        return builder;
    }

    /**
     * No sort is set, so the order is left to whatever the builder or server uses by default.
     */
    public ArticlesRequest.Builder loadFavouriteArticles() {
        ArticlesRequest.Builder builder = new ArticlesRequest.Builder();
        builder.favourite(1);
        builder.token(ProfileObject.getCurrentToken());
        return builder;
    }

    /**
     * History articles sort by SORT_DATE, while loadHistoryUnionArticles and loadHistoryIssues
     * sort by SORT_READ_AT.
     */
    public ArticlesRequest.Builder loadHistoryArticles() {
        ArticlesRequest.Builder builder = new ArticlesRequest.Builder();
        builder.history(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_DATE);
        return builder;
    }

    /**
     * Uses the same history flag and SORT_DATE sort as loadHistoryArticles, applied to the RSS
     * builder.
     */
    public RssRequest.Builder loadHistoryRss() {
        RssRequest.Builder builder = new RssRequest.Builder();
        builder.history(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_DATE);
        return builder;
    }

    /**
     * Unlike loadFavouriteArticles, this also sets withHidden, so hidden items stay in the
     * favourites list.
     */
    public UnionArticlesRequest.Builder loadFavouriteUnionArticles() {
        UnionArticlesRequest.Builder builder = new UnionArticlesRequest.Builder();
        builder.favourite(1);
        builder.withHidden(1);
        builder.token(ProfileObject.getCurrentToken());
        return builder;
    }

    /**
     * Filters by the like flag, includes hidden items, and passes a null sort as loadFreeArticles
     * does.
     */
    public UnionArticlesRequest.Builder loadLikedUnionArticles() {
        UnionArticlesRequest.Builder builder = new UnionArticlesRequest.Builder();
        builder.like(1);
        builder.sort(null);
        builder.withHidden(1);
        builder.token(ProfileObject.getCurrentToken());
        return builder;
    }

    public UnionArticlesRequest.Builder loadHistoryUnionArticles() {
        UnionArticlesRequest.Builder builder = new UnionArticlesRequest.Builder();
        builder.history(1);
        builder.withHidden(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_READ_AT);
        return builder;
    }

    /**
     * Builds the first page of a magazine's RSS. The overload below adds a pagination key for the
     * pages after it.
     */
    public RssRequest.Builder loadRssByMagazine(int magazineId) {
        RssRequest.Builder builder = new RssRequest.Builder();
        builder.magazineId(Integer.toString(magazineId));
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_DATE);
        return builder;
    }

    /**
     * nextPage is set as the pagination key, so callers pass the key from the previous response to
     * continue the same magazine feed sorted by SORT_DATE.
     */
    public RssRequest.Builder loadRssByMagazine(String nextPage, int magazineId) {
        RssRequest.Builder builder = new RssRequest.Builder();
        builder.magazineId(Integer.toString(magazineId));
        builder.paginationKey(nextPage);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_DATE);
        return builder;
    }

    /**
     * Recommended RSS uses the MIX sort value, not a date or recommendation sort.
     */
    public RssRequest.Builder loadRss() {
        RssRequest.Builder builder = new RssRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.recommend(1);
        builder.sort(MIX);
        return builder;
    }

    /**
     * The parameter named id is a whole BaseIdRequest.Builder, not a number. The caller sets the
     * id on it, and this method only adds the token before sending a PromoRequest.
     */
    public static void loadBanners(BaseIdRequest.Builder id, ResponseCallback<List<PromoBannerObject>> callback) {
        id.token(ProfileObject.getCurrentToken());
        PromoRequest request = new PromoRequest(id);
        request.send(callback);
    }

    /**
     * Sets the current token, then wraps and sends the issues request.
     */
    public static void loadIssues(IssuesRequest.Builder builder, ResponseCallback callback) {
        builder.token(ProfileObject.getCurrentToken());
        IssuesRequest request = new IssuesRequest(builder);
        request.send(callback);
    }

    public static void loadPodcastCycles(CyclesRequest.Builder builder, ResponseCallback callback) {
        builder.token(ProfileObject.getCurrentToken());
        CyclesRequest request = new CyclesRequest(builder);
        request.send(callback);
    }

    /**
     * id is set after the token and replaces any id already on the builder, so the argument, not
     * the builder, decides which category is loaded.
     */
    public static void loadPodcastCategory(int id, PodcastCategoryRequest.Builder builder, ResponseCallback callback) {
        builder.token(ProfileObject.getCurrentToken());
        builder.id(id);
        PodcastCategoryRequest request = new PodcastCategoryRequest(builder);
        request.send(callback);
    }

    /**
     * Makes sure "score" is among the expanded fields. A non-empty expand gets ",score" appended,
     * for example "slug" becomes "slug,score"; a null or empty expand becomes "score". Calling
     * this twice with the same builder appends it again, giving "slug,score,score".
     */
    public static void loadContentPage(int id, ContentPageRequest.Builder builder, ResponseCallback callback) {
        builder.token(ProfileObject.getCurrentToken());
        if ((builder.expand != null)&&(!builder.expand.isEmpty())) {
            builder.expand = builder.expand+",score";
        } else {
            builder.expand("score");
        }
        builder.id(id);
        ContentPageRequest request = new ContentPageRequest(builder);
        request.send(callback);
    }

    /**
     * Asks for the full expand set, structure included. getIssueByIdWithoutStructure drops only
     * structure, and getFullIssueById asks for structure alone.
     */
    public static void getIssueById(int id, ResponseCallback callback) {
        BaseIdRequest.Builder idBuilder = new BaseIdRequest.Builder();
        idBuilder.id(id);
        idBuilder.token(ProfileObject.getCurrentToken());
        idBuilder.expand("structure,description,previews,has_audio_episodes");
        IssueRequest request = new IssueRequest(idBuilder);
        request.send(callback);
    }

    public static void getIssueByIdWithoutStructure(int id, ResponseCallback callback) {
        BaseIdRequest.Builder idBuilder = new BaseIdRequest.Builder();
        idBuilder.id(id);
        idBuilder.token(ProfileObject.getCurrentToken());
        idBuilder.expand("description,previews,has_audio_episodes");
        IssueRequest request = new IssueRequest(idBuilder);
        request.send(callback);
    }

    /**
     * id is a magazine id here, not an issue id. It lists that magazine's issues with distinct set
     * and no sort.
     */
    public static void getIssueByMagazineId(int id, ResponseCallback callback) {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.distinct(1);
        builder.magazineId(Integer.toString(id));
        builder.token(ProfileObject.getCurrentToken());
        IssuesRequest request = new IssuesRequest(builder);
        request.send(callback);
    }

    /**
     * An instance method, unlike its static siblings. It expands only structure and none of the
     * description or preview fields.
     */
    public void getFullIssueById(int id, ResponseCallback callback) {
        BaseIdRequest.Builder idBuilder = new BaseIdRequest.Builder();
        idBuilder.id(id);
        idBuilder.token(ProfileObject.getCurrentToken());
        idBuilder.expand("structure");
        IssueRequest request = new IssueRequest(idBuilder);
        request.send(callback);
    }

    /**
     * Identical to the String overload below apart from the id type passed to the builder.
     */
    public static void getArticleById(int id, ResponseCallback callback) {
        BaseIdRequest.Builder idBuilder = new BaseIdRequest.Builder();
        idBuilder.id(id);
        idBuilder.expand("content,slug,downloaded_count,is_content_shortened");
        idBuilder.token(ProfileObject.getCurrentToken());
        ArticleRequest request = new ArticleRequest(idBuilder);
        request.send(callback);
    }

    public static void getArticleById(String id, ResponseCallback callback) {
        BaseIdRequest.Builder idBuilder = new BaseIdRequest.Builder();
        idBuilder.id(id);
        idBuilder.expand("content,slug,downloaded_count,is_content_shortened");
        idBuilder.token(ProfileObject.getCurrentToken());
        ArticleRequest request = new ArticleRequest(idBuilder);
        request.send(callback);
    }

    /**
     * Uses the same expand list as getArticleById but sends a SingleRssRequest. The int overload
     * below differs only in id type.
     */
    public static void getRssById(String id, ResponseCallback callback) {
        BaseIdRequest.Builder idBuilder = new BaseIdRequest.Builder();
        idBuilder.id(id);
        idBuilder.expand("content,slug,downloaded_count,is_content_shortened");
        idBuilder.token(ProfileObject.getCurrentToken());
        SingleRssRequest request = new SingleRssRequest(idBuilder);
        request.send(callback);
    }

    public static void getRssById(int id, ResponseCallback callback) {
        BaseIdRequest.Builder idBuilder = new BaseIdRequest.Builder();
        idBuilder.id(id);
        idBuilder.expand("content,slug,downloaded_count,is_content_shortened");
        idBuilder.token(ProfileObject.getCurrentToken());
        SingleRssRequest request = new SingleRssRequest(idBuilder);
        request.send(callback);
    }

    /**
     * Sets distinct and SORT_DATE, with no magazine filter.
     */
    public IssuesRequest.Builder loadMagazineIssues() {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.distinct(1);
        builder.sort(SORT_DATE);
        builder.token(ProfileObject.getCurrentToken());
        return builder;
    }

    /**
     * Same as loadRecommendedIssues(false, null): unrestricted and with no reference issue.
     */
    public IssuesRequest.Builder loadRecommendedIssues() {
        return loadRecommendedIssues(false, null);
    }

    /**
     * A non-null conditionIssueId is used both as the recommendation reference and as an excluded
     * id. With limited, the query is restricted to the profile's magazines and sorted by date,
     * without recommend or distinct. For example, (true, 42) gives recommendForIssueId "42",
     * excludeId "42", the joined magazine ids and sort "-date".
     */
    public IssuesRequest.Builder loadRecommendedIssues(boolean limited, Integer conditionIssueId) {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        if (conditionIssueId != null) {
            builder.recommendForIssueId(Integer.toString(conditionIssueId));
            builder.excludeId(Integer.toString(conditionIssueId));
        }
        if (limited) {
            builder.magazineId(TextUtils.join(",", ProfileObject.getInstance().getMagazineIds()));
            builder.sort(SORT_DATE);
        } else {
            builder.recommend(1);
            builder.distinct(1);
            builder.sort(SORT_RECOMMENDATION);
        }
        builder.token(ProfileObject.getCurrentToken());
        return builder;
    }

    /**
     * Pairs the popular flag with SORT_POPULARITY and sets distinct.
     */
    public IssuesRequest.Builder loadPopularIssues() {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.popular(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_POPULARITY);
        builder.distinct(1);
        return builder;
    }

    /**
     * Uses no recommend or popular flag, only the recommendation sort and distinct.
     */
    public IssuesRequest.Builder loadAllIssues() {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_RECOMMENDATION);
        builder.distinct(1);
        return builder;
    }

    /**
     * categoryId is sent as a string and sorted by SORT_CATEGORY_POSITION, the only use of that
     * key here.
     */
    public IssuesRequest.Builder loadCategoryIssues(int categoryId) {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.categoryId(Integer.toString(categoryId));
        builder.distinct(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_CATEGORY_POSITION);
        return builder;
    }

    /**
     * Free issues sort by SORT_DATE, while loadFreeArticles passes a null sort.
     */
    public IssuesRequest.Builder loadFreeIssues() {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.sort(SORT_DATE);
        builder.token(ProfileObject.getCurrentToken());
        builder.free(1);
        return builder;
    }

    /**
     * Lists one magazine's issues by date. The overload below also leaves out one issue id.
     */
    public IssuesRequest.Builder loadArchiveIssues(int magazineId) {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.magazineId(Integer.toString(magazineId));
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_DATE);
        return builder;
    }

    /**
     * excludeIssueId is sent as a string through excludeId, the same setter loadRecommendedIssues
     * uses for its reference issue.
     */
    public IssuesRequest.Builder loadArchiveIssues(int magazineId, int excludeIssueId) {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.magazineId(Integer.toString(magazineId));
        builder.excludeId(Integer.toString(excludeIssueId));
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_DATE);
        return builder;
    }

    /**
     * History issues sort by SORT_READ_AT, as union-article history does.
     */
    public IssuesRequest.Builder loadHistoryIssues() {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.history(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_READ_AT);
        return builder;
    }

    /**
     * The sort value is built by prefixing SORT_FAVOURITE_AT with "-", giving "-favorite_at".
     */
    public IssuesRequest.Builder loadFavouriteIssues() {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.favourite(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort("-" + SORT_FAVOURITE_AT);
        return builder;
    }

    /**
     * Sets distinct and magazineInFavorite(1), sorted by SORT_DATE.
     */
    public IssuesRequest.Builder loadFollowsIssues() {
        IssuesRequest.Builder builder = new IssuesRequest.Builder();
        builder.distinct(1);
        builder.magazineInFavorite(1);
        builder.token(ProfileObject.getCurrentToken());
        builder.sort(SORT_DATE);
        return builder;
    }
}
