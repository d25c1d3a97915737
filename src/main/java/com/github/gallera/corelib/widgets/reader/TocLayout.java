/*
 * Shows the reader's article list as a vertical RecyclerView that slides in and out from above by
 * animating its top margin inside a RelativeLayout, while cross-fading the action bar's up
 * indicator between two icons. showLayout and hideLayout both cancel any running slide and start
 * from the current margin, so an interrupted slide continues from where it stopped. setArticles
 * wraps a list in a new TocAdapter whose holders draw a cached thumbnail, title and shortened
 * description, and taps go back to the ITocLayout controller. The host context must be an
 * AppCompatActivity and the layout params RelativeLayout.LayoutParams.
 */
package com.github.gallera.corelib.widgets.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TocLayout extends RecyclerView {

    /**
     * Receives article taps; bind also casts it to TocController to read the reader id for cache
     * lookups, so any other implementation fails there with ClassCastException.
     */
    public ITocLayout controller;

    /**
     * The slide animator last started, kept so the next show or hide can cancel it before changing
     * topMargin; otherwise two animators would write the margin on every frame.
     */
    private ValueAnimator marginAnimator;

    public void setController(ITocLayout controller) {
        this.controller = controller;
    }

    public void hideLayout(boolean instantly) {
        ActionBar ab = ((AppCompatActivity)getContext()).getSupportActionBar();
        ValueAnimator va = ValueAnimator.ofFloat(0, 1f);
        va.setDuration(600);
        final Drawable removeDraw = getResources().getDrawable(R.drawable.ic_remove_reader);
        final Drawable backDraw = getResources().getDrawable(R.drawable.ic_back);
        final RelativeLayout.LayoutParams tocParams = (RelativeLayout.LayoutParams) getLayoutParams();
        final int marginBefore = tocParams.topMargin;
        // Without braces this guards only the listener: when the list is already within 5 pixels
        // of fully hidden, the icon fade is skipped and the animator below starts with nothing
        // attached.
        if (marginBefore > -Sizes.getScreenSize().y + 5)
        va.addUpdateListener(valueAnimator -> {
            // fade the first indicator out over the first half, then fade the second one in
            float value = (float) valueAnimator.getAnimatedValue();
            // Worked values: at 0.25 alpha is 128, at 0.5 it is 0, at 0.75 it is -127 so the
            // second icon is drawn at 127, and at 1 it reaches -255, full opacity.
            final int alpha = 255 - (int) (value * 510);
            if (alpha >= 0) {
                removeDraw.setAlpha(alpha);
                ab.setHomeAsUpIndicator(removeDraw);
            } else {
                backDraw.setAlpha(-alpha);
                ab.setHomeAsUpIndicator(backDraw);
                removeDraw.setAlpha(255);
            }
        });
        va.start();
        if (marginAnimator != null)
            marginAnimator.cancel();
        // Instant hide puts the list one screen height above its parent's top; the height is set
        // to the screen height so that offset takes it fully out of view.
        if (instantly) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.height = Sizes.getScreenSize().y;
            params.topMargin = -Sizes.getScreenSize().y;
            setLayoutParams(params);
        } else {
            final RelativeLayout.LayoutParams params = tocParams;
            params.height = Sizes.getScreenSize().y;
            // Slides from the current margin, which may be part way if a show was cancelled, to
            // -screenHeight over 500 ms; each frame reassigns the params so the view is laid out
            // again.
            final ValueAnimator hideAnimator = ValueAnimator.ofInt(marginBefore, -Sizes.getScreenSize().y);
            hideAnimator.setDuration(500);
            hideAnimator.addUpdateListener(animator -> {
                params.topMargin = (int) animator.getAnimatedValue();
                setLayoutParams(params);
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            hideAnimator.start();
            marginAnimator = hideAnimator;
        }
    }

    public void showLayout(boolean instantly) {
        final ActionBar ab = ((AppCompatActivity)getContext()).getSupportActionBar();
        ValueAnimator va = ValueAnimator.ofFloat(0, 1f);
        va.setDuration(600);
        final Drawable backDraw = getResources().getDrawable(R.drawable.ic_back);
        final Drawable removeDraw = getResources().getDrawable(R.drawable.ic_remove_reader);
        va.addUpdateListener(valueAnimator -> {
            // fade the first indicator out over the first half, then fade the second one in
            float value = (float) valueAnimator.getAnimatedValue();
            // Same arithmetic as in hideLayout, with the back icon fading out first and the remove
            // icon fading in.
            final int alpha = 255 - (int) (value * 510);
            if (alpha >= 0) {
                backDraw.setAlpha(alpha);
                ab.setHomeAsUpIndicator(backDraw);
            } else {
                removeDraw.setAlpha(-alpha);
                ab.setHomeAsUpIndicator(removeDraw);
                backDraw.setAlpha(255);
            }
        });
        va.start();
        if (marginAnimator != null)
            marginAnimator.cancel();
        if (instantly) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Margin 0 puts the list's top at its parent's top, the fully open position.
            params.topMargin = 0;
            params.height = Sizes.getScreenSize().y;
            setLayoutParams(params);
        } else {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            final int marginBefore = params.topMargin;
            params.height = Sizes.getScreenSize().y;
            // Example: if a hide was cancelled at margin -400, this animates from -400 to 0
            // instead of jumping to the hidden position first.
            final ValueAnimator showAnimator = ValueAnimator.ofInt(marginBefore, 0);
            showAnimator.setDuration(500);
            showAnimator.addUpdateListener(animator -> {
                params.topMargin = (int) animator.getAnimatedValue();
                setLayoutParams(params);
            });
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            showAnimator.start();
            marginAnimator = showAnimator;
        }
    }

    private TocAdapter adapter;

    /**
     * Typed view of the current adapter; null until setArticles has run.
     */
    @Override
    public TocAdapter getAdapter(){
        return adapter;
    }

    /**
     * Called from each constructor so every instance lists its items top to bottom.
     */
    public void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public TocLayout(final Context context) {
        super(context);
        init();
    }

    public TocLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TocLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Inner, not static, so it can use the outer view's context and controller. Field initializers
     * run after super(view), so itemView is already set when the three subviews are looked up.
     */
    class TocHolder extends RecyclerView.ViewHolder {

        private final UniversalImageView image = (UniversalImageView) itemView.findViewById(R.id.image);
        private final CoreTextView text = (CoreTextView)itemView.findViewById(R.id.text);
        private final CoreTextView name = (CoreTextView) itemView.findViewById(R.id.name);
        TocHolder(final ClickableRecyclerAdapter<TocLayout.TocHolder> adapter, final View view) {
            super(view);
            view.setOnClickListener(v -> adapter.onItemClick(TocHolder.this));
        }

        void setActive(final boolean active) {
            itemView.setActivated(active);
        }

        /**
         * Image sets with equal width and height are preferred; there is no break, so with several
         * square sets each is loaded in turn and the last stays shown. For each chosen URL the
         * cache is tried under article_image, then tmp, keyed by the reader id; if neither file
         * exists or decoding yields null, the URL goes to setImageURI.
         */
        void bind(final ArticleObject tocItem) {
            try {
                boolean squareFound = false;
                for (final ImageSet set : tocItem.getImage())
                    if (set.getWidth() == set.getHeight()) {
                        File imageFile = FileCache.INSTANCE.getStoredFile(getContext(), set.getUrl(), "article_image", ((TocController) controller).controller.getId());
                        if (!imageFile.exists())
                            imageFile = FileCache.INSTANCE.getStoredFile(getContext(), set.getUrl(), "tmp", ((TocController) controller).controller.getId());
                        Bitmap bmp = null;
                        if (imageFile.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                        }
                        if (bmp != null)
                            image.setImageBitmap(bmp);
                        else
                        image.setImageURI(set.getUrl());
                        squareFound = true;
                    }
                // With no square set, the first image set is loaded the same way.
                if (!squareFound) {
                    File imageFile = FileCache.INSTANCE.getStoredFile(getContext(), tocItem.getImage().get(0).getUrl(), "article_image", ((TocController) controller).controller.getId());
                    if (!imageFile.exists())
                        imageFile = FileCache.INSTANCE.getStoredFile(getContext(), tocItem.getImage().get(0).getUrl(), "tmp", ((TocController) controller).controller.getId());
                    Bitmap bmp = null;
                    if (imageFile.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                    }
                    if (bmp != null)
                        image.setImageBitmap(bmp);
                    else
                        image.setImageURI(tocItem.getImage().get(0).getUrl());
                }
            } catch (final NullPointerException | IndexOutOfBoundsException e) {
                // Reached when getImage() is null, making the loop throw NullPointerException, or
                // empty, making get(0) throw IndexOutOfBoundsException; the thumbnail is cleared
                // and text binding still runs.
                image.setImageBitmap(null);
            }
            // Keeps at most 88 characters and adds an ellipsis only if something was cut: a
            // 100-character description becomes 88 characters plus the ellipsis, one of 88 or
            // fewer is shown unchanged. The description must not be null, since this lies outside
            // the try.
            final String shortDesc = tocItem.getDescription().substring(0, Math.min(tocItem.getDescription().length(), 88));
            final String descWithDots = shortDesc.length() < tocItem.getDescription().length() ? (shortDesc + "\u2026") : shortDesc;
            text.setText(descWithDots);
            name.setText(tocItem.getTitle());
        }

    }

    public void setArticles(List<ArticleObject> values) {
        // Each call builds a new adapter around the caller's list itself, not a copy, so the
        // highlighted position goes back to -1.
        setAdapter(adapter = new TocAdapter(values));
        adapter.notifyDataSetChanged();
    }

    public class TocAdapter extends ClickableRecyclerAdapter<TocHolder> {

        List<ArticleObject> articles;

        TocAdapter() {
            articles = new ArrayList<>();
        }

        TocAdapter(List<ArticleObject> values) {
            articles = values;
        }

        /**
         * Position drawn as activated; -1 means no row is highlighted.
         */
        public int activePos = -1;

        @Override
        public TocHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new TocHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toc_article, parent, false));
        }

        @Override
        public void onBindViewHolder(final TocHolder holder, final int position) {
            holder.bind(articles.get(position));
            holder.setActive(position == activePos);
        }

        /**
         * Stores pos for later binds and updates only holders currently laid out;
         * findViewHolderForAdapterPosition returns null for offscreen rows, which pick up the
         * state in onBindViewHolder when they appear.
         */
        public void setActive(final int pos) {
            activePos = pos;
            TocHolder activeView = (TocHolder)findViewHolderForAdapterPosition(pos);
            for (int i = 0; i < articles.size(); ++i) {
                if (i >= 0 && i < articles.size()) {
                    final TocHolder holder = (TocHolder)findViewHolderForAdapterPosition(i);
                    if (holder != null)
                        if (i != pos)
                            holder.setActive(false);
                        else holder.setActive(true);
                }
            }
            if (activeView != null)
                activeView.setActive(true);
        }

        @Override
        public void onItemClick(final TocLayout.TocHolder holderClicked) {
            // The position can be NO_POSITION while adapter changes are not yet laid out; such
            // taps are ignored.
            int position = getChildAdapterPosition(holderClicked.itemView);
            if (position == NO_POSITION)
                return;
            controller.onArticleClick(articles.get(position));
        }

        @Override
        public boolean onLongItemClick(TocHolder holderClicked) {
            // A long press is handled exactly like a tap.
            onItemClick(holderClicked);
            return false;
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        @Override
        public void onItemClick(Object object) {
            // Only TocHolder instances are expected here; anything else throws ClassCastException.
            onItemClick((TocHolder) object);
        }
    }
}
