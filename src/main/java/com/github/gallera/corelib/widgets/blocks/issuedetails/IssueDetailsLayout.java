/*
 * Shows the details of one issue: date and number, article and audio indicators, a bundle sticker,
 * a paged set of preview images with dot indicators, and a description that can be cut short with
 * a tap-to-expand link. setIssue draws the given issue at once through initIssue(false), which
 * creates the pager adapter. When online, it then fetches the issue again by id and redraws
 * through initIssue(true), which refills previewsList and refreshes that adapter. previewsList is
 * shared by the adapter, the dot builder and the page indicator. A cover image laid over the pager
 * fades in first, then fades out once the first preview page has loaded, so the pager takes its
 * place.
 */
package com.github.gallera.corelib.widgets.blocks.issuedetails;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.BaseXmlView;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.InfinitePagerAdapter;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IssueDetailsLayout extends FrameLayout implements BaseXmlView {
    @BindView(R2.id.calendar_image)
    AppCompatImageView calendarImage;
    @BindView(R2.id.date_and_number_text_view)
    CoreTextView dateAndNumber;
    @BindView(R2.id.art_icon)
    AppCompatImageView artIcon;
    @BindView(R2.id.sticker)
    View sticker;
    @BindView(R2.id.art_text)
    CoreTextView artText;
    @BindView(R2.id.pager)
    ViewPager previews;
    @BindView(R2.id.button_read)
    CoreButton readButton;
    @BindView(R2.id.button_listen)
    CoreButton listenButton;

    /**
     * Set on the first read tap and not cleared here, so later taps are ignored until a caller
     * resets this public flag.
     */
    public boolean readClicked = false;
    /**
     * Recomputed after each online reload in setIssue and passed to drawLock; offline it keeps its
     * previous value.
     */
    public boolean locked = false;

    public CoreButton getReadButton() {
        return readButton;
    }

    @BindView(R2.id.circles)
    LinearLayout circlesLayout;

    @BindView(R2.id.removable_preview)
    UniversalImageView removablePreview;

    @BindView(R2.id.description_text_view)
    CoreTextView description;

    private int numImages = 0;
    View.OnClickListener readClickListener, audioClickListener;
    PreviewAdapter adapter;

    public void clearPreviews() {
        previews.removeAllViews();
    }

    public void setReadClickListener(View.OnClickListener readClickListener) {
        this.readClickListener = readClickListener;
    }

    public void showSticker() {
        sticker.setVisibility(VISIBLE);
    }

    public void setAudioClickListener(View.OnClickListener audioClickListener) {
        this.audioClickListener = audioClickListener;
    }

    public void showAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    boolean hasAudio;

    public IssueDetailsLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public IssueDetailsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IssueDetailsLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Forwards only the first tap while readClicked is false; readClickListener must be set before
     * that tap, as it is called without a null check.
     */
    @OnClick(R2.id.button_read)
    void onReadClick() {
        if (!readClicked) {
            readClicked = true;
            readClickListener.onClick(readButton);
        }
    }

    @OnClick(R2.id.button_listen)
    void onListenClick() {
        // Listen taps are forwarded every time, and are dropped while no listener is set.
        if (audioClickListener != null)
            audioClickListener.onClick(listenButton);
    }

    /**
     * Receives the freshly loaded issue before it replaces issueObject and the layout is redrawn.
     */
    public ContextedResponseCallback outerCallback;
    OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public IssueDetailsLayout setOuterCallback(ContextedResponseCallback callback) {
        outerCallback = callback;
        return this;
    }

    public IssueObject issueObject;

    /**
     * Draws the given issue right away; when online it also reloads it by id to refresh the lock
     * state and previews.
     */
    public void setIssue(IssueObject issue) {
        issueObject = issue;
        initIssue(false);
        if (Connectivity.isConnected()) {
            ContentManager.getIssueById(issueObject.getId(), new ContextedResponseCallback<IssueObject>(getContext()) {
                @Override
                public void onSuccess(IssueObject loadedIssue) {
                    // Drops a response for an issue that a later setIssue call has since replaced,
                    // compared by reference.
                    if (issueObject != issue)
                        return;
                    if (outerCallback != null)
                        outerCallback.onSuccess(loadedIssue);
                    issueObject = loadedIssue;
                    // Unlocked when the issue is marked free (a null flag counts as not free), has
                    // a bought type above zero, GuiUtils.isOperatorApp() is true, or the profile
                    // subscribes to its magazine; otherwise locked.
                    if ((issueObject.getIsFree() != null && issueObject.getIsFree())
                            || issueObject.getBoughtType() > 0 || GuiUtils.isOperatorApp()
                            || ProfileObject.getInstance().hasMagazineSubscription(issueObject.getMagazineId())) {
                        locked = false;
                    } else
                        locked = true;
                    // The full pass relies on the adapter that the earlier initIssue(false) call
                    // installed on the pager.
                    initIssue(true);
                }
            });
        }
    }


    /**
     * Fills the dot at index and empties the rest; an index at or past the list size leaves all
     * dots as they are. It expects circlesLayout to hold one ImageView per preview, which
     * buildCircles provides.
     */
    private void setIndicator(int index) {
        if (index < previewsList.size()) {
            for (int k = 0; k < previewsList.size(); k++) {
                ImageView imageView = (ImageView) circlesLayout.getChildAt(k);
                if (k == index)
                    imageView.setImageResource(R.drawable.circle_black_solid);
                else
                    imageView.setImageResource(R.drawable.circle_black_empty);
            }
        }
    }

    private void buildCircles() {
        // Converts 2 dp to pixels, rounded: at density 2.0 this gives (int)(4 + 0.5) = 4 px on
        // each side of a dot.
        int pad = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        // Rebuilt from scratch so the dot count equals previewsList.size().
        circlesLayout.removeAllViews();
        for (int i = 0; i < previewsList.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.circle_black_empty);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(pad, 0, pad, 0);
            circlesLayout.addView(imageView);
        }
        // Marks the pager's current page so the dots match it after a rebuild.
        if (previews != null)
            setIndicator(previews.getCurrentItem());
        else setIndicator(0);
    }

    // The lock icon is not drawn; only the button padding is reset.
    public void drawLock(boolean drawLock) {
        readButton.setPadding(Sizes.dpToPxExt(30), 0, Sizes.dpToPxExt(30), 0);
        readButton.setCompoundDrawables(null, null, null, null);
    }

    /**
     * full=false is the first draw: it fades the cover in over the hidden pager and builds the
     * adapter. full=true redraws after a reload and only refills previewsList. Both passes end by
     * rebuilding the description and the dots.
     */
    private void initIssue(boolean full) {
        dateAndNumber.setText(issueObject.getNumAndDate(getContext()));

        // The listen button follows the issue's audio flag, not the value passed to showAudio.
        listenButton.setVisibility(issueObject.getHasAudioEpisodes() ? VISIBLE : GONE);
        artIcon.setVisibility(issueObject.getHasArticles() ? VISIBLE : GONE);
        artText.setVisibility(issueObject.getHasArticles() ? VISIBLE : GONE);

        sticker.setVisibility(issueObject.isBundle() ? VISIBLE : GONE);
        // The pager stays transparent until the first preview image finishes loading in
        // PreviewAdapter.bind.
        previews.setAlpha(0f);
        previews.setVisibility(VISIBLE);
        previews.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // The cover goes into the overlay view that hides the pager while the previews load.
        removablePreview.setImageURI(ImageSet.getProperImage(issueObject.getCover()));

        drawLock(locked);

        if (!full) {
            removablePreview.setAlpha(0f);
            // Creating the adapter refills previewsList from the issue, as its constructor shows.
            adapter = new PreviewAdapter();
            previews.setAdapter(adapter);
            previews.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    setIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Fades the cover overlay in over 200 ms while the pager stays hidden.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                removablePreview.setAlpha((float) animation.getAnimatedValue());
            });
            animator.start();
            // Offline, no reload will trigger the full pass, so the list is filled here. Without
            // previews, the first cover image's URL is the only entry.
            if (!Connectivity.isConnected()) {
                previewsList.clear();
                if (issueObject.getPreviews() == null || issueObject.getPreviews().size() == 0) {
                    previewsList.add(issueObject.getCover().get(0).getUrl());
                } else {
                    for (int i = 0; i < issueObject.getPreviews().size(); i++) {
                        previewsList.add(ImageSet.getProperImage(issueObject.getPreviews().get(i)));
                    }
                }
                previews.getAdapter().notifyDataSetChanged();
            }
        } else {
            previewsList.clear();
            if (issueObject.getPreviews() == null || issueObject.getPreviews().size() == 0) {
                previewsList.add(issueObject.getCover().get(0).getUrl());
            } else {
                for (int i = 0; i < issueObject.getPreviews().size(); i++) {
                    previewsList.add(ImageSet.getProperImage(issueObject.getPreviews().get(i)));
                }
            }
            previews.getAdapter().notifyDataSetChanged();
        }
        buildDescription();
        buildCircles();
    }

    /**
     * Number of characters kept before the more link when a description is cut.
     */
    private static final int MAX_LENGTH = 200;
    @Override
    public void init() {
        inflate(getContext(), R.layout.issue_details, this);
    }

    // Measures the height the text would take at the given maximum width.
    public static int getHeight(@NonNull Context context, CharSequence text, int textSize,
                                int deviceWidth) {
        CoreTextView textView = new CoreTextView(context);
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A throwaway view sized in sp is used; the AT_MOST width wraps lines at deviceWidth, and
        // the unspecified height lets it grow to fit every line.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * A description is shown whole when it has at most 200 characters, or when it measures no
     * taller than 260 dp at 16 sp in the screen width less 320 dp; a null or empty one hides the
     * view. Otherwise it is cut: for example, a 450-character text that measures too tall becomes
     * its first 200 characters followed by the more string.
     */
    private void buildDescription() {
        String descr = issueObject.getDescription();
        if (descr == null || descr.length() <= MAX_LENGTH || getHeight(getContext(), descr, 16,
                Sizes.getScreenSize().x - Sizes.dpToPxExt(320)) <= Sizes.dpToPxExt(260)) {
            if (descr != null && !descr.isEmpty()) {
                this.description.setText(descr);
                this.description.setVisibility(View.VISIBLE);
            } else {
                this.description.setVisibility(View.GONE);
            }
        } else {
            // Long text is cut and gets a clickable "more" link that expands it
            this.description.setMovementMethod(LinkMovementMethod.getInstance());
            String more = getContext().getResources().getString(R.string.more);
            SpannableString truncated = new SpannableString(descr.substring(0, MAX_LENGTH) + more);
            // The span covers only the appended more text, from length minus more.length() to the
            // end.
            truncated.setSpan(new CustomClickableSpan(descr), truncated.length() - more.length(),
                    truncated.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.description.setVisibility(View.VISIBLE);
            this.description.setText(truncated);
            this.description.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Image URLs, one per preview page; rewritten by the adapter constructor and by initIssue, and
     * read by the adapter, the dots and the indicator.
     */
    public List<String> previewsList = new ArrayList<>();

    public boolean checkAccess() {
        return true;
    }

    /**
     * Link on the more text; a tap replaces the cut text with the full description, which also
     * removes the link.
     */
    private class CustomClickableSpan extends ClickableSpan {
        String fullText;

        public CustomClickableSpan(String s) {
            fullText = s;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // The cast requires the span to sit in a CoreTextView.
            CoreTextView tv = (CoreTextView) widget;
            tv.setText(fullText);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in operator_color without an underline.
            ds.setColor(getResources().getColor(R.color.operator_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Pages the images listed in previewsList. Its constructor refills the list from the issue's
     * previews and leaves it empty when there are none, so the page content then comes from
     * initIssue.
     */
    private class PreviewAdapter extends InfinitePagerAdapter {

        public PreviewAdapter() {
            previewsList.clear();
            if (issueObject.getPreviews() == null || issueObject.getPreviews().isEmpty()) {

            } else {
                if (issueObject.getPreviews().size() == 0) {
                    previewsList.add(ImageSet.getProperImage(issueObject.getCover()));
                } else {
                    for (int i = 0; i < issueObject.getPreviews().size(); i++) {
                        previewsList.add(ImageSet.getProperImage(issueObject.getPreviews().get(i)));
                    }
                }
            }
        }

        @Override
        protected void bind(View view, int position) {
            UniversalImageView cover = view.findViewById(R.id.cover);
            // Only page 0 ends the cover cross-fade. Once its image loads, the pager is shown and
            // the overlay fades out over 200 ms, then becomes INVISIBLE so it is no longer drawn.
            if (position == 0)
                cover.setCallback(new UniversalImageView.UILCallback() {
                    @Override
                    public void loadingStarted() {

                    }

                    @Override
                    public void loadingFinished(Bitmap bitmap) {
                        previews.setAlpha(1f);
                        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
                        animator.setDuration(200);
                        animator.addUpdateListener(animation -> {
                            removablePreview.setAlpha((float) animation.getAnimatedValue());
                        });
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                removablePreview.setVisibility(INVISIBLE);
                                super.onAnimationEnd(animation);
                            }
                        });
                        animator.start();
                    }
                });
            if (Connectivity.isConnected())
                cover.setImageURI(previewsList.get(position));
            else {
                // Offline, a stored issue is read from the file cache, first under issue_pdf and
                // then under tmp. If a file exists, it is decoded as ARGB_8888 and shown at once,
                // skipping the fade; if neither exists, this page gets no image.
                if (DbWorker.hasIssue(issueObject.getId(), true)) {
                    File file = FileCache.INSTANCE.getStoredFile(getContext(), previewsList.get(position), "issue_pdf", issueObject.getId());
                    if (!file.exists())
                        file = FileCache.INSTANCE.getStoredFile(getContext(), previewsList.get(position), "tmp", issueObject.getId());
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        cover.setImageBitmap(bitmap);
                        previews.setAlpha(1f);
                        removablePreview.setVisibility(INVISIBLE);
                    }
                } else
                    cover.setImageURI(previewsList.get(position));
            }
            // The tag carries the page position so itemClickListener can tell which preview was
            // tapped; that listener must be set before a tap.
            cover.setTag(position);
            cover.setOnClickListener((View v) -> {
                itemClickListener.onItemClick(v);
            });
        }

        @Override
        public int getCount() {
            return previewsList.size();
        }

        @Override
        public int getActualCount() {
            return previewsList.size();
        }

        @Override
        protected int getLayout(int position) {
            return R.layout.previews_pager_view;
        }

        /**
         * Pages are keyed by their own View, which destroyItem removes from the container.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager discard and rebind every page on notifyDataSetChanged, so
         * a refilled previewsList shows its new images.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
