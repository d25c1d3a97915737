/*
 * Drives a reader pager over an issue's PDF pages and articles. setIndexes maps each page index to
 * the article covering it and collects the pages where a new entry starts; setMode turns those
 * tables into the pager entries for page mode (single or paired), article mode or hybrid mode and
 * hands them to the pager's adapter. openPage, openArticle and changeMode switch between these
 * modes and move the pager, while changeCurrentPageIndex reacts to each new position by updating
 * thumbnails, buttons, the saved page and bus events. Reading time per page is gathered by
 * addStatistics and sent in an open, periodic update and close cycle. setReaderViewPager and
 * setIndexes must come before setMode, which reads the adapter, the page lists and the maps.
 */
package com.github.gallera.corelib.widgets.reader;

import android.os.Handler;
import android.view.View;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ReaderOpenArticleEvent;
import com.github.gallera.corelib.backlib.events.ReaderOpenPageEvent;
import com.github.gallera.corelib.backlib.events.SingleTapEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssuePageObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.StatisticResponse;
import com.github.gallera.corelib.models.objects.StatisticSendObject;
import com.github.gallera.corelib.models.objects.StatisticSession;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the pager callbacks of IReaderViewPager; besides its own fields it writes the given
 * ReaderController's articleId, page and button state.
 */
public class ReaderViewPagerController implements IReaderViewPager {

    /**
     * Set by setPage from the pdfIndex of the pager item.
     */
    private int currentPdfIndex = 0;
    /**
     * Issue id copied into each entry built by setMode, so setIssueId must be called first.
     */
    private int mIssueId = 0;

    ReaderViewPager readerViewPager;
    ReaderController controller;

    /**
     * Read mode stored by setMode; 1 makes openArticle switch to article mode instead of hybrid
     * mode, and 2 hides the TOC and mode buttons.
     */
    int issueReadMode;

    List<IssuePageObject> pdfPages;
    List<ArticleObject> articles;

    /**
     * Pager entries built by setMode; a pager position indexes this list, and
     * pages.get(0).pdfIndex serves as the offset that turns a page index into a thumbnail
     * position.
     */
    public List<Page> pages;

    ReaderViewPager.ReaderState readerState = ReaderViewPager.ReaderState.PAGES;
    ReaderViewPager.PageCount pageCount = ReaderViewPager.PageCount.SINGLE;

    /**
     * Filled by setIndexes: page indexes where a hybrid entry starts, in page order, plus per page
     * the article id (-1 for none) and article title.
     */
    List<Integer> startArticlePageIndexes = new ArrayList<>();
    Map<Integer, Integer> pdfArticlesIds = new HashMap<>();
    Map<Integer, String> pdfArticlesNames = new HashMap<>();

    public ReaderViewPagerController(ReaderController controller) {
        this.controller = controller;
    }

    /**
     * Base pager entry, used alone for article entries, where only the first page index, article
     * id and title matter.
     */
    public class Page {
        String articleTitle = "";
        int issueId = -1;
        int pdfIndex = 0;
        int articleId = 0;
        int podcastId = -1;
    }

    /**
     * Entry that renders one PDF page; pdf is null in double mode when the page has no PDF.
     */
    public class PdfPage extends Page {
        boolean loaded = false;
        float ratio;
        String pdf;
        String thumb;
        int secondArticleId = 0;
    }

    /**
     * Two facing pages in double mode; the left page uses the inherited fields.
     */
    public class TwoPages extends PdfPage {
        String rightPdf;
        String rightThumb;
        int rightPdfIndex = 0;
        int rightArticleId = 0;
    }

    @Override
    public void setPage(int currentItem) {
        // currentItem must be a valid position in pages.
        currentPdfIndex = pages.get(currentItem).pdfIndex;
    }

    public void setIssueId(int mIssueId) {
        this.mIssueId = mIssueId;
    }

    @Override
    public void changePageCount(ReaderViewPager.PageCount pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public void tapTouch() {

        // A single tap toggles the reader overlays and notifies other listeners through
        // SingleTapEvent.
        controller.toggleViews();
        EventBus.getDefault().post(new SingleTapEvent());

    }

    @Override
    public ReaderController getReaderController() {
        return controller;
    }

    public ReaderViewPager.ReaderState getReaderState() {
        return readerState;
    }

    public boolean isDoublePage() {
        return pageCount == ReaderViewPager.PageCount.DOUBLE;
    }

    public void setReaderViewPager(ReaderViewPager readerViewPager) {
        this.readerViewPager = readerViewPager;

    }

    /**
     * Returns the positive podcast id of an article with this id; articles whose podcast id is
     * null or not positive are passed over, and -1 means none. Needs articles from setIndexes.
     */
    public int getArticlePodcastId(int id) {
        for (ArticleObject article : articles) {
            if (article.getId() == id) {
                if (article.getPodcastId() != null && article.getPodcastId() > 0) {
                    return article.getPodcastId();
                }
            }
        }
        return -1;
    }

    /**
     * Example: pages 0..3 where article 7 covers pages 1 and 2 give ids {0:-1, 1:7, 2:7, 3:-1} and
     * start indexes [0, 1, 3].
     */
    public void setIndexes(List<IssuePageObject> pdfPages, List<ArticleObject> articles) {
        this.pdfPages = pdfPages;
        this.articles = articles;

        // Article id of the latest article start; pages without an article do not reset it, so an
        // article interrupted by such a page does not start a new entry again.
        int lastArticle = -1;
        for (IssuePageObject page : pdfPages) {

            // a page starts a new entry unless it continues the previously seen article
            boolean startsNewEntry = true;
            // Every page index gets a key, -1 by default, because setMode and openPage unbox these
            // values.
            pdfArticlesIds.put(page.getIndex(), -1);

            for (ArticleObject article : articles) {

                if (!article.getPages().contains(page.getIndex())) {
                    continue;
                }
                pdfArticlesIds.put(page.getIndex(), article.getId());
                pdfArticlesNames.put(page.getIndex(), article.getTitle());

                // A different article starts a new entry and the break gives the page to it. For
                // the same article the loop goes on, so a later article covering this page can
                // still overwrite the id and title and become lastArticle, while the page is not
                // added as a start.
                if (lastArticle != article.getId()) {

                    lastArticle = article.getId();
                    break;
                }
                startsNewEntry = false;
            }

            if (startsNewEntry) {
                startArticlePageIndexes.add(page.getIndex());
            }
        }
    }

    /**
     * Moves the pager to a page index. In page mode with check set it finds the item whose left or
     * right page matches; without check pdfIndex is used as the pager position itself. Article
     * mode ignores the call.
     */
    public void openPage(int pdfIndex, boolean check) {
        switch (readerState) {
            case PAGES:
                if (check) {
                    for (int i = 0; i < pages.size(); i++) {
                        if (pdfIndex == pages.get(i).pdfIndex || (pages.get(i) instanceof TwoPages && pdfIndex == ((TwoPages) pages.get(i)).rightPdfIndex)) {
                            readerViewPager.setCurrentItem(i);
                            final int i1 = i;
                            // The thumbnail highlight is set 300 ms later, after the pager has
                            // moved, passing the pager position minus the first entry's page
                            // index.
                            new Handler().postDelayed(() -> controller.getThumbsController().setActive(i1 - pages.get(0).pdfIndex), 300L);
                            break;
                        }
                    }
                } else {
                    readerViewPager.setCurrentItem(pdfIndex);
                }
                break;
            case ARTICLES:
                break;
            case HYBRID:
                // A page inside an article opens that article's entry, otherwise the page's own
                // entry is searched; pdfIndex must be a key set by setIndexes since the value is
                // unboxed.
                int id = pdfArticlesIds.get(pdfIndex);
                if (id != -1) {
                    openArticle(id);
                } else {
                    for (int i = 0; i < pages.size(); i++) {
                        if (pdfIndex == pages.get(i).pdfIndex) {
                            readerViewPager.setCurrentItem(i);
                            new Handler().postDelayed(() -> controller.getThumbsController().setActive(pdfIndex - pages.get(0).pdfIndex), 300L);
                            break;
                        }
                    }

                }
                break;
        }
    }

    /**
     * Offset from page index to pager position used by changeMode in single page mode; it stays 0
     * unless set from outside.
     */
    public int minPage = 0;

    @Override
    public void changeMode() {
        // Closes the reading interval of the current item before the entries change.
        addStatistics();
        switch (readerState) {
            case PAGES:
                controller.showBackground();
                // After 500 ms, switches to the article of the current item if it has one; a page
                // with no article only gets the background shown.
                new Handler().postDelayed(() -> {
                    if (pages.get(readerViewPager.getCurrentItem()).articleId > 0) {
                        openArticle(pages.get(readerViewPager.getCurrentItem()).articleId);
                        controller.articleId = pages.get(readerViewPager.getCurrentItem()).articleId;
                    }

                }, 500L);
                break;

            case ARTICLES:
            case HYBRID:
                // Leaving article or hybrid mode back to pages.
                controller.articleId = -1;


                controller.changeMode.setImageDrawable(controller.context.getResources().getDrawable(R.drawable.ic_articles));
                controller.changeMode.hide();
                controller.changeMode.show();
                // The current page index is read before setMode rebuilds the entries, then used to
                // find the same page again.
                int pageIndex = pages.get(readerViewPager.getCurrentItem()).pdfIndex;
                setMode(ReaderViewPager.ReaderState.PAGES, pageCount, issueReadMode, hasCover);
                controller.getThumbsController().refresh(pageCount, ReaderViewPager.ReaderState.PAGES);
                readerViewPager.getAdapter().notifyDataSetChanged();
                // In double mode the pair whose left page matches is chosen; with a cover and six
                // pages, page 5 is entry 3 of 0 | 1-2 | 3-4 | 5. If pageIndex is a right page, no
                // setCurrentItem call is made.
                if (pageCount == ReaderViewPager.PageCount.DOUBLE) {
                    for (int i = 0; i < pages.size(); i++) {
                        if (pages.get(i).pdfIndex == pageIndex) {
                            readerViewPager.setCurrentItem(i);
                            break;
                        }
                    }

                } else {
                    // Assumes positions follow page indexes from minPage, which holds when every
                    // page has a PDF; page 7 with minPage 0 goes to item 7.
                    readerViewPager.setCurrentItem(pageIndex - minPage);
                }
                break;
        }
    }

    public ReaderController.ReaderType getCurrentPageType() {
        return readerViewPager.getAdapter().getCurrentType(readerViewPager.getCurrentItem());
    }

    public int getCurrentArticleId() {
        return readerViewPager.getAdapter().getCurrentArticleId(readerViewPager.getCurrentItem());
    }

    @Override
    public void changeCurrentPageIndex(int position) {

        // Double page mode passes the position less the first page index, article mode with double
        // count leaves the highlight alone, and all other cases use the entry's page index; in
        // single mode with entries from page 0, an entry at page 6 highlights thumbnail 6.
        if (readerState == ReaderViewPager.ReaderState.PAGES && pageCount == ReaderViewPager.PageCount.DOUBLE) {
            controller.getThumbsController().setActive(position - pages.get(0).pdfIndex);
        } else if (readerState == ReaderViewPager.ReaderState.ARTICLES && pageCount == ReaderViewPager.PageCount.DOUBLE) {

        } else {
            controller.getThumbsController().setActive(pages.get(position).pdfIndex - pages.get(0).pdfIndex);
        }

        // Only article or hybrid entries with a positive article id count as an open article; page
        // mode always posts ReaderOpenPageEvent.
        if (pages.get(position).articleId > 0 && (readerState == ReaderViewPager.ReaderState.HYBRID || readerState == ReaderViewPager.ReaderState.ARTICLES)) {
            controller.articleId = pages.get(position).articleId;
            EventBus.getDefault().post(new ReaderOpenArticleEvent(pages.get(position).articleTitle));
        } else {
            controller.articleId = -1;
            EventBus.getDefault().post(new ReaderOpenPageEvent());
        }


        // The last page is saved per issue id; zero or a negative index is stored as 0.
        controller.page = pages.get(position).pdfIndex;
        if (controller.page > 0) {
            SharedPreferencesAPI.saveInt("issuePageIndex" + Integer.toString(controller.getId()), controller.page);
        } else {
            SharedPreferencesAPI.saveInt("issuePageIndex" + Integer.toString(controller.getId()), 0);
        }
        // The TOC button shows unless read mode is 2, only in page or hybrid mode, and either on
        // the first item of an issue with articles or on a contents page, found at controller.page
        // minus the first entry's page index in pdfPages.
        if (controller.issueObject.getStructure().issueReadMode != 2 && (readerState == ReaderViewPager.ReaderState.PAGES || readerState == ReaderViewPager.ReaderState.HYBRID) && ((position == 0 && controller.hasArticles) || pdfPages.get(controller.page - pages.get(0).pdfIndex).isContents())) {
            controller.openToc.setVisibility(View.VISIBLE);
            controller.openTocVisibility = true;
        } else {
            controller.openToc.setVisibility(View.GONE);
            controller.openTocVisibility = false;
        }
        // An item belonging to an article overrides the step above: the TOC is hidden and the mode
        // switch shows unless read mode is 2. This reads the adapter's localPages rather than
        // pages.
        if (readerViewPager.getAdapter().localPages.get(position).articleId > 0) {
            controller.changeModeVisibility = true;
            controller.openTocVisibility = false;
            if (controller.issueObject != null && controller.issueObject.getStructure().issueReadMode != 2) {
                controller.changeMode.setVisibility(View.VISIBLE);
            } else {
                controller.changeMode.setVisibility(View.GONE);
            }
            controller.openToc.setVisibility(View.GONE);

        } else {
            controller.changeModeVisibility = false;
            controller.changeMode.setVisibility(View.GONE);
        }
        // Ends the previous page's reading interval and starts timing this one.
        addStatistics();
        controller.hideViews();

    }


    /**
     * Whether the first page stands alone as a cover in double mode; kept so openArticle and
     * changeMode can rebuild with the same layout.
     */
    boolean hasCover = true;


    /**
     * Rebuilds pages for the given state and count from pdfPages, articles and the setIndexes
     * tables, stores the settings for later rebuilds and passes the list to the adapter; callers
     * here then call notifyDataSetChanged.
     */
    public void setMode(ReaderViewPager.ReaderState readerState, ReaderViewPager.PageCount mode, int readMode, boolean hasCover) {
        this.readerState = readerState;
        this.pageCount = mode;
        this.hasCover = hasCover;
        this.issueReadMode = readMode;

        pages = new ArrayList<>();

        switch (readerState) {
            case ARTICLES:
                for (ArticleObject article : articles) {
                    // One entry per article at its first page, so each article needs at least one
                    // page. Entries are anonymous subclasses whose initializer blocks fill the
                    // inherited fields.
                    pages.add(new Page() {
                        {
                            this.pdfIndex = article.getPages().get(0);
                            this.articleTitle = article.getTitle();
                            this.articleId = article.getId();
                            this.issueId = mIssueId;
                        }
                    });
                }
                break;
            case HYBRID:
                // A start with no article becomes a PDF entry, skipped when it has no PDF; an
                // article start becomes an article entry. ind is used as a position in pdfPages,
                // so page indexes must equal list positions.
                for (int ind : startArticlePageIndexes) {
                    if (pdfArticlesIds.get(ind) == -1) {
                        if (pdfPages.get(ind).getPdf() != null) {
                            pages.add(new PdfPage() {
                                {
                                    this.pdfIndex = ind;
                                    this.articleId = -1;
                                    this.issueId = mIssueId;
                                    this.ratio = pdfPages.get(ind).getRatio();
                                    this.pdf = pdfPages.get(ind).getPdf().getUrl();
                                    this.thumb = pdfPages.get(ind).getThumb().getUrl();
                                }
                            });
                        }
                    } else {
                        pages.add(new Page() {
                            {
                                this.pdfIndex = ind;
                                this.articleId = pdfArticlesIds.get(ind);
                                this.articleTitle = pdfArticlesNames.get(ind);
                                this.issueId = mIssueId;
                            }
                        });
                    }
                }
                break;
            case PAGES:
                switch (mode) {
                    case DOUBLE:
                        // Example: six pages with a cover give 0 | 1-2 | 3-4 | 5. Pages keep their
                        // places in the pairs; a page without a PDF gets a null URL, and the page
                        // fragment then loads only the left page, or none when the left one has
                        // no PDF.
                        if (hasCover) {
                            pages.add(new PdfPage() {
                                {
                                    this.pdfIndex = pdfPages.get(0).getIndex();
                                    this.articleId = pdfArticlesIds.get(pdfIndex);
                                    this.articleTitle = pdfArticlesNames.get(pdfIndex);
                                    this.ratio = pdfPages.get(0).getRatio();
                                    this.issueId = mIssueId;
                                    this.pdf = pdfPages.get(0).getPdf() != null ? pdfPages.get(0).getPdf().getUrl() : null;
                                    this.thumb = pdfPages.get(0).getThumb().getUrl();
                                }
                            });
                        }

                        // Pairs begin after the cover and stop before the last page, so every pair
                        // has a right page; without a cover, five pages give 0-1 | 2-3 and then
                        // page 4 alone.
                        for (int i = hasCover ? 1 : 0; i < pdfPages.size() - 1; i += 2) {
                            int pdfPosition = i;
                            pages.add(new TwoPages() {
                                {
                                    this.pdfIndex = pdfPages.get(pdfPosition).getIndex();
                                    // The right page is taken as the left index plus one and must
                                    // be a key in pdfArticlesIds since the value is unboxed.
                                    this.rightPdfIndex = pdfIndex + 1;
                                    this.articleId = pdfArticlesIds.get(pdfIndex);
                                    this.articleTitle = pdfArticlesNames.get(pdfIndex);
                                    this.issueId = mIssueId;
                                    this.rightArticleId = pdfArticlesIds.get(rightPdfIndex);
                                    this.pdf = pdfPages.get(pdfPosition).getPdf() != null ? pdfPages.get(pdfPosition).getPdf().getUrl() : null;
                                    this.rightPdf = pdfPosition + 1 < pdfPages.size() && pdfPages.get(pdfPosition + 1).getPdf() != null ? pdfPages.get(pdfPosition + 1).getPdf().getUrl() : null;
                                    this.thumb = pdfPages.get(pdfPosition).getThumb().getUrl();
                                    this.rightThumb = pdfPosition + 1 < pdfPages.size() ? pdfPages.get(pdfPosition + 1).getThumb().getUrl() : null;
                                    this.ratio = pdfPages.get(pdfPosition).getRatio();

                                }
                            });
                        }
                        // A lone last page remains when the count is even with a cover or odd
                        // without one.
                        if (pdfPages.size() % 2 == (hasCover ? 0 : 1)) {
                            pages.add(new PdfPage() {
                                {
                                    this.pdfIndex = pdfPages.get(pdfPages.size() - 1).getIndex();
                                    this.articleId = pdfArticlesIds.get(pdfIndex);
                                    this.articleTitle = pdfArticlesNames.get(pdfIndex);
                                    this.issueId = mIssueId;
                                    this.pdf = pdfPages.get(pdfPages.size() - 1).getPdf() != null ? pdfPages.get(pdfPages.size() - 1).getPdf().getUrl() : null;
                                    this.thumb = pdfPages.get(pdfPages.size() - 1).getThumb().getUrl();
                                    this.ratio = pdfPages.get(pdfPages.size() - 1).getRatio();
                                }
                            });
                        }
                        break;
                    default:
                        // Single page mode leaves out pages without a PDF, so after such a page,
                        // item positions and page indexes no longer match.
                        for (IssuePageObject pageObject : pdfPages) {
                            if (pageObject.getPdf() != null) {
                                pages.add(new PdfPage() {
                                    {
                                        this.pdfIndex = pageObject.getIndex();
                                        this.issueId = mIssueId;
                                        this.articleId = pdfArticlesIds.get(pdfIndex);
                                        this.articleTitle = pdfArticlesNames.get(pdfIndex);
                                        this.pdf = pageObject.getPdf().getUrl();
                                        this.ratio = pageObject.getRatio();
                                        this.thumb = pageObject.getThumb().getUrl();
                                    }
                                });
                            }
                        }
                        break;
                }
                break;
        }
        readerViewPager.getAdapter().setPages(pages);

    }

    /**
     * Rows of [sequence number, page index, seconds read, article id or 0, 1 outside page mode
     * else 0], gathered by addStatistics and sent by the update and close calls.
     */
    List<List<Object>> statistic = new ArrayList<>();

    /**
     * Start of the open reading interval in ms; 0 means none, so the next addStatistics writes no
     * row.
     */
    private long statisticPageReadStartTime = 0;
    private int statisticDataIndex = 0;

    /**
     * Page, article and mode flag of the page being timed; they describe the previous page when
     * addStatistics writes its row.
     */
    int pageIndex = -1;
    private int pageArticleId = 0;
    private int pageStateFlag = 0;
    boolean statisticClosed = false;
    private final static long statisticUpdateInterval = 30000;

    /**
     * Bound to the looper of the thread that constructs this object; runs the periodic updates.
     */
    private Handler handler = new Handler();

    /**
     * Re-posts itself every 30 s while sendStatisticUpdate returns true; sendStatisticOpen starts
     * it and sendStatisticClose removes it.
     */
    private Runnable statisticUpdateThread = new Runnable() {
        @Override
        public void run() {
            if (sendStatisticUpdate()) {
                handler.postDelayed(statisticUpdateThread, statisticUpdateInterval);
            }
        }
    };

    private Object lock = new Object();

    @Override
    public boolean sendStatisticUpdate() {
        if (!Connectivity.isConnected()) {
            return true;
        }
        if (StatisticSession.getInstance().session == null) {
            return false;
        }

        if (statisticClosed) {
            statisticClosed = false;
            return false;
        }
        // Flushes the open interval so the batch covers reading time up to now.
        addStatistics();
        ApiClient.getApi().statisticsUpdateIssue(Integer.toString(controller.getId()), new StatisticSendObject(StatisticSession.getInstance().session, statistic)).enqueue(new ResponseCallback<StatisticResponse>() {
            @Override
            public void error404(String message) {
                // A 404 makes the next round stop.
                statisticClosed = true;
            }

            @Override
            public void onSuccess(StatisticResponse result) {

            }
        });
        // A new list numbered from 0 starts the next batch; with the start time at 0, the
        // following addStatistics writes no row and only restarts timing from now.
        statisticDataIndex = 0;
        statistic = new ArrayList<>();
        statisticPageReadStartTime = 0;
        addStatistics();

        return true;
    }

    @Override
    public void sendStatisticClose() {

        // Pending updates are cancelled first, even when offline.
        handler.removeCallbacks(statisticUpdateThread);
        if (!Connectivity.isConnected()) {
            return;
        }

        addStatistics();
        ApiClient.getApi().statisticsCloseIssue(Integer.toString(controller.getId()), new StatisticSendObject(StatisticSession.getInstance().session, statistic)).enqueue(new ResponseCallback<StatisticResponse>() {
            @Override
            public void onSuccess(StatisticResponse result) {
                // The session is cleared only when the close call succeeds.
                StatisticSession.getInstance().session = null;
            }
        });
    }

    @Override
    public void sendStatisticOpen() {

        if (!Connectivity.isConnected()) {
            return;
        }

        // Opens a session with the current profile token; on success the session is saved and the
        // first update runs 30 s later.
        ApiClient.getApi().statisticsOpenIssue(Integer.toString(controller.getId()), ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<StatisticSession>() {
            @Override
            public void onSuccess(StatisticSession result) {
                result.save();
                handler.postDelayed(statisticUpdateThread, statisticUpdateInterval);
            }

        });

    }

    @Override
    public void addStatistics() {

        if (readerViewPager.getAdapter().localPages.size() > readerViewPager.getCurrentItem() && readerViewPager.getCurrentItem() != -1) {
            ReaderViewPagerController.Page localPage = readerViewPager.getAdapter().localPages.get(readerViewPager.getCurrentItem());
            final float readTime = (System.currentTimeMillis() - statisticPageReadStartTime) / 1000.0f;
            // Intervals of one second or less are dropped: page 4 timed from 10 000 ms to 12 500
            // ms gives readTime 2.5 and the row [n, 4, 2.5, artId, flag].
            if (statisticPageReadStartTime > 0 && readTime > 1) {
                final int artId = pageArticleId;
                final int stateFlag = pageStateFlag;
                statistic.add(new ArrayList<Object>() {{
                    add(statisticDataIndex);
                    add(pageIndex);
                    add(readTime);
                    // Ids of zero or below, such as the -1 of pages without an article, are sent
                    // as 0.
                    add(artId <= 0 ? 0 : artId);
                    add(stateFlag);
                }});
                statisticDataIndex++;
            }
            pageIndex = localPage.pdfIndex;
            pageArticleId = localPage.articleId;
            pageStateFlag = readerState != ReaderViewPager.ReaderState.PAGES ? 1 : 0;
            statisticPageReadStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows an article's entry, first switching from page mode to article mode when read mode is 1
     * and to hybrid mode otherwise.
     */
    public void openArticle(int articleId) {

        controller.articleId = articleId;

        controller.changeMode.setImageDrawable(controller.context.getResources().getDrawable(R.drawable.ic_pdf));
        controller.changeMode.hide();
        controller.changeMode.show();
        switch (readerState) {
            case PAGES:


                // Thumbnails are refreshed as single pages. This case has no break and falls
                // through to find the article among the rebuilt entries.
                setMode(issueReadMode == 1 ? ReaderViewPager.ReaderState.ARTICLES : ReaderViewPager.ReaderState.HYBRID, pageCount, issueReadMode, hasCover);
                controller.getThumbsController().refresh(ReaderViewPager.PageCount.SINGLE, issueReadMode == 1 ? ReaderViewPager.ReaderState.ARTICLES : ReaderViewPager.ReaderState.HYBRID);
                readerViewPager.getAdapter().notifyDataSetChanged();

            case ARTICLES:
            case HYBRID:
                // First entry with this article id; item 0 is used when none matches.
                int ind = 0;
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i).articleId == articleId) {
                        ind = i;
                        break;
                    }
                }
                readerViewPager.setCurrentItem(ind);
                // Item 0 is handled by calling changeCurrentPageIndex(0) directly, so its buttons,
                // events and statistics are updated for that position as well.
                if (ind == 0) {
                    changeCurrentPageIndex(0);
                }
                break;
        }
    }
}
