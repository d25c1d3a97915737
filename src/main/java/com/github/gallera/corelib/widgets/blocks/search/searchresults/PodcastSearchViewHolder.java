/*
 * Renders one podcast search result row and keeps its download, play and like/dislike controls in
 * step with app-wide events. bind stores the podcast, fills the text, badge, duration and button
 * icons from the database, the download manager and the player, and wires the click handlers.
 * While the row is attached, EventBus handlers switch the download button against the
 * cancel/progress control and swap the play/pause icon. menuClick builds a popup whose actions
 * start, stop or remove downloads, send like/dislike requests, share a link or open the item.
 */
package com.github.gallera.corelib.widgets.blocks.search.searchresults;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.ErrorEvent;
import com.github.gallera.corelib.backlib.events.PodcastDownloadStartEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerStopEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.RemovePodcastEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.StopPodcastDownloadingEvent;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.ClickableRecyclerAdapter;
import com.github.gallera.corelib.widgets.baseviews.CoreIndeterminateProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row holder for one podcast, reused across rows; the views are looked up once in the constructor
 * and all per-item state comes from bind.
 */
public class PodcastSearchViewHolder extends ClickableViewHolder<PodcastObject>
{
    private final CoreTextView title;
    private final CoreTextView source;
    private final View restricted;
    private final CoreTextView description, timeText;
    private final View episodeBadge;
    private final CoreTextView episodeType;
    /**
     * Layout text of the episode type label, kept before bind ever overwrites it so a recycled row
     * can be put back to it after showing the summary label.
     */
    private final CharSequence lectureLabel;
    private final AppCompatImageView playButton;
    private final AppCompatImageView dotsButton;
    private CoreIndeterminateProgressBar downloadProgress;
    private View cancelDownload;
    private AppCompatImageView downloadButton;
    /**
     * Set by bind and read by every event handler and click action; events are matched against its
     * id.
     */
    public PodcastObject podcastObject;

    Context context;

    public PodcastSearchViewHolder(Context context, ClickableRecyclerAdapter adapter, ViewGroup parent, final OnItemClickListener onItemClickListener)
    {
        super(adapter, LayoutInflater.from(context).inflate(R.layout.search_podcast_item, parent, false));
        this.context =  context;

        // While its row is attached, every holder receives every podcast event. Each handler below
        // filters by the id of the podcast most recently passed to bind, so a recycled holder
        // reacts only to its current podcast.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Attach can happen again after detach, and EventBus rejects registering a
                // subscriber that is already registered, so the check avoids that.
                if (!EventBus.getDefault().isRegistered(PodcastSearchViewHolder.this))
                    EventBus.getDefault().register(PodcastSearchViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(PodcastSearchViewHolder.this);
            }
        });


        itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        title = itemView.findViewById(R.id.podcast_title_text_view);
        restricted = itemView.findViewById(R.id.restricted);
        description = itemView.findViewById(R.id.podcast_description_text_view);
        source = itemView.findViewById(R.id.podcast_source_text_view);
        timeText = itemView.findViewById(R.id.podcast_time_text);
        // Stored for the popup's open action only; a row tap starts playback instead.
        this.onOpenItemClickListener = onItemClickListener;
        episodeBadge = itemView.findViewById(R.id.episode_type_badge);
        episodeType = itemView.findViewById(R.id.episode_type);
        lectureLabel = episodeType.getText();
        playButton = itemView.findViewById(R.id.podcastPlay);
        dotsButton = itemView.findViewById(R.id.menuItem);
        downloadProgress = itemView.findViewById(R.id.download_indeterminate_progress);
        cancelDownload = itemView.findViewById(R.id.cancel_download);
        downloadButton = itemView.findViewById(R.id.download_image_view);
    }


    /**
     * Field initializers run right after the super call and before the rest of the constructor
     * body, so this null is set before the constructor assigns the listener and does not overwrite
     * it.
     */
    private OnItemClickListener onOpenItemClickListener = null;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadProgress(ProgressEvent event)
    {
        // Matched on both id and source type, since progress events also come from other content
        // types; the first progress event for a podcast hides the download button and shows the
        // cancel control with the percent drawn.
        if (podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE)
        {
            downloadButton.setVisibility(View.GONE);
            cancelDownload.setVisibility(View.VISIBLE);
            downloadProgress.setDrawProgress(true);
            downloadProgress.setProgress(event.getProgressPercent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadError(ErrorEvent event)
    {
        // A failed download puts the download button back; the progress value is left as it was
        // and is reset by the next start or success.
        if (podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE)
        {
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadCancel(CancelEvent event)
    {
        // Also reached when this row's own cancel controls post a CancelEvent.
        if (podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE)
        {
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(SuccessEvent event)
    {
        // Success resets progress and swaps the icon to the delete one in the remove color,
        // matching what bind shows for a stored podcast.
        if (podcastObject.getId() == event.getObjectId() && event.getSourceType() == SourceTypes.PODCAST_TYPE)
        {
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
            downloadProgress.setProgress(0);
            Drawable dr = context.getResources().getDrawable(R.drawable.ic_articles_delete);
            if (dr != null) {
                // mutate gives this drawable its own state, so the color filter does not tint the
                // same resource shown in other rows.
                dr.mutate();
                dr.setColorFilter(context.getResources().getColor(R.color.remove_color), PorterDuff.Mode.SRC_ATOP);
            }
            downloadButton.setImageDrawable(dr);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStart(PodcastDownloadStartEvent event)
    {
        // Start events carry only a podcast id and are not checked for a source type.
        if (podcastObject.getId() == event.getPodcastId())
        {
            downloadButton.setVisibility(View.GONE);
            cancelDownload.setVisibility(View.VISIBLE);
            downloadProgress.setDrawProgress(true);
            downloadProgress.setProgress(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(RemovePodcastEvent event)
    {
        // After removal the icon returns to the download one in the operator color, the same
        // choice bind makes when the database has no copy.
        if (podcastObject.getId() == event.getObjectId())
        {
            downloadButton.setVisibility(View.VISIBLE);
            cancelDownload.setVisibility(View.GONE);
            downloadProgress.setProgress(0);
            Drawable dr = context.getResources().getDrawable(R.drawable.ic_articles_download);
            if (dr != null) {
                dr.mutate();
                dr.setColorFilter(context.getResources().getColor(R.color.operator_color), PorterDuff.Mode.SRC_ATOP);
            }
            downloadButton.setImageDrawable(dr);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playEvent(PodcastPlayerPlayEvent event){
        // Every play event touches every attached row: the row for the playing podcast shows pause
        // and every other row is reset to play, so at most one row shows pause.
        if (event.getPodcastId() == podcastObject.getId())
        {
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
        }else {
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopEvent(PodcastPlayerStopEvent event){
        try {
            // Stop resets the icon on every row whatever podcast it names; any exception is
            // swallowed.
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
        } catch (Exception e){
            // ignore
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseEvent(PodcastPlayerPauseEvent event){
        // Pause only changes the row whose podcast was paused.
        if (event.getPodcastId() == podcastObject.getId())
        {
            try {
                playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    PopupMenu popup;
    /**
     * Set by menuClick and updated later by the like/dislike callbacks, which therefore need
     * menuClick to have run first.
     */
    MenuItem likeItem, dislikeItem;

    /**
     * Handles every popup action; each path ends in returning false.
     */
    PopupMenu.OnMenuItemClickListener onMenuItemClickListener = item -> {
        int itemId = item.getItemId();
        if (itemId == R.id.download_item)
        {
            // The download action acts as a toggle: delete a stored copy, stop one that is
            // running, or else start a new download if online.
            if (DbWorker.hasPodcast(podcastObject.getId(), true, true)) {
                DownloadManager.removePodcast(context, podcastObject.getId());
            } else {
                if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                    EventBus.getDefault().post(new StopPodcastDownloadingEvent(podcastObject.getId()));
                } else {
                    if (Connectivity.isConnected()) {
                        DownloadManager.downloadPodcastObject(context, podcastObject, Sizes.getScreenSize(), null);
                        // switch to the cancel button once the download has been picked up
                        new Handler().postDelayed(() -> {
                            if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                                cancelDownload.setVisibility(View.VISIBLE);
                                downloadButton.setVisibility(View.GONE);
                                downloadProgress.setDrawProgress(true);
                            }
                        }, 100);
                    } else {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                    }
                }
            }
        }
        else if (itemId == R.id.favourite_item)
        {
            if (Connectivity.isConnected()) {
                // On success both titles are rebuilt: like is colored only when the response is
                // true and dislike is always shown plain, so an earlier dislike color is cleared.
                ContentManager.addPodcastToLike(podcastObject, new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        SpannableString like = new SpannableString(context.getResources().getString(R.string.issue_like));
                        SpannableString dislike = new SpannableString(context.getResources().getString(R.string.issue_dislike));
                        if (response){
                            like.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.operator_color)), 0, like.length(), 0);
                        }
                        dislikeItem.setTitle(dislike);
                        likeItem.setTitle(like);
                    }
                });
            }
            else {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                // Offline, the dialog is shown and no request is sent.
                return false;
            }
        }
        else if (itemId == R.id.unfavourite_item)
        {
            if (Connectivity.isConnected()) {
                // Mirror of the like branch: only dislike can be colored, and like is reset to
                // plain.
                ContentManager.addPodcastToDislike(podcastObject, new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        SpannableString like = new SpannableString(context.getResources().getString(R.string.issue_like));
                        SpannableString dislike = new SpannableString(context.getResources().getString(R.string.issue_dislike));
                        if (response){
                            dislike.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.operator_color)), 0, dislike.length(), 0);
                        }
                        dislikeItem.setTitle(dislike);
                        likeItem.setTitle(like);
                    }
                });
            }
            else {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return false;
            }
        }
        else if (itemId == R.id.share_item)
        {
            // Share asks the server for a link by podcast id and hands its url to the system
            // chooser as plain text through ACTION_SEND.
            BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
            builder.id(podcastObject.getId());
            new IssueShareRequest(builder, IssueShareRequest.PODCAST_SHARE)
                    .send(new ContextedResponseCallback<ShareObject>(context) {
                        @Override
                        public void onSuccess(ShareObject response) {
                            Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, response.url);
                            sharingIntent.setType("text/plain");
                            context.startActivity(sharingIntent);
                        }
                    });
        }
        else if (itemId == R.id.open_item)
        {
            // Open does nothing when no listener was passed to the constructor.
            if (onOpenItemClickListener != null)
            {
                onOpenItemClickListener.onItemClick(podcastObject);
            }
        }
        return false;
    };

    public void menuClick(){
        // The custom font is loaded from assets again on each menu opening.
        Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), itemView.getResources().getString(R.string.custom_font));

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(itemView.getContext(), R.style.PopupMenu);
        popup = new PopupMenu(contextThemeWrapper, dotsButton);

        popup.inflate(R.menu.podcast_item_menu_partial);
        // Menu items are read by position, so the menu resource must keep like at 1, dislike at 2
        // and share at 3; item 0 only gets the font.
        MenuItem share = popup.getMenu().getItem(3);

        likeItem = popup.getMenu().getItem(1);
        dislikeItem = popup.getMenu().getItem(2);

        SpannableString like = new SpannableString(context.getResources().getString(R.string.issue_like));
        SpannableString dislike = new SpannableString(context.getResources().getString(R.string.issue_dislike));

        // Liked wins over disliked: if both flags are set only like is colored.
        if (podcastObject.liked()){
            like.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.operator_color)), 0, like.length(), 0);
        }else if (podcastObject.disliked()){
            dislike.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.operator_color)), 0, dislike.length(), 0);
        }
        likeItem.setTitle(like);
        dislikeItem.setTitle(dislike);

        popup.setOnMenuItemClickListener(onMenuItemClickListener);

        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(0), type);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(1), type);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(2), type);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(3), type);

        // Share is shown only when the podcast has an article id or an issue article id.
        share.setVisible(podcastObject.getArticleId() != null || podcastObject.getIssueArticleId() != null);

        popup.show();
    }

    @Override
    public void bind(final PodcastObject podcastObject)
    {
        // Every view is set on each call, including the ones hidden or changed for an earlier
        // podcast, since this holder is recycled between rows.
        this.podcastObject = podcastObject;
        if (podcastObject.isRestricted18()){
            restricted.setVisibility(View.VISIBLE);
        }else {
            restricted.setVisibility(View.GONE);
        }

        // The badge shows for lectures and summaries; the label below chooses which text it
        // carries.
        if (podcastObject.isLecture() || podcastObject.isSummary()){
            episodeBadge.setVisibility(View.VISIBLE);
        } else {
            episodeBadge.setVisibility(View.GONE);
        }

        if (podcastObject.isSummary()){
            // A summary gets this fixed label; every other podcast gets the saved layout text
            // back.
            episodeType.setText("Саммари");
        } else {
            episodeType.setText(lectureLabel);
        }

        title.setText(GuiUtils.highlight(podcastObject.getTitle(), context.getResources().getColor(R.color.operator_color)));

        // A null source hides the line so the row does not show a blank field.
        if (podcastObject.getSource() != null)
        {
            source.setText(podcastObject.getSource());
            source.setVisibility(View.VISIBLE);
        } else {
            source.setVisibility(View.GONE);
        }

        description.setText(GuiUtils.highlight(podcastObject.getDescription(), context.getResources().getColor(R.color.operator_color)));

        // The database is asked twice, once for the icon and once for its color; both pick the
        // delete look for a stored podcast and the download look otherwise.
        Drawable dr = context.getResources().getDrawable(DbWorker.hasPodcast(podcastObject.getId(), true, true) ? R.drawable.ic_articles_delete : R.drawable.ic_articles_download);
        if (dr != null) {
            dr.mutate();
            dr.setColorFilter(context.getResources().getColor(DbWorker.hasPodcast(podcastObject.getId(), true, true) ? R.color.remove_color : R.color.operator_color), PorterDuff.Mode.SRC_ATOP);
        }
        downloadButton.setImageDrawable(dr);

        SimpleDateFormat formatter;

        TimeZone utc = TimeZone.getTimeZone("UTC");

        // Durations of an hour or more get an hour field: 4000 seconds prints 01:06:40, while 125
        // seconds prints 02:05.
        if (podcastObject.getVoiceTime() >= 3600) {
            formatter = new SimpleDateFormat("HH:mm:ss");
        } else {
            formatter = new SimpleDateFormat("mm:ss");
        }
        // UTC keeps the device's zone offset out of a value that is a duration from the epoch, not
        // a clock time.
        formatter.setTimeZone(utc);
        // The cast applies to the float before the multiply, so fractional seconds are dropped:
        // 125.7 becomes 125, then 125000 ms.
        Date date = new Date((int) podcastObject.getVoiceTime().floatValue() * 1000);

        timeText.setText(formatter.format(date));

        // Pause is shown only when the player's current podcast is this one and it is playing;
        // otherwise play, which also clears a pause icon left by the previous item.
        if (PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().getCurrentPodcast().getId() == podcastObject.getId() && PodcastsManager.getInstance().isPlaying())
        {
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_black_24dp));
        } else {
            playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
        }

        // Taps on the non-clickable play icon are not consumed by it and reach the row's click
        // listener below, which loads the podcast.
        playButton.setClickable(false);

        itemView.setOnClickListener(view -> {
            PodcastsManager.getInstance().loadPodcast(podcastObject.getId(), null);
        });

        dotsButton.setOnClickListener(view -> {
            menuClick();
        });

        // Unlike the menu action, this button has no stop branch; while a download runs it is
        // hidden and the cancel control takes its place.
        downloadButton.setOnClickListener(view -> {
            if (DbWorker.hasPodcast(podcastObject.getId(), true, true)) {
                DownloadManager.removePodcast(context, podcastObject.getId());
            } else {
                if (Connectivity.isConnected()) {
                    DownloadManager.downloadPodcastObject(context, podcastObject, Sizes.getScreenSize(), null);
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            }
        });

        // Both cancel controls do the same thing: cancel in the manager, announce the stop, then
        // post a CancelEvent whose handler puts the download button back.
        downloadProgress.setOnClickListener(view -> {
            if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                DownloadManager.cancelDownload(podcastObject.getId(), SourceTypes.PODCAST_TYPE);
                EventBus.getDefault().post(new StopPodcastDownloadingEvent(podcastObject.getId()));
                EventBus.getDefault().post(new CancelEvent(itemView.getContext().getResources().getString(R.string.download_canceled, podcastObject.getTitle()), podcastObject.getId(), SourceTypes.PODCAST_TYPE));
            }
        });

        cancelDownload.setOnClickListener(view -> {
            if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                DownloadManager.cancelDownload(podcastObject.getId(), SourceTypes.PODCAST_TYPE);
                EventBus.getDefault().post(new StopPodcastDownloadingEvent(podcastObject.getId()));
                EventBus.getDefault().post(new CancelEvent(itemView.getContext().getResources().getString(R.string.download_canceled, podcastObject.getTitle()), podcastObject.getId(), SourceTypes.PODCAST_TYPE));
            }
        });

        // Restores the download controls for a download that is already running, since no progress
        // event may arrive before the next update and a recycled row could still show the previous
        // item's state.
        if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
            cancelDownload.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setDrawProgress(true);
        } else {
            cancelDownload.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }

    }
}
