/*
 * Shows the podcast playlist held by PodcastsManager as a vertical list inside a fragment, with an
 * optional header above it. The fragment subscribes to the default EventBus for playlist set and
 * refresh events. Each row holder also subscribes, and follows play, pause, stop and like events
 * for its own podcast. Rows read their data from PodcastsManager's podcastPlaylist at bind time.
 * Tapping a row starts playback through loadPodcast, and the row's menu button opens a popup for
 * download, like, dislike, share and opening the linked article. Bus registration follows the view
 * lifecycle: onViewCreated registers the fragment and onDestroyView unregisters it, while holders
 * unregister when recycled and register again on bind.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.PodcastDislikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastLikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPauseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerPlayEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerRefreshPlaylistEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetPlaylistEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerStopEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnlikeEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.StopPodcastDownloadingEvent;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.LinearLayoutManagerWrapper;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Playlist fragment; its list rows and header are bound by ButterKnife in onViewCreated, so view
 * fields are null before that call and after unbinding.
 */
public class PlayerPlaylistScreen extends Fragment {

    @BindView(R2.id.playlist)
    FocusedRecyclerView playlist;

    public MySlidingUpPanelLayout playerScreen;

    /**
     * Replaces the header with the title of a newly set playlist; a null title hides the header
     * through setHeader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSetEvent(PodcastPlayerSetPlaylistEvent event) {
        setHeader(event.getTitle());
    }

    /**
     * Receives open requests from the row menu; while it is null the open item does nothing.
     */
    PlayerMainScreen.OpenArticleClickListener onOpenItemClickListener;

    @BindView(R2.id.playlistHeader)
    CoreTextView playlistHeader;

    /**
     * Shows the text, or hides the header with GONE so it takes no space when the text is null.
     * playlistHeader must already be bound, so this works only after onViewCreated.
     */
    public void setHeader(String header) {
        if(header != null) {
            playlistHeader.setText(header);
            playlistHeader.setVisibility(View.VISIBLE);
        }else{
            playlistHeader.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is read only when the open menu item is clicked, so it can be set or replaced
     * at any time after creation.
     */
    public void setOnOpenItemClickListener(PlayerMainScreen.OpenArticleClickListener onClickListener) {
        this.onOpenItemClickListener = onClickListener;
    }

    public PlayerMainScreen.OpenArticleClickListener getOnOpenItemClickListener() {
        return onOpenItemClickListener;
    }

    /**
     * Keeps the initial header in the arguments bundle under the "header" key, so it survives
     * fragment recreation. onViewCreated reads it back, and a null value leaves the header hidden.
     */
    public static PlayerPlaylistScreen newInstance(String headerInit) {
        PlayerPlaylistScreen fragment = new PlayerPlaylistScreen();
        Bundle arguments = new Bundle();
        arguments.putString("header", headerInit);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Rebinds every row after the shared playlist changes, because the adapter keeps no copy of
     * the data and reads PodcastsManager on each bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPlaylist(PodcastPlayerRefreshPlaylistEvent event) {
        playlist.getAdapter().notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_player_screen, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroyView. EventBus refuses a second registration of
        // the same subscriber, so a recreated view only works if the previous one unregistered.
        EventBus.getDefault().register(this);

        // Binding must come before the header setup below, which uses playlistHeader.
        ButterKnife.bind(this, view);

        if (getArguments() != null && getArguments().getString("header") != null) {
            playlistHeader.setText(getArguments().getString("header"));
            playlistHeader.setVisibility(View.VISIBLE);
        }else{
            playlistHeader.setVisibility(View.GONE);
        }

        this.playlist.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.VERTICAL, false));

        this.playlist.setAdapter(new PlaylistAdapter());
    }


    @Override
    public void onDestroyView() {
        // The adapter is detached before the fragment leaves the bus, which releases the row
        // holders while the view still exists.
        playlist.setAdapter(null);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Adapter without its own data: both the count and the items come straight from
     * PodcastsManager's podcastPlaylist. The list therefore only changes on screen through
     * notifyDataSetChanged, as in refreshPlaylist.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistItemHolder> {

        @Override
        public PlaylistItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.player_screen_playlist_item, parent, false);
            return new PlaylistItemHolder(view);
        }

        @Override
        public void onBindViewHolder(PlaylistItemHolder holder, int position) {
            // Binds nothing when the manager or its playlist is missing, and the holder keeps
            // whatever it showed before.
            if(PodcastsManager.getInstance() != null && PodcastsManager.getInstance().podcastPlaylist != null)
                holder.bind(PodcastsManager.getInstance().podcastPlaylist.podcasts.get(position));
        }

        @Override
        public void onViewRecycled(@NonNull PlaylistItemHolder holder) {
            // Holders register themselves on the bus, so a recycled holder is unregistered here to
            // stop it reacting for a podcast it no longer shows; bind registers it again.
            EventBus.getDefault().unregister(holder);
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no playlist is set, which leaves the list empty.
            if(PodcastsManager.getInstance().podcastPlaylist != null)
                return PodcastsManager.getInstance().podcastPlaylist.podcasts.size();
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as IDs: with two rows the IDs are 0 and 1, whichever podcasts those
            // rows hold.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a pooled holder is only handed back to the
            // same position. A list of 30 rows uses 30 types.
            return position;
        }
    }

    /**
     * Row view for one podcast. It subscribes to the bus from construction, so it can follow
     * player and like events for the podcast given by bind.
     */
    public class PlaylistItemHolder extends RecyclerView.ViewHolder {

        /**
         * The popup and its like and dislike items are kept in fields because the like and dislike
         * callbacks recolor these items after their request returns.
         */
        PopupMenu popup;
        MenuItem likeItem;
        MenuItem dislikeItem;

        private final CoreTextView title;
        private final CoreTextView description;
        private final CoreTextView source;
        private final UniversalImageView image;
        private final CoreTextView timeText;
        private final View restricted;
        private final AppCompatImageView playButton;
        private final AppCompatImageView dotsButton;

        /**
         * Set by bind; every event handler compares against its id, so bind has to run before
         * events reach this holder.
         */
        public PodcastObject podcastObject;

        /**
         * Views are looked up once here. The register call pairs with the unregister in
         * onViewRecycled.
         */
        public PlaylistItemHolder(View view) {
            super(view);
            EventBus.getDefault().register(this);
            title = itemView.findViewById(R.id.podcast_title_text_view);
            description = itemView.findViewById(R.id.podcast_description_text_view);
            source = itemView.findViewById(R.id.podcast_source_text_view);
            image = itemView.findViewById(R.id.image);
            timeText = itemView.findViewById(R.id.podcast_time_text);
            restricted = itemView.findViewById(R.id.restricted);
            playButton = itemView.findViewById(R.id.podcastPlay);
            dotsButton = itemView.findViewById(R.id.menuItem);
        }

        /**
         * Like, dislike and unlike events update only the matching podcast's like value (1, -1 and
         * 0), which menuClick reads to color the menu titles.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void podcastFavEvent(PodcastLikeEvent event) {
            if (podcastObject.getId() == event.getPodcastId()) {
                podcastObject.setLike(1);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void podcastFavEvent(PodcastDislikeEvent event) {
            if (podcastObject.getId() == event.getPodcastId()) {
                podcastObject.setLike(-1);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void podcastFavEvent(PodcastUnlikeEvent event) {
            if (podcastObject.getId() == event.getPodcastId()) {
                podcastObject.setLike(0);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void playEvent(PodcastPlayerPlayEvent event) {
            // isDetached and getResources come from the enclosing fragment. A play event for this
            // row shows the pause icon, and a play event for any other podcast clears this row's
            // icon.
            if(isDetached()) return;
            // Any exception from the icon update is caught and ignored, here and in the stop and
            // pause handlers.
            try {
                if (event.getPodcastId() == podcastObject.getId()) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                } else {
                    playButton.setImageDrawable(null);
                }
            }catch (Exception e){

            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void stopEvent(PodcastPlayerStopEvent event) {
            if(isDetached()) return;
            try {
                // Stop clears the icon on every row, whichever podcast the event concerns.
                playButton.setImageDrawable(null);
            }catch (Exception e){

            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void pauseEvent(PodcastPlayerPauseEvent event) {
            if(isDetached()) return;
            // Pause touches only the matching row and swaps its icon to the play arrow; other rows
            // keep their icons.
            if (event.getPodcastId() == podcastObject.getId()) {
                try {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                }catch(Exception e){

                }
            }
        }

        public void menuClick() {

            // The custom font named in resources is loaded from assets each time the menu opens,
            // and is applied to all five items below.
            final Typeface myTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), itemView.getResources().getString(R.string.custom_font));

            ContextThemeWrapper wrapper = new ContextThemeWrapper(itemView.getContext(), R.style.PopupMenu);

            // The themed wrapper gives the popup the PopupMenu style, and anchoring it to
            // dotsButton places it at the row's menu button.
            popup = new PopupMenu(wrapper, dotsButton);

            popup.inflate(R.menu.podcast_item_menu);

            // Items are taken by position, so these indices depend on the order of
            // podcast_item_menu: 0 is download, 2 like, 3 dislike and 4 open.
            MenuItem downloadItem = popup.getMenu().getItem(0);

            MenuItem openMenuItem = popup.getMenu().getItem(4);

            int title;
            // The download title follows the same priority as the click handler below. A stored
            // podcast offers removal, a running download offers cancel, and any other case offers
            // a fresh download.
            if (DbWorker.hasPodcast(podcastObject.getId(), true, true)) {
                title = R.string.podcast_remove;
            } else if (DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)) {
                title = R.string.podcast_download_cancel;
            } else {
                title = R.string.podcast_download;
            }

            downloadItem.setTitle(title);

            likeItem = popup.getMenu().getItem(2);
            dislikeItem = popup.getMenu().getItem(3);

            SpannableString likeTitle = new SpannableString(getResources().getString(R.string.issue_like));
            SpannableString dislikeTitle = new SpannableString(getResources().getString(R.string.issue_dislike));

            // At most one title is highlighted: liked wins over disliked, and a neutral podcast
            // gets plain titles for both.
            if (podcastObject.liked()) {
                likeTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, likeTitle.length(), 0);
            } else if (podcastObject.disliked()) {
                dislikeTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, dislikeTitle.length(), 0);
            }

            likeItem.setTitle(likeTitle);
            dislikeItem.setTitle(dislikeTitle);

            popup.setOnMenuItemClickListener(onMenuItemClickListener);

            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(0), myTypeface);
            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(1), myTypeface);
            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(2), myTypeface);
            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(3), myTypeface);
            GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(4), myTypeface);

            // Open is visible only when the podcast links to an article or to an issue article.
            if (podcastObject.getArticleId() != null || podcastObject.getIssueArticleId() != null)
                openMenuItem.setVisible(true);
            else
                openMenuItem.setVisible(false);

            popup.show();
        }

        /**
         * Handles clicks by item id rather than by position. Each network branch checks
         * Connectivity first and shows the no-connection dialog when offline. The listener returns
         * false for every item.
         */
        PopupMenu.OnMenuItemClickListener onMenuItemClickListener = item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.download_item) {
                // Checks state in the same order as menuClick's title choice, so the action
                // matches the label that was shown.
                if(DbWorker.hasPodcast(podcastObject.getId(), true, true)) {
                    DownloadManager.removePodcast(getContext(), podcastObject.getId());
                }else if(DownloadManager.alreadyRunning(podcastObject.getId(), SourceTypes.PODCAST_TYPE)){
                    // Cancelling posts a stop event, cancels the job, and then posts a CancelEvent
                    // whose message includes the podcast title.
                    EventBus.getDefault().post(new StopPodcastDownloadingEvent(podcastObject.getId()));
                    DownloadManager.cancelDownload(podcastObject.getId(), SourceTypes.PODCAST_TYPE);
                    EventBus.getDefault().post(new CancelEvent(getContext().getResources().getString(R.string.download_canceled,
                            podcastObject.getTitle()), podcastObject.getId(), SourceTypes.PODCAST_TYPE));
                }else {
                    if(Connectivity.isConnected()) {
                        DownloadManager.downloadPodcastObject(getContext(), podcastObject, Sizes.getScreenSize(), null);
                    } else{
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                    }
                }
            } else if (itemId == R.id.open_item) {
                if(onOpenItemClickListener != null) {
                    // The article id takes precedence and is passed with true. An issue article is
                    // opened with its issue id and false.
                    if (podcastObject.getArticleId() != null) {
                        onOpenItemClickListener.onClick(podcastObject.getArticleId(), true);
                    } else if (podcastObject.getIssueArticleId() != null) {
                        onOpenItemClickListener.onClick(podcastObject.getIssueArticleId(), podcastObject.getIssueId(), false);
                    }
                }
            } else if (itemId == R.id.favourite_item) {
                if (Connectivity.isConnected()) {
                    // On success, a true response highlights like and resets dislike to plain
                    // text. It uses the items stored by menuClick, which always ran before this
                    // listener was attached.
                    ContentManager.addPodcastToLike(podcastObject, new ResponseCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean response) {
                            SpannableString likeTitle = new SpannableString(getResources().getString(R.string.issue_like));
                            SpannableString dislikeTitle = new SpannableString(getResources().getString(R.string.issue_dislike));
                            if (response) {
                                likeTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, likeTitle.length(), 0);
                            }
                            PlaylistItemHolder.this.dislikeItem.setTitle(dislikeTitle);
                            PlaylistItemHolder.this.likeItem.setTitle(likeTitle);
                        }
                    });
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            } else if (itemId == R.id.unfavourite_item) {
                if (Connectivity.isConnected()) {
                    // Same as the like branch with the roles swapped: a true response highlights
                    // dislike and resets like.
                    ContentManager.addPodcastToDislike(podcastObject, new ResponseCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean response) {
                            SpannableString likeTitle = new SpannableString(getResources().getString(R.string.issue_like));
                            SpannableString dislikeTitle = new SpannableString(getResources().getString(R.string.issue_dislike));
                            if (response) {
                                dislikeTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.operator_color)), 0, dislikeTitle.length(), 0);
                            }
                            PlaylistItemHolder.this.dislikeItem.setTitle(dislikeTitle);
                            PlaylistItemHolder.this.likeItem.setTitle(likeTitle);
                        }
                    });
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            } else if (itemId == R.id.share_item) {
                if(Connectivity.isConnected()) {
                    // Requests a share URL for this podcast's id, then hands it to the system
                    // share sheet as plain text through ACTION_SEND.
                    BaseIdRequest.Builder baseIdRequest = new BaseIdRequest.Builder();
                    baseIdRequest.id(podcastObject.getId());
                    IssueShareRequest issueShareRequest = new IssueShareRequest(baseIdRequest, IssueShareRequest.PODCAST_SHARE);
                    issueShareRequest.send(new ContextedResponseCallback<ShareObject>(getContext()) {
                        @Override
                        public void onSuccess(ShareObject response) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, response.url);
                            sendIntent.setType("text/plain");
                            getContext().startActivity(sendIntent);
                        }
                    });
                } else{
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            }
            return false;
        };

        public void bind(PodcastObject podcastObject){

            this.podcastObject = podcastObject;

            // The check skips holders fresh from the constructor, which are already registered,
            // and registers again only those that onViewRecycled unregistered.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

            restricted.setVisibility(podcastObject.isRestricted18() ? View.VISIBLE : View.GONE);

            title.setText(podcastObject.getTitle());
            source.setText(podcastObject.getSource());
            image.setImageURI(ImageSet.getSquareImage(podcastObject.getImage()));

            SimpleDateFormat formatter;

            TimeZone tz = TimeZone.getTimeZone("UTC");

            // Durations of one hour or more include the hour field. Formatting in UTC keeps the
            // epoch-based Date from shifting by the device's time zone offset.
            if(podcastObject.getVoiceTime() >= 3600){
                formatter = new SimpleDateFormat("HH:mm:ss");
            }else {
                formatter = new SimpleDateFormat("mm:ss");
            }

            formatter.setTimeZone(tz);
            // The cast applies to the float before the multiplication, so fractions of a second
            // are dropped. For example, 125.7 s gives 125000 ms and prints 02:05, while 3725 s
            // prints 01:02:05.
            int timeInMs = (int) podcastObject.getVoiceTime().floatValue() * 1000;
            timeText.setText(formatter.format(new Date(timeInMs)));

            // Shows pause only when this podcast is the current one and is playing; in every other
            // case the icon is empty.
            if(PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().getCurrentPodcast().getId() == podcastObject.getId() &&
                    PodcastsManager.getInstance().isPlaying()){
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
            } else {
                playButton.setImageDrawable(null);
            }
            // The button does not take clicks, so a tap on it goes to the row's click listener.
            playButton.setClickable(false);

            // Tapping a row loads that podcast together with the whole current playlist.
            itemView.setOnClickListener((v) -> {
                PodcastsManager.getInstance().loadPodcast(podcastObject, PodcastsManager.getInstance().podcastPlaylist);
            });

            dotsButton.setOnClickListener((v) -> menuClick());
        }

    }
}
