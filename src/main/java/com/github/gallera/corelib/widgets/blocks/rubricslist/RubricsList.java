/*
 * Shows a paged list of RubricObject items that fetches further pages as the user scrolls. init
 * builds a RubricsRequest builder (8 per page), picks a linear or grid layout from the XML
 * attributes, and attaches the adapter, the spacing decoration and the scroll listener. The first
 * page must be asked for through the adapter's loadRubrics, because the adapter's loaded flag
 * starts false and the scroll check waits on it. Each reply advances the builder's page, appends
 * rubrics whose id is not yet listed, and re-arms the scroll check.
 */
package com.github.gallera.corelib.widgets.blocks.rubricslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.RubricObject;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.models.requests.content.RubricsRequest;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RubricsList extends RecyclerView {
    /**
     * Optional listener that gets each page's raw list before duplicates are filtered out.
     */
    public ResponseCallback outerCallback;

    /**
     * Read from the rubListColumnCount attribute; a value above 1 switches init to a grid.
     */
    int spanCount = 1;
    /**
     * Read from rubListStyle; 1 selects the padded spacing in SpaceItemDecoration, and any other
     * value gets only a top gap on the first item.
     */
    int listStyle = 0;

    public OnItemClickListener<RubricObject> onItemClickListener;

    /**
     * Backing list for the adapter, appended to by the load callback.
     */
    ArrayList<RubricObject> rubrics = new ArrayList<>();
    RubricsAdapter adapter = new RubricsAdapter();

    private BaseListRequest.Builder builder;
    /**
     * Set on the last page alongside builder.loadedAll(true); the scroll check reads the builder's
     * flag.
     */
    private boolean loadedAll = false;

    /**
     * Page size, also used by checkNeedToLoad: half of it (4) is how close to the end the last
     * visible item must be.
     */
    private int DEFAULT_LOAD_COUNT = 8;

    public class RubricsAdapter extends ClickableRecyclerAdapter<RubricHolder> {

        /**
         * False while a page request is in flight, and before the first page has ever been asked
         * for.
         */
        public boolean loaded = false;

        private ContextedResponseCallback<List<RubricObject>> callback = new ContextedResponseCallback<List<RubricObject>>(getContext()) {
            @Override
            public void onSuccess(List<RubricObject> rubs) {
                // The outer listener sees the full page, including rubrics this list already
                // holds.
                if (outerCallback != null)
                    outerCallback.onSuccess(rubs);

                // The page advances before filtering, so a page made only of duplicates still
                // moves on.
                builder.page(builder.getPage() + 1);
                for (RubricObject newR : rubs) {
                    boolean alreadyHave = false;
                    // Linear scan per new item, comparing ids with ==; a matching id skips the
                    // item.
                    for (int i = 0; i < rubrics.size(); i++) {
                        if (rubrics.get(i).getId() == newR.getId()) {
                            alreadyHave = true;
                        }
                    }
                    if (alreadyHave)
                        continue;

                    rubrics.add(newR);
                    // Notifying per item keeps each insertion index equal to the new item's
                    // position at the end of the list.
                    notifyItemInserted(rubrics.size() - 1);
                }

                loaded = true;
                // An empty result after any reply hides the whole view.
                if (rubrics.size() == 0)
                    RubricsList.this.setVisibility(View.GONE);
                else
                    RubricsList.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<RubricObject> response, int total_page) {
                // The page is checked before onSuccess increments it. Example: with 3 pages, the
                // reply for page 3 marks everything loaded, and later scroll checks stop.
                if (builder.getPage() == total_page) {
                    loadedAll = true;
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
                // Error reporting is left to the base ContextedResponseCallback.
                super.onError(code, message);
            }
        };

        @Override
        public void onItemClick(RubricHolder rubricHolder) {
            // Called without a null check, so setOnItemClickListener must be set before any item
            // can be tapped.
            onItemClickListener.onItemClick(rubricHolder.rubricObject);
        }

        @Override
        public void onItemClick(Object object) {
            onItemClick((RubricHolder) object);
        }

        @Override
        public boolean onLongItemClick(RubricHolder rubricHolder) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

        @Override
        public RubricHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new RubricHolder(this, inflater.inflate(R.layout.item_rubric, parent, false));
        }

        @Override
        public void onBindViewHolder(RubricHolder holder, int position) {
            holder.bind(rubrics.get(position));
        }

        @Override
        public int getItemCount() {
            return rubrics.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so a recycled holder is only reused for the
            // same position.
            return position;
        }

        public void loadRubrics() {
            // The cast holds because init always creates a RubricsRequest.Builder.
            ContentManager.loadRubrics((RubricsRequest.Builder) builder, callback);
        }
    }

    public RubricsList(Context context) {
        super(context);
        init(null);
    }

    public RubricsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is passed to init, which reads and recycles it.
        init(context.obtainStyledAttributes(attrs, R.styleable.RubricsList));
    }

    public RubricsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context.obtainStyledAttributes(attrs, R.styleable.RubricsList));
    }

    public void clear() {

    }

    @Override
    public void removeAllViews() {

        // Destroy all images
        if (getAdapter() != null) {
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                // Only holders currently laid out are found; positions off screen return null and
                // are skipped.
                ViewHolder vh = findViewHolderForAdapterPosition(i);
                if (vh != null) {
                    AppCompatImageView uiv = vh.itemView.findViewById(R.id.universalImageId);
                    if (uiv != null) {
                        // Only a bitmap held by a BitmapDrawable is recycled. A recycled bitmap
                        // must not be drawn again, so the view drops it first.
                        Bitmap bitmap = uiv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) uiv.getDrawable()).getBitmap() : null;
                        if (bitmap != null) {
                            uiv.setImageDrawable(null);
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

        clear();

        // The bitmaps are recycled before the child views are detached, while their holders can
        // still be found.
        super.removeAllViews();

        System.gc();
    }

    public void init(TypedArray attrs) {
        builder = new RubricsRequest.Builder();
        // Without an explicit page size the scroll threshold in checkNeedToLoad would not match
        // the page size sent.
        builder.perPage(DEFAULT_LOAD_COUNT);

        setRecycledViewPool(new RecycledViewPool());
        // The 50-view limit covers view type 1 only, which, given getItemViewType, is position 1.
        getRecycledViewPool().setMaxRecycledViews(1, 50);
        setNestedScrollingEnabled(false);
        // Layout params become MATCH_PARENT in both directions; LinearLayout params are used only
        // when the current params already are that type.
        if (getLayoutParams() instanceof LinearLayout.LayoutParams)
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        else
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (attrs != null) {
            listStyle = attrs.getInt(R.styleable.RubricsList_rubListStyle, 0);
            spanCount = attrs.getInt(R.styleable.RubricsList_rubListColumnCount, spanCount);

            // Attributes are read before recycling, because a recycled TypedArray must not be read
            // again.
            attrs.recycle();
        }

        // Both list styles give the same light gray background.
        setBackgroundColor(getResources().getColor(listStyle == 0 ? R.color.light_gray : R.color.light_gray));
        LayoutManager layoutManager;
        if (spanCount > 1) {
            layoutManager = new GridLayoutManager(getContext(), spanCount);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Each item takes exactly one cell of the grid.
                    return 1;
                }
            });
        } else
            layoutManager = new LinearLayoutManager(getContext());
        // Only the LinearLayoutManager branch is oriented here; the grid keeps its default
        // orientation.
        if (spanCount <= 1)
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration();
        addItemDecoration(itemDecoration);
        // The paging listener is added last, after the adapter and layout manager it reads are
        // set.
        addOnScrollListener(onScrollListener);
    }

    public void setOnItemClickListener(OnItemClickListener<RubricObject> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class RubricHolder extends ViewHolder {
        private RubricObject rubricObject;
        private final UniversalImageView image;
        private final View sticker;
        private final CoreTextView title;
        private final CoreTextView description;
        private final CoreTextView timeText;
        private final CoreTextView countText;

        /**
         * Returns item height, item screen y, parent height and parent screen y in that order, or
         * null while the item is detached.
         */
        public int[] requireValuesForTranslate() {
            if (itemView.getParent() == null) {
                return null;
            }
            int vpos[] = {0, 0};
            itemView.getLocationOnScreen(vpos);
            int rpos[] = {0, 0};
            ((RecyclerView) itemView.getParent()).getLocationOnScreen(rpos);
            return new int[]{
                    itemView.getMeasuredHeight(),
                    vpos[1],
                    ((RecyclerView) itemView.getParent()).getMeasuredHeight(),
                    rpos[1]
            };
        }

        public RubricHolder(ClickableRecyclerAdapter<RubricHolder> adapter, View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.rubricImage);
            sticker = itemView.findViewById(R.id.sticker);
            title = itemView.findViewById(R.id.rubricTitle);
            description = itemView.findViewById(R.id.rubricDescription);
            timeText = itemView.findViewById(R.id.rubricTime);
            countText = itemView.findViewById(R.id.rubricCount);
            // Taps go through the adapter, which hands the holder's bound rubric to the outer
            // listener.
            itemView.setOnClickListener(view -> adapter.onItemClick(RubricsList.RubricHolder.this));
        }

        public void bind(RubricObject rubricObject) {
            this.rubricObject = rubricObject;
            sticker.setVisibility(rubricObject.isBundle() ? View.VISIBLE : View.GONE);
            image.setImageURI(ImageSet.getProperImage(rubricObject.getImage()));
            title.setText(rubricObject.getTitle());
            description.setText(rubricObject.getDescription());

            // Formatting in UTC turns a millisecond count from the epoch into a plain elapsed time
            // with no zone offset.
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat simpleDateFormat;
            // Durations are in seconds. Example: 3725 takes the hour format and shows 01:02:05,
            // while 125 shows 02:05.
            if (rubricObject.getPodcastsDuration() >= 3600)
                simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            else
                simpleDateFormat = new SimpleDateFormat("mm:ss");

            simpleDateFormat.setTimeZone(timeZone);
            // The cast binds before the multiplication, so fractional seconds are dropped first:
            // 125.7 becomes 125, then 125000 ms.
            int miliseconds = (int) rubricObject.getPodcastsDuration().floatValue() * 1000;
            timeText.setText(simpleDateFormat.format(new Date(miliseconds)));
            // The count both picks the plural form and fills the number into the string.
            countText.setText(getResources().getQuantityString(R.plurals.tracks_plurals, rubricObject.getPodcastsCount(), rubricObject.getPodcastsCount()));
        }
    }

    private boolean checkNeedToLoad() {
        // The first branch always applies, since GridLayoutManager extends LinearLayoutManager.
        // Example: with 8 rubrics the threshold is 8 - 4 = 4, so a load starts once item 5 is
        // visible.
        return builder != null && adapter.loaded && !builder.isLoadedAll() && (getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() : ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition()) > rubrics.size() - DEFAULT_LOAD_COUNT / 2;
    }

    OnScrollListener onScrollListener = new OnScrollListener() {
        int last = -2;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (checkNeedToLoad()) {
                // Clearing the flag before the request stops further scroll events from sending
                // duplicate page requests until the reply sets it again.
                adapter.loaded = false;
                adapter.loadRubrics();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    public void addCustomScrollListener(OnScrollListener scrollListener) {
        // Added next to the internal paging listener, not in place of it.
        addOnScrollListener(scrollListener);
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (listStyle == 1) {
                if (spanCount > 1) {
                    // In the padded grid every cell gets 4dp above and below, and the first two
                    // positions get 16dp on top.
                    outRect.top = Sizes.dpToPxExt(4);
                    outRect.bottom = Sizes.dpToPxExt(4);
                    if (pos == 0 || pos == 1)
                        outRect.top = Sizes.dpToPxExt(4) * 4;

                    // The side is chosen by pos % 2: even positions get 16dp on the left and 4dp
                    // on the right, odd ones the mirror. Example: position 2 matches position 0.
                    if (pos % 2 == 0) {
                        outRect.left = outRect.bottom * 4;
                        outRect.right = outRect.bottom;
                    } else {
                        outRect.right = outRect.bottom * 4;
                        outRect.left = outRect.bottom;
                    }
                } else {
                    // In the padded list every item has 16dp sides and 4dp between rows, and the
                    // first and last items get 16dp at the outer edge.
                    outRect.left = Sizes.dpToPxExt(4) * 4;
                    outRect.right = Sizes.dpToPxExt(4) * 4;
                    outRect.top = Sizes.dpToPxExt(4);
                    outRect.bottom = Sizes.dpToPxExt(4);
                    if (pos == 0) {
                        outRect.top = Sizes.dpToPxExt(4) * 4;
                    } else if (pos == parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = Sizes.dpToPxExt(4) * 4;
                    }
                }
            } else {
                // Other styles add spacing only above the first item.
                if (pos == 0)
                    outRect.top = Sizes.dpToPxExt(8);
            }
        }
    }
}
