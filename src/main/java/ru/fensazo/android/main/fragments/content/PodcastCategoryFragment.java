/*
 * Shows one podcast category as a vertical list: an optional summary row on top, then one row per
 * content section that has cycles. onViewCreated installs the adapter, prepares the page request
 * builder and calls loadSubcategories. responseCallback then fills the shared lists subcategories
 * and summaries and the flag hasSummaries, which the adapter, the item decoration and the scroll
 * check all read. Adapter positions are shifted by one whenever hasSummaries is true. clear
 * releases the nested list layouts and may only run after onViewCreated has created the adapter.
 */
package ru.fensazo.android.main.fragments.content;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ContentPage;
import com.github.gallera.corelib.models.objects.ContentSection;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.requests.content.ContentPageRequest;
import com.github.gallera.corelib.models.requests.content.CyclesRequest;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.LinearLayoutManagerWrapper;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarRecyclerView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.ScreensManager;
import ru.fensazo.android.podcasts.PodcastCyclesListLayout;
import ru.fensazo.android.podcasts.PodcastSummaryListLayout;

/**
 * A simple {@link Fragment} subclass.
 */
public class PodcastCategoryFragment extends Fragment {

    View contentView;
    /**
     * Found in onCreateView; addCustomScrollListener, checkNeedToLoad and onViewCreated all assume
     * the view already exists.
     */
    ToolbarRecyclerView rl;

    /**
     * Used only by checkNeedToLoad's threshold: more is requested once the last visible row passes
     * subcategories.size() minus half of this value.
     */
    public static int DEFAULT_LOAD_COUNT = 8;
    /**
     * True only after a response has been handled; onScrolled sets it to false before each
     * request, so further scroll events cannot start a second request while one is pending.
     */
    public boolean loaded = false;

    List<ContentSection> subcategories = new ArrayList<>();
    PodcastCyclesAdapter podcastCyclesAdapter ;

    /**
     * Holds the paging state of the content request: current page, the expand list and the
     * loaded-all flag that the callback sets.
     */
    ContentPageRequest.Builder builder = new ContentPageRequest.Builder();

    /**
     * Builds a page with only the category id argument; with no "subcategory" argument the
     * callback keeps topicId at -1 and the list scrolls to the top.
     */
    public static PodcastCategoryFragment obtain(int categoryId) {
        PodcastCategoryFragment result = new PodcastCategoryFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("id", categoryId);
        result.setArguments(bundle);

        return result;
    }

    /**
     * Empties both data lists and lets the adapter release its nested layouts;
     * podcastCyclesAdapter is created in onViewCreated, so calling this earlier throws
     * NullPointerException.
     */
    public void clear(){
        subcategories.clear();
        summaries.clear();
        podcastCyclesAdapter.clear();
    }

    /**
     * The subcategory is stored as a string and parsed to an int in onSuccess; a null or
     * non-numeric value leaves no scroll target.
     */
    public static PodcastCategoryFragment obtain(int categoryId, String subcategory) {
        PodcastCategoryFragment result = new PodcastCategoryFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("id", categoryId);
        bundle.putString("subcategory", subcategory);
        result.setArguments(bundle);

        return result;
    }

    public PodcastCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the toolbar scroll listener set in onViewCreated; rl is null until onCreateView has
     * run.
     */
    public void addCustomScrollListener(ToolbarScrollListener customScrollListener){
        this.rl.listener = customScrollListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_podcast_category, container, false);
        rl = (ToolbarRecyclerView) view.findViewById(R.id.subcategoriesList);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for another page only when a response has arrived, the builder is not marked fully
     * loaded, and the list is near its end. Example: with 10 subcategories and DEFAULT_LOAD_COUNT
     * 8 the threshold is 10 - 4 = 6, so loading starts once the last visible position is 7 or
     * more. The cast assumes the layout manager is a LinearLayoutManager.
     */
    private boolean checkNeedToLoad(){

        if (builder != null && loaded && !builder.isLoadedAll()){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rl.getLayoutManager();
            if ( linearLayoutManager.findLastVisibleItemPosition() > (subcategories.size() - DEFAULT_LOAD_COUNT / 2)){
                return true;
            }
        }

        return false;
    }

    /**
     * Requests the builder's current page for the category id argument; the result arrives in
     * responseCallback, which then advances the page.
     */
    public void loadSubcategories(){
            ContentManager.loadContentPage(getArguments().getInt("id"), builder, responseCallback);
    }

    RecyclerView.OnScrollListener onScrollListener;
    {
        // Checked on every scroll step; clearing loaded first keeps later scroll events from
        // passing checkNeedToLoad until the pending response sets it back.
        onScrollListener = new RecyclerView.OnScrollListener() {

            int last = RecyclerView.NO_POSITION-1;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                if (checkNeedToLoad()){
                    loaded = false;
                    loadSubcategories();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        };
    }

    ResponseCallback<ContentPage> responseCallback =  new ResponseCallback<ContentPage>() {
            @Override
            public void onSuccess(ContentPage response) {


                // topicId stays -1 when the argument is missing or not numeric, since the parse
                // exception is swallowed, and then no section becomes the scroll target.
                int topicId = -1;
                // Each response replaces the section list instead of appending to it.
                subcategories.clear();
                try{
                    if (getArguments() != null){
                        topicId = Integer.parseInt(getArguments().getString("subcategory"));
                    }
                }catch (Exception e){

                }


                int needToScroll = -1;
                for (ContentSection section : response.getSections()){
                    // needToScroll records the index this section would get in subcategories,
                    // which is the number of cycle sections before it. Example: if the matching
                    // section follows two sections with cycles, needToScroll is 2.
                    if (topicId >= 0 && section.getAudioCategory() != null && section.getAudioCategory().id == topicId){
                        needToScroll = subcategories.size();
                    }
                    // Only sections with cycles become rows; the inserted position is shifted by
                    // one when the summary row holds position 0.
                    if (section.getCycles() != null && !section.getCycles().isEmpty()){
                        subcategories.add(section);
                        podcastCyclesAdapter.notifyItemInserted(subcategories.size() - 1 + (hasSummaries ? 1 : 0));
                    }else if(section.getPodcasts() != null && !section.getPodcasts().isEmpty()){
                            // A section with podcasts but no cycles feeds the summary row; its
                            // podcasts replace the previous summaries.
                            summaries.clear();
                            for (PodcastObject summary : section.getPodcasts()){
                                summaries.add(summary);
                            }

                        // Row 0 is refreshed when it already showed summaries and inserted
                        // otherwise, and hasSummaries then marks it as present.
                        if (summaries.size() > 0){
                            if (hasSummaries){
                                podcastCyclesAdapter.notifyItemChanged(0);
                            }else{
                                podcastCyclesAdapter.notifyItemInserted(0);
                            }
                            hasSummaries = true;
                        }else{
                            hasSummaries = false;
                        }
                    }
                }
                // Scrolls to the chosen section, plus one for the summary row, or else to the top.
                // Example: needToScroll 2 with summaries present scrolls to position 3.
                rl.scrollToPosition(needToScroll < 0 ? 0 : needToScroll + (hasSummaries ? 1 : 0));
                // Because loadedAll is set here, checkNeedToLoad returns false after this
                // response, so onScrolled requests no further pages.
                builder.loadedAll(true);
                builder.page(builder.getPage() + 1);
                loaded  = true;
            }

            @Override
            public void onSuccess(ContentPage response, int pages) {

                if (builder.getPage() == pages){
                    builder.loadedAll(true);
                    onSuccess(response);
                }else{
                    onSuccess(response);
                }

            }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before loading starts, because the callback notifies it.
        podcastCyclesAdapter = new PodcastCyclesAdapter();
        rl.setAdapter(podcastCyclesAdapter);

        rl.addItemDecoration(new SpaceItemDecoration());

        // When hosted by PodcastCyclesFragment, scrolling this list drives that parent's
        // toolbarLayout.
        if (getParentFragment() != null && getParentFragment() instanceof PodcastCyclesFragment){
            this.rl.listener = new ToolbarScrollListener(((PodcastCyclesFragment) getParentFragment()).toolbarLayout);
        }

        // Every newly created view starts requesting from page 1.
        builder.page(1);

        // Ensures "score" appears once in the comma-separated expand list; wrapping the list in
        // commas matches whole entries only. Example: expand "a" becomes "a,score", while
        // "score,a" is left as is because ",score,a," contains ",score,".
        if (this.builder.expand == null || this.builder.expand.isEmpty()){
            this.builder.expand("score");
        }else if (!("," + this.builder.expand + ",").contains(",score,")){
            this.builder.expand += ",score";
        }

        // Set before the scroll listener is added, since checkNeedToLoad reads the layout manager
        // on every scroll.
        this.rl.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), OrientationHelper.VERTICAL, false));

       loadSubcategories();
       this.rl.addOnScrollListener(onScrollListener);
    }

    /**
     * Podcasts of the summary section, shown in row 0 while hasSummaries is true.
     */
    List<PodcastObject> summaries = new ArrayList<>();
    boolean hasSummaries;

    public class PodcastCyclesAdapter extends RecyclerView.Adapter<PodcastSubcategoryItemHolder>{

         /**
          * Last holder bound at each position, kept so clear can release each holder's nested list
          * layout.
          */
         HashMap<Integer, PodcastSubcategoryItemHolder> holders = new HashMap<>();


        @Override
                public PodcastSubcategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // View type 2 from getItemViewType selects the summary layout and holder; any
                    // other type gets a cycles row.
                    if (viewType == 2){
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_summary_subcategory, parent, false);
                        return new PodcastSummaryListItemHolder(v);
                    }else{
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_podcast_subcategory, parent, false);
                        return new PodcastSubcategoryItemHolder(v);
                    }
                }

        /**
         * Releases whichever nested layout each recorded holder has, skipping the null one for
         * that holder's type, then forgets all holders.
         */
        public void clear(){
            Log.e("MemoryOpt", "PodcastCyclesAdapter clear");
            for (Integer integer: holders.keySet()) {
                if (holders.get(integer).podcastCyclesListLayout !=  null){
                 holders.get(integer).podcastCyclesListLayout.clear();
                }
                if (holders.get(integer).podcastSummariesListLayout != null){
                    holders.get(integer).podcastSummariesListLayout.clear();
                }
            }

            holders.clear();
        }

                @Override
                public int getItemViewType(int position) {
                    // Only position 0 can be the summary row, and only while hasSummaries is true.
                    if (position == 0 && hasSummaries){
                        return 2;
                    }
                    return 1;
                }

                @Override
                public void onBindViewHolder(PodcastSubcategoryItemHolder holder, int position) {

                    // Replaces any holder stored earlier for this position.
                    holders.put(position, holder);

                    // Summary row: the title and "more" both open audio page type 2 for this
                    // category, and the nested list gets a builder sorted by "-date" so it can
                    // load further summaries.
                    if (hasSummaries && position == 0){
                        holder.title.setText(getResources().getString(R.string.summary));
                        holder.title.setOnClickListener(v -> ScreensManager.openAudioPageScreen((BaseActivity) getActivity(), 2, getArguments().getInt("id")));
                        holder.sticker.setVisibility(View.GONE);
                        holder.podcastSummariesListLayout.setSummaries(summaries);
                        holder.more.setVisibility(View.VISIBLE);
                        holder.more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ScreensManager.openAudioPageScreen((BaseActivity) getActivity(), 2, getArguments().getInt("id"));
                            }
                        });
                        holder.podcastSummariesListLayout.setBuilder(MainApplication.contentManager.loadSummariesBuilder(getArguments().getInt("id"), "-date"));
                    }else{
                        // Other rows map to subcategories with the summary offset removed: with
                        // summaries present, position 1 shows subcategories.get(0).
                        ContentSection subcategory = subcategories.get(position - (hasSummaries ? 1 : 0));
                        holder.title.setText(subcategory.getTitle());

                        // A section with an empty topic gets no title link and no "more" button;
                        // getTopic must not return null here.
                        if (!subcategory.getTopic().isEmpty()){
                            holder.title.setOnClickListener(v -> ScreensManager.openAudioPageScreen((BaseActivity) getActivity(), 1, getArguments().getInt("id")));
                        }else{
                            holder.title.setOnClickListener(null);
                        }


                        holder.more.setVisibility( subcategory.getTopic().isEmpty() ? View.GONE : View.VISIBLE);
                        holder.more.setOnClickListener(v -> ScreensManager.openAudioPageScreen((BaseActivity) getActivity(), 1, getArguments().getInt("id")));

                        // The sticker is shown only for bundle sections.
                        holder.sticker.setVisibility(subcategory.isBundle() ? View.VISIBLE : View.GONE);

                        holder.podcastCyclesListLayout.setCycles(subcategory.getCycles());

                        // The "lectures" topic loads cycles of type 2 for the whole category id;
                        // every other section loads cycles of its own audio category, so
                        // getAudioCategory must be non-null for those.
                        if (subcategory.getTopic().equals("lectures")){
                            holder.podcastCyclesListLayout.setBuilder(new CyclesRequest.Builder().type(2).subcategory(getArguments().getInt("id")));
                        }else{
                            holder.podcastCyclesListLayout.setBuilder(new CyclesRequest.Builder().subcategory(subcategory.getAudioCategory().id));
                        }
                    }
                }

                @Override
                public int getItemCount() {
                    // One row per cycles section plus the optional summary row.
                    return subcategories.size() + (hasSummaries ? 1 : 0);
                }
            }

    /**
     * Holds one row's views; for cycle rows podcastCyclesListLayout is filled, and for summary
     * rows the subclass fills podcastSummariesListLayout instead.
     */
    public class PodcastSubcategoryItemHolder extends RecyclerView.ViewHolder {
        CoreTextView title;
        RelativeLayout sticker;

        PodcastCyclesListLayout podcastCyclesListLayout;
        PodcastSummaryListLayout podcastSummariesListLayout;
        CoreTextView more;

        public PodcastSubcategoryItemHolder(View itemView) {
            super(itemView);

            title = (CoreTextView) itemView.findViewById(R.id.title);
            sticker = (RelativeLayout) itemView.findViewById(R.id.sticker);
            more = (CoreTextView) itemView.findViewById(R.id.more);

            // Any exception from finding or casting the cycles layout is swallowed, leaving the
            // field null.
            try{
                podcastCyclesListLayout = (PodcastCyclesListLayout) itemView.findViewById(R.id.cyclesLayout);
            }catch (Exception e){

            }

            podcastSummariesListLayout = null;
        }
    }

    /**
     * Reads the same cyclesLayout id as a summary list layout and nulls the cycles field, so clear
     * and onBindViewHolder use only the summary layout.
     */
    public class PodcastSummaryListItemHolder extends PodcastSubcategoryItemHolder{

        public PodcastSummaryListItemHolder(View itemView) {
            super(itemView);
            title = (CoreTextView) itemView.findViewById(R.id.title);
            sticker = (RelativeLayout) itemView.findViewById(R.id.sticker);

            sticker.setVisibility(View.GONE);

            podcastSummariesListLayout = (PodcastSummaryListLayout) itemView.findViewById(R.id.cyclesLayout);
            podcastCyclesListLayout = null;
        }
    }

    /**
     * Adds 8 dp below the last row. With no summaries and 3 sections that is position 2; with a
     * summary row the last row is position 3, which equals subcategories.size().
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect,View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            if (summaries.isEmpty() && !subcategories.isEmpty() && (position == subcategories.size() - 1)){
                outRect.bottom = Sizes.dpToPxExt(8);
            }else if (position == subcategories.size() && !subcategories.isEmpty()){
                outRect.bottom = Sizes.dpToPxExt(8);
            }
        }
    }
}
