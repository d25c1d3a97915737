package ru.fensazo.android.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.SearchItem;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.models.requests.content.IssuesRequest;
import com.github.gallera.corelib.models.requests.content.SearchRequest;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.blocks.search.searchresults.SearchViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.AnimatedItemClickListener;
import ru.fensazo.android.utils.guiutils.ArticleItemClickListener;
import ru.fensazo.android.utils.guiutils.PodcastItemClickListener;
import ru.fensazo.android.utils.others.AppRouter;

/**
 * Results of a search (argument "query"): tabs for articles, issues and audio, each a page of
 * the core SearchViewPager that loads further pages itself. This screen runs the first page of
 * the three searches (GET v3/search with type article / audio_episode, GET v3/issue with query)
 * and hands the results, the request builders and the click handling to the pager. The tabs and
 * the pager are placed into a plain container.
 */
public class SearchResultsFragment extends BaseFragment {

    private static final int PER_PAGE = 20;
    private static final String PRE_TAG = "<b>";
    private static final String POST_TAG = "</b>";

    private SearchViewPager pager;
    private TabLayout tabs;

    private final SearchRequest.Builder articlesBuilder = new SearchRequest.Builder();
    private final IssuesRequest.Builder issuesBuilder = new IssuesRequest.Builder();
    private final SearchRequest.Builder podcastsBuilder = new SearchRequest.Builder();
    private List<SearchItem> articles;
    private List<IssueObject> issues;
    private List<SearchItem> podcasts;
    private int articlesCount, issuesCount, podcastsCount;

    @Override
    public String getFragmentTag() {
        return "SEARCH_RESULTS_FRAGMENT";
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_main_empty;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        tabs = new TabLayout(getContext());
        layout.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new SearchViewPager(getContext());
        // The pager's pages are fragments, which need a container id.
        pager.setId(View.generateViewId());
        layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ((ViewGroup) view).addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String query = getArguments().getString("query");
        articlesBuilder.query(query).preTag(PRE_TAG).postTag(POST_TAG).type("article");
        podcastsBuilder.query(query).preTag(PRE_TAG).postTag(POST_TAG).type("audio_episode");
        issuesBuilder.query(query);
        for (BaseListRequest.Builder builder : new BaseListRequest.Builder[]{articlesBuilder, issuesBuilder, podcastsBuilder}) {
            builder.perPage(PER_PAGE);
            builder.page(1);
        }

        new SearchRequest(articlesBuilder).send(new FirstPageCallback<List<SearchItem>>(articlesBuilder) {
            @Override
            void onFirstPage(List<SearchItem> items, int count) {
                articles = items;
                articlesCount = count;
            }
        });
        new IssuesRequest(issuesBuilder).send(new FirstPageCallback<List<IssueObject>>(issuesBuilder) {
            @Override
            void onFirstPage(List<IssueObject> items, int count) {
                issues = items;
                issuesCount = count;
            }
        });
        new SearchRequest(podcastsBuilder).send(new FirstPageCallback<List<SearchItem>>(podcastsBuilder) {
            @Override
            void onFirstPage(List<SearchItem> items, int count) {
                podcasts = items;
                podcastsCount = count;
            }
        });
    }

    /**
     * Fills the pager once all three first pages are in.
     */
    private void showResults() {
        if (articles == null || issues == null || podcasts == null || getView() == null) {
            return;
        }
        OnItemClickListener<ArticleObject> onArticleClick = new ArticleItemClickListener(getBaseActivity());
        OnItemClickListener<IssueObject> onIssueClick = issue -> new AnimatedItemClickListener(getBaseActivity()).onItemClick(issue);
        OnItemClickListener<PodcastObject> onPodcastClick = new PodcastItemClickListener(getBaseActivity());
        OnItemClickListener<PodcastObject> onPodcastOpen = podcast ->
                AppRouter.getInstance().showSummary(Integer.toString(podcast.getId()), getBaseActivity(), null);

        pager.setItems(getChildFragmentManager(),
                articlesBuilder, articles, articlesCount, onArticleClick,
                issuesBuilder, issues, issuesCount, onIssueClick,
                podcastsBuilder, podcasts, podcastsCount, onPodcastClick, onPodcastOpen);
        tabs.setupWithViewPager(pager);
    }

    /**
     * Keeps the first page and the total of one search. The builder is moved to the next page, as
     * the pager's pages expect, and marked complete when there is no more.
     */
    private abstract class FirstPageCallback<T extends List<?>> extends ContextedResponseCallback<T> {
        private final BaseListRequest.Builder builder;
        private int count = -1;

        FirstPageCallback(BaseListRequest.Builder builder) {
            super(getContext());
            this.builder = builder;
        }

        abstract void onFirstPage(T items, int count);

        @Override
        public void onSuccess(T data, int pageCount, int itemsCount) {
            count = itemsCount;
            builder.loadedAll(pageCount <= 1);
            onSuccess(data);
        }

        @Override
        public void onSuccess(T data) {
            builder.page(2);
            onFirstPage(data != null ? data : (T) new ArrayList<>(), count >= 0 ? count : (data != null ? data.size() : 0));
            showResults();
        }
    }
}
