/*
 * Lists shelf issues in one of three modes chosen from boolean arguments, checked in the order
 * downloads, favorites, follows. Downloads mode reads downloaded issues from DbWorker, while the
 * favourite and followed modes fetch issues through a request builder kept in the builder field.
 * While its view exists the fragment listens on the default EventBus; most handlers first check
 * the mode they serve, then reload, edit or hide the list. If no flag is set, onViewCreated loads
 * nothing and builder stays null. A hidden list leaves the empty layout visible, and clicking that
 * layout posts a TabChangeEvent.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gallera.corelib.backlib.events.DeleteAllEvent;
import com.github.gallera.corelib.backlib.events.DeleteAllFavouriteEvent;
import com.github.gallera.corelib.backlib.events.DeleteAllStoredEvent;
import com.github.gallera.corelib.backlib.events.IssueFavEvent;
import com.github.gallera.corelib.backlib.events.IssueFollowEvent;
import com.github.gallera.corelib.backlib.events.IssueUnfavEvent;
import com.github.gallera.corelib.backlib.events.IssueUnfollowEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.backlib.events.TabChangeEvent;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.requests.content.IssuesRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.storage.db.cursors.ContentIterator;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.AnimatedItemClickListener;

public class MyIssuesFragment extends Fragment {

    @BindView(R.id.my_issues)
    IssuesListLayout listLayout;

    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    /**
     * Null in downloads mode or before onViewCreated. Handlers reset it to page 1 before a reload
     * so the list starts over from the first page.
     */
    IssuesRequest.Builder builder;

    /**
     * Sets only the downloads flag; favorites and follows then read as false through the
     * getBoolean defaults.
     */
    public static MyIssuesFragment newInstance(boolean downloads) {
        MyIssuesFragment fragment = new MyIssuesFragment();
        Bundle args = new Bundle();
        args.putBoolean("downloads", downloads);
        fragment.setArguments(args);
        return fragment;
    }

    public static MyIssuesFragment newInstance(boolean downloads, boolean favorites, boolean follows) {
        MyIssuesFragment fragment = new MyIssuesFragment();
        Bundle args = new Bundle();
        args.putBoolean("downloads", downloads);
        args.putBoolean("favorites", favorites);
        args.putBoolean("follows", follows);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_issues, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(DeleteAllEvent event) {
        // Only the downloads list handles a delete-all of issues: the additional issues are
        // replaced by an empty list and the adapter reloads.
        if (!getArguments().getBoolean("downloads", false)) return;
        if (event.getContentType() == ContentIterator.ContentType.ISSUES) {
            // the downloads list is built without a request builder
            if (builder != null)
                builder.page(1);
            listLayout.getAdapter().setAdditionalIssues(new ArrayList<>());
            listLayout.getAdapter().reloadIssues();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void favEvent(IssueFavEvent e) {
        // Favouriting or unfavouriting reloads the whole favourites list; the null check skips the
        // reload when no view is bound.
        if (!getArguments().getBoolean("favorites", false)) return;
        if (listLayout != null) {
            listLayout.getAdapter().reloadIssues();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unfavEvent(IssueUnfavEvent e) {
        if (!getArguments().getBoolean("favorites", false)) return;
        if (listLayout != null)
            listLayout.getAdapter().reloadIssues();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(IssueFollowEvent e) {
        // A new follow needs a full reload, whereas an unfollow is handled in place below.
        if (!getArguments().getBoolean("follows", false)) return;
        if (listLayout != null) {
            listLayout.getAdapter().reloadIssues();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unfollowEvent(IssueUnfollowEvent e) {
        if (!getArguments().getBoolean("follows", false)) return;
        if (listLayout != null) {
            // Removes only the first issue whose magazine id matches, then returns. With issues [A
            // of magazine 5, B of magazine 7] and magazine 7 unfollowed, B at index 1 is removed
            // and notifyItemRemoved(1) runs. If the removal empties the list, the whole adapter is
            // refreshed and the list is hidden instead. The cast requires every entry checked to
            // be an IssueObject.
            for (int i = 0; i < listLayout.issues.size(); i++) {
                IssueObject issue = (IssueObject) listLayout.issues.get(i);
                if (issue.getMagazineId() == e.getMagazineId()) {
                    listLayout.issues.remove(issue);
                    if (listLayout.issues.size() == 0) {
                        listLayout.getAdapter().notifyDataSetChanged();
                        listLayout.setVisibility(View.GONE);
                    } else {
                        listLayout.getAdapter().notifyItemRemoved(i);
                    }
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successEvent(SuccessEvent e) {
        if (!getArguments().getBoolean("downloads", false)) return;
        // A finished issue download redraws its row if the issue is already listed. Otherwise the
        // issue is read from DbWorker and inserted at the top, index 0, and the list is shown
        // again.
        if (e.getSourceType() == SourceTypes.ISSUE_TYPE) {
            for (int i = 0; i < listLayout.issues.size(); i++) {
                Object o = listLayout.issues.get(i);
                if (o instanceof IssueObject && ((IssueObject) o).getId() == e.getObjectId()) {
                    listLayout.getAdapter().notifyItemChanged(i);
                    return;
                }
            }
            listLayout.issues.add(0, DbWorker.getIssue(e.getObjectId()));
            listLayout.getAdapter().notifyItemInserted(0);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeStoredEvent(DeleteAllStoredEvent e) {
        // Downloads mode empties and hides the list; the other modes reload it when connected and
        // hide it when offline.
        if (e.getContentType() == ContentIterator.ContentType.ISSUES) {
            if (getArguments().getBoolean("downloads", false)) {
                listLayout.getAdapter().clearIssues();
                listLayout.setVisibility(View.GONE);
            } else {
                if (Connectivity.isConnected()) {
                    listLayout.getAdapter().reloadIssues();
                } else {
                    listLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeFavEvent(DeleteAllFavouriteEvent e) {
        // Runs in every mode, with no argument check. For a delete-all of favourite issues, the
        // page is reset and the adapter's items are replaced by the downloaded issues from
        // DbWorker.
        if (e.getContentType() == ContentIterator.ContentType.ISSUES) {
            if (builder != null)
                builder.page(1);
            listLayout.getAdapter().clearAndSetAdditionalIssues(DbWorker.getDownloadedIssues(true));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        List<IssueObject> issues = new ArrayList<>();
        emptyLayout.setOnClickListener(v -> EventBus.getDefault().post(new TabChangeEvent()));
        listLayout.setIssuesTitle(null);
        listLayout.setOnItemClickListener(new AnimatedItemClickListener((BaseActivity) getContext()));
        // The downloads branch uses no builder. The adapter is given the downloaded issues
        // directly, and the list is hidden when it has no items.
        if (getArguments().getBoolean("downloads", false)) {
            listLayout.setRemoveOnDelete(true);
            issues.addAll(DbWorker.getDownloadedIssues(true));
            listLayout.getAdapter().setAdditionalIssues(DbWorker.getDownloadedIssues(true));
            if (listLayout.getAdapter().getItemCount() == 0)
                listLayout.setVisibility(View.GONE);
        } else if (getArguments().getBoolean("favorites", false)) {
            // Favourites and follows differ only in the builder. Each starts at page 1 and loads
            // when connected; otherwise it hides the list without requesting anything.
            builder = MainApplication.contentManager.loadFavouriteIssues();
            builder.page(1);
            listLayout.setBuilder(builder);
            if (Connectivity.isConnected()) {
                listLayout.getAdapter().loadIssues();
            } else {
                listLayout.setVisibility(View.GONE);
            }
        } else if (getArguments().getBoolean("follows", false)) {
            builder = MainApplication.contentManager.loadFollowsIssues();
            builder.page(1);
            listLayout.setBuilder(builder);
            if (Connectivity.isConnected()) {
                listLayout.getAdapter().loadIssues();
            } else {
                listLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated so a recreated view does not register
        // twice.
        EventBus.getDefault().unregister(this);
        listLayout.removeAllViews();
        super.onDestroyView();
    }
}
