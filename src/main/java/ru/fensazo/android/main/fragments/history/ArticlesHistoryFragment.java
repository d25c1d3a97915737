/*
 * Shows the history list of articles inside a fragment. onViewCreated binds the views, gives the
 * list a history request starting at page 1 and an item click listener, and loads data only when
 * the device is online; offline, it hides the list if the adapter holds no items. Tapping the
 * empty layout posts a TabChangeEvent on the default EventBus. onDestroyView clears the list's
 * child views and releases the bindings.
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
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.ArticleItemClickListener;

public class ArticlesHistoryFragment extends Fragment {
    @BindView(R.id.my_articles)
    ArticlesList articlesList;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    /**
     * Set in onViewCreated and released in onDestroyView; null outside that span.
     */
    private Unbinder unbinder;

    public static ArticlesHistoryFragment newInstance() {
        return new ArticlesHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_articles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before every use of articlesList and emptyLayout below, which stay null until
        // bound.
        unbinder = ButterKnife.bind(this, view);
        emptyLayout.setOnClickListener(view1 -> EventBus.getDefault().post(new TabChangeEvent()));
        BaseListRequest.Builder builder = MainApplication.contentManager.loadHistoryUnionArticles();
        builder.page(1);
        articlesList.setBuilder(builder);
        articlesList.setNestedScrollingEnabled(true);
        articlesList.setOnItemClickListener(new ArticleItemClickListener(getActivity()));
        if (Connectivity.isConnected()) {
            articlesList.setBuilder(builder);
            articlesList.getAdapter().loadUnionArticles();
        } else if (articlesList.getAdapter().getItemCount() == 0) {
            articlesList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before unbind, which nulls articlesList.
        articlesList.removeAllViews();
        // The null check keeps a repeated onDestroyView from calling unbind twice, which would
        // throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

}
