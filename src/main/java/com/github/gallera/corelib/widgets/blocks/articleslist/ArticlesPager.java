/*
 * Shows a title above a horizontally paged strip of article cards, loads the cards through
 * ContentManager and advances them automatically every five seconds. A caller sets a request
 * builder with setBuilder and then calls the load method that matches its subtype; the result goes
 * through setArticles, which builds a fresh inner adapter. The view is its own Runnable: a Handler
 * reposts run while the pager is idle, and scroll-state changes cancel or restart that timer.
 * Starting a download from a card sets swipePaused, and any SuccessEvent received through EventBus
 * clears it, so sliding stops while a download is in progress.
 */
package com.github.gallera.corelib.widgets.blocks.articleslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.ArticlesLoadedEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.backlib.events.ViewClickEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ConfigObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.requests.content.ArticlesRequest;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.models.requests.content.RssRequest;
import com.github.gallera.corelib.models.requests.content.UnionArticlesRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.utils.other.OnUnfavClickListener;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.InfinitePagerAdapter;
import com.github.gallera.corelib.widgets.baseviews.SmartViewPager;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vertical layout that holds a title text view and a SmartViewPager, added in that order by init.
 * It listens to its own pager's scroll state and acts as the Runnable for the slide timer.
 */
public class ArticlesPager extends LinearLayout implements ViewPager.OnPageChangeListener,
        Runnable {

    /**
     * Values for the style field; getLayout picks the card layout only for CARDS, and every other
     * value gets the plain article layout.
     */
    public class Style {
        public static final int NONE = 0;
        public static final int CARDS = 1;
    }

    /**
     * Delay in milliseconds between automatic page advances, used for every postDelayed call on
     * the handler.
     */
    private static final int SLIDE_DELAY = 5000;

    /**
     * Created without a Looper argument, so it posts to the thread that builds the view. Runnables
     * posted here touch the pager directly.
     */
    private Handler handler = new Handler();

    private SmartViewPager articlesPagerView;
    private ArticlesPagerAdapter articlesPagerAdapter;
    /**
     * Copied into each new adapter's hasGift when setArticles runs, so setHasGift must come before
     * setArticles to take effect.
     */
    boolean vHasGift;

    /**
     * Shared by the three load methods, each of which casts it to its own builder subtype. A
     * builder of another subtype makes that cast throw ClassCastException.
     */
    private BaseListRequest.Builder builder;

    private CoreTextView titleTextView;

    /**
     * Read from resources during field initialisation, which runs before init, so both margins are
     * ready when init lays out the title.
     */
    private int titlesLeftPadding = getResources().getDimensionPixelOffset(R.dimen.titles_left_padding);
    private int titlesPadding = getResources().getDimensionPixelOffset(R.dimen.titles_padding);

    /**
     * Overwritten by the artStyle attribute when the view is inflated from XML.
     */
    public int style = Style.NONE;
    /**
     * A value above 1 makes the adapter size pages so that two fit on screen, provided there is
     * more than one article.
     */
    public int spanCount = 1;
    /**
     * When false, setArticles keeps the view GONE even if articles arrived.
     */
    public boolean isVisibleItem = true;
    /**
     * While true, run skips advancing but keeps rescheduling itself. It is set when a card starts
     * a download and cleared by downloadSuccessEvent.
     */
    public boolean swipePaused = false;

    /**
     * Code-created instances pass null, so init keeps the resource defaults for style, column
     * count and title appearance.
     */
    public ArticlesPager(Context context) {
        super(context);
        init(null);
    }

    public ArticlesPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init recycles this TypedArray after reading it, so it must not be used again here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArticlesPager);
        init(a);
    }

    public ArticlesPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArticlesPager);
        init(a);
    }

    /**
     * Called from the adapter's onItemClick without a null check, so it has to be set before any
     * card is tapped.
     */
    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setText(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    /**
     * Replaces the whole adapter instead of updating the old one, so the pager rebuilds every
     * page. An empty list always hides the view; a non-empty list shows it only when isVisibleItem
     * is true.
     */
    public void setArticles(List<ArticleObject> articles) {
        // The list must be non-null, since size() is called before any check.
        if (articles.size() > 0) {
            setVisibility(isVisibleItem ? VISIBLE : GONE);
        } else {
            setVisibility(GONE);
        }
        // Building the adapter also recomputes the shared pageWidth from spanCount and the list
        // size.
        articlesPagerAdapter = new ArticlesPagerAdapter(articles);
        articlesPagerAdapter.hasGift = vHasGift;
        articlesPagerView.setAdapter(articlesPagerAdapter);
        articlesPagerAdapter.notifyDataSetChanged();
    }


    /**
     * Must be called before any load method, with the builder subtype that method casts to.
     */
    public void setBuilder(BaseListRequest.Builder builder) {
        this.builder = builder;
    }

    public void setArticlesTitle(String articlesTitle) {
        titleTextView.setText(articlesTitle);
    }

    /**
     * Expects an ArticlesRequest.Builder. Success fills the pager, and an empty result
     * additionally posts ArticlesLoadedEvent so listeners learn that nothing was found.
     */
    public void loadArticles() {
        ContentManager.loadArticles((ArticlesRequest.Builder) builder, new ContextedResponseCallback<List<ArticleObject>>(getContext()) {
            @Override
            public void onSuccess(List<ArticleObject> response) {
                setArticles(response);
                // The event is posted only for an empty result. A non-empty load goes only through
                // setArticles.
                if (response.size() == 0) {
                    EventBus.getDefault().post(new ArticlesLoadedEvent());
                }
            }

            // The paged variant drops pageCount and reuses the single-argument handler, so all
            // pages are treated the same.
            @Override
            public void onSuccess(List<ArticleObject> response, int pageCount) {
                onSuccess(response);
            }
        });
    }

    /**
     * Same flow as loadArticles, but it casts the builder to RssRequest.Builder and goes through
     * the RSS list loader.
     */
    public void loadRssArticles() {
        ContentManager.loadRssList((RssRequest.Builder) builder, new ContextedResponseCallback<List<ArticleObject>>(getContext()) {
            @Override
            public void onSuccess(List<ArticleObject> response) {
                setArticles(response);
                if (response.size() == 0) {
                    EventBus.getDefault().post(new ArticlesLoadedEvent());
                }
            }

            @Override
            public void onSuccess(List<ArticleObject> response, int pageCount) {
                onSuccess(response);
            }
        });
    }

    /**
     * Same flow again for union lists. The builder must be an UnionArticlesRequest.Builder.
     */
    public void loadUnionArticles() {
        ContentManager.loadUnionArticlesList((UnionArticlesRequest.Builder) builder, new ContextedResponseCallback<List<ArticleObject>>(getContext()) {
            @Override
            public void onSuccess(List<ArticleObject> response) {
                setArticles(response);
                if (response.size() == 0) {
                    EventBus.getDefault().post(new ArticlesLoadedEvent());
                }
            }

            @Override
            public void onSuccess(List<ArticleObject> response, int pageCount) {
                onSuccess(response);
            }
        });
    }

    /**
     * Builds both children and registers with EventBus. Values from the styleable array override
     * the resource defaults read just before, and a null array keeps those defaults.
     */
    private void init(TypedArray a) {
        setOrientation(VERTICAL);

        // иницилизируем параметры отображения для всего списка
        titleTextView = new CoreTextView(getContext());
        // Registration happens at construction, before the view is attached. onAttachedToWindow
        // checks isRegistered so it does not register twice.
        EventBus.getDefault().register(this);
        int titleTextColor = getResources().getColor(R.color.titles_text_color);
        boolean isTopCaps = getContext().getResources().getBoolean(R.bool.headersCaps);
        int articleHeight = getResources().getDimensionPixelOffset(R.dimen.article_height);
        int titleTextSize = getResources().getDimensionPixelSize(R.dimen.title_size);

        // Each attribute read passes the current default, so an attribute missing from XML leaves
        // the resource value in place.
        if (a != null) {
            // The style is read with getLayoutDimension, so whatever integer the attribute holds
            // becomes the style value compared against Style constants.
            style = a.getLayoutDimension(R.styleable.ArticlesPager_artStyle, style);
            spanCount = a.getInt(R.styleable.ArticlesPager_artColumnCount, spanCount);
            titleTextColor = a.getColor(R.styleable.ArticlesPager_artTitleTextColor, titleTextColor);
            // The value read here is applied as raw pixels by the COMPLEX_UNIT_PX call below.
            titleTextSize = a.getInt(R.styleable.ArticlesPager_artTitleTextSize, titleTextSize);
            isTopCaps = a.getBoolean(R.styleable.ArticlesPager_artTitleTextAllCaps, isTopCaps);
            // Recycled once all reads are done. Every attribute has to be read above this line.
            a.recycle();
        }

        // Pixel units match getDimensionPixelSize, so the resource size is used without a second
        // density scaling.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTextView.setTextColor(titleTextColor);
        titleTextView.setCustomFont(getContext(), getResources().getString(R.string.custom_font_titles), Typeface.NORMAL);
        titleTextView.setAllCaps(isTopCaps);


        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin uses its own dimension, while the top, right and bottom margins share
        // titles_padding.
        layoutParams.setMargins(titlesLeftPadding, titlesPadding, titlesPadding, titlesPadding);
        titleTextView.setLayoutParams(layoutParams);

        articlesPagerView = new SmartViewPager(getContext());
        articlesPagerView.addOnPageChangeListener(this);

        // Parallax transformer. For position 0.5 the image moves by -0.5 × 64 dp, that is 32 dp to
        // the left. It relies on every page layout having a view with the article_image_view id.
        articlesPagerView.setPageTransformer(false, (page, position) -> {
            // shifts the article image against the scroll direction
            if (position >= -1F && position <= 1F) {
                // Positions outside -1..1 belong to pages that are fully off screen, so they are
                // skipped and keep their last translation.
                View articleImage = page.findViewById(R.id.article_image_view);
                articleImage.setTranslationX(-position * Sizes.dpToPxExt(64));
            }
        });

        // The title is added first so it sits above the pager in this vertical layout.
        addView(titleTextView);
        int margin = Sizes.dpToPxExt(6);
        articlesPagerView.setPageMargin(margin);

        // Full width, with a fixed height taken from article_height, so every page has the same
        // height whichever layout it uses.
        LayoutParams layoutPagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, articleHeight);
        layoutPagerParams.leftMargin = Sizes.dpToPxExt(0);
        layoutPagerParams.rightMargin = Sizes.dpToPxExt(0);
        articlesPagerView.setLayoutParams(layoutPagerParams);
        addView(articlesPagerView);
    }


    /**
     * Written by the adapter constructor and returned by getPageWidth for every position. It is a
     * fraction of the pager width, where 1 means one page fills the pager.
     */
    private float pageWidth = 1f;

    /**
     * Binds ArticleObject data into inflated page views through InfinitePagerAdapter's bind and
     * getLayout hooks. It also handles favourite and download toggles for each card.
     */
    private class ArticlesPagerAdapter extends InfinitePagerAdapter implements OnUnfavClickListener {

        /**
         * Copied from vHasGift by setArticles, and read through hasGift() when bind chooses the
         * badge and lock state.
         */
        public boolean hasGift;

        public final List<ArticleObject> articles;

        public List<ArticleObject> getArticles() {
            return articles;
        }

        /**
         * Chooses the page width once per list. With spanCount 2, a 1080 px screen and a 6 dp
         * value of 18 px, the width is (1080 - 18) / 2160 ≈ 0.49, which fits two pages with a gap.
         * A single article always gets the full width.
         */
        ArticlesPagerAdapter(List<ArticleObject> articles) {
            this.articles = articles;
            if (ArticlesPager.this.spanCount > 1 && articles.size() > 1) {
                pageWidth = (Sizes.getScreenSize().x - Sizes.dpToPxExt(6)) / (Sizes.getScreenSize().x * 2.0F);
            } else  {
                pageWidth = 1;
            }
        }

        @Override
        public float getPageWidth(int position) {
            return pageWidth;
        }

        /**
         * Linear search returning the list index of the first article with this id, or -1 when
         * none matches.
         */
        private int findIndexById(int id) {
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).getId() == id)
                    return i;
            }

            return -1;
        }

        /**
         * Fills one page view for the article at this list index and wires its click, favourite
         * and download handlers. The handlers capture this article and these views.
         */
        @Override
        protected void bind(View view, final int position) {
            // Stores the list index on the view so other code can map a page view back to its
            // article.
            view.setTag(position);

            view.setOnClickListener(clickView -> {
                // Taps are ignored while no profile exists. Otherwise the tap goes through
                // onItemClick, which posts the analytics event and calls the outer listener.
                if (ProfileObject.getInstance() == null) {
                    return;
                }
                ArticlesPagerAdapter.this.onItemClick(articles.get(position));
            });

            // The index is used unchanged for the article list, so it has to lie between 0 and
            // getActualCount() - 1.
            final ArticleObject article = articles.get(position);

            final UniversalImageView imageView = (UniversalImageView) view.findViewById(R.id.article_image_view);
            final CoreTextView descriptionView = (CoreTextView) view.findViewById(R.id.article_description_text_view);
            final CoreTextView numberView = (CoreTextView) view.findViewById(R.id.number_text);
            final CoreTextView dateView = (CoreTextView) view.findViewById(R.id.date);
            final CoreTextView categoryTextView = (CoreTextView) view.findViewById(R.id.category_text);
            final View categoryLayout = view.findViewById(R.id.category_layout);
            final AppCompatImageView categoryImageView = (AppCompatImageView) view.findViewById(R.id.category_icon);

            final AppCompatImageView articleCheckBox = (AppCompatImageView) view.findViewById(R.id.article_check_box);
            final AppCompatImageView freeImageView = (AppCompatImageView) view.findViewById(R.id.free_image_view);
            final LinearLayout buttons = (LinearLayout) view.findViewById(R.id.unlockedButtons);
            final AppCompatImageView lockImageView = (AppCompatImageView) view.findViewById(R.id.lock);

            // Every branch hides the lock and shows the buttons. They differ only in the free
            // badge: it is hidden for RSS articles the user can open and for ordinary articles,
            // shown for free articles when the adapter has a gift, and otherwise left as inflated.
            if (article.isRssArticle()) {
                if (ProfileObject.getInstance().catalogSubscription() || article.isFree() || article.isBought() || ProfileObject.getInstance().availableFreeArticlesCount > 0) {
                    freeImageView.setVisibility(GONE);
                    lockImageView.setVisibility(GONE);
                    buttons.setVisibility(VISIBLE);
                } else {
                    lockImageView.setVisibility(GONE);
                    buttons.setVisibility(VISIBLE);
                }
            } else if (hasGift()) {
                lockImageView.setVisibility(GONE);
                buttons.setVisibility(VISIBLE);
                if (article.isFree()) {
                   freeImageView.setVisibility(VISIBLE);
                }
            } else {
                freeImageView.setVisibility(GONE);
                if (ProfileObject.getInstance().hasMagazineSubscription(article.getMagazineId())
                        || article.isFree() || article.isBought()) {
                    lockImageView.setVisibility(GONE);
                    buttons.setVisibility(VISIBLE);
                } else {
                    lockImageView.setVisibility(GONE);
                    buttons.setVisibility(VISIBLE);
                }
            }
            // Views for the download toggle. The download callbacks switch them between the idle
            // icon, the spinner and the progress bar.
            final AppCompatImageView downloadImageView = (AppCompatImageView) view.findViewById(R.id.download_image_view);
            final CoreProgressBar indeterminateBar = (CoreProgressBar) view.findViewById(R.id.download_indeterminate_progress);
            indeterminateBar.setIndeterminate(true);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downloadProgress);
            final CoreTextView readTimeView = (CoreTextView) view.findViewById(R.id.read_time);
            imageView.setBackgroundColor(getResources().getColor(R.color.black_75));
            // Both progress drawables get the operator colour so determinate and indeterminate
            // modes look the same.
            progressBar.getProgressDrawable().setColorFilter(
                    getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN);
            progressBar.getIndeterminateDrawable().setColorFilter(
                    getContext().getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_IN);

            imageView.setImageURI(article.getCoverImage());
            descriptionView.setText(article.getDescription());
            // The category row shows only the first category id. If the config has no entry for
            // that id, the row is visible but its text is not set.
            if (article.getCategoriesIds() != null && !article.getCategoriesIds().isEmpty()) {
                categoryLayout.setVisibility(VISIBLE);
                // Looked up in the global config singleton, so categories appear only once that
                // config is loaded.
                ConfigObject.Category category = ConfigObject.getInstance().getCategoryById(article.getCategoriesIds().get(0));
                if (category != null) {
                    categoryTextView.setText(category.name);
                }
            } else {
                categoryLayout.setVisibility(GONE);
            }
            // The trailing space keeps the magazine name apart from the date text that follows it.
            numberView.setText(article.getMagazineName() + " ");
            // Read time is in seconds; a null or zero value hides the label.
            if (article.getReadTime() == null || article.getReadTime() == 0) {
                readTimeView.setVisibility(GONE);
            } else {
                // Rounded to whole minutes: 150 seconds gives 2.5 and rounds to 3, and 20 seconds
                // gives 0.33 and rounds to 0.
                int minutes = Math.round((float) article.getReadTime() / 60);
                readTimeView.setText(ArticlesPager.this.getContext().getResources().getString(R.string.read_minutes, minutes));
            }
            String numAndDate = article.getNumAndDate(ArticlesPager.this.getContext());
            // The separator is added only when there is a number or date, so an empty value leaves
            // the date view blank.
            dateView.setText(!numAndDate.isEmpty() ? " | " + numAndDate : "");

            // Initial favourite state comes from the model. Later changes happen only in the
            // server callbacks below.
            articleCheckBox.setActivated(article.isInFavorite());
            // Favourite toggle. Offline users and skipped users of the operator app get a dialog
            // and no request. Otherwise the matching RSS or article fav or unfav endpoint is
            // called with the current token.
            articleCheckBox.setOnClickListener(clickView -> {
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return;
                }
                // A skipped profile blocks favourites only when GuiUtils reports the operator app;
                // other builds let skipped users through.
                if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
                    AccessibilityManager.getInstance().showSkippedDialog();
                    return;
                }
                // The current model flag decides the direction, so a second tap before the reply
                // arrives sends the same request again.
                if (article.isInFavorite()) {
                    // Local state changes only after the server reports success. The model flag,
                    // the matching database table and the icon are updated in that order.
                    ResponseCallback<ResponseBody> callback = new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            article.setInFavorite(false);
                            if (article.isRssArticle()) {
                                DbWorker.updateRss(article);
                            } else {
                                DbWorker.updateArticle(article);
                            }
                            if (articleCheckBox != null) {
                                articleCheckBox.setActivated(false);
                            }
                        }
                    };

                    // RSS items and magazine articles use separate endpoints and separate database
                    // tables. Both send the id as a decimal string.
                    if (article.isRssArticle()) {
                        ApiClient.getApi().rssUnfav(Integer.toString(article.getId()), ProfileObject.getCurrentToken()).enqueue(callback);
                    } else {
                        ApiClient.getApi().articleUnfav(Integer.toString(article.getId()), ProfileObject.getCurrentToken()).enqueue(callback);
                    }

                } else {
                    // Mirror of the unfav callback. It sets the favourite flag on success and
                    // saves it to the table for the item's type.
                    ResponseCallback<ResponseBody> callback = new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            article.setInFavorite(true);
                            if (article.isRssArticle()) {
                                DbWorker.updateRss(article);
                            } else {
                                DbWorker.updateArticle(article);
                            }
                            if (articleCheckBox != null) {
                                articleCheckBox.setActivated(true);
                            }
                        }
                    };

                    if (article.isRssArticle()) {
                        ApiClient.getApi().rssFav(Integer.toString(article.getId()), ProfileObject.getCurrentToken()).enqueue(callback);
                    } else {
                        ApiClient.getApi().articleFav(Integer.toString(article.getId()), ProfileObject.getCurrentToken()).enqueue(callback);
                    }
                }
            });

            // Downloaded state is read from the local database when the page is bound, using the
            // RSS table or the article table.
            boolean isDownloaded = article.isRssArticle() ? DbWorker.hasRss(article.getId(), true) :
                    DbWorker.hasArticle(article.getId(), true, true);
            downloadImageView.setActivated(isDownloaded);
            // Download toggle. A stored item is deleted instead of downloaded again, a download
            // already running is ignored, and offline or skipped users get the same dialogs as for
            // favourites.
            downloadImageView.setOnClickListener(clickView -> {

                // Every callback posts its view changes to the main looper, so they run on the UI
                // thread whatever thread DownloadManager calls back on. Success activates the
                // icon; error and cancel restore the idle icon.
                DownloadManager.DownloadActionCallback<ArticleObject> callback = new DownloadManager.DownloadActionCallback<ArticleObject>() {
                    @Override
                    public void onSuccess(ArticleObject object) {

                        // A fresh main-looper Handler for each callback. It does not use the outer
                        // handler, so removeCallbacks in onDetachedFromWindow does not cancel
                        // these posts.
                        new Handler(Looper.getMainLooper()).post(() -> {

                            indeterminateBar.setVisibility(GONE);
                            downloadImageView.setVisibility(VISIBLE);

                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                            if (downloadImageView != null) {
                                downloadImageView.setActivated(true);
                            }
                        });
                    }

                    @Override
                    public void onError() {

                        new Handler(Looper.getMainLooper()).post(() -> {

                            progressBar.setVisibility(View.INVISIBLE);
                            indeterminateBar.setVisibility(GONE);
                            downloadImageView.setVisibility(VISIBLE);
                        });
                    }

                    @Override
                    public void onCancel() {

                        new Handler(Looper.getMainLooper()).post(() -> {

                            progressBar.setVisibility(View.INVISIBLE);
                            indeterminateBar.setVisibility(GONE);
                            downloadImageView.setVisibility(VISIBLE);
                        });
                    }

                    @Override
                    public void onProgress(int progress, int size) {

                        // Shows the spinner and progress bar in place of the icon. The progress
                        // value is set the same way for both item types.
                        new Handler(Looper.getMainLooper()).post(() -> {

                            if (progressBar != null) {
                                indeterminateBar.setVisibility(VISIBLE);
                                downloadImageView.setVisibility(GONE);
                                // RSS downloads switch the bar to indeterminate mode, so the
                                // progress value has no visible effect for them.
                                if (article.isRssArticle()) {
                                    progressBar.setIndeterminate(true);
                                    progressBar.setProgress(progress);
                                } else {
                                    progressBar.setIndeterminate(false);
                                    progressBar.setProgress(progress);
                                }

                                progressBar.setVisibility(VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onDeniedAccess(SourceTypes sourceType, Integer sourceId) {

                    }
                };


                // The RSS branch checks the RSS table and RSS_TYPE; the else branch checks the
                // article table and ISSUE_ARTICLE_TYPE.
                if (article.isRssArticle()) {

                    // A stored copy is removed right away and the icon is deactivated; swipePaused
                    // is not changed on this path.
                    if (DbWorker.hasRss(article.getId(), true)) {
                        DbWorker.removeRss(article.getId());
                        downloadImageView.setActivated(false);
                        return;
                    } else if (DownloadManager.alreadyRunning(article.getId(), SourceTypes.RSS_TYPE)) {
                        return;
                    } else if (!Connectivity.isConnected()) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                        return;
                    } else if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
                        AccessibilityManager.getInstance().showSkippedDialog();
                        return;
                    }

                    // Downloads at the current screen size, with the callback above reporting
                    // progress and the result.
                    DownloadManager.downloadArticleObject(getContext(), article, Sizes.getScreenSize(), callback);

                } else {

                    // Same checks for magazine articles. The hasArticle flags match the ones used
                    // for the initial icon state.
                    if (DbWorker.hasArticle(article.getId(), true, true)) {
                        DbWorker.removeArticle(article.getId());
                        downloadImageView.setActivated(false);
                        return;
                    } else if (DownloadManager.alreadyRunning(article.getId(), SourceTypes.ISSUE_ARTICLE_TYPE)) {
                        return;
                    } else if (!Connectivity.isConnected()) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                        return;
                    } else if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
                        AccessibilityManager.getInstance().showSkippedDialog();
                        return;
                    }

                    DownloadManager.downloadArticleObject(getContext(), article, Sizes.getScreenSize(), callback);
                }

                // Reached only after a download starts, since every other path returns.
                // Auto-sliding stays paused until a SuccessEvent arrives.
                swipePaused = true;
            });

            // The category icon is hidden on every bind, whatever the category row shows.
            categoryImageView.setVisibility(GONE);
        }

        /**
         * Real number of articles, used by run to decide whether auto-advance should move forward
         * or go back to the single page.
         */
        @Override
        public int getActualCount() {
            return articles.size();
        }

        /**
         * Chooses the card layout only for Style.CARDS and the plain article layout for every
         * other style value.
         */
        @Override
        protected int getLayout(int position) {
            return style == Style.CARDS ? R.layout.item_card_article : R.layout.item_article;
        }

        /**
         * Posts a ViewClickEvent tagged "recommended" before passing the article to the outer
         * listener.
         */
        @Override
        public void onItemClick(Object object) {
            EventBus.getDefault().post(new ViewClickEvent("recommended"));
            onItemClickListener.onItemClick(object);
        }

        @Override
        public boolean hasGift() {
            return hasGift;
        }

        /**
         * Returning POSITION_NONE makes ViewPager treat every page as changed, so
         * notifyDataSetChanged rebuilds all pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Intentionally empty; pages in this pager have no unfavourite action of their own.
         */
        @Override
        public void unfavClick(Object obj) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Restarts the timer when scrolling settles and cancels it during drags or settling. A smooth
     * scroll started by run goes through settling back to idle, so the timer is posted again once
     * each advance finishes.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            handler.postDelayed(this, SLIDE_DELAY);
        } else {
            handler.removeCallbacks(this);
        }
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
    }

    /**
     * Registers again after a detach and reattach, because onDetachedFromWindow unregisters. It
     * also restarts the slide timer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents a second registration, because init already registers at
        // construction.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A pending post from an idle scroll state can coexist with this one, since neither call
        // removes the other first.
        handler.postDelayed(this, SLIDE_DELAY);
    }

    /**
     * Stops the timer and event delivery while the view is off screen; onAttachedToWindow restores
     * both.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(this);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the handler every SLIDE_DELAY ms. With two or more articles it smooth-scrolls to the
     * next item, and with one article it returns to item 0 if the pager has moved away.
     */
    @Override
    public void run() {
        if (!swipePaused) {
            try {
                // No adapter exists until setArticles has run, so the timer only reschedules.
                if (articlesPagerAdapter == null) return;
                // Advancing uses the pager's current item plus one, and the adapter decides how
                // that index maps to an article.
                if (articlesPagerAdapter.getActualCount() > 1) {
                    articlesPagerView.setCurrentItem(articlesPagerView.getCurrentItem() + 1, true);
                } else if (articlesPagerAdapter.getActualCount() == 1 && articlesPagerView.getCurrentItem() != 0) {
                    articlesPagerView.setCurrentItem(0, true);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Reschedules every time, including while paused, so sliding resumes within one delay
        // after swipePaused is cleared.
        handler.postDelayed(this, SLIDE_DELAY);
    }

    /**
     * Any SuccessEvent on the bus clears the pause, whichever download it came from, and it is
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccessEvent(final SuccessEvent event) {
        swipePaused = false;
    }

    /**
     * Only sets the flag and never clears it. It affects adapters built by later setArticles
     * calls.
     */
    public void setHasGift() {
        this.vHasGift = true;
    }

    /**
     * Returns null until setArticles has created the first adapter.
     */
    public ArticlesPagerAdapter getAdapter() {
        return articlesPagerAdapter;
    }
}
