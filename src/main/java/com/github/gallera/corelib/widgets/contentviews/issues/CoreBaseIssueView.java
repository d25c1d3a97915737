/*
 * Binds one issue to a list row and keeps the row's download overlay in step with download events.
 * bindIssue fills the row from an IssueObject, loads the cover from the network when connected or
 * from a cached file otherwise, and registers the holder on the default EventBus. destroyItem
 * clears the row and unregisters it. The event handlers match events by issue source type and id
 * and drive setProgress. The popup menu built by menuClick starts, cancels or removes a download,
 * toggles follow and favourite state, or shares the issue. Taps go to the host adapter, and the
 * cancelled flag keeps late progress events from bringing back the overlay after a cancel.
 */
package com.github.gallera.corelib.widgets.contentviews.issues;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.EmptyCancelEvent;
import com.github.gallera.corelib.backlib.events.ErrorEvent;
import com.github.gallera.corelib.backlib.events.IssueFavEvent;
import com.github.gallera.corelib.backlib.events.IssueUnfavEvent;
import com.github.gallera.corelib.backlib.events.NoAccessEvent;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.PauseEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.backlib.events.ToastEvent;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.BaseXmlView;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.PreventScrollImageView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;

import java.io.File;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View fields are filled by ButterKnife in init. bindIssue must run before any menu action or
 * matching event is handled, because those read issueObject.
 */
public class CoreBaseIssueView extends RecyclerView.ViewHolder implements  BaseXmlView {
    @BindView(2425) CoreTextView issueItemNumber;
    @BindView(2426) CoreTextView issueItemTitle;
    @BindView(2419) UniversalImageView issueCoverView;
    @BindView(2421) PreventScrollImageView issueItemDots;
    @BindView(2422) AppCompatImageView issueItemFree;
    @BindView(2745) View sticker;
    @BindView(2423) AppCompatImageView issueItemHasArticles;
    @BindView(2424) AppCompatImageView issueItemHasAudio;
    @BindView(2321) View dimLayout;
    @BindView(2331) CoreProgressBar progressBar;
    /**
     * The issue currently bound, replaced by bindIssue. Every event handler and menu action reads
     * it to match ids or act on the issue.
     */
    IssueObject issueObject;
    /**
     * Rebuilt on each menuClick, so only the latest menu is kept.
     */
    PopupMenu popup;

    /**
     * Last determinate percentage shown. It is 0 when the overlay is hidden, when the bar is
     * indeterminate, or after another issue is bound, and bindIssue re-applies it only when
     * positive.
     */
    int progress;

    /**
     * Clears the text, the cover and the small icon images, and unregisters from the EventBus.
     * bindIssue registers again, so a recycled holder can be reused. Icon bitmaps are released
     * only on API 21 and above.
     */
    public void destroyItem(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearImage(issueItemHasAudio);
            clearImage(issueItemHasArticles);
            clearImage(issueItemDots);
            clearImage(issueItemFree);
        }

        issueItemTitle.setText(null);
        issueItemNumber.setText(null);
        issueCoverView.clearImage();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Recycles the bitmap behind the view's drawable when it is a BitmapDrawable. A null drawable
     * passes the cast and only causes an invalidate. With any other drawable type the cast throws
     * and the catch absorbs it.
     */
    public void clearImage(AppCompatImageView img){
        try{
            BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
            if( drawable != null && drawable.getBitmap() != null ) {
                drawable.getBitmap().recycle();
            }
            img.invalidate();
            System.gc();
        }catch(Exception e){}
    }


    /**
     * init runs right away, so views are bound and the holder is registered on the EventBus before
     * any issue is bound.
     */
    public CoreBaseIssueView(View itemView, IssuesListLayout.IssuesAdapter host) {
        super(itemView);
        this.host = host;
        init();
    }
    /**
     * null hides the dim layer and the bar, and -1 shows them with an indeterminate bar. Any other
     * value shows a determinate bar at that percent. For example, setProgress(40) stores 40 and
     * sets the bar to 40, while setProgress(-1) leaves progress at 0.
     */
    public void setProgress(Integer progress) {
        // Reset first so that only a determinate value stays in the field.
        this.progress= 0;
        if ((progress == null)) {
            dimLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            dimLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (progress == -1) {
                progressBar.setIndeterminate(true);
            } else {
                this.progress = progress;
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void init() {
        // ButterKnife.bind uses CoreBaseIssueView_ViewBinding, which fills the view fields and
        // attaches the click listeners.
        ButterKnife.bind(this, itemView);
        // Registered at construction, and again by bindIssue after destroyItem unregistered it.
        EventBus.getDefault().register(this);
    }
    /**
     * Debounce flag for click. It is reset on the main thread 400 ms after a tap is forwarded.
     */
    boolean clicked= false;
    /**
     * A long press opens the same popup as the dots. Returning true consumes the press, so no
     * click follows it.
     */
    @OnLongClick({2419, 2412}) boolean longClick() { menuClick(); return true; }
    @OnClick({2419, 2412}) void click() {
        // ignore repeated taps for 400 ms
        if (!clicked) {
            clicked = true;
            host.onItemClick(this);
            // The Handler is tied to the looper of the calling thread, which is the main thread
            // where click listeners run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clicked = false;
                }
            }, 400);
        }
    }
    /**
     * Adapter that receives row taps and supplies hasGift for the free badge.
     */
    private final IssuesListLayout.IssuesAdapter host;

    /**
     * Pause events are received but leave the row unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseEvent(PauseEvent event) { }
    /**
     * A failed download hides the overlay and clears cancelled, so a later download of this issue
     * shows its progress again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void errorEvent(ErrorEvent event) { if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == issueObject.getId()) { setProgress(null);cancelled= false;  } }
    /**
     * Progress is shown only while cancelled is false, so percentages that arrive after a cancel
     * do not bring back the overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void progressEvent(ProgressEvent event) { if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == issueObject.getId()) { if(!cancelled)setProgress(event.getProgressPercent()); } }
    /**
     * Success hides the overlay but leaves cancelled as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void successEvent(SuccessEvent event) { if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == issueObject.getId()) { setProgress(null);  } }
    /**
     * Like errorEvent, the cancel, empty-cancel and no-access handlers hide the overlay and clear
     * cancelled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void cancelEvent(CancelEvent event) { if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == issueObject.getId()) { setProgress(null);cancelled= false;  } }
    @Subscribe(threadMode = ThreadMode.MAIN) public void emptyCancelEvent(EmptyCancelEvent event) { if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == issueObject.getId()) { setProgress(null);cancelled= false;  } }
    @Subscribe(threadMode = ThreadMode.MAIN) public void noAccessEvent(NoAccessEvent event) { if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == issueObject.getId()) { setProgress(null);cancelled= false;  } }
    /**
     * Set only by the menu's cancel action, again after its CancelEvent is posted. Cleared by the
     * error, cancel, empty-cancel and no-access handlers, when the menu starts a download and when
     * another issue is bound.
     */
    boolean cancelled= false;
    /**
     * Items 0, 2 and 3 get titles that match the current state. Item 0 reads cancel while a
     * download runs, remove when the issue is stored in the database, and download otherwise. Item
     * 2 reads follow or unfollow, and item 3 reads favourite or unfavourite. The font asset named
     * by the custom_font string is applied to the first four items.
     */
    @OnClick(2421) public void menuClick() {
        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), itemView.getResources().getString(R.string.custom_font));
        ContextThemeWrapper wrapper = new ContextThemeWrapper(itemView.getContext(), R.style.PopupMenu);
        popup = new PopupMenu(wrapper , issueItemDots);
        popup.inflate(R.menu.issue_item_menu);
        popup.getMenu().getItem(0).setTitle(DownloadManager.alreadyRunning(issueObject.getId(), SourceTypes.ISSUE_TYPE) ? R.string.issue_download_cancel : DbWorker.hasIssue(issueObject.getId(), true) ? R.string.issue_remove : R.string.issue_download);
        popup.getMenu().getItem(2).setTitle(issueObject.isFollowed() ? R.string.magazine_unfollow : R.string.magazine_follow);
        popup.getMenu().getItem(3).setTitle(issueObject.getInFavorite() ? R.string.issue_unfav : R.string.issue_fav);
        popup.setOnMenuItemClickListener(onMenuItemClickListener);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(0), font);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(1), font);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(2), font);
        GuiUtils.applyFontToMenuItem(popup.getMenu().getItem(3), font);
        popup.show();
    }
    /**
     * Dispatches on the menu item id and always returns false. Follow, share, favourite and
     * starting a download first check connectivity and show the no-connection dialog when offline.
     */
    PopupMenu.OnMenuItemClickListener onMenuItemClickListener = item -> {
        int id = item.getItemId();
        if(id == R.id.download_item) {
            if (DownloadManager.alreadyRunning(issueObject.getId(), SourceTypes.ISSUE_TYPE)) {
                // The overlay is hidden and cancelled is set before the cancel, so progress events
                // already queued are ignored.
                setProgress(null);
                cancelled= true;
                DownloadManager.cancelDownload(issueObject.getId(), SourceTypes.ISSUE_TYPE);
                EventBus.getDefault().post(new CancelEvent(itemView.getContext().getResources().getString(R.string.download_canceled, issueObject.getMagazineName()), issueObject.getId(), SourceTypes.ISSUE_TYPE));
                // Set again because the CancelEvent just posted on the main thread is delivered at
                // once to cancelEvent, which clears the flag.
                cancelled= true;
            } else if(DbWorker.hasIssue(issueObject.getId(), true)) {
                // A stored issue is removed through an alert, which is given the issue's favourite
                // state.
                DownloadManager.removeIssueWithAlert(itemView.getContext(), issueObject.getId(), issueObject.getInFavorite());
            } else {
                if (!Connectivity.isConnected()) { AccessibilityManager.getInstance().showNoConnectionDialog(); return false; }
                // Skipped users in the operator app see the skipped dialog instead, which blocks
                // both downloading and favouriting.
                if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()  ) { AccessibilityManager.getInstance().showSkippedDialog(); return false; }
                cancelled= false;
                // The bar stays indeterminate until the first ProgressEvent brings a percentage.
                setProgress( -1);
                DownloadManager.downloadIssueObject(itemView.getContext(), issueObject, Sizes.getScreenSize(), new DownloadManager.DeniedActionCallback() {
                    // When access is denied, an OpenSubscriptionEvent for the issue's magazine is
                    // posted with content type mags.
                    @Override public void onDeniedAccess(SourceTypes sourceType, Integer contentId) { EventBus.getDefault().post(new OpenSubscriptionEvent(contentId).setContent(issueObject.getMagazineName()).setContentType("mags")); }
                    @Override public void onStart() { }
                });
            }
        } else if (id == R.id.follow_item) {
            if (!Connectivity.isConnected()) { AccessibilityManager.getInstance().showNoConnectionDialog();return false; }
            // The followed flag is flipped and the issue saved to the database only in onSuccess,
            // so a request that does not succeed leaves both unchanged.
            if(issueObject.isFollowed()){ ContentManager.unfollowToMagazine(issueObject.getMagazineId(),  new ResponseCallback<ResponseBody>() { @Override public void onSuccess(ResponseBody obj) { issueObject.setFollowed(false); DbWorker.updateIssue(issueObject); } });
            }else ContentManager.followToMagazine(issueObject.getMagazineId(),  new ResponseCallback<ResponseBody>() { @Override public void onSuccess(ResponseBody obj) { issueObject.setFollowed(true); DbWorker.updateIssue(issueObject); } });
        } else if (id == R.id.share_item) {
            if(!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();return false;
            } else
                new IssueShareRequest(new BaseIdRequest.Builder().
                        id(issueObject.getId()), IssueShareRequest.ISSUE_SHARE).send(new ContextedResponseCallback<ShareObject>(itemView.getContext()) {
                    @Override public void onSuccess(ShareObject obj) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, obj.title);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, obj.url);
                        sendIntent.setType("text/plain");
                        itemView.getContext().startActivity(sendIntent);
                    }
                });
        } else if (id == R.id.favourite_item) {
            if (!Connectivity.isConnected()) {
                AccessibilityManager.getInstance().showNoConnectionDialog();
                return false;
            }
            if (ProfileObject.getInstance().skipped && GuiUtils.isOperatorApp()) {
                AccessibilityManager.getInstance().showSkippedDialog();
                return false;
            }
            // On success the favourite flag is flipped, a toast event and IssueUnfavEvent or
            // IssueFavEvent are posted for other listeners, and the issue is updated in the
            // database.
            if(issueObject.getInFavorite()) {
                ApiClient.getApi().issueUnfav(Integer.toString(issueObject.getId()),  ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                    @Override public void onSuccess(ResponseBody obj) { issueObject.setInFavorite(false);EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_unfavorite, R.string.unfav_complete)); EventBus.getDefault().post(new IssueUnfavEvent(issueObject.getId()));DbWorker.updateIssue(issueObject); }
                });
            }else{ ApiClient.getApi().issueFav(Integer.toString(issueObject.getId()),  ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override public void onSuccess(ResponseBody obj) {issueObject.setInFavorite(true);EventBus.getDefault().post(new IssueFavEvent(issueObject.getId()));   EventBus.getDefault().post(new ToastEvent(R.drawable.ic_articles_favorite, R.string.fav_complete));DbWorker.updateIssue(issueObject); }
            });}
        }
        return false;
    };
    /**
     * showSticker gates the bundle sticker. Progress and cancelled are reset only when the id
     * differs from the previously bound issue, so binding the same issue again keeps its last
     * percentage.
     */
    public void bindIssue(IssueObject issue, boolean showSticker){
        if (issueObject == null || issueObject.getId() != issue.getId()) { progress = 0; cancelled= false; progressBar.setProgress(0); }
        this.issueObject= issue;
        // Registers again after destroyItem. The isRegistered check matters because EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Online, the first cover URL is loaded directly. Offline, a cached file under issue_pdf
        // is tried, then one under tmp, and the URL is used only if neither file exists.
        if (Connectivity.isConnected()) issueCoverView.setImageURI(issue.getCover().get(0).getUrl());
        else {
            File cover = FileCache.INSTANCE.getStoredFile(itemView.getContext(), issue.getCover().get(0).getUrl(), "issue_pdf", issue.getId());
            if(!cover.exists())cover = FileCache.INSTANCE.getStoredFile(itemView.getContext(), issue.getCover().get(0).getUrl(), "tmp", issue.getId());
            if(cover.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap myBitmap = BitmapFactory.decodeFile(cover.getAbsolutePath(),options);
                issueCoverView.setImageBitmap(myBitmap);
            }else issueCoverView.setImageURI(issue.getCover().get(0).getUrl());
        }
        issueItemTitle.setText(issue.getMagazineName());
        issueItemNumber.setText(issue.getNumAndDate(itemView.getContext()));
        issueItemFree.setVisibility(issue.getIsFree() && host.hasGift ? View.VISIBLE: View.GONE);
        // The overlay is shown only while DownloadManager reports a running download for this
        // issue. INVISIBLE keeps its layout space, unlike the GONE used by setProgress.
        progressBar.setVisibility(DownloadManager.alreadyRunning(issue.getId(), SourceTypes.ISSUE_TYPE)? View.VISIBLE : View.INVISIBLE);
        dimLayout.setVisibility(DownloadManager.alreadyRunning(issue.getId(), SourceTypes.ISSUE_TYPE) ? View.VISIBLE : View.INVISIBLE);
        // A positive stored percentage is re-applied, for example 40 when the same issue is bound
        // again.
        if(progress > 0 ) progressBar.setProgress(progress);
        sticker.setVisibility(issue.isBundle() && showSticker ? View.VISIBLE : View.GONE);
        // The articles icon is hidden on every bind.
        issueItemHasArticles.setVisibility(View.GONE);
        issueItemHasAudio.setVisibility(issue.getHasAudioEpisodes() ? View.VISIBLE :View.GONE);

    }


}
