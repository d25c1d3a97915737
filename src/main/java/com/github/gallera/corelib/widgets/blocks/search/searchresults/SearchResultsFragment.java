/*
 * Shows one tab of search results (articles, issues or podcasts) in a RecyclerView and loads
 * further pages as the user scrolls near the end. The first page arrives in the arguments Bundle
 * from newInstance. The request builder and click listeners are read from the parent
 * SearchViewPager, using the same TYPE index. On scroll, checkNeedToLoad decides whether to send a
 * SearchRequest or IssuesRequest from that builder; results are appended to searchItems and the
 * adapter is notified, and the loaded flag keeps only one page request in flight. A tap turns the
 * tapped SearchItem into the model object for the tab's type and hands it to the listener.
 */
package com.github.gallera.corelib.widgets.blocks.search.searchresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.SearchItem;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.models.requests.content.IssuesRequest;
import com.github.gallera.corelib.models.requests.content.SearchRequest;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment {

    /**
     * Bundle key for the first page of results, stored as a parcelable ArrayList so the list
     * survives fragment recreation.
     */
    public static final String ITEMS = "ITEMS";
    /**
     * Bundle key for the pager position, which onCreate maps to a SearchType.
     */
    public static final String TYPE = "TYPE";
    RecyclerView items;
    List<SearchItem> searchItems;
    SearchType searchType;
    BaseListRequest.Builder builder;
    LinearLayout emptyLayout;
    SearchResultsAdapter adapter;
    public OnItemClickListener podcastOpenListener;

    private int DEFAULT_LOAD_COUNT = 20;
    private boolean loadedAll = false;
    /**
     * True while no page request is pending. It is cleared before each send and set again in
     * onSuccess and onError, and checkNeedToLoad refuses to load while it is false.
     */
    private boolean loaded = true;


    /**
     * pageType is the pager position: 0 is articles, 1 is issues and 2 is podcasts, as decoded in
     * onCreate.
     */
    static SearchResultsFragment newInstance(int pageType, ArrayList<SearchItem> searchItems, OnItemClickListener podcastOpenListener) {
        SearchResultsFragment pageFragment = new SearchResultsFragment();
        // The open listener is set as a field, not stored in the arguments Bundle like the
        // type and items; onCreateView takes it again from the pager.
        pageFragment.podcastOpenListener = podcastOpenListener;

        Bundle arguments = new Bundle();
        arguments.putInt(TYPE, pageType);
        arguments.putParcelableArrayList(ITEMS, searchItems);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }
    public void setSearchType(SearchType searchType){
        this.searchType = searchType;
    }
    public void setBuilder(BaseListRequest.Builder builder){
        this.builder = builder;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order 0, 1, 2 matches the arrays that SearchViewPager.setItems fills. Any other
        // value leaves searchType as it was before.
        switch (getArguments().getInt(TYPE)){
            case 0:
                searchType = SearchType.ARTICLES;
                break;
            case 1:
                searchType = SearchType.ISSUES;
                break;
            case 2:
                searchType = SearchType.PODCASTS;
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The builder and click listeners come from a SearchViewPager parent, also for a fragment
        // the system recreated. In any other container the builder stays null, so no more pages
        // load, and the click listener stays null, so clicks are ignored.
        if (container instanceof SearchViewPager){
            final SearchViewPager vp = (SearchViewPager) container;
            // The same TYPE index picks this tab's builder and listener from the pager's parallel
            // arrays.
            setBuilder(vp.builders[getArguments().getInt(TYPE)]);
            setOnItemClickListener(vp.onItemClickListeners[getArguments().getInt(TYPE)]);
            podcastOpenListener = vp.podcastOpenListener;

        }
        return inflater.inflate(R.layout.search_results_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // This list is the one the scroll listener appends to, so the adapter's count grows with
        // it.
        searchItems = getArguments().getParcelableArrayList(ITEMS);
        items = view.findViewById(R.id.items);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        // Uses two columns on a landscape tablet and one otherwise. GridLayoutManager is a
        // LinearLayoutManager, which is why the cast in checkNeedToLoad holds.
        items.setLayoutManager(new GridLayoutManager(getContext(), GuiUtils.isLandTablet() ? 2 : 1, RecyclerView.VERTICAL, false));
        adapter = new SearchResultsAdapter();
        items.setAdapter(adapter);
        items.addOnScrollListener(onScrollListener);
        // The empty view is chosen only here, from the first page; pages appended later do not
        // change which view is shown.
        if (searchItems == null || searchItems.size() == 0) {
            items.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            items.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public enum SearchType {
        ARTICLES, ISSUES, PODCASTS
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public SearchResultsFragment() {
        super();
    }

    /**
     * All rows in one fragment use a single holder class, chosen by searchType, so viewType is not
     * consulted.
     */
    public class SearchResultsAdapter extends ClickableRecyclerAdapter {

        public SearchResultsAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The holder class chosen here must match the cast in onBindViewHolder. Podcast
            // holders also receive podcastOpenListener.
            switch (searchType) {
                case ISSUES:
                    return new IssueSearchViewHolder(getContext(), this, parent);
                case ARTICLES:
                    return new ArticleSearchViewHolder(getContext(), this, parent);
                case PODCASTS:
                    return new PodcastSearchViewHolder(getContext(), this, parent, podcastOpenListener);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            switch (searchType) {
                case ISSUES:
                    ((IssueSearchViewHolder) holder).bind(searchItems.get(position));
                    break;
                case ARTICLES:
                    ((ArticleSearchViewHolder) holder).bind(searchItems.get(position));
                    break;
                case PODCASTS:
                    ((PodcastSearchViewHolder) holder).bind(new PodcastObject(searchItems.get(position)));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Reads the live list, so items appended by the scroll listener are counted.
            return searchItems.size();
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holderClicked) {
            // The RecyclerView child position doubles as the index into searchItems, since rows
            // map one-to-one onto list entries.
            int clickedItemPosition = items.getChildAdapterPosition(holderClicked.itemView);

            SearchItem clickedSearchItem = searchItems.get(clickedItemPosition);

            switch (searchType) {
                case ISSUES:
                    // An issue is rebuilt field by field from the SearchItem, so the listener
                    // receives an IssueObject rather than the search row.
                    IssueObject issueObject = new IssueObject(clickedSearchItem.isIssueFree, clickedSearchItem.hasAudioEpisodes, clickedSearchItem.getId(), clickedSearchItem.getMagazineId(), clickedSearchItem.getMagazineName(), clickedSearchItem.getMagazinePeriodicity(), clickedSearchItem.getIssueDate(), clickedSearchItem.getIssueNumber(), clickedSearchItem.getImage());
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(issueObject);
                    }
                    break;
                case ARTICLES:
                    ArticleObject articleObject = new ArticleObject(clickedSearchItem);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(articleObject);
                    }
                    break;
                case PODCASTS:
                    PodcastObject podcastObject = new PodcastObject(clickedSearchItem);

                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick((podcastObject));
                    break;
            }


        }

        @Override
        public void onItemClick(Object objectClicked) {
            // Items are delivered to the generic callback as view holders, so the cast routes them
            // to the holder overload above.
            onItemClick((RecyclerView.ViewHolder) objectClicked);
        }

        @Override
        public boolean onLongItemClick(RecyclerView.ViewHolder holderClicked) {
            // Long clicks are not consumed.
            return false;
        }
    }

    /**
     * Set from the pager in onCreateView. While it is null, taps build the object but notify no
     * one.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        int last = -2;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // onScrolled runs on every scroll step, and checkNeedToLoad is what limits requests to
            // one at a time near the end.
            if (checkNeedToLoad()) {
                // Cleared before each request. The allPages callback sets it again when the
                // fetched page is the last one.
                builder.loadedAll(false);
                if (builder instanceof SearchRequest.Builder) {
                    BaseListRequest request = new SearchRequest((SearchRequest.Builder) builder);
                    loaded = false;

                    request.send(new ContextedResponseCallback<List<SearchItem>>(getContext()) {
                        @Override
                        public void onSuccess(final List<SearchItem> response) {
                            // The page number advances only on success, so a failed page is
                            // requested again under the same number on the next scroll.
                            builder.page(builder.getPage() + 1);
                            for (SearchItem searchItem : response) {
                                searchItems.add(searchItem);
                                // After add, size - 1 is the new item's index, so each insertion
                                // is announced at its own position.
                                adapter.notifyItemInserted(searchItems.size() - 1);
                            }
                            loaded = true;
                        }

                        @Override
                        public void onSuccess(final List<SearchItem> response, int allPages) {
                            // The page is compared before onSuccess advances it. For example, with
                            // allPages 5, the response for page 5 sets loadedAll and the page
                            // becomes 6, after which checkNeedToLoad blocks further requests.
                            if (builder.getPage() == allPages) {
                                builder.loadedAll(true);
                                onSuccess(response);
                            } else {
                                onSuccess(response);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            // A failed page lets the next scroll ask for it again.
                            loaded = true;
                            super.onError(code, message);
                        }
                    });

                } else {
                    // Any builder that is not a SearchRequest.Builder is treated as the issues
                    // tab's IssuesRequest.Builder.
                    BaseListRequest request = new IssuesRequest((IssuesRequest.Builder) builder);
                    loaded = false;

                    request.send(new ContextedResponseCallback<List<IssueObject>>(getContext()) {

                        @Override
                        public void onSuccess(final List<IssueObject> response) {
                            builder.page(builder.getPage() + 1);
                            for (IssueObject issueObject : response) {
                                // Issues are wrapped as SearchItem so every tab shares one list
                                // type and one adapter.
                                searchItems.add(new SearchItem(issueObject));
                                adapter.notifyItemInserted(searchItems.size() - 1);
                            }
                            loaded = true;
                        }

                        @Override
                        public void onSuccess(final List<IssueObject> response, int allPages) {
                            if (builder.getPage() == allPages) {
                                builder.loadedAll(true);
                                onSuccess(response);
                            } else {
                                onSuccess(response);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            loaded = true;
                            super.onError(code, message);
                        }
                    });

                }
            }
        }
    };

    private boolean checkNeedToLoad() {
        // Triggers when the last visible position passes size - 4. For example, with 20 items,
        // loading starts once position 17 is the last one visible. A null builder disables paging.
        return (builder != null && loaded && !builder.isLoadedAll() && (((LinearLayoutManager) items.getLayoutManager()).findLastVisibleItemPosition() > searchItems.size() - 4));
    }
}
