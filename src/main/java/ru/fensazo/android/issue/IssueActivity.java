/*
 * Hosts the issue screen: it reads an IssueObject from its launch intent, wraps it on first
 * creation in an IssueFragment with an IssuePresenter, and handles the issue menu itself. Menu
 * picks run the download, favourite, share, table-of-contents and back actions, with a
 * connectivity check before each network step. EventBus progress, success and cancel events for
 * this issue relabel the download item. downloadItem, favItem and typeface are filled in
 * onCreateOptionsMenu and read by the later handlers. Activity starts and finishes here go through
 * fade animations.
 */
package ru.fensazo.android.issue;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.blocks.other.ToastManager;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class IssueActivity extends BaseActivity {

    /**
     * Items at menu positions 1, 3 and 0 plus the menu font, all null until onCreateOptionsMenu
     * runs.
     */
    MenuItem downloadItem;
    MenuItem favItem;
    public MenuItem tocItem;
    Typeface typeface;
    /**
     * The issue from the launch intent; every handler reads its id.
     */
    IssueObject object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issue);

        // The extra key is the canonical class name of IssueObject; without that extra, object is
        // null and onCreate fails at getId below.
        object = getIntent().getParcelableExtra(IssueObject.class.getCanonicalName());

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a second copy.
        if (savedInstanceState == null){
            IssueFragment fragment = new IssueFragment();
            Bundle b = new Bundle();
            IssueObject dbObject = DbWorker.getIssue(object.getId());
            // Если есть описание в базе для номера - проставляем его.
            if (dbObject != null) object.setDescription(dbObject.getDescription());
            // The fragment receives the issue, with any stored description, under the key
            // "issueObject".
            b.putParcelable("issueObject", object);
            fragment.setArguments(b);
            fragment.setPresenter(new IssuePresenter(this));
            FragmentWorker.openFragment(this, fragment);
        }

        // initPlayer runs on every creation, whether fresh or restored.
        initPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressEvent(ProgressEvent event){
        // Handles only this issue's download events. downloadItem is set in onCreateOptionsMenu,
        // so progress that arrives before the menu is built is skipped.
        if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == object.getId() && downloadItem != null) {
            downloadItem.setTitle(R.string.issue_download_cancel);
            GuiUtils.applyFontToMenuItem(downloadItem, typeface);
        }
    }

    /**
     * Marks this issue as stored by relabelling the download item to remove, and ignores other ids
     * or sources. downloadItem is used directly, so onCreateOptionsMenu must have run before a
     * matching event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successEvent(SuccessEvent event) {
        if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == object.getId()) {
            downloadItem.setTitle(R.string.issue_remove);
            GuiUtils.applyFontToMenuItem(downloadItem, typeface);
        }
    }

    /**
     * Every finish, including the one from the home button, leaves with the alpha fade.
     */
    @Override
    public void finish(){
        super.finishActivityWithCustomAnimation(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
    }

    /**
     * Returns the label to download when this issue's download is cancelled, including by the
     * CancelEvent posted from onOptionsItemSelected, which does not set the title itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelEvent(CancelEvent event){
        if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == object.getId()) {
            downloadItem.setTitle(R.string.issue_download);
            GuiUtils.applyFontToMenuItem(downloadItem, typeface);
        }
    }

    /**
     * Every launch from this activity uses the fade, including the share intent built in
     * onOptionsItemSelected.
     */
    @Override
    public void startActivity(Intent intent){
        super.startActivityWithCustomAnimation(intent, R.anim.alpha_fade_in, R.anim.alpha_fade_out);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Any progress indicator is hidden each time the screen comes back to the foreground.
        hideProgress();
    }

    /**
     * Builds the same menu as the fragment. Items are taken by position (0 table of contents, 1
     * download, 3 favourite), titles come from the database and the issue flags, icons are tinted
     * white on mutated drawables, and each item gets the custom font. Returning true shows the
     * menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_issue, menu);
        typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.custom_font));
        tocItem = menu.getItem(0);
        tocItem.setVisible(object.getHasArticles());
        downloadItem = menu.getItem(1);
        downloadItem.setTitle(DbWorker.hasIssue(object.getId(), true) ? R.string.issue_remove : R.string.issue_download);
        favItem = menu.getItem(3);
        favItem.setTitle(object.getInFavorite() ? R.string.issue_unfav : R.string.issue_fav);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
            GuiUtils.applyFontToMenuItem(menu.getItem(i), typeface);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The view in R.id.fragments_layout is cast to IssueFragment; the table-of-contents and
        // home cases use it, so that container must hold one.
        final IssueFragment fragment = (IssueFragment) getSupportFragmentManager().findFragmentById(R.id.fragments_layout);

        switch (item.getItemId()){
            case R.id.table_of_contents:
                fragment.toggleToc();
                return true;
            case R.id.download:
                // A running download is cancelled and a CancelEvent is posted, which cancelEvent
                // turns into the download label. A stored issue is removed after an alert.
                // Otherwise a download starts if the device is online. The title is not set to
                // cancel here; progressEvent does that when the first ProgressEvent for this issue
                // arrives.
                if (DownloadManager.alreadyRunning(object.getId(), SourceTypes.ISSUE_TYPE)){
                    DownloadManager.cancelDownload(object.getId(), SourceTypes.ISSUE_TYPE);
                    EventBus.getDefault().post(new CancelEvent(getResources().getString(R.string.download_canceled, object.getMagazineName()), object.getId(), SourceTypes.ISSUE_TYPE));
                }else {
                    if (!DbWorker.hasIssue(object.getId(), true)) {
                        if (!Connectivity.isConnected()) {
                            AccessibilityManager.getInstance().showNoConnectionDialog();
                            return true;
                        }
                        // If access is denied, an OpenSubscriptionEvent is posted with the issue
                        // id, the magazine name and content type "mags".
                        DownloadManager.downloadIssueObject(this, object, Sizes.getScreenSize(), new DownloadManager.DeniedActionCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onDeniedAccess(SourceTypes sourceTypes, Integer objectId) {
                                EventBus.getDefault().post(new OpenSubscriptionEvent(objectId)
                                        .setContent(object.getMagazineName())
                                        .setContentType("mags"));
                            }
                        });
                        // Only the font is reapplied here; the title stays as it is until an event
                        // changes it.
                        GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                    } else {
                        DownloadManager.removeIssueWithAlert(this, object.getId(), object.getInFavorite());
                        downloadItem.setTitle(R.string.issue_download);
                        GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                    }
                }
                return true;
            case R.id.favourite:
                // When the device is offline, favourite and share both stop with the no-connection
                // dialog before any request is made.
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return true;
                }
                // The flag changes only inside onSuccess, where the object and its database row
                // are updated, a toast confirms, and the title is swapped. For example, an issue
                // already in favourites sends issueUnfav, then shows the unfavourite toast and the
                // issue_fav title.
                if (object.getInFavorite()) {
                    ApiClient.getApi()
                            .issueUnfav(Integer.toString(object.getId()), ProfileObject.getCurrentToken())
                            .enqueue(new ResponseCallback<ResponseBody>() {

                                @Override
                                public void onSuccess(ResponseBody item) {
                                    object.setInFavorite(false);
                                    DbWorker.updateIssue(object);
                                    ToastManager.showToast(IssueActivity.this, IssueActivity.this, R.drawable.ic_articles_unfavorite, R.string.unfav_complete);
                                    favItem.setTitle(R.string.issue_fav);
                                    GuiUtils.applyFontToMenuItem(favItem, typeface);
                                }
                            });
                } else {
                    ApiClient.getApi()
                            .issueFav(Integer.toString(object.getId()), ProfileObject.getCurrentToken())
                            .enqueue(new ResponseCallback<ResponseBody>() {

                                @Override
                                public void onSuccess(ResponseBody item) {
                                    object.setInFavorite(true);
                                    DbWorker.updateIssue(object);
                                    ToastManager.showToast(IssueActivity.this, IssueActivity.this, R.drawable.ic_articles_favorite, R.string.fav_complete);
                                    favItem.setTitle(R.string.issue_unfav);
                                    GuiUtils.applyFontToMenuItem(favItem, typeface);
                                }
                            });
                }
                return true;
            case R.id.share:
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return true;
                }
                final BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
                builder.id(object.getId());

                // The subject and text of the share come from the title and url of the server's
                // ShareObject.
                new IssueShareRequest(builder, IssueShareRequest.ISSUE_SHARE).send(new ContextedResponseCallback<ShareObject>(this) {
                    @Override
                    public void onSuccess(ShareObject item){
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, item.url);
                        shareIntent.setType("text/plain");
                        IssueActivity.this.startActivity(shareIntent);
                    }
                });

                return true;
            case android.R.id.home:

                // A fragment tagged "DialogFragment" gets the home press first, and if it consumes
                // it nothing else happens. Otherwise the "opened" flag in the fragment's arguments
                // decides: true toggles the table of contents, while false or missing finishes the
                // activity.
                Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("DialogFragment");

                if (dialogFragment != null && dialogFragment.onOptionsItemSelected(item))
                    return true;

                if (fragment.getArguments().getBoolean("opened"))
                    fragment.toggleToc();
                else finish();
                return true;
            // Unhandled ids are still reported as consumed.
            default:
                return true;
        }
    }
}
