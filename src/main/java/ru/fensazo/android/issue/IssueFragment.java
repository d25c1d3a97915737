/*
 * Shows one magazine issue: a details header, a table of contents that slides down over it,
 * archive and recommended issue lists, and a toolbar menu for contents, download, share, follow
 * and favourite. onViewCreated reads the issue from the "issueObject" argument, binds the views,
 * wires the click handlers and registers with EventBus; onDestroyView unregisters it. While
 * registered, the download, access and like events for this issue update the progress overlay, the
 * download menu title and the cached article likes. The "opened" argument records whether the
 * contents are shown. The issue in object is shared by every handler, and the stored copy or the
 * details layout's copy may replace it.
 */
package ru.fensazo.android.issue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.backlib.events.ArticleLikeEvent;
import com.github.gallera.corelib.backlib.events.CancelEvent;
import com.github.gallera.corelib.backlib.events.NoAccessEvent;
import com.github.gallera.corelib.backlib.events.OpenSubscriptionEvent;
import com.github.gallera.corelib.backlib.events.ProgressEvent;
import com.github.gallera.corelib.backlib.events.RefreshIssueEvent;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.ShareObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.models.requests.content.ArticlesRequest;
import com.github.gallera.corelib.models.requests.content.IssueShareRequest;
import com.github.gallera.corelib.models.requests.profile.ProfileRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreProgressBar;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.IHideProgress;
import com.github.gallera.corelib.widgets.baseviews.IShowProgress;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.issuedetails.IssueDetailsLayout;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.ToastManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.BasePresenter;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.ScreensManager;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.main.dialogs.BeelineStarterDialog;
import ru.fensazo.android.main.dialogs.MegafonStarterDialog;
import ru.fensazo.android.main.dialogs.S7StarterDialog;
import ru.fensazo.android.main.dialogs.SubscriptionDialogFragment;
import ru.fensazo.android.reader.PartialReaderActivity;
import ru.fensazo.android.reader.ReaderActivity;
import ru.fensazo.android.utils.guiutils.AnimatedItemClickListener;

/**
 * Implements BackPressHandler so that the back key first closes an open table of contents. Only
 * when the contents are closed does back remove the fragment.
 */
public class IssueFragment extends BaseFragment implements BackPressHandler {

    @BindView(R.id.background)
    View background;

    @BindView(R.id.dim_picture_layout)
    View dimLayout;

    @BindView(R.id.toolbar_issue)
    Toolbar toolbar;

    @BindView(R.id.tocLayout)
    RelativeLayout tocLayout;

    @BindView(R.id.toc_articles)
    ArticlesList tocList;

    /**
     * Shown and hidden together with dimLayout by setProgress. Nothing else changes its visibility
     * in this class.
     */
    @BindView(R.id.download_progress)
    CoreProgressBar progressBar;

    /**
     * Looked up by id in onViewCreated rather than bound by ButterKnife, so it stays null until
     * then. onDestroy guards against that case.
     */
    IssueDetailsLayout detailsLayout;

    IssuesListLayout issueArchive;

    IssuesListLayout recommend;

    /**
     * The issue every handler works on. It is set from the arguments in onViewCreated and replaced
     * by the stored copy when offline, or by detailsLayout.issueObject when a preview is clicked.
     */
    IssueObject object;

    /**
     * Assigned in onCreateOptionsMenu and null until the menu is built. Event handlers can run
     * before that, which is why progressEvent checks downloadItem.
     */
    public MenuItem tocItem;
    MenuItem downloadItem;
    MenuItem favItem;
    MenuItem followItem;

    Typeface typeface;
    /**
     * Set to true once the options menu has been built. onViewCreated then skips making the
     * toolbar the support action bar a second time.
     */
    boolean menuIsInvalidated = false;
    /**
     * Captured from getPresenter in onViewCreated on a fresh start. onCreateView reapplies it when
     * the fragment comes back with saved state.
     */
    BasePresenter basePresenter;

    /**
     * Drives the dim layer and progress bar from one nullable value. A null hides both, -1 shows
     * an indeterminate bar, and any other value is a determinate position; for example 42 shows
     * the bar 42 along. Progress events pass their percent straight in, so they use the same
     * encoding.
     */
    public void setProgress(Integer value) {
        if (value == null) {
            dimLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            dimLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (value == -1) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(value);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menuIsInvalidated = true;
        inflater.inflate(R.menu.menu_issue, menu);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.custom_font));

        tocItem = menu.getItem(0);
        // Hidden for issues without articles. The details layout's callback can make it visible
        // later, once the loaded issue reports that it has articles.
        tocItem.setVisible(object.getHasArticles());

        downloadItem = menu.getItem(1);
        // The download title has three states. A stored issue offers removal, a running download
        // offers cancel, and otherwise it offers download. The same three states steer the
        // R.id.download branch of onOptionsItemSelected.
        boolean haveDownload = DbWorker.hasIssue(object.getId(), true);
        if (haveDownload) {
            downloadItem.setTitle(R.string.issue_remove);
        } else {
            if (DownloadManager.alreadyRunning(object.getId(), SourceTypes.ISSUE_TYPE)) {
                downloadItem.setTitle(R.string.issue_download_cancel);
            } else {
                downloadItem.setTitle(R.string.issue_download);
            }
        }

        followItem = menu.getItem(3);
        followItem.setTitle(object.isFollowed() ? R.string.magazine_unfollow : R.string.magazine_follow);

        favItem = menu.getItem(4);
        favItem.setTitle(object.getInFavorite() ? R.string.issue_unfav : R.string.issue_fav);

        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this drawable its own state. Without it, the white filter could
                // tint other uses of the same icon resource.
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
            GuiUtils.applyFontToMenuItem(menu.getItem(i), typeface);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressEvent(ProgressEvent event) {
        if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == object.getId()) {
            setProgress(event.getProgressPercent());
            if (downloadItem != null) {
                downloadItem.setTitle(R.string.issue_download_cancel);
                GuiUtils.applyFontToMenuItem(downloadItem, typeface);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successEvent(SuccessEvent event) {
        if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == object.getId()) {
            setProgress(null);
            downloadItem.setTitle(R.string.issue_remove);
            GuiUtils.applyFontToMenuItem(downloadItem, typeface);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelEvent(CancelEvent event) {
        if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == object.getId()) {
            downloadItem.setTitle(R.string.issue_download);
            setProgress(null);
            GuiUtils.applyFontToMenuItem(downloadItem, typeface);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshIssueEvent event) {
        if (event.getIssueId() == object.getId()) {
            detailsLayout.locked = false;
            detailsLayout.drawLock(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noAccessEvent(NoAccessEvent event) {
        if (event.getSourceType() == SourceTypes.ISSUE_TYPE && event.getObjectId() == object.getId()) {
            setProgress(null);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the child lists and the previews before super.onDestroy. Any exception from these
        // calls is swallowed, so super.onDestroy still runs.
        try {
            issueArchive.removeAllViews();
            recommend.removeAllViews();
            detailsLayout.clearPreviews();
        } catch (Exception ex) {
            // views may not be created yet
        }
        super.onDestroy();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_issue;
    }

    @Override
    public String getFragmentTag() {
        return "ISSUE_FRAGMENT";
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        // Returns -1 and sendScreen does nothing. The screen name is sent in onViewCreated
        // instead, formatted with the issue id.
        return -1;
    }

    @Override
    public void sendScreen() {
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean hasHome() {
        // Always true. The action bar therefore shows home-as-up, and onOptionsItemSelected
        // handles that button under android.R.id.home.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On re-creation the presenter kept in basePresenter is put back before the base view is
        // built. That field is filled only on a fresh start in onViewCreated.
        if (savedInstanceState != null) {
            setPresenter(basePresenter);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so events stop reaching this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void likeEvent(ArticleLikeEvent event) {
        if (event.getIssueId() != null && event.getIssueId() == object.getId()) {
            List aObjList = tocList == null ? null : tocList.getArticles();
            if (aObjList != null) {
                for (Object aObj : aObjList) {
                    if (aObj instanceof ArticleObject) {
                        ArticleObject articleObject = (ArticleObject) aObj;
                        if (articleObject.getId() == event.getArticleId()) {
                            articleObject.setLike(event.getLike());
                        }
                    }
                }
            }
        }
    }

    /**
     * Debounce flag shared by the audio listener setup and the preview click. Each sets it to true
     * and clears it 600 ms later, so repeated taps inside that window are ignored.
     */
    boolean audioClicked = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        object = getArguments().getParcelable("issueObject");
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is installed as the action bar only if the options menu has not been built
        // yet, with the home button shown and the title hidden.
        if (!menuIsInvalidated) {
            ((BaseActivity) getActivity()).setSupportActionBar(getToolbar());
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(hasHome());
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(hasHome());
        }
        // After one second, up to three starter dialogs are offered. The first is keyed by the
        // magazine id and the other two by the issue id.
        new Handler().postDelayed(() -> {
            S7StarterDialog.showIfNeed(getActivity(), object.getMagazineId());
            MegafonStarterDialog.showIfNeed(getActivity(), object.getId());
            BeelineStarterDialog.showIfNeed(getActivity(), object.getId());
        }, 1000);
        if (savedInstanceState == null) {
            basePresenter = getPresenter();
        }
        // Binds the annotated views. tocList, tocLayout, background and progressBar are used only
        // after this line.
        ButterKnife.bind(this, view);

        // The analytics screen name is a formatted string that includes the issue id.
        CustomMainApplication.getAnalyticsStrategy().
                sendScreen(
                        getActivity().getResources().getString(R.string.analytic_screen_issuescreen,
                                Integer.toString(object.getId())));

        if (Connectivity.isConnected()) {
            tocList.setBuilder(new ArticlesRequest.Builder().withHidden(1).sort(null).issueId(Integer.toString(object.getId())));
        } else {
            tocList.setBuilder(new ArticlesRequest.Builder().withHidden(1).sort(null).issueId(Integer.toString(object.getId())));
            // Offline and with the issue stored, object becomes the stored issue. Each article in
            // its structure is read from the database and added straight to the list, because
            // loadArticles runs only when connected.
            if (DbWorker.hasIssue(object.getId(), true)) {
                object = DbWorker.getIssue(object.getId());
                List<ArticleObject> articles = new ArrayList<>();
                for (ArticleObject articleObject : object.getStructure().getArticles()) {
                    articles.add(DbWorker.getArticle(articleObject.getId()));
                }
                tocList.setVisibility(View.VISIBLE);
                tocList.getAdapter().setAdditionalArticles(articles);
            }
        }
        // Tapping an article goes online or offline. Online, it fetches the article's issue:
        // granted access saves the issue and opens the reader at that article; a denied or
        // operator-denied result fetches the article and opens the partial reader only for a SHORT
        // result. Offline, it opens the reader if the issue or the article is stored, and
        // otherwise shows the no-connection dialog.
        tocList.setOnItemClickListener((OnItemClickListener<ArticleObject>) object1 -> {
            if (Connectivity.isConnected()) {
                if (getActivity() instanceof IShowProgress) {
                    ((IShowProgress) getActivity()).showProgress();
                }
                ContentManager.getIssueById(object1.getIssueId(), new ContextedResponseCallback<IssueObject>(getActivity()) {
                    @Override
                    public void onSuccess(IssueObject response) {
                        AccessibilityManager.AccesibilityResult accessResult = AccessibilityManager.getInstance().isIssueAccessGranted(response);
                        if (accessResult.equals(AccessibilityManager.AccesibilityResult.ACCESSED)) {
                            if (getActivity() instanceof IShowProgress) {
                                ((IHideProgress) getActivity()).hideProgress();
                            }
                            // The issue is stored before the reader starts. The intent carries
                            // only the issue and article ids.
                            DbWorker.saveIssue(response, false);
                            Intent intent = new Intent(context, ReaderActivity.class);
                            intent.putExtra("issueId", object1.getIssueId());
                            intent.putExtra("articleId", object1.getId());
                            context.startActivity(intent);
                        } else if (accessResult.equals(AccessibilityManager.AccesibilityResult.DENIED) || accessResult.equals(AccessibilityManager.AccesibilityResult.DENIED_OPERATOR)) {
                            ContentManager.getArticleById(object1.getId(), new ContextedResponseCallback<ArticleObject>(context) {
                                @Override
                                public void onSuccess(ArticleObject articleObject) {
                                    if (context instanceof IHideProgress) {
                                        ((IHideProgress) context).hideProgress();
                                    }
                                    // Any result other than SHORT only hides the progress, and no
                                    // reader opens.
                                    if (AccessibilityManager.getInstance().isArticleAccessGranted(articleObject).equals(AccessibilityManager.AccesibilityResult.SHORT)) {
                                        Intent partially = new Intent(context, PartialReaderActivity.class);
                                        partially.putExtra("magazineTitle", articleObject.getMagazineName());
                                        partially.putExtra("articleSlug", articleObject.getMagazineSlugOrId());
                                        partially.putExtra("articleTitle", articleObject.getTitle());
                                        partially.putExtra("partialContent", articleObject.getContent());
                                        partially.putExtra("articleId", articleObject.getId());
                                        // The conditional expression unboxes to int, so a missing
                                        // podcast id is sent as -1 instead of failing on null.
                                        partially.putExtra("podcastId", articleObject.getPodcastId() == null ? -1 : articleObject.getPodcastId());
                                        partially.putExtra("isRss", false);
                                        context.startActivity(partially);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (DbWorker.hasIssue(object1.getIssueId(), true)) {
                    Intent intent = new Intent(getActivity(), ReaderActivity.class);
                    intent.putExtra("issueId", object1.getIssueId());
                    intent.putExtra("articleId", object1.getId());
                    startActivity(intent);
                } else {
                    if (DbWorker.hasArticle(object1.getId(), true, true)) {
                        Intent intent = new Intent(getActivity(), ReaderActivity.class);
                        intent.putExtra("issueId", object1.getIssueId());
                        intent.putExtra("articleId", object1.getId());
                        startActivity(intent);
                    } else {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                    }
                }
            }
        });
        tocList.withoutCategories();
        // The builder set above is used only when connected. Offline, the list shows just the
        // stored articles added earlier.
        if (Connectivity.isConnected()) {
            tocList.getAdapter().loadArticles();
        }
        // Registration comes after the list is set up. From here on, the like, progress and access
        // events for this issue reach the handlers.
        EventBus.getDefault().register(this);

        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(object.getMagazineName());

        detailsLayout = (IssueDetailsLayout) view.findViewById(R.id.details);

        // The audio listener is set only while audioClicked is false, and the flag is cleared
        // after 600 ms. Issues without audio episodes hide the audio control instead.
        if (object.getHasAudioEpisodes()) {
            if (!audioClicked) {
                audioClicked = true;
                detailsLayout.setAudioClickListener(v -> {
                    MainApplication.getAnalyticsStrategy().issueListen(Integer.toString(object.getId()) + " " + object.getMagazineName());
                    ScreensManager.openPodcastsScreen(getBaseActivity(), object.getId(), object.getMagazineName(), null, null, null);
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioClicked = false;
                    }
                }, 600);
            }
        } else {
            detailsLayout.showAudio(false);
        }
        if ((object.getIsFree() != null && object.getIsFree()) ||
                object.isBought() ||
                GuiUtils.isOperatorApp()
                || ProfileObject.getInstance().hasMagazineSubscription(object.getMagazineId())) {
            detailsLayout.locked = false;
        } else {
            detailsLayout.locked = false;
        }

        // Both lists are titled here. Their builders, click listeners and fade-in callbacks are
        // attached near the end of this method.
        issueArchive = (IssuesListLayout) view.findViewById(R.id.issue_archive);
        issueArchive.setIssuesTitle(getString(R.string.all_issues));

        recommend = (IssuesListLayout) view.findViewById(R.id.issue_recommended);
        recommend.setIssuesTitle(getString(R.string.read_with));

        // Binds the details layout's own annotated views. Its read button is used right after
        // this.
        ButterKnife.bind(detailsLayout);

        // In the operator app, a free issue's read button uses the free-reading text.
        if (object.getIsFree() != null && object.getIsFree() && GuiUtils.isOperatorApp()) {
            detailsLayout.getReadButton().setText(getResources().getString(R.string.read_free));
        }

        // setOuterCallback returns the layout, so the issue is set on the same chain. When the
        // issue loads, the contents item appears if the issue has articles, and both lists start
        // loading 100 ms later.
        detailsLayout.setOuterCallback(new ContextedResponseCallback<IssueObject>(getContext()) {
            @Override
            public void onSuccess(IssueObject response) {
                if (response.getHasArticles() && tocItem != null) {
                    tocItem.setVisible(true);
                }
                new Handler().postDelayed(() ->
                        issueArchive.getAdapter().loadIssues(), 100);
                new Handler().postDelayed(() ->
                        recommend.getAdapter().loadIssues(), 100);
            }
        }).setIssue(object);

        // A stored issue is checked locally by id. Granted access opens the reader at the saved
        // page; denied access either shows the offline dialog or refreshes the profile and then
        // offers a subscription. An unstored issue needs a connection: it is fetched, and granted
        // access updates the stored copy and opens the reader. readClicked is cleared 300 ms later
        // so the button accepts the next tap.
        detailsLayout.setReadClickListener(v -> {
            MainApplication.getAnalyticsStrategy().
                    issueRead(Integer.toString(object.getId()) + " " + object.getMagazineName());
            if (DbWorker.hasIssue(object.getId(), true)) {
                AccessibilityManager.AccesibilityResult accessResult = AccessibilityManager.getInstance().isIssueAccessGranted(object.getId());
                if (accessResult == AccessibilityManager.AccesibilityResult.ACCESSED) {
                    if (getActivity() != null && this.isAdded()) {
                        Intent readerIntent = new Intent(getActivity(), ReaderActivity.class);
                        // The saved page key joins a prefix and the issue id; for issue 512 it is
                        // "issuePageIndex512". This path defaults to 0, while the network path
                        // below defaults to -1.
                        readerIntent.putExtra("pageReader", SharedPreferencesAPI.getInt("issuePageIndex" + Integer.toString(object.getId()), 0));
                        readerIntent.putExtra("issueId", object.getId());
                        startActivity(readerIntent);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                detailsLayout.readClicked = false;
                            }
                        }, 300);
                    }
                } else if (accessResult == AccessibilityManager.AccesibilityResult.DENIED) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailsLayout.readClicked = false;
                        }
                    }, 300);
                    if (!Connectivity.isConnected()) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                    } else {
                        // The profile is fetched with the current token, saved, and announced with
                        // SaveProfileEvent before its subscription is examined.
                        ProfileRequest.Builder builder = new ProfileRequest.Builder().token(ProfileObject.getCurrentToken());
                        new ProfileRequest(builder).send(new ResponseCallback<ProfileObject>() {
                            @Override
                            public void onSuccess(ProfileObject response) {
                                ProfileObject.save(response);
                                EventBus.getDefault().post(new SaveProfileEvent(null, null, null));
                                // Without a catalog subscription, a checkout tracking event is
                                // posted and the subscription screen opens: a dialog on tablets,
                                // an activity otherwise. With one, status 2 and status 1 each show
                                // their own toast, and any other status shows a fixed fallback
                                // text.
                                if (!ProfileObject.getInstance().catalogSubscriptionWithStatuses()) {
                                    String magName = object.getMagazineName();
                                    EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_initiated_checkout")
                                            .setAfContent(magName)
                                            .setAfContentType("mags"));
                                    if (GuiUtils.isTablet()) {
                                        SubscriptionDialogFragment dialog = new SubscriptionDialogFragment();
                                        Bundle dialogBundle = new Bundle();
                                        dialogBundle.putInt("subscription_from_magazine", object.getMagazineId());
                                        dialogBundle.putString("af_contentType", "mags");
                                        dialogBundle.putString("af_content", magName);
                                        dialogBundle.putBoolean("isRss", true);
                                        dialog.setArguments(dialogBundle);

                                        // The dialog is tagged "DialogFragment".
                                        // onOptionsItemSelected looks up that tag so the dialog
                                        // gets the home button first.
                                        dialog.show(BaseActivity.getCurrentActivity().getSupportFragmentManager(), "DialogFragment");
                                    } else {
                                        Intent subscriptionIntent = new Intent(BaseActivity.getCurrentActivity(), SubscriptionActivity.class);
                                        subscriptionIntent.putExtra("subscription_from_magazine", object.getMagazineId());
                                        subscriptionIntent.putExtra("af_contentType", "mags");
                                        subscriptionIntent.putExtra("af_content", magName);
                                        startActivity(subscriptionIntent);
                                    }
                                } else {
                                    if (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionStatus() == 2) {
                                        Toast.makeText(getContext(), R.string.sub_alert_status_no_money, Toast.LENGTH_LONG).show();
                                    } else if (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionStatus() == 1) {
                                        Toast.makeText(getContext(), R.string.sub_alert_status_initial, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getContext(), "Что-то пошло не так", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                }

            } else {
                if (Connectivity.isConnected()) {
                    ((BaseActivity) getActivity()).showProgress();
                    ContentManager.getIssueById(object.getId(), new ContextedResponseCallback<IssueObject>(getBaseActivity()) {
                        @Override
                        public void onSuccess(IssueObject response) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    detailsLayout.readClicked = false;
                                }
                            }, 300);
                            AccessibilityManager.AccesibilityResult responseAccess = AccessibilityManager.getInstance().isIssueAccessGranted(response);
                            if (responseAccess == AccessibilityManager.AccesibilityResult.ACCESSED) {
                                if (getActivity() != null && isAdded()) {
                                    // The fetched issue overwrites the stored record before the
                                    // reader opens.
                                    DbWorker.updateIssue(response);
                                    Intent readerIntent = new Intent(getActivity(), ReaderActivity.class);
                                    readerIntent.putExtra("pageReader", SharedPreferencesAPI.getInt("issuePageIndex" + Integer.toString(object.getId()), -1));
                                    readerIntent.putExtra("issueId", object.getId());
                                    startActivity(readerIntent);
                                }
                            } else if (responseAccess == AccessibilityManager.AccesibilityResult.DENIED) {
                                // The same subscription choice as the stored path, but without
                                // refreshing the profile first.
                                if (!ProfileObject.getInstance().catalogSubscriptionWithStatuses()) {
                                    String magName = object.getMagazineName();
                                    EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_initiated_checkout")
                                            .setAfContent(magName)
                                            .setAfContentType("mags"));
                                    if (GuiUtils.isTablet()) {
                                        SubscriptionDialogFragment dialog = new SubscriptionDialogFragment();
                                        Bundle dialogBundle = new Bundle();
                                        dialogBundle.putInt("subscription_from_magazine", object.getMagazineId());
                                        dialogBundle.putBoolean("isRss", true);
                                        dialogBundle.putString("af_contentType", "mags");
                                        dialogBundle.putString("af_content", magName);
                                        dialog.setArguments(dialogBundle);

                                        dialog.show(BaseActivity.getCurrentActivity().getSupportFragmentManager(), "DialogFragment");
                                    } else {
                                        Intent subscriptionIntent = new Intent(BaseActivity.getCurrentActivity(), SubscriptionActivity.class);
                                        subscriptionIntent.putExtra("subscription_from_magazine", object.getMagazineId());
                                        subscriptionIntent.putExtra("af_contentType", "mags");
                                        subscriptionIntent.putExtra("af_content", magName);
                                        startActivity(subscriptionIntent);
                                    }
                                } else {
                                    if (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionStatus() == 2) {
                                        Toast.makeText(getContext(), R.string.sub_alert_status_no_money, Toast.LENGTH_LONG).show();
                                    } else if (ProfileObject.getInstance().getCatalogSubscriptionWithStatuses().getSubscriptionStatus() == 1) {
                                        Toast.makeText(getContext(), R.string.sub_alert_status_initial, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getContext(), "Что-то пошло не так", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // Without a connection an unstored issue cannot be read. The dialog shows and
                    // the button is released after 300 ms.
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailsLayout.readClicked = false;
                        }
                    }, 300);
                }
            }
        });
        // Places the contents from the "opened" flag. When open, the top margin is 0 and the
        // height is the screen minus the action bar; for example 1920 - 168 = 1752. When closed,
        // the top margin is minus the screen height, which puts it just above the screen, and the
        // layout and background are hidden.
        boolean opened = getArguments().getBoolean("opened");
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tocList.getLayoutParams();
        if (opened) {
            params1.topMargin = 0;
            params1.height = Sizes.getScreenSize().y - Sizes.getActionBarHeight();
            tocLayout.setVisibility(View.VISIBLE);
            background.setAlpha(1);
            tocList.setLayoutParams(params1);
        } else {
            params1.topMargin = -Sizes.getScreenSize().y;
            tocLayout.setVisibility(View.GONE);
            background.setAlpha(0);
            tocList.setLayoutParams(params1);
        }
        // Preview clicks on the details pager go to onPagerClick.
        detailsLayout.setItemClickListener(onPagerClick);

        // The archive builder uses the magazine and issue ids. When it loads, the list fades from
        // 0 to 1 over 500 ms after a 200 ms delay.
        issueArchive.setBuilder(MainApplication.contentManager.loadArchiveIssues(object.getMagazineId(), object.getId()));
        issueArchive.setOnItemClickListener(new AnimatedItemClickListener(getBaseActivity()));
        issueArchive.setOuterCallback(new ContextedResponseCallback(getContext()) {
            @Override
            public void onSuccess(Object response) {
                issueArchive.setAlpha(0);
                issueArchive.animate().alpha(1).setDuration(500).setStartDelay(200).start();
            }
        });

        recommend.setOuterCallback(new ContextedResponseCallback(getContext()) {
            @Override
            public void onSuccess(Object response) {
                recommend.setAlpha(0);
                recommend.animate().alpha(1).setDuration(500).setStartDelay(200).start();
            }
        });

        // The recommendations builder uses the issue id and the same fade-in on load.
        recommend.setBuilder(MainApplication.contentManager.loadRecommendedIssues(false, object.getId()));

        recommend.setOnItemClickListener(new AnimatedItemClickListener(getBaseActivity()));

        // Both lists start hidden here.
        recommend.setVisibility(View.GONE);
        issueArchive.setVisibility(View.GONE);
    }

    /**
     * Shares the audioClicked debounce, so a second tap within 600 ms is ignored. Offline taps set
     * the flag and return without opening anything. The issue is taken from the details layout, so
     * object may be replaced here.
     */
    private OnItemClickListener onPagerClick = clicked -> {
        if (audioClicked) {
            return;
        }
        audioClicked = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                audioClicked = false;
            }
        }, 600);
        if (!Connectivity.isConnected()) {
            return;
        }
        object = detailsLayout.issueObject;
        String[] images;
        // Each preview gives one image, so 3 previews give 3 images. With no previews, the single
        // cover is used.
        if (object.getPreviews() != null && !object.getPreviews().isEmpty()) {
            images = new String[object.getPreviews().size()];
            for (int i = 0; i < images.length; i++) {
                images[i] = ImageSet.getProperImage(object.getPreviews().get(i));
            }
        } else {
            images = new String[]{ImageSet.getProperImage(object.getCover())};
        }
        Intent intent = new Intent(getBaseActivity(), PreviewsActivity.class);
        intent.putExtra("images", images);
        // the clicked view carries the preview position in its tag
        intent.putExtra("pos", ((Integer) ((View) clicked).getTag()).intValue());
        intent.putExtra("title", object.getMagazineName());
        startActivity(intent);
    };

    /**
     * Runs two animations from the flag as it was at the start. One crossfades the home icon over
     * 600 ms; the other slides the contents over 500 ms. The flag itself flips only when the slide
     * ends, so a call made during the slide still sees the old state.
     */
    public void toggleToc() {
        boolean opened = getArguments().getBoolean("opened");
        ValueAnimator homeAnimator = ValueAnimator.ofFloat(0f, 1f);
        homeAnimator.setDuration(600);
        final ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        // When opening, the first icon is the back icon and the second is the remove icon; closing
        // swaps them. The first icon fades out and the second fades in.
        final Drawable removeIcon = getResources().getDrawable(opened ? R.drawable.ic_remove : R.drawable.ic_back);
        final Drawable backIcon = getResources().getDrawable(opened ? R.drawable.ic_back : R.drawable.ic_remove);
        if (!opened) {
            CustomMainApplication.getAnalyticsStrategy().
                    sendScreen(R.string.analytic_screen_issuetocscreen);
        }
        homeAnimator.addUpdateListener(animation -> {
            // The alpha runs from 255 down to -255 as the value goes from 0 to 1. At 0.5 it is 0,
            // and at 0.75 it is 255 - 382 = -127, so the second icon shows at 127. A negative
            // value means the second half of the fade, which uses its magnitude.
            int alpha = (255 - ((int) ((Float) animation.getAnimatedValue() * 510)));
            if (alpha >= 0) {
                removeIcon.setAlpha(alpha);
                actionBar.setHomeAsUpIndicator(removeIcon);
            } else {
                backIcon.setAlpha(-alpha);
                actionBar.setHomeAsUpIndicator(backIcon);
                removeIcon.setAlpha(255);
            }
        });
        homeAnimator.start();

        // The slide runs from the current top margin to 0 when opening, or to minus the screen
        // height when closing. The layout is made visible in both cases so that closing is seen to
        // happen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tocList.getLayoutParams();
        int from = params.topMargin;
        int to = opened ? -Sizes.getScreenSize().y : 0;
        params.height = Sizes.getScreenSize().y - Sizes.getActionBarHeight();
        tocList.setLayoutParams(params);
        tocLayout.setVisibility(View.VISIBLE);
        background.setAlpha(opened ? 1f : 0);
        ValueAnimator tocAnimator = ValueAnimator.ofInt(from, to);
        tocAnimator.setDuration(500);
        tocAnimator.addUpdateListener(animation -> {
            // The background alpha follows elapsed time rather than the animated value. At 250 ms
            // it is 0.5 when opening and 1 - 0.5 = 0.5 when closing.
            background.setAlpha(opened ?
                    1 - animation.getCurrentPlayTime() / 500f :
                    animation.getCurrentPlayTime() / 500f);
            params.topMargin = (Integer) animation.getAnimatedValue();
            tocList.setLayoutParams(params);
        });
        tocAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reads the flag again and stores its inverse. The contents layout is hidden only
                // after a close.
                boolean opened = !getArguments().getBoolean("opened");
                getArguments().putBoolean("opened", opened);
                if (!opened) {
                    tocLayout.setVisibility(View.GONE);
                }
            }
        });
        tocAnimator.start();
    }

    @Override
    public boolean onBackPressed() {
        if (getArguments().getBoolean("opened")) {
            toggleToc();
            return false;
        }
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out).remove(this).commit();
        getFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment dialogFragment = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                // A dialog tagged "DialogFragment" may consume the home press. If it does not,
                // home closes the contents or goes back.
                dialogFragment = getActivity().getSupportFragmentManager().findFragmentByTag("DialogFragment");
                if (dialogFragment != null) {
                    if (dialogFragment.onOptionsItemSelected(item)) {
                        return true;
                    }
                }
                if (getArguments().getBoolean("opened")) {
                    toggleToc();
                } else {
                    onBackPressed();
                }
                return true;
            case R.id.table_of_contents:
                toggleToc();
                return true;
            case R.id.download:
                // Uses the same three states as onCreateOptionsMenu. A running download is
                // cancelled and a CancelEvent is posted, which cancelEvent uses to restore the
                // title. An unstored issue starts downloading when connected. A stored issue is
                // removed with the alert, and its favourite flag is passed along.
                if (DownloadManager.alreadyRunning(object.getId(), SourceTypes.ISSUE_TYPE)) {
                    DownloadManager.cancelDownload(object.getId(), SourceTypes.ISSUE_TYPE);
                    String message = getContext().getResources().getString(R.string.download_canceled, object.getMagazineName());
                    EventBus.getDefault().post(new CancelEvent(message, object.getId(), SourceTypes.ISSUE_TYPE));
                } else if (!DbWorker.hasIssue(object.getId(), true)) {
                    if (!Connectivity.isConnected()) {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                        return true;
                    }
                    DownloadManager.downloadIssueObject(getActivity(), object, Sizes.getScreenSize(), new DownloadManager.DeniedActionCallback() {
                        @Override
                        public void onDeniedAccess(SourceTypes type, Integer objectId) {
                            // When download access is denied, a subscription-opening event is
                            // posted with the magazine name and the "mags" content type.
                            EventBus.getDefault().post(new OpenSubscriptionEvent(objectId).setContent(object.getMagazineName()).setContentType("mags"));
                        }

                        @Override
                        public void onStart() {
                            if (downloadItem != null) {
                                downloadItem.setTitle(R.string.issue_download_cancel);
                            }
                        }
                    });
                    GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                } else {
                    DownloadManager.removeIssueWithAlert(getActivity(), object.getId(), object.getInFavorite());
                    downloadItem.setTitle(R.string.issue_download);
                    GuiUtils.applyFontToMenuItem(downloadItem, typeface);
                }
                return true;
            case R.id.share:
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return true;
                }
                // Requests share data for the issue id, then sends a plain-text intent with the
                // title as subject and the url as text.
                BaseIdRequest.Builder builder = new BaseIdRequest.Builder();
                builder.id(object.getId());
                new IssueShareRequest(builder, IssueShareRequest.ISSUE_SHARE).send(new ContextedResponseCallback<ShareObject>(getActivity()) {
                    @Override
                    public void onSuccess(ShareObject response) {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, response.title);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, response.url);
                        sharingIntent.setType("text/plain");
                        startActivity(sharingIntent);
                    }
                });
                return true;
            case R.id.follow:
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return true;
                }
                // Follows or unfollows the issue's magazine. Only after a successful reply are the
                // flag, the stored issue and the menu title updated.
                if (object.isFollowed()) {
                    ContentManager.unfollowToMagazine(object.getMagazineId(), new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            object.setFollowed(false);
                            DbWorker.updateIssue(object);
                            followItem.setTitle(R.string.magazine_follow);
                            GuiUtils.applyFontToMenuItem(followItem, typeface);
                        }
                    });
                } else {
                    ContentManager.followToMagazine(object.getMagazineId(), new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody response) {
                            object.setFollowed(true);
                            DbWorker.updateIssue(object);
                            followItem.setTitle(R.string.magazine_unfollow);
                            GuiUtils.applyFontToMenuItem(followItem, typeface);
                        }
                    });
                }
                return true;
            case R.id.favourite:

                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return true;
                }
                // Adds or removes the favourite through the API with the current token. Only after
                // success are the flag, the stored issue, the toast and the title updated.
                if (object.getInFavorite()) {
                    ApiClient.getApi().
                            issueUnfav(Integer.toString(object.getId()), ProfileObject.getCurrentToken()).
                            enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody value) {
                                    object.setInFavorite(false);
                                    DbWorker.updateIssue(object);
                                    ToastManager.showToast(getActivity(), getActivity(), R.drawable.ic_articles_unfavorite, R.string.unfav_complete);
                                    favItem.setTitle(R.string.issue_fav);
                                    GuiUtils.applyFontToMenuItem(favItem, typeface);
                                }
                            });
                } else {
                    ApiClient.getApi().
                            issueFav(Integer.toString(object.getId()), ProfileObject.getCurrentToken()).
                            enqueue(new ResponseCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(ResponseBody value) {
                                    object.setInFavorite(true);
                                    DbWorker.updateIssue(object);
                                    ToastManager.showToast(getActivity(), getActivity(), R.drawable.ic_articles_favorite, R.string.fav_complete);
                                    favItem.setTitle(R.string.issue_unfav);
                                    GuiUtils.applyFontToMenuItem(favItem, typeface);
                                }
                            });
                }
                return true;
            default:
                break;
        }
        return true;
    }
}
