/*
 * Shows the history list of issues inside a fragment. onViewCreated binds the views and takes a
 * history request from the content manager, starting at page 1. It then clears the list title,
 * sets an animated item click listener and passes false to setRemoveOnDelete. It loads issues only
 * when online; offline, it hides the list if the adapter is empty. Tapping the empty layout posts
 * a TabChangeEvent on the default EventBus, and onDestroyView clears the list's child views and
 * releases the bindings before calling super.
 */
package ru.fensazo.android.main.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.gallera.corelib.backlib.events.TabChangeEvent;
import com.github.gallera.corelib.models.requests.content.IssuesRequest;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.AnimatedItemClickListener;

public class IssuesHistoryFragment extends Fragment {
  @BindView(R.id.history_issues) IssuesListLayout listLayout;
  @BindView(R.id.emptyLayout) EmptyLayout emptyLayout;
  /**
   * Request builder kept as a field; replaced each time onViewCreated runs.
   */
  IssuesRequest.Builder builder;
  private Unbinder unbinder;

  public static IssuesHistoryFragment newInstance() {
    return new IssuesHistoryFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_history_issues, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    emptyLayout.setOnClickListener(view1 -> EventBus.getDefault().post(new TabChangeEvent()));
    builder = MainApplication.contentManager.loadHistoryIssues();
    builder.page(1);
    listLayout.setIssuesTitle(null);
    // The cast requires the hosting context to be a BaseActivity; any other host throws
    // ClassCastException.
    listLayout.setOnItemClickListener(new AnimatedItemClickListener((BaseActivity) getContext()));
    listLayout.setRemoveOnDelete(false);
    if (Connectivity.isConnected()) {
      listLayout.setBuilder(builder);
      listLayout.getAdapter().loadIssues();
    } else if (listLayout.getAdapter().getItemCount() == 0) {
      listLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    // Cleanup runs before super.onDestroyView and before unbind, which nulls listLayout.
    listLayout.removeAllViews();
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
    super.onDestroyView();
  }

}
