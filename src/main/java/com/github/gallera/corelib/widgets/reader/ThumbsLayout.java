/*
 * Shows a strip of page thumbnails in a horizontal RecyclerView with a BookmarkSeekBar beneath it,
 * and slides the whole layout in and out by animating its bottom margin. setPages must run first:
 * it stores the page-count mode, reader state and cover flag, builds the adapter, and wires a
 * scroll listener and a seek-bar listener that keep the two views in step. Scrolling the strip
 * moves the seek bar to the centred thumbnail, while dragging the seek bar scrolls that thumbnail
 * to the centre. The adapter's setActive highlights one thumbnail, saves the pager's current page
 * index to shared preferences and centres the strip on it.
 */
package com.github.gallera.corelib.widgets.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.models.objects.IssuePageObject;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.BaseXmlView;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.baseviews.VariableScrollSpeedLinearLayoutManager;
import com.github.gallera.corelib.widgets.blocks.previewseekbar.BookmarkSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ThumbsLayout extends FrameLayout implements BaseXmlView {

    /**
     * Assigned by ThumbsLayout_ViewBinding, which looks these views up by id.
     */
    @BindView(R2.id.previews) RecyclerView previews;
    @BindView(R2.id.previewSeekBar) BookmarkSeekBar previewSeekBar;

    /**
     * Receives thumbnail clicks and answers checkDouble; the holders and setActive also cast it to
     * ThumbsController to reach the reader's id.
     */
    IThumbsLayout controller;

    PreviewsAdapter adapter;
    /**
     * Set by setPages; getItemCount, getItemViewType and the seek-bar listener all read these
     * three fields, so they must be assigned before the adapter is counted.
     */
    ReaderViewPager.PageCount pageCount;
    ReaderViewPager.ReaderState state;
    boolean hasCover;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * The margin animation in progress, if any; each show or hide cancels it first so two
     * animators never write bottomMargin at once.
     */
    private ValueAnimator currentAnim;

    public void setController(IThumbsLayout controller) {
        this.controller = controller;
    }

    /**
     * Slides the layout down until its bottom margin is -170dp, either at once or over 500 ms
     * starting from the current margin. The cast needs the parent to be a RelativeLayout.
     */
    public void hideLayout(boolean isInstant) {
        Integer issueReadMode = controller.getController()
                .issueObject.getStructure().getIssueReadMode();
        // When the issue's read mode is 2 the layout is left where it is; showLayout has the same
        // guard.
        if (issueReadMode != null && issueReadMode == 2)
            return;

        if (currentAnim != null) currentAnim.cancel();
        if (isInstant) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
            layoutParams.bottomMargin = -Sizes.dpToPxExt(170);
            this.setLayoutParams(layoutParams);
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // Animates from wherever the margin is now, so a hide that cancels a half-finished show
        // continues from that point instead of jumping.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, -Sizes.dpToPxExt(170));
        currentAnim = valueAnimator;
        valueAnimator.setDuration(500);
        // The same LayoutParams object is changed on each frame and passed back to
        // setLayoutParams, which requests a new layout so the change takes effect.
        valueAnimator.addUpdateListener(animation -> {
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            this.setLayoutParams(layoutParams);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        valueAnimator.start();
    }

    /**
     * Mirror of hideLayout: brings the bottom margin back to 0, instantly or over 500 ms from its
     * current value.
     */
    public void showLayout(boolean isInstant) {
        Integer issueReadMode = controller.getController()
                .issueObject.getStructure().getIssueReadMode();
        if (issueReadMode != null && issueReadMode == 2)
            return;

        if (currentAnim != null) currentAnim.cancel();
        if (isInstant) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
            layoutParams.bottomMargin = 0;
            this.setLayoutParams(layoutParams);
            return;
        }


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
        currentAnim = valueAnimator;
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            layoutParams.bottomMargin = (int) animation.getAnimatedValue();
            this.setLayoutParams(layoutParams);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        valueAnimator.start();
    }

    /**
     * Each constructor inflates the thumbs layout into this view through init.
     */
    public ThumbsLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ThumbsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rebuilds the strip for a new page list. The mode fields are set before setupSeekBar, whose
     * setMax uses the adapter's item count, and the adapter is attached last.
     */
    public void setPages(List<IssuePageObject> pages, ReaderViewPager.PageCount pageCount, ReaderViewPager.ReaderState state, boolean hasCover) {
        adapter = new PreviewsAdapter(previews, pages);
        this.pageCount = pageCount;
        this.state = state;
        this.hasCover = hasCover;
        // The seek bar is given the same double-page and cover flags the adapter uses for pairing.
        previewSeekBar.setIsDouble(pageCount == ReaderViewPager.PageCount.DOUBLE);
        previewSeekBar.setHasCover(hasCover);
        // A fresh layout manager with factor 5, the value the scroll listener restores whenever
        // scrolling stops.
        previews.setLayoutManager(new VariableScrollSpeedLinearLayoutManager(getContext(), 5f, LinearLayoutManager.HORIZONTAL, false));
        // Removes the listener from an earlier call so repeated setPages calls leave only one
        // listener attached.
        if (scrollListener != null)
            previews.removeOnScrollListener(scrollListener);
        scrollListener = new RecyclerView.OnScrollListener() {
            public boolean allowScroll = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops, animationEnd is set so onScrolled may drive the seek bar
                // again, and the factor goes back to 5 after the seek-bar listener changed it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    previewSeekBar.animationEnd = true;
                    ((VariableScrollSpeedLinearLayoutManager) previews.getLayoutManager()).factor = 5f;
                } else if (previewSeekBar.pushed) {
                    // While the seek bar is pushed, any non-idle state clears animationEnd, which
                    // stops onScrolled from moving the bar.
                    previewSeekBar.animationEnd = false;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int firstVisible = ((LinearLayoutManager) previews.getLayoutManager()).findFirstVisibleItemPosition();
                int lastCompletelyVisible = ((LinearLayoutManager) previews.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // The seek bar follows the middle of the visible range: first visible 4 and last
                // fully visible 8 give length 5 and position 4 + 5 / 2 = 6.
                int lenght = lastCompletelyVisible - firstVisible + 1;
                if (previewSeekBar.animationEnd && previewSeekBar.pushed == false)
                    previewSeekBar.setProgressPosition(firstVisible + lenght / 2);
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        previews.addOnScrollListener(scrollListener);
        setupSeekBar();
        previews.setAdapter(adapter);
    }

    /**
     * Connects the seek bar to the strip. Progress runs from 0 to itemCount - 1, one step per
     * adapter position.
     */
    protected void setupSeekBar() {
        previewSeekBar.setMax(adapter.getItemCount() - 1);
        previewSeekBar.setOnSeekBarChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {


                // Scales the factor by how far the target is from the first visible item: value 50
                // with first 5 gives 45 / 9 = 5, so factor 3 / 5 = 0.6; a gap under 9 gives 0,
                // clamped to 1, so factor 3. The quotient is capped at 9.
                int scrollFactor = Math.max(
                        Math.min(9, Math.abs(value - ((LinearLayoutManager) previews.getLayoutManager()).findFirstVisibleItemPosition()) / 9), 1);
                // In double mode the bubble shows a page number instead of an item index: value 3
                // shows 6 with a cover and 7 without. Value 0 leaves the message unchanged.
                if (pageCount == ReaderViewPager.PageCount.DOUBLE) {
                    if (value > 0) {
                        if (hasCover)
                            previewSeekBar.updateProgressMessage(value * 2);
                        else {
                            previewSeekBar.updateProgressMessage(value * 2 + 1);
                        }
                    }
                }
                ((VariableScrollSpeedLinearLayoutManager) previews.getLayoutManager()).factor = 3f / scrollFactor;

                // Only changes flagged fromUser scroll the strip here.
                if (fromUser) {
                    VariableScrollSpeedLinearLayoutManager manager = (VariableScrollSpeedLinearLayoutManager) previews.getLayoutManager();
                    RecyclerView.ViewHolder holder = previews.findViewHolderForLayoutPosition(value);
                    int[] previewsLocation = new int[2];
                    previews.getLocationOnScreen(previewsLocation);
                    // The target thumbnail is not laid out, so its offset is estimated from the
                    // first visible item, taking every item to have that item's width.
                    if (holder == null) {
                        int first = manager.findFirstVisibleItemPosition();
                        holder = previews.findViewHolderForLayoutPosition(first);
                        int[] location = new int[2];
                        holder.itemView.getLocationOnScreen(location);
                        int width = holder.itemView.getMeasuredWidth();
                        // distance is how far the first visible item's left edge sits left of the
                        // centred slot. With a strip 1000 wide, items 200 wide, the first item at
                        // -50 and a target 10 items on: distance = 400 + 50 = 450, scroll 2000 -
                        // 450 = 1550, which puts the target's left edge at 400.
                        int distance = (previews.getMeasuredWidth() - holder.itemView.getMeasuredWidth()) / 2 - location[0];
                        previews.scrollBy(width * (value - first) - distance, 0);
                    } else {
                        // The target is attached, so the strip scrolls by the gap between its
                        // on-screen left edge and (stripWidth - itemWidth) / 2: an item at 700 in
                        // a 1000-wide strip with width 200 scrolls by 700 - 400 = 300.
                        int[] location = new int[2];
                        holder.itemView.getLocationOnScreen(location);
                        previews.scrollBy(location[0] - (previews.getMeasuredWidth() - holder.itemView.getMeasuredWidth()) / 2, 0);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            // When the drag ends the factor drops to 3 / 12 = 0.25 and the thumbnail at the final
            // progress is centred the same way as during the drag.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                ((VariableScrollSpeedLinearLayoutManager) previews.getLayoutManager()).factor = 3f / 12;
                VariableScrollSpeedLinearLayoutManager manager = (VariableScrollSpeedLinearLayoutManager) previews.getLayoutManager();
                RecyclerView.ViewHolder holder = previews.findViewHolderForLayoutPosition(seekBar.getProgress());
                int[] previewsLocation = new int[2];
                previews.getLocationOnScreen(previewsLocation);

                if (holder == null) {
                    int first = manager.findFirstVisibleItemPosition();
                    holder = previews.findViewHolderForLayoutPosition(first);
                    int[] location = new int[2];
                    holder.itemView.getLocationOnScreen(location);
                    int width = holder.itemView.getMeasuredWidth();
                    int distance = (previews.getMeasuredWidth() - holder.itemView.getMeasuredWidth()) / 2 - location[0];
                    previews.scrollBy(width * (seekBar.getProgress() - first) - distance, 0);
                } else {
                    int[] location = new int[2];
                    holder.itemView.getLocationOnScreen(location);
                    previews.scrollBy(location[0] - (previews.getMeasuredWidth() - holder.itemView.getMeasuredWidth()) / 2, 0);
                }
            }
        });
    }

    public PreviewsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Called by every constructor; inflates reader_thumbs_layout with this view as parent.
     */
    @Override
    public void init() {
        inflate(getContext(), R.layout.reader_thumbs_layout, this);
    }


    /**
     * Holder for a thumbnail showing two pages side by side; a tap is forwarded to the adapter.
     */
    class DoublePreviewHolder extends RecyclerView.ViewHolder {


        DoublePreviewHolder(ClickableRecyclerAdapter<RecyclerView.ViewHolder> adapter, View itemView) {
            super(itemView);
            this.itemView.setOnClickListener(view -> adapter.onItemClick(this));
        }

        /**
         * Each image is first looked up in the file cache under issue_pdf and then under tmp,
         * keyed by the reader's id; a file that exists is decoded as ARGB_8888, otherwise the URL
         * is passed to setImageURI. Without a ThumbsController both URLs go straight to
         * setImageURI.
         */
        void bind(String previewImage, String rightPreviewImage, int index) {
            UniversalImageView previewImageView = this.itemView.findViewById(R.id.preview_image);
            UniversalImageView rightPreviewImageView = this.itemView.findViewById(R.id.right_preview_image);
            if (controller instanceof ThumbsController) {
                File file = FileCache.INSTANCE.getStoredFile(getContext(), previewImage, "issue_pdf",
                        ((ThumbsController) controller).controller.getId());
                if (!file.exists())
                    file = FileCache.INSTANCE.getStoredFile(getContext(), previewImage, "tmp",
                            ((ThumbsController) controller).controller.getId());
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    previewImageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                } else
                    previewImageView.setImageURI(previewImage);

                File rightFile = FileCache.INSTANCE.getStoredFile(getContext(), rightPreviewImage, "issue_pdf",
                        ((ThumbsController) controller).controller.getId());
                if (!rightFile.exists())
                    rightFile = FileCache.INSTANCE.getStoredFile(getContext(), rightPreviewImage, "tmp",
                            ((ThumbsController) controller).controller.getId());
                if (rightFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    rightPreviewImageView.setImageBitmap(BitmapFactory.decodeFile(rightFile.getAbsolutePath(), options));
                } else
                    rightPreviewImageView.setImageURI(rightPreviewImage);

            } else {
                previewImageView.setImageURI(previewImage);
                rightPreviewImageView.setImageURI(rightPreviewImage);
            }
            CoreTextView previewNum = (CoreTextView) this.itemView.findViewById(R.id.preview_num);
            // Labels the pair with page numbers from index, which is position + 1. Position 1
            // gives index 2 and the label 2-3 with a cover or 3-4 without.
            previewNum.setText(Integer.toString((index * 2) - 1 - (hasCover ? 1 : 0)) + "-" + Integer.toString((index * 2) - (hasCover ? 1 : 0)));
        }

        void setActive(boolean active) {
            itemView.setActivated(active);
        }

        /**
         * Clears the highlight and the left image view.
         */
        void unbind() {
            this.itemView.setActivated(false);
            ((UniversalImageView) this.itemView.findViewById(R.id.preview_image)).setImageURI("");
            ((UniversalImageView) this.itemView.findViewById(R.id.preview_image)).setImageDrawable(null);
        }
    }


    /**
     * Holder for a single-page thumbnail; loads its image the same way as DoublePreviewHolder and
     * labels it with index.
     */
    class PreviewHolder extends RecyclerView.ViewHolder {

        PreviewHolder(ClickableRecyclerAdapter<RecyclerView.ViewHolder> adapter, View itemView) {
            super(itemView);
            this.itemView.setOnClickListener(view -> adapter.onItemClick(this));
        }

        void bind(String previewImage, int index) {
            UniversalImageView v = this.itemView.findViewById(R.id.preview_image);
            if (controller instanceof ThumbsController) {
                File file = FileCache.INSTANCE.getStoredFile(getContext(), previewImage, "issue_pdf", ((ThumbsController) controller).controller.getId());
                if (!file.exists())
                    file = FileCache.INSTANCE.getStoredFile(getContext(), previewImage, "tmp", ((ThumbsController) controller).controller.getId());

                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    v.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                } else
                    v.setImageURI(previewImage);
            } else
                v.setImageURI(previewImage);
            ((CoreTextView) this.itemView.findViewById(R.id.preview_num)).setText(Integer.toString(index));
        }

        void setActive(boolean active) {
            itemView.setActivated(active);
        }

        void unbind() {
            this.itemView.setActivated(false);
            ((UniversalImageView) this.itemView.findViewById(R.id.preview_image)).setImageURI("");
            ((UniversalImageView) this.itemView.findViewById(R.id.preview_image)).setImageDrawable(null);
        }
    }

    /**
     * Holds one thumbnail URL per page and maps adapter positions onto pages, pairing them in
     * double mode.
     */
    class PreviewsAdapter extends ClickableRecyclerAdapter<RecyclerView.ViewHolder> {
        /**
         * One entry per page, with an empty string where a page has no thumbnail URL, so list
         * indexes stay aligned with page order.
         */
        private final List<String> previewImages = new ArrayList<>();
        private final RecyclerView recycler;
        /**
         * Position of the highlighted thumbnail; onBindViewHolder re-applies it so recycled views
         * show the right state.
         */
        private int activePos;

        PreviewsAdapter(RecyclerView recycler, List<IssuePageObject> files) {
            for (IssuePageObject page : files) {
                if (page != null && page.getThumb() != null && page.getThumb().getUrl() != null)
                    previewImages.add(page.getThumb().getUrl());
                else
                    previewImages.add("");
            }

            this.recycler = recycler;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // View type 2 from getItemViewType selects the two-page layout; any other type gets
            // the single-page one.
            return viewType == 2 ? new DoublePreviewHolder(PreviewsAdapter.this, inflater.inflate(R.layout.item_reader_double_preview, parent, false)) :
                    new PreviewHolder(PreviewsAdapter.this, inflater.inflate(R.layout.item_reader_preview, parent, false));
        }

        /**
         * Returns 2 only in PAGES state with DOUBLE page count and when the controller's
         * checkDouble accepts the position; otherwise 1.
         */
        public int getItemViewType(int position) {
            return state == ReaderViewPager.ReaderState.PAGES && pageCount == ReaderViewPager.PageCount.DOUBLE
                    && controller.checkDouble(position) ? 2 : 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            setActive(holder, activePos == position);

            // A double item at position p shows images 2p - 1 and 2p, so position 1 shows images 1
            // and 2 and position 3 shows 5 and 6.
            if (getItemViewType(position) == 2) {
                ((DoublePreviewHolder) holder).bind(previewImages.get(position * 2 - 1), previewImages.get(position * 2), position + 1);
            } else {
                // In double mode a single item at position 0 shows the first image numbered 1; a
                // single item anywhere else shows the last image numbered with the page count.
                if (pageCount == ReaderViewPager.PageCount.DOUBLE) {
                    if (position == 0) {
                        ((PreviewHolder) holder).bind(previewImages.get(0), 1);
                    } else {
                        ((PreviewHolder) holder).bind(previewImages.get(previewImages.size() - 1),
                                previewImages.size());
                    }
                } else {
                    ((PreviewHolder) holder).bind(previewImages.get(position), position + 1);
                }
            }
        }


        /**
         * Any holder that is not a PreviewHolder is treated as a DoublePreviewHolder; these are
         * the only two types onCreateViewHolder makes.
         */
        private void setActive(RecyclerView.ViewHolder holder, boolean active) {
            if (holder instanceof PreviewHolder)
                ((PreviewHolder) holder).setActive(active);
            else
                ((DoublePreviewHolder) holder).setActive(active);
        }

        /**
         * Moves the highlight to pos, saves the pager's current page index, centres the strip on
         * pos and moves the seek bar with its bookmark. The cast needs the controller to be a
         * ThumbsController.
         */
        public void setActive(int pos) {
            ReaderController readerController = ((ThumbsController) controller)
                    .controller;
            // Saved under issuePageIndex plus the reader id, taken from the pdfIndex of the page
            // the pager shows now, not from pos.
            SharedPreferencesAPI.saveInt("issuePageIndex" + Integer.toString(readerController.getId()),
                    readerController.getReaderViewPagerController().pages
                            .get(readerController.getReaderViewPagerController()
                                    .readerViewPager.getCurrentItem()).pdfIndex);
            // set previous inactive
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(activePos);
            activePos = pos;
            if (holder != null) {
                setActive(holder, false);
            }

            // The range runs from activePos - count to activePos + count, so when pos is a valid
            // position every attached holder is cleared, not only the one at the old position.
            for (int i = activePos - adapter.getItemCount(); i < activePos + adapter.getItemCount(); ++i) {
                if (i >= 0 && i < adapter.getItemCount()) {
                    holder = recycler.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        setActive(holder, false);
                    }
                }
            }

            // Only attached holders are changed here; others pick up the state from activePos when
            // they are next bound.
            holder = recycler.findViewHolderForAdapterPosition(pos);
            if (holder != null) {
                setActive(holder, true);
            }
            activePos = pos;
            VariableScrollSpeedLinearLayoutManager manager = (VariableScrollSpeedLinearLayoutManager) recycler.getLayoutManager();
            holder = recycler.findViewHolderForLayoutPosition(pos);
            int[] previewsLocation = new int[2];
            recycler.getLocationOnScreen(previewsLocation);
            activePos = pos;
            if (holder == null) {
                int first = manager.findFirstVisibleItemPosition();
                holder = recycler.findViewHolderForLayoutPosition(first);
                int[] location = new int[2];
                // If even the first visible item has no holder, nothing can be measured, so the
                // strip jumps straight to pos and the seek bar is updated before returning.
                if (holder == null || holder.itemView == null) {
                    recycler.scrollToPosition(pos);
                    previewSeekBar.setProgressPositionWithBookmark(pos);
                    return;
                }
                holder.itemView.getLocationOnScreen(location);
                int width = holder.itemView.getMeasuredWidth();
                // Same estimate as in the seek-bar listener: with a 1000-wide strip, 200-wide
                // items and the first at -50, a target 10 items on scrolls by 2000 - 450 = 1550.
                int distance = (recycler.getMeasuredWidth() - holder.itemView.getMeasuredWidth()) / 2 - location[0];
                recycler.scrollBy((int) ((double) width * (pos - first) - distance), 0);
            } else {
                int[] location = new int[2];
                holder.itemView.getLocationOnScreen(location);
                recycler.scrollBy(location[0] - (recycler.getMeasuredWidth() - holder.itemView.getMeasuredWidth()) / 2, 0);
            }
            // The seek bar is moved after scrolling, in both the estimated and the attached case.
            previewSeekBar.setProgressPositionWithBookmark(pos);
        }

        @Override
        public int getItemCount() {
            int count = previewImages.size();
            if (state == ReaderViewPager.ReaderState.PAGES
                    && pageCount == ReaderViewPager.PageCount.DOUBLE) {
                // In PAGES and DOUBLE mode an odd page count gives count / 2 + 1 items. An even count
                // gives count / 2, plus one when there is a cover. With 10 pages that is 6 items
                // with a cover and 5 without.
                if (count % 2 == 1)
                    count = count / 2 + 1;
                else {
                    count = count / 2;
                    if (hasCover)
                        count++;
                }
            }
            return count;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // Uses the holder's layout position as the thumbnail index passed to onThumbClick.
            int childAdapterPosition = recycler.getChildLayoutPosition(holder.itemView);
            controller.onThumbClick(childAdapterPosition);
        }

        @Override
        public boolean onLongItemClick(RecyclerView.ViewHolder holder) {
            // A long press acts as a tap and returns false.
            onItemClick(holder);
            return false;
        }

        /**
         * Accepts the holder as an Object and casts it back.
         */
        @Override
        public void onItemClick(Object object) {
            onItemClick((RecyclerView.ViewHolder) object);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {

        }
    }
}
