/*
 * Shows a titled, paged list of issues in a RecyclerView, either as a horizontal strip or as a
 * vertical grid with a trailing footer row and optional year headers. A caller supplies an
 * IssuesRequest.Builder, and the adapter loads pages through ContentManager. Each page is appended
 * to one list that both the issues and loadedIssues fields refer to. The scroll listener asks for
 * the next page as the end of the list comes into view. The view subscribes to EventBus from init
 * until it is detached, updating favourite flags and dropping removed issues when removeOnDelete
 * is set. Layout mode, column count and header mode come from constructor arguments or XML
 * attributes and are applied in init.
 */
package com.github.gallera.corelib.widgets.blocks.issueslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.IssueFavEvent;
import com.github.gallera.corelib.backlib.events.IssueUnfavEvent;
import com.github.gallera.corelib.backlib.events.IssuesLoadedEvent;
import com.github.gallera.corelib.backlib.events.RemoveIssueEvent;
import com.github.gallera.corelib.backlib.events.RemoveItemEvent;
import com.github.gallera.corelib.backlib.events.ViewClickEvent;
import com.github.gallera.corelib.models.objects.HeaderObject;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.requests.content.IssuesRequest;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.OnAnimatedItemClickListener;
import com.github.gallera.corelib.widgets.BaseXmlView;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.Headers;
import com.github.gallera.corelib.widgets.Orientation;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarRecyclerView;
import com.github.gallera.corelib.widgets.baseviews.ToolbarScrollListener;
import com.github.gallera.corelib.widgets.contentviews.issues.CoreBaseIssueView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IssuesListLayout extends LinearLayout {

    /**
     * Width available to vertical grid cells, computed once in init as the screen width minus one
     * blocksPadding per gap; onCreateViewHolder divides it by spanCount.
     */
    private int layoutWidth, layoutHeight;
    /**
     * The manager actually installed on the RecyclerView, either gridLayoutManager or
     * linearLayoutManager, chosen in init.
     */
    RecyclerView.LayoutManager manager;

    public void setRemoveOnDelete(boolean removeOnDelete) {
        this.removeOnDelete = removeOnDelete;
    }

    /**
     * While false, which is the default, the three removal event handlers ignore their events and
     * the list keeps removed issues.
     */
    boolean removeOnDelete = false;

    protected ToolbarRecyclerView issuesRecyclerView;
    /**
     * issues has no initialiser here; constructing adapter points it at loadedIssues, so both
     * names refer to one list. setIssues reassigns only issues, and so do the two additional-issue
     * methods when issues is null; after that the two names hold different lists.
     */
    public List<Object> issues, loadedIssues = new ArrayList<>();
    CoreTextView issuesTitle;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    /**
     * Built during field initialisation, after loadedIssues and before any constructor body runs.
     * That construction is what sets issues before init reads it.
     */
    IssuesAdapter adapter = new IssuesAdapter(loadedIssues);
    RecyclerView.OnScrollListener addListener = null;
    /**
     * Static, so setDefaultLoadCount changes the page size for every instance. setBuilder copies
     * it into the request, and checkNeedToLoad uses half of it as the look-ahead.
     */
    public static int DEFAULT_LOAD_COUNT = 8;
    /**
     * On each scroll event it may start the next page load, then forwards the event to the single
     * listener set by addScrollListener.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        int last = -2;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (checkNeedToLoad()) {
                // Cleared before the request so that scroll events arriving before the reply see a
                // load in progress.
                adapter.loaded = false;
                adapter.loadIssues();
            }
            if (addListener != null) {
                addListener.onScrolled(recyclerView, dx, dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    private boolean loadedAll = false;
    public ResponseCallback outerCallback;
    IssuesRequest.Builder builder;
    /**
     * Passed to every issue row in onBindViewHolder.
     */
    public boolean hasSticker = true;
    /**
     * Year of the last header appended. 0 means none yet, so the first issue with a positive year
     * always gets a header.
     */
    public int lastYear = 0;
    /**
     * Stays HORIZONTAL unless the int constructor or the issListOrientation attribute changes it.
     * It selects the manager, the footer row, item sizing and decoration offsets.
     */
    int recyclerOrientation = Orientation.HORIZONTAL;
    ToolbarScrollListener toolbarScrollListener;
    /**
     * When true, items in the first spanCount positions get an extra 104 dp top offset from
     * CustomSpaceItemDecoration.
     */
    public boolean hasContentPadding;
    private int defaultSpace;
    private int titlesPadding;
    private int titlesPaddingSmall;
    private int titlesLeftPadding;
    private int blocksPadding;
    private int linearBlocksPadding;
    private int blocksWidth;
    /**
     * 0 means no value was given; init turns it into 1 before reading the issColumnCount
     * attribute.
     */
    private int spanCount = 0;
    /**
     * With Headers.YEARS, loadIssues inserts a HeaderObject whenever the year changes; any other
     * value adds no headers.
     */
    private int withHeaders = Headers.NONE;
    private boolean hasTitle = true;


    OnAnimatedItemClickListener<IssueObject> onItemClickListener;

    /**
     * Each constructor reads the dimension fields before calling init, because init uses them for
     * padding, decorations and layoutWidth.
     */
    public IssuesListLayout(Context context) {
        super(context);
        defaultSpace = (int) getResources().getDimension(R.dimen.issue_space_width);
        titlesPadding = getResources().getDimensionPixelOffset(R.dimen.titles_padding);
        titlesPaddingSmall = getResources().getDimensionPixelOffset(R.dimen.small_padding);
        titlesLeftPadding = getResources().getDimensionPixelOffset(R.dimen.titles_left_padding);
        blocksPadding = (int) getResources().getDimension(R.dimen.blocks_padding);
        linearBlocksPadding = (int) getResources().getDimension(R.dimen.linear_blocks_padding);
        blocksWidth = (int) getResources().getDimension(R.dimen.issue_width);
        init(null);
    }

    public IssuesListLayout(Context context, int spanCount) {
        super(context);
        defaultSpace = (int) getResources().getDimension(R.dimen.issue_space_width);
        titlesPadding = getResources().getDimensionPixelOffset(R.dimen.titles_padding);
        titlesPaddingSmall = getResources().getDimensionPixelOffset(R.dimen.small_padding);
        titlesLeftPadding = getResources().getDimensionPixelOffset(R.dimen.titles_left_padding);
        blocksPadding = (int) getResources().getDimension(R.dimen.blocks_padding);
        linearBlocksPadding = (int) getResources().getDimension(R.dimen.linear_blocks_padding);
        blocksWidth = (int) getResources().getDimension(R.dimen.issue_width);
        this.spanCount = spanCount;
        recyclerOrientation = Orientation.VERTICAL;
        init(null);
        // recyclerOrientation is set to VERTICAL before init, so this constructor builds a vertical
        // grid with no title.
        issuesTitle.setVisibility(GONE);
    }

    public IssuesListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultSpace = (int) getResources().getDimension(R.dimen.issue_space_width);
        titlesPadding = getResources().getDimensionPixelOffset(R.dimen.titles_padding);
        titlesPaddingSmall = getResources().getDimensionPixelOffset(R.dimen.small_padding);
        titlesLeftPadding = getResources().getDimensionPixelOffset(R.dimen.titles_left_padding);
        blocksPadding = (int) getResources().getDimension(R.dimen.blocks_padding);
        linearBlocksPadding = (int) getResources().getDimension(R.dimen.linear_blocks_padding);
        blocksWidth = (int) getResources().getDimension(R.dimen.issue_width);
        init(context.obtainStyledAttributes(attrs, R.styleable.IssuesListLayout));
    }

    public IssuesListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSpace = (int) getResources().getDimension(R.dimen.issue_space_width);
        titlesPadding = getResources().getDimensionPixelOffset(R.dimen.titles_padding);
        titlesPaddingSmall = getResources().getDimensionPixelOffset(R.dimen.small_padding);
        titlesLeftPadding = getResources().getDimensionPixelOffset(R.dimen.titles_left_padding);
        blocksPadding = (int) getResources().getDimension(R.dimen.blocks_padding);
        linearBlocksPadding = (int) getResources().getDimension(R.dimen.linear_blocks_padding);
                blocksWidth = (int) getResources().getDimension(R.dimen.issue_width);


        init(context.obtainStyledAttributes(attrs, R.styleable.IssuesListLayout));
    }

    /**
     * Changes the given builder itself: its page size becomes DEFAULT_LOAD_COUNT and paging
     * restarts at page 1. No request is sent here.
     */
    public IssuesListLayout setBuilder(IssuesRequest.Builder builder) {
        builder.perPage(DEFAULT_LOAD_COUNT);
        builder.page(1);
        this.builder = builder;
        return this;
    }

    public IssuesRequest.Builder getBuilder() {
        return builder;
    }

    /**
     * Writes the static field, so it affects every IssuesListLayout. Only builders passed to
     * setBuilder afterwards take it as their page size.
     */
    public void setDefaultLoadCount(int count) {
        DEFAULT_LOAD_COUNT = count;
    }


    public IssuesAdapter getAdapter() {
        return adapter;
    }

    // Requests the next page once the last visible item is within half a page of the end.
    private boolean checkNeedToLoad() {
        // Loading is gated by adapter.loaded. It is cleared just before a request and set again
        // when the reply comes, so scrolling cannot start a second request while one is outstanding.
        // isLoadedAll stops paging after the last page.
        if (builder != null && adapter.loaded && !builder.isLoadedAll()) {
            int lastVisibleItem;
            // GridLayoutManager extends LinearLayoutManager, so this branch serves both managers.
            if (issuesRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) issuesRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            } else {
                lastVisibleItem = ((GridLayoutManager) issuesRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
            Log.e("lastVisibleItem", lastVisibleItem + " " + (loadedIssues.size() - DEFAULT_LOAD_COUNT/2));
            // Example with 8 per page and 16 loaded rows: the threshold is 16 - 4 = 12, so the
            // next page is requested once position 13 or later is visible. Year headers count as
            // rows here.
            return lastVisibleItem > (loadedIssues.size() - DEFAULT_LOAD_COUNT/2);
        } else {
            if (builder != null) {
                Log.e("lastVisibleItem", adapter.loaded + " " + builder.isLoadedAll());
            }
            return false;
        }
    }

    public void setOnItemClickListener(OnAnimatedItemClickListener<IssueObject> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        addListener = listener;
    }

    @Override
    public void removeAllViews() {
        // Releases the bitmaps of visible items and empties the list before the child views
        // themselves are removed.
        adapter.clearIssues();
        if (issues != null) {
            int sizeBefore = issues.size();
            issues.clear();
            adapter.notifyItemRangeRemoved(0, sizeBefore);
        }
        issuesRecyclerView.removeAllViews();
        super.removeAllViews();
    }

    public void setHasGift() {
        getAdapter().hasGift = true;
    }

    public void setOuterCallback(ResponseCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    /**
     * Changes spanCount, which both span lookups and CustomSpaceItemDecoration read. The grid
     * manager's span count changes even when the linear manager is installed. layoutWidth is not
     * recomputed, so new vertical cells take the width from init divided by the new count.
     */
    public void setColumnCount(int columnCount) {
        spanCount = columnCount;
        gridLayoutManager.setSpanCount(columnCount);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already registered this view, and EventBus throws if the same subscriber
        // registers twice. The check lets a view that was detached and attached again register
        // cleanly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops delivery to a detached view; attaching it again registers it anew.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void favEvent(IssueFavEvent event) {
        // Only the model flag changes here, on every entry with that id. Rows that are already
        // bound show the new state when they are next bound.
        if (issues != null) {
            for (int i = 0; i < issues.size(); i++) {
                if (issues.get(i) instanceof IssueObject && ((IssueObject)issues.get(i)).getId() == event.getIssueId()) {
                    ((IssueObject)issues.get(i)).setInFavorite(true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unfavEvent(IssueUnfavEvent event) {
        if (issues != null) {
            for (int i = 0; i < issues.size(); i++) {
                if (issues.get(i) instanceof IssueObject && ((IssueObject)issues.get(i)).getId() == event.getIssueId()) {
                    ((IssueObject)issues.get(i)).setInFavorite(false);
                }
            }
        }
    }

    /**
     * A null title hides the title view; a later non-null title sets the text but does not make
     * the view visible again.
     */
    public void setIssuesTitle(String text) {
        if (text == null) {
            issuesTitle.setVisibility(GONE);
        } else {
            issuesTitle.setText(text);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(RemoveItemEvent event) {
        // Each RemoveItemEvent is also delivered to removeItem below, which runs the same steps.
        // Whichever handler runs second finds no match and only repeats the empty check.
        if (issues != null && removeOnDelete) {
            IssueObject issue = null;
            for (Object object : issues) {
                if (!(object instanceof IssueObject)) {
                    continue;
                }
                if (((IssueObject)object).getId() == event.getObjectId()) {
                    issue = (IssueObject)object;
                    break;
                }
            }
            if (issue != null) {
                // The position is taken before removal, so notifyItemRemoved names the row that
                // held the issue. In vertical mode the footer then moves up one position.
                int postion = issues.indexOf(issue);
                issues.remove(issue);
                getAdapter().notifyItemRemoved(postion);
            }
            // An empty list hides the whole layout, title included. loadIssues makes it visible
            // again once rows arrive.
            if (issues.size() == 0){
                this.setVisibility(GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeItem(RemoveItemEvent event) {
        if (issues != null && removeOnDelete) {
            IssueObject issue = null;
            for (Object object : issues) {
                if (!(object instanceof IssueObject)) {
                    continue;
                }
                if (((IssueObject)object).getId() == event.getObjectId()) {
                    issue = (IssueObject)object;
                    break;
                }
            }
            if (issue != null) {
                int postion = issues.indexOf(issue);
                issues.remove(issue);
                getAdapter().notifyItemRemoved(postion);
            }
            if (issues.size() == 0){
                this.setVisibility(GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeIssueEvent(RemoveIssueEvent event) {
        // Unlike the RemoveItemEvent handlers, this one leaves the layout visible when the list
        // becomes empty.
        if (issues != null && removeOnDelete) {
            IssueObject issue = null;
            for (Object object : issues) {
                if (!(object instanceof IssueObject)) {
                    continue;
                }
                if (((IssueObject)object).getId() == event.getObjectId()) {
                    issue = (IssueObject)object;
                    break;
                }
            }
            if (issue != null) {
                int postion = issues.indexOf(issue);
                issues.remove(issue);
                getAdapter().notifyItemRemoved(postion);
            }
        }
    }

    /**
     * Row holder for a year header. Its title view is bound through
     * IssuesListLayout$HeadersView_ViewBinding when init runs in the constructor.
     */
    public class HeadersView extends RecyclerView.ViewHolder implements BaseXmlView {

        @BindView(R.id.header_text)
        CoreTextView issueItemTitle;

        public HeadersView(final View itemView) {
            super(itemView);
            init();
        }

        public void bindHeader(HeaderObject object) {
            issueItemTitle.setText(object.getTitle());
        }

        @Override
        public void init() {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Footer row placed after the last item in vertical mode; it carries no data.
     */
    public class BottomView extends RecyclerView.ViewHolder implements BaseXmlView {

        public BottomView(final View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
        }
    }

    /**
     * Adapter over the shared issues list with three row types: issue, header and footer. It also
     * holds the paging flag (loaded) and runs the network load.
     */
    public class IssuesAdapter extends ClickableRecyclerAdapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ISSUE = 1;
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_BOTTOM = 2;

        /**
         * Stable ids let RecyclerView match rows across changes through getItemId. Assigning the
         * outer issues field here is what ties it to loadedIssues.
         */
        public IssuesAdapter(List<Object> issues) {
            this.setHasStableIds(true);
            IssuesListLayout.this.issues = issues;
        }

        /**
         * Replaces only the issues reference. loadedIssues, which loadIssues appends to and
         * checkNeedToLoad counts, keeps the old list.
         */
        public void setIssues(List<Object> issues) {
            IssuesListLayout.this.issues = issues;
            notifyDataSetChanged();
        }

        /**
         * Before dropping the data, recycles the bitmap of each visible row's universalImageId
         * image. Only rows with a live holder are touched. A null drawable, or one that is not a
         * BitmapDrawable, throws inside the try and that row is skipped.
         */
        public void clearIssues() {
            RecyclerView.ViewHolder scrapViewHolder;
            AppCompatImageView viewRef;
            for (int i = 0; i < this.getItemCount(); i++) {
                scrapViewHolder = issuesRecyclerView.findViewHolderForAdapterPosition(i);
                if (scrapViewHolder != null) {
                    viewRef = (AppCompatImageView) scrapViewHolder.itemView.findViewById(R.id.universalImageId);
                    if (viewRef != null) {
                        try {
                            Bitmap bImage = ((BitmapDrawable) viewRef.getDrawable()).getBitmap();
                            if (bImage != null) {
                                bImage.recycle();
                                Log.d("Memory", "imageCleared");
                            }
                        } catch (Exception ignored) {
                        }
                        viewRef.invalidate();
                    }
                }
            }
            issues.clear();
            issuesRecyclerView.getAdapter().notifyDataSetChanged();
            // Only a request to the runtime to collect garbage; it may not run at once.
            System.gc();
        }

        /**
         * Replaces the contents in place, so issues and loadedIssues stay the same list. Example:
         * with 5 old and 3 new issues, it notifies removal of positions 0..4, then insertion of
         * 0..2.
         */
        public void clearAndSetAdditionalIssues(List<IssueObject> additionalIssues) {
            if (issues == null) {
                issues = new ArrayList<>();
            }
            int deletedSize = issues.size();
            int insertedSize = additionalIssues.size();
            issues.clear();
            issues.addAll(0, additionalIssues);
            notifyItemRangeRemoved(0, deletedSize);
            notifyItemRangeInserted(0, insertedSize);
        }

        /**
         * Prepends rather than appends, so the new issues appear before the existing rows; the
         * builder's page counter does not change.
         */
        public void setAdditionalIssues(List<IssueObject> additionalIssues) {
            if (issues == null) {
                issues = new ArrayList<>();
            }
            issues.addAll(0, additionalIssues);
            notifyItemRangeInserted(0, additionalIssues.size());
        }

        public boolean hasGift = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view = null;
            if (viewType == TYPE_HEADER) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_issues_header, parent, false);
                return new HeadersView(view);
            } else if (viewType == TYPE_BOTTOM) {
                return new BottomView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false));
            }
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_issue, parent, false);
            // Vertical cells are sized from layoutWidth. With layoutWidth 1000 and spanCount 2, a
            // cell is 500 px wide and 500*4/3 = 666 px plus 60 dp tall, using integer division
            // throughout.
            if (recyclerOrientation == Orientation.VERTICAL) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = layoutWidth / spanCount;
                lp.height = (lp.width * 4) / 3 + Sizes.dpToPxExt(60);
                view.setLayoutParams(lp);
            }
            if (view != null) {
                holder = new CoreBaseIssueView(view, this);
            }
            return holder;
        }

        private int holderHeightPx = 0;

        @Override
        public int getItemViewType(int position) {
            // A position past the end of the list is the footer; only the extra slot that
            // getItemCount adds in vertical mode reaches this case.
            if (position >= issues.size()) {
                return TYPE_BOTTOM;
            }
            if (issues.get(position) instanceof HeaderObject) {
                return TYPE_HEADER;
            }
            return TYPE_ISSUE;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Lets the issue row release what it holds before the holder goes back to the pool.
            if (holder instanceof CoreBaseIssueView) {
                ((CoreBaseIssueView)holder).destroyItem();
            }
            Log.e("memory recycled", (holder.getAdapterPosition()) + "");
            super.onViewRecycled(holder);
        }

        private boolean animated = false;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
            // Footer rows match neither branch and bind nothing.
            int itemType = getItemViewType(position);
            if (itemType == TYPE_HEADER) {
                ((HeadersView)mHolder).bindHeader((HeaderObject) issues.get(position));
            } else if (itemType == TYPE_ISSUE) {
                ((CoreBaseIssueView) mHolder).bindIssue((IssueObject) issues.get(position), hasSticker);
            }

        }

        @Override
        public int getItemCount() {
            // Vertical mode adds one footer slot once the list has content: 10 issues give 11
            // rows, and 0 issues give 0 rows. Horizontal mode has no footer.
            return (issues.size() > 0 && recyclerOrientation == Orientation.VERTICAL) ? issues.size() + 1 : issues.size();
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holderClicked) {

            // The position is looked up from the clicked view, so it reflects removals made since
            // binding. Headers are ignored. Any other row posts a ViewClickEvent and, if a
            // listener is set, passes the issue at that position to it.
            int clickedPosition = issuesRecyclerView.getChildAdapterPosition(holderClicked.itemView);
            if (getItemViewType(clickedPosition) != TYPE_HEADER) {
                EventBus.getDefault().post(new ViewClickEvent("magazine"));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((IssueObject) issues.get(clickedPosition), holderClicked, issuesRecyclerView);
                }
            }
        }

        /**
         * Overload for callers that pass the holder as an Object; it must be a
         * RecyclerView.ViewHolder or the cast throws.
         */
        @Override
        public void onItemClick(Object object) {
            onItemClick((RecyclerView.ViewHolder) object);
        }

        @Override
        public boolean onLongItemClick(RecyclerView.ViewHolder holderClicked) {
            return false;
        }

        /**
         * Stable ids: the footer gets -1, a header gets an id from its object's identity, and an
         * issue gets its own id. A header's id therefore stays the same while that object stays in
         * the list. The duplicate check in loadIssues keeps paged issues from sharing an id.
         */
        @Override
        public long getItemId(int position) {
            if (position >= issues.size()) return -1;
            if (!(issues.get(position) instanceof IssueObject)) return -2L - System.identityHashCode(issues.get(position));
            return ((IssueObject) issues.get(position)).getId();
        }

        /**
         * Removes only the first issue with that id and notifies its old position.
         */
        public void removeIssue(int id) {
            for (int i = 0; i < issues.size(); i++) {
                if (issues.get(i) instanceof IssueObject && ((IssueObject) issues.get(i)).getId() == id) {
                    issues.remove(issues.get(i));
                    notifyItemRemoved(i);
                    return;
                }
            }
        }

        /**
         * Set to true once a reply arrives, whether success or error; checkNeedToLoad starts a new
         * page only while it is true. It starts false, so scrolling loads nothing before the first
         * reply to loadIssues.
         */
        public boolean loaded = false;

        /**
         * Called after each single append. In vertical mode the first row also brings the footer
         * into existence: getItemCount goes from 0 to 2, so position 1 is reported as inserted
         * too.
         */
        private void notifyAppended() {
            notifyItemInserted(loadedIssues.size() - 1);
            if (recyclerOrientation == Orientation.VERTICAL && loadedIssues.size() == 1) {
                notifyItemInserted(1);
            }
        }

        /**
         * The list empties at once, the refresh runs 100 ms later and the load 200 ms after that.
         * The load starts again at page 1, so the list shows what the server holds now.
         */
        public void reloadIssues() {
            // Counted before clearing, because getItemCount depends on the list size and, in
            // vertical mode, on whether the list is empty.
            int shown = getItemCount();
            issues.clear();
            notifyItemRangeRemoved(0, shown);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    issues.clear();
                    issuesRecyclerView.getAdapter().notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Needs a builder from setBuilder; if none was set, this line throws
                            // NullPointerException.
                            builder.page(1).loadedAll(false);
                            lastYear = 0;
                            loadIssues();
                        }
                    }, 200);
                }
            }, 100);
        }

        /**
         * Sends one request for the builder's current page. The callback appends the new rows and
         * sets loaded. The page number advances only when a reply succeeds.
         */
        public void loadIssues() {

            ContentManager.loadIssues(builder, new ContextedResponseCallback<List<IssueObject>>(getContext()) {
                @Override
                public void onSuccess(List<IssueObject> objects) {
                    // Counts the rows shown before this page. The outer callback hears only about
                    // a reply that arrives while the list is empty, normally the first page.
                    int showedIssues = 0;
                    if (loadedIssues != null) {
                    showedIssues = loadedIssues.size();
                    }
                    if (showedIssues < 1 && outerCallback != null) {
                        outerCallback.onSuccess(objects);
                    }
                    // An empty reply in horizontal mode posts IssuesLoadedEvent instead of showing
                    // the view. In vertical mode, or for any non-empty reply, the layout becomes
                    // visible.
                    if (objects.size() == 0 && (recyclerOrientation == Orientation.HORIZONTAL)) {
                        EventBus.getDefault().post(new IssuesLoadedEvent());
                    } else {
                        setVisibility(VISIBLE);
                    }
                    // Advanced on every success, even an empty one, so the next load asks for the
                    // following page.
                    builder.page(builder.getPage() + 1);
                    for (IssueObject issue : objects) {
                        if (withHeaders == Headers.YEARS) {
                            int year = issue.getYear();
                            // lastYear lives on the layout and survives page loads, so a year
                            // spanning two pages gets one header. reloadIssues resets it.
                            if (year > 0 && year != lastYear) {
                                lastYear = year;
                                loadedIssues.add(new HeaderObject(Integer.toString(lastYear)));
                                notifyAppended();
                            }
                        }
                        // An issue whose id is already in the list is skipped, so overlapping
                        // pages add no duplicate rows.
                        boolean contains = false;
                        for (int i = 0; i < issues.size(); i++) {
                            if (issues.get(i) instanceof IssueObject && (((IssueObject) issues.get(i)).getId() == issue.getId())) {
                                contains = true;
                            }
                        }
                        if (contains) continue;
                        loadedIssues.add(issue);
                        notifyAppended();
                    }
                    // Lets checkNeedToLoad request further pages again.
                    loaded = true;
                    if (loadedIssues.size() == 0) {
                        IssuesListLayout.this.setVisibility(GONE);
                    } else {
                        IssuesListLayout.this.setVisibility(VISIBLE);
                    }
                    // CustomSpaceItemDecoration's offsets depend on the last adapter position,
                    // which has just moved. Decorations are therefore recomputed after a 50 ms
                    // delay, once the inserts have been laid out.
                    IssuesListLayout.this.postDelayed(() -> issuesRecyclerView.invalidateItemDecorations(), 50);
                }

                @Override
                public void onSuccess(List<IssueObject> objects, int count) {
                    // count is compared with the page just requested, before onSuccess increments
                    // it. Requesting page 3 when count is 3 marks the builder as fully loaded, and
                    // checkNeedToLoad stops paging.
                    if (builder.getPage() == count) {
                        builder.loadedAll(true);
                        onSuccess(objects);
                    } else {
                        onSuccess(objects);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // A failed page lets the next scroll ask for it again.
                    loaded = true;
                    super.onError(code, message);
                }
            });
        }

    }

    /**
     * Keeps the listener and hands it to addCustomScrollListener, which subclasses may override to
     * attach it.
     */
    public void setToolbarScrollListener(ToolbarScrollListener toolbarScrollListener) {
        this.toolbarScrollListener = toolbarScrollListener;
        addCustomScrollListener(toolbarScrollListener);
    }

    public void addCustomScrollListener(RecyclerView.OnScrollListener listener) {

    }

    /**
     * Builds the title and RecyclerView children, reads the XML attributes and picks the layout
     * manager. Every constructor calls it once, after the dimension fields are set.
     */
    protected void init(TypedArray attributes) {
        setOrientation(LinearLayout.VERTICAL);
        // Every constructor path registers here, so the @Subscribe handlers receive events from
        // construction on until the view is detached; attaching registers it again.
        EventBus.getDefault().register(this);
        issuesRecyclerView = new ToolbarRecyclerView(getContext());
        issuesRecyclerView.setAdapter(adapter);
        issuesRecyclerView.addOnScrollListener(onScrollListener);

        ((DefaultItemAnimator)issuesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        issuesTitle = new CoreTextView(getContext());

        int titleColor = getResources().getColor(R.color.titles_text_color);
        boolean titleTextAllCaps = getContext().getResources().getBoolean(R.bool.headersCaps);
        int titleSize = getResources().getDimensionPixelSize(R.dimen.title_size);
        int recyclerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A column count of 0 would make GridLayoutManager reject the span count and make the
        // width division in onCreateViewHolder divide by zero, so at least one column is used.
        if (spanCount == 0) spanCount = 1;

        if (attributes != null) {
            recyclerHeight = attributes.getLayoutDimension(R.styleable.IssuesListLayout_issRecyclerHeight, recyclerHeight);
            // getLayoutDimension returns the attribute as an int, which is then compared with the
            // Orientation constants; issHeaders below is read the same way and compared with the
            // Headers constants.
            recyclerOrientation = attributes.getLayoutDimension(R.styleable.IssuesListLayout_issListOrientation, recyclerOrientation);
            titleColor = attributes.getColor(R.styleable.IssuesListLayout_issTitleTextColor, titleColor);
            titleSize = attributes.getInt(R.styleable.IssuesListLayout_issTitleTextSize, titleSize);
            spanCount = attributes.getInt(R.styleable.IssuesListLayout_issColumnCount, spanCount);
            withHeaders = attributes.getLayoutDimension(R.styleable.IssuesListLayout_issHeaders, withHeaders);
            titleTextAllCaps = attributes.getBoolean(R.styleable.IssuesListLayout_issTitleTextAllCaps, titleTextAllCaps);
            // The TypedArray is recycled here, so callers must not use it after init.
            attributes.recycle();
        }

        // Vertical mode fills the parent and puts a light gray background behind the grid.
        if (recyclerOrientation == Orientation.VERTICAL) {
            recyclerHeight = LayoutParams.MATCH_PARENT;
            setBackgroundColor(getResources().getColor(R.color.light_gray));
        }


        issuesTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        issuesTitle.setTextColor(titleColor);
        issuesTitle.setCustomFont(getContext(), getResources().getString(R.string.custom_font_titles), Typeface.NORMAL);
        issuesTitle.setAllCaps(titleTextAllCaps);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(titlesLeftPadding, titlesPadding, titlesPadding, titlesPadding);

        issuesTitle.setLayoutParams(params);

        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        gridLayoutManager = new GridLayoutManager(getContext(), spanCount, recyclerOrientation, false);

        // Width left for vertical cells after one blocksPadding per gap. A 1080 px screen with 3
        // columns and 20 px padding leaves 1080 - 4*20 = 1000 px, or about 333 px per cell.
        layoutWidth = Sizes.getScreenSize().x - (spanCount + 1)*blocksPadding;
        layoutHeight = Sizes.getScreenSize().y;

        // Only the footer slot, at position issues.size(), spans the whole row; every issue takes
        // one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position >= issues.size()) {
                    return spanCount;
                }
                return 1;
            }
        });

        // A grid is used for several columns or for vertical mode, and a single-column horizontal
        // list uses the linear manager. By this point spanCount already holds the attribute value,
        // and the grid manager was built with it.
        if (spanCount > 1 || recyclerOrientation == Orientation.VERTICAL) {
            manager = gridLayoutManager;
            recyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            issuesRecyclerView.setLayoutParams(recyclerParams);
            if (recyclerOrientation == Orientation.HORIZONTAL) {
                issuesRecyclerView.addItemDecoration(new CustomSpaceItemDecoration(defaultSpace, linearBlocksPadding));
                issuesRecyclerView.setPadding(blocksPadding, 0, 0, 0);
            } else {
                issuesRecyclerView.addItemDecoration(new CustomSpaceItemDecoration(defaultSpace, blocksPadding));
                issuesRecyclerView.setPadding(blocksPadding, 0 + blocksPadding, 0, 0);
                // With year headers the lookup is replaced so that header rows also fill a whole
                // row, which starts a new line of cells for each year.
                if (withHeaders == Headers.YEARS) {
                    ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // headers and the trailing bottom item take the full row
                            if (position >= loadedIssues.size() || loadedIssues.get(position) instanceof HeaderObject) {
                                return spanCount;
                            }
                            return 1;
                        }
                    });
                }
            }
        } else {
            manager = linearLayoutManager;
            recyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, recyclerHeight);
            recyclerParams.setMargins(0, 0, 0, 0);
            issuesRecyclerView.setLayoutParams(recyclerParams);
            issuesRecyclerView.setPadding(blocksPadding - Sizes.dpToPxExt(1), 0, blocksPadding, 0);
            issuesRecyclerView.addItemDecoration(new CustomSpaceItemDecoration(defaultSpace, linearBlocksPadding));
        }
        // Lets rows scroll into the padding area instead of being clipped at its edge.
        issuesRecyclerView.setClipToPadding(false);
        issuesRecyclerView.setLayoutManager(manager);

        // The title is added first, so the vertical LinearLayout places it above the list.
        addView(issuesTitle);
        addView(issuesRecyclerView);

    }

    /**
     * Spacing for every row: a right and bottom gap of blocksPadding, no offset for the last
     * adapter position, and an extra top offset for the first row when hasContentPadding is set.
     */
    public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int spaceWidth;
        private final int gridSpace;

        public CustomSpaceItemDecoration(int linearSpace, int gridSpace) {
            this.spaceWidth = linearSpace;
            this.gridSpace = gridSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // In vertical mode the last position is the footer, so the footer gets no spacing; in
            // horizontal mode it is the last issue. Example: 10 issues in vertical mode give 11
            // rows, and position 10 gets an empty rect.
            int lastPosition = getAdapter().getItemCount() - 1;
            int itemPosition = parent.getChildAdapterPosition(view);

            if (itemPosition == lastPosition) {
                outRect.set(0, 0, 0, 0);
            } else if (hasContentPadding && itemPosition < spanCount) {
                if (itemPosition >= lastPosition && recyclerOrientation != Orientation.VERTICAL) {
                    outRect.set(0, Sizes.dpToPxExt(104), 0, blocksPadding);
                } else {
                    outRect.set(0, Sizes.dpToPxExt(104), blocksPadding, blocksPadding);
                }
            } else {
                if (itemPosition >= lastPosition && recyclerOrientation != Orientation.VERTICAL) {
                    outRect.set(0, 0, 0, blocksPadding);
                } else {
                    outRect.set(0, 0, blocksPadding, blocksPadding);
                }
            }

        }

    }

}
