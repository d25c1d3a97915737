/*
 * Shared base for the issue screen's fragment: it makes its toolbar the activity's action bar,
 * builds the issue menu, and turns menu picks into download, favourite and share actions for one
 * IssueObject taken from an IssuePresenter. Download state reaches the menu in two ways: directly
 * when the user acts, and through EventBus success, cancel and error events that relabel the
 * download item while the view exists. The fragment is registered with the bus from onViewCreated
 * to onDestroyView. The menu item fields and the typeface exist only after onCreateOptionsMenu, so
 * the event handlers check downloadItem before using them. tocClick must be assigned before any
 * menu item is picked, because the table-of-contents, home and unknown items all go to it.
 */
package ru.fensazo.android.issue;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.ErrorEvent;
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
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

public abstract class BaseIssueFragment extends BaseFragment {

    /**
     * Bound from R.id.toolbar; onViewCreated dereferences it, so the bound layout must contain
     * that id.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Menu font, loaded in onCreateOptionsMenu and reapplied after each later title change on
     * downloadItem or favItem.
     */
    Typeface typeface;

    /**
     * Items at menu positions 0, 1 and 3, null until onCreateOptionsMenu runs.
     */
    MenuItem tocItem;
    MenuItem downloadItem;
    MenuItem favItem;


    /**
     * Receives the table-of-contents, home and any unrecognised menu item, and its return value
     * becomes the selection result; it must be set before the first selection, or
     * onOptionsItemSelected dereferences null.
     */
    Toolbar.OnMenuItemClickListener tocClick;
    /**
     * The issue shown; null until onViewCreated reads it from the presenter, which is why the
     * event handlers test it.
     */
    protected IssueObject object;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The presenter must be an IssuePresenter whose object is already set, because the toolbar
        // title below dereferences it.
        object = ((IssuePresenter) getPresenter()).getObject();

        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);

        // Non-null right after setSupportActionBar, since the toolbar is now the action bar; its
        // built-in title is hidden and home shows as an up arrow.
        ActionBar ab = ((BaseActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        // Paired with unregister in onDestroyView. EventBus rejects a second registration of the
        // same subscriber, so a view recreated without that unregister would throw here.
        EventBus.getDefault().register(this);

        // The back and overflow icons are tinted white with SRC_ATOP, which keeps each icon's
        // shape and replaces only its colour.
        Drawable backButton = getResources().getDrawable(R.drawable.ic_back);
        backButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        ab.setHomeAsUpIndicator(backButton);

        Drawable overflowButton = toolbar.getOverflowIcon();
        overflowButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setOverflowIcon(overflowButton);

        // The magazine name goes into a CoreTextView with android.R.id.title inside the toolbar
        // layout, because the action bar's own title was turned off above.
        CoreTextView title = toolbar.findViewById(android.R.id.title);
        title.setText(object.getMagazineName());
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first because inflating into a menu that already holds items adds a second copy
        // of each; IssueActivity inflates the same menu_issue.
        menu.clear();
        typeface = Typeface.createFromAsset(getBaseActivity().getAssets(), getResources().getString(R.string.custom_font));
        inflater.inflate(R.menu.menu_issue, menu);
        // Items are taken by position, so menu_issue must keep table of contents at 0, download at
        // 1 and favourite at 3; position 2 is not kept in a field.
        tocItem = menu.getItem(0);
        tocItem.setVisible(object.getHasArticles());
        downloadItem = menu.getItem(1);
        // The initial label comes from the local database: an issue already stored reads as
        // remove, and any other issue reads as download.
        downloadItem.setTitle(DbWorker.hasIssue(object.getId(), true) ? R.string.issue_remove : R.string.issue_download);
        favItem = menu.getItem(3);
        favItem.setTitle(object.getInFavorite() ? R.string.issue_unfav : R.string.issue_fav);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this item its own drawable state, so the white filter does not
                // spread to other users of the same icon resource.
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
            GuiUtils.applyFontToMenuItem(menu.getItem(i), typeface);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Relabels the download item to remove when a finished download matches this issue's id and
     * the issue source type, and ignores other events. The attachment checks skip updates after
     * the fragment has left its activity. A non-null downloadItem means onCreateOptionsMenu has
     * run, and that method also loads the typeface.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successEvent(SuccessEvent event){
        if (object != null) {
            if (event.getObjectId() == object.getId() && event.getSourceType().equals(SourceTypes.ISSUE_TYPE))
                if (downloadItem != null && isAdded() && !isDetached() && getActivity() != null) {
                    downloadItem.setTitle(R.string.issue_remove);
                    GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                }
        }
    }

    /**
     * Restores the download label when this issue's download is cancelled, including by the
     * CancelEvent posted from onOptionsItemSelected; its guards are the same as in successEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelEvent(CancelEvent event){
        if (object != null) {
            if (event.getObjectId() == object.getId() && event.getSourceType().equals(SourceTypes.ISSUE_TYPE)) {
                if (downloadItem != null && isAdded() && !isDetached() && getActivity() != null) {
                    downloadItem.setTitle(R.string.issue_download);
                    GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                }
            }
        }
    }

    /**
     * A failed download of this issue also returns the label to download, matching the state in
     * which the next tap starts a new download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void errorEvent(ErrorEvent event){
        if (object != null) {
            if (event.getObjectId() == object.getId() && event.getSourceType().equals(SourceTypes.ISSUE_TYPE)) {
                if (downloadItem != null && isAdded() && !isDetached() && getActivity() != null) {
                    downloadItem.setTitle(R.string.issue_download);
                    GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // table_of_contents, home and any other id are all delegated to tocClick.
        switch (item.getItemId()){
            case R.id.table_of_contents:
                return tocClick.onMenuItemClick(item);
            case R.id.download:
                // There are three states. A running download is cancelled and a CancelEvent is
                // posted. An issue not yet stored starts downloading and its item reads cancel. A
                // stored issue is removed after an alert and reads download. For example, the
                // first tap on a new issue starts it and a second tap while it runs cancels it.
                if (DownloadManager.alreadyRunning(object.getId(), SourceTypes.ISSUE_TYPE)){
                    DownloadManager.cancelDownload(object.getId(), SourceTypes.ISSUE_TYPE);
                    EventBus.getDefault().post(new CancelEvent(getContext().getResources().getString(R.string.download_canceled, object.getMagazineName()), object.getId(), SourceTypes.ISSUE_TYPE));
                    downloadItem.setTitle(R.string.issue_download);
                }else {
                    if (!DbWorker.hasIssue(object.getId(), true)) {
                        // The null callback means no denied-access handling happens here, unlike
                        // in IssueActivity.
                        DownloadManager.downloadIssueObject(getContext(), object, Sizes.getScreenSize(), null);
                        downloadItem.setTitle(R.string.issue_download_cancel);
                        GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                    } else {
                        DownloadManager.removeIssueWithAlert(getContext(), object.getId(), object.getInFavorite());
                        downloadItem.setTitle(R.string.issue_download);
                        GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                    }
                }
                return true;
            case R.id.favourite:
                // The favourite flag changes only in onSuccess. The server call goes first, and
                // then the object, its database row and the menu title are updated, so nothing
                // here changes unless onSuccess runs.
                if (object.getInFavorite()) {
                    ApiClient.getApi()
                            .issueUnfav(Integer.toString(object.getId()), ProfileObject.getCurrentToken())
                            .enqueue(new ResponseCallback<ResponseBody>() {

                                @Override
                                public void onSuccess(ResponseBody item) {
                                    object.setInFavorite(false);
                                    DbWorker.updateIssue(object);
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
                                    favItem.setTitle(R.string.issue_unfav);
                                    GuiUtils.applyFontToMenuItem(favItem, typeface);
                                }
                            });
                }
                return true;
            case R.id.share:
                // Asks the server for a share link for this issue id and, on success, sends its
                // url as plain text to any app that accepts ACTION_SEND.
                final BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
                builder.id(object.getId());

                new IssueShareRequest(builder, IssueShareRequest.ISSUE_SHARE).send(new ContextedResponseCallback<ShareObject>(getContext()) {
                    @Override
                    public void onSuccess(ShareObject item){
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, item.url);
                        shareIntent.setType("text/plain");
                        BaseIssueFragment.this.getContext().startActivity(shareIntent);
                    }
                });

                return true;
            case android.R.id.home:
                return tocClick.onMenuItemClick(item);
            default:
                return tocClick.onMenuItemClick(item);
        }
    }
}
