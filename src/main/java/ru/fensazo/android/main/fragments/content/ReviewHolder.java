/*
 * Fills one review row from a SummaryReview: star rating, text cut to six lines with a "more"
 * link, like and dislike counts, thumb states, author name, date and avatar. A thumb tap sends a
 * like or dislike through ContentManager and locks further taps. The bus subscribers then apply
 * the returned counts and thumb states only when the event's id matches the bound review. The
 * bound review is shared by the tap handlers and the subscribers, and the subscribers dereference
 * it, so bind must have run before the row is attached and registered.
 */
package ru.fensazo.android.main.fragments.content;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.backlib.events.ReviewDislikeEvent;
import com.github.gallera.corelib.backlib.events.ReviewLikeEvent;
import com.github.gallera.corelib.backlib.events.ReviewUnlikeEvent;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.SummaryReview;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CircleUniversalImageView;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.R;

/**
 * One review row. Each holder registers with the event bus while its row is attached to a window,
 * so it receives the like events of every review and filters them by review id.
 */
public class ReviewHolder extends RecyclerView.ViewHolder {

    /**
     * Set when the user taps thumbs up or down. It is cleared when a matching like, dislike
     * or unlike event arrives, or when the holder is rebound or detached, and further taps are
     * ignored until then.
     */
    public boolean waitingForFavEvent = false;
    /**
     * The review currently shown; replaced on every bind, and its id is what the bus subscribers
     * compare against.
     */
    SummaryReview review;
    private Context context;
    private final AppCompatImageView thumbsDown;
    private final AppCompatImageView thumbsUp;
    private final CoreTextView username;
    private final CoreTextView timestamp;
    private final CoreTextView text;
    private final CoreTextView scoreUp;
    private final CoreTextView scoreDown;
    private final CircleUniversalImageView userPhoto;
    private final CoreTextView more;
    private final RatingBar ratingBar;

    public ReviewHolder(View itemView, Context context) {
        super(itemView);
        // Registration follows the attach state, so only rows on screen react to events. The
        // isRegistered check is needed because EventBus throws if the same subscriber is
        // registered twice.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(ReviewHolder.this))
                    EventBus.getDefault().register(ReviewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(ReviewHolder.this);
                // Clearing the flag on detach stops a reply missed while detached from leaving the
                // thumbs locked.
                waitingForFavEvent = false;
            }
        });
        this.context = context;
        thumbsDown = (AppCompatImageView) itemView.findViewById(R.id.thumbsDown);
        thumbsUp = (AppCompatImageView) itemView.findViewById(R.id.thumbsUp);

        username = (CoreTextView) itemView.findViewById(R.id.username);
        timestamp = (CoreTextView) itemView.findViewById(R.id.timestamp);
        text = (CoreTextView) itemView.findViewById(R.id.text);
        scoreUp = (CoreTextView) itemView.findViewById(R.id.scoreUp);
        scoreDown = (CoreTextView) itemView.findViewById(R.id.scoreDown);
        userPhoto = (CircleUniversalImageView) itemView.findViewById(R.id.photo);
        more = (CoreTextView) itemView.findViewById(R.id.more);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
    }

    /**
     * Clears both thumbs. The counts are taken from the event rather than adjusted locally, so the
     * row shows whatever the server returned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reviewUnlikeEvent(ReviewUnlikeEvent event) {
        if (review.getId() == event.getId()) {
            thumbsUp.setActivated(false);
            thumbsDown.setActivated(false);
            review.setLikeCount(event.getLikeCount());
            review.setDislikeCount(event.getDislikeCount());
            scoreUp.setText(Integer.toString(review.getLikeCount()));
            scoreDown.setText(Integer.toString(review.getDislikeCount()));
            waitingForFavEvent = false;
        }

    }

    public void bind(SummaryReview sr) {
        review = sr;
        waitingForFavEvent = false;
        // Hidden first because holders are recycled; it becomes visible again only if the new text
        // is too long.
        more.setVisibility(View.GONE);
        Paint p = new Paint();
        ratingBar.setRating(sr.getScore());

        p.setTextSize(text.getTextSize());
        // Measures the text with a Paint at the view's text size over the screen width minus 40dp.
        // Text that measures 8 lines is capped at 6 and shows "more"; text of 6 lines or fewer
        // shows in full.
        if (TextSizeCounter.getLineCount(sr.getText(), Sizes.getScreenSize().x - Sizes.dpToPxExt(40), p) > 6) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(v -> moreClick());
            text.setMaxLines(6);
        } else {
            more.setVisibility(View.GONE);
        }
        scoreUp.setText(Integer.toString(sr.getLikeCount()));
        scoreDown.setText(Integer.toString(sr.getDislikeCount()));

        // A like value of 1 activates thumbs up, -1 activates thumbs down, and any other value
        // leaves both off.
        if (sr.getLike() == 1) {
            thumbsUp.setActivated(true);
            thumbsDown.setActivated(false);
        } else if (sr.getLike() == -1) {
            thumbsUp.setActivated(false);
            thumbsDown.setActivated(true);
        } else {
            thumbsUp.setActivated(false);
            thumbsDown.setActivated(false);
        }

        username.setText(sr.getUsername());
        text.setText(sr.getText());

        timestamp.setText(getDate(sr.getTimestamp()));

        // A null or empty photo value falls back to the default avatar.
        if (sr.getUserPhoto() != null && !sr.getUserPhoto().isEmpty()) {
            userPhoto.setImageURI(ImageSet.getProperImage(sr.getUserPhoto()));
        } else {
            userPhoto.setImageDrawable(itemView.getResources().getDrawable(R.drawable.default_avatar));
        }
        // Connectivity is checked before the lock, so an offline tap only shows the dialog and
        // leaves the row unlocked. While waiting for a reply, repeated taps on either thumb are
        // ignored.
        thumbsDown.setOnClickListener(v -> {
            if(!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            if (waitingForFavEvent)
                return;
            waitingForFavEvent = true;
            ContentManager.addReviewToDislike(review, null);
        });
        thumbsUp.setOnClickListener(v -> {
            if(!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return;
            }
            if (waitingForFavEvent)
                return;
            waitingForFavEvent = true;
            ContentManager.addReviewToLike(review, null);
        });

    }

    /**
     * Expands only while the text is capped at six lines or fewer. After that maxLines is
     * Integer.MAX_VALUE, so later calls do nothing.
     */
    public void moreClick() {

        if (text.getMaxLines() <= 6) {
            more.setVisibility(View.GONE);
            text.setMaxLines(Integer.MAX_VALUE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reviewLikeEvent(ReviewLikeEvent event) {
        if (review.getId() == event.getId()) {
            thumbsUp.setActivated(true);
            thumbsDown.setActivated(false);
            waitingForFavEvent = false;
            review.setLikeCount(event.getLikeCount());
            review.setDislikeCount(event.getDislikeCount());
            scoreUp.setText(Integer.toString(review.getLikeCount()));
            scoreDown.setText(Integer.toString(review.getDislikeCount()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reviewDislikeEvent(ReviewDislikeEvent event) {
        if (review.getId() == event.getId()) {
            thumbsUp.setActivated(false);
            thumbsDown.setActivated(true);
            waitingForFavEvent = false;
            review.setLikeCount(event.getLikeCount());
            review.setDislikeCount(event.getDislikeCount());
            scoreUp.setText(Integer.toString(review.getLikeCount()));
            scoreDown.setText(Integer.toString(review.getDislikeCount()));
        }

    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 for Date. Formatting in UTC keeps the
     * day independent of the device's time zone; the month name follows the default locale. For
     * example, 86400 gives 86,400,000 ms, which an English locale formats as "2 January 1970".
     */
    private String getDate(long milliSeconds) {
        TimeZone tz = TimeZone.getTimeZone("UTC");

        SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy");
        formatter.setTimeZone(tz);
        return formatter.format(new Date(milliSeconds * 1000));
    }

}
