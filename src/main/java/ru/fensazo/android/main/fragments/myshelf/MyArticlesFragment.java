/*
 * Lists shelf articles in one of two modes chosen by the "downloads" argument: downloaded articles
 * and RSS items read from DbWorker, or liked articles fetched page by page through a request
 * builder. While its view exists the fragment listens on the default EventBus and keeps the list
 * in step with removals, like changes, bulk deletes of stored articles and finished downloads.
 * Depending on the mode, each of these edits, reloads or hides the list. The list is hidden when
 * it has nothing to show, which leaves the empty layout visible; clicking that layout posts a
 * TabChangeEvent.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gallera.corelib.backlib.events.ArticleLikeEvent;
import com.github.gallera.corelib.backlib.events.DeleteAllStoredEvent;
import com.github.gallera.corelib.backlib.events.RemoveArticleEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.backlib.events.TabChangeEvent;
import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.models.requests.content.BaseListRequest;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.storage.db.cursors.ContentIterator;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesList;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.ArticleItemClickListener;

public class MyArticlesFragment extends Fragment {

    @BindView(R.id.my_articles)
    ArticlesList articlesList;

    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    /**
     * The flag goes into the arguments bundle, and every handler reads it back with false as the
     * default.
     */
    public static MyArticlesFragment newInstance(boolean downloads) {
        MyArticlesFragment fragment = new MyArticlesFragment();
        Bundle args = new Bundle();
        args.putBoolean("downloads", downloads);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_articles, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeArticleEvent(RemoveArticleEvent e){
        // In downloads mode the article leaves the list; in liked mode it stays and only that
        // entry is reloaded.
        if (getArguments().getBoolean("downloads", false)){
            articlesList.getAdapter().removeArticle(e.getObjectId());
        } else
            articlesList.getAdapter().reloadArticle(e.getObjectId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unfavEvent(ArticleLikeEvent e){
        // Only the liked list reacts to like changes. A value of -1 drops that one article, and 1
        // reloads the whole list, or clears and hides it when offline. Any other value is ignored.
        if (getArguments().getBoolean("downloads", false)) return;
        if (e.getLike() == -1){
            articlesList.getAdapter().removeArticle(e.getArticleId());
        } else if (e.getLike() == 1){
            if (Connectivity.isConnected()){
                articlesList.getAdapter().reloadUnionArticles();
            } else {
                articlesList.getAdapter().clearArticles();
                articlesList.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeStoredEvent(DeleteAllStoredEvent e){
        // Only bulk deletes of stored articles matter here. The downloads list has nothing left,
        // so it is emptied and hidden; the liked list is reloaded, or hidden when offline.
        if (e.getContentType() == ContentIterator.ContentType.ARTICLES) {
            if (getArguments().getBoolean("downloads", false)){
                articlesList.getAdapter().clearArticles();
                articlesList.setVisibility(View.GONE);
            } else {
                if (Connectivity.isConnected()){
                    articlesList.getAdapter().reloadUnionArticles();
                } else {
                    articlesList.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successEvent(SuccessEvent e){
        // Only the downloads list reacts to finished downloads, and only for issue articles and
        // RSS items.
        if (!getArguments().getBoolean("downloads", false)) return;
        if (e.getSourceType() == SourceTypes.ISSUE_ARTICLE_TYPE || e.getSourceType() == SourceTypes.RSS_TYPE){
            // If the downloaded item is already shown, its row is redrawn and the method returns;
            // otherwise control falls through to append it.
            if (articlesList.ref != null && articlesList.ref.get() != null)
                for (int i = 0; i < articlesList.ref.get().size(); i++) {
                    Object o = articlesList.ref.get().get(i);
                    if (o instanceof ArticleObject && ((ArticleObject) o).getId() == e.getObjectId()) {
                        articlesList.getAdapter().notifyItemChanged(i);
                        return;
                    }
                }
            // The item is read from the matching table by source type and appended at the end.
            // With three items shown it lands at index 3, which is the position passed to
            // notifyItemInserted. The list is made visible in case it was hidden while empty.
            articlesList.ref.get().add(e.getSourceType() == SourceTypes.ISSUE_ARTICLE_TYPE ?
                    DbWorker.getArticle(e.getObjectId()) : DbWorker.getRss(e.getObjectId()));
            articlesList.getAdapter().notifyItemInserted(articlesList.ref.get().size() - 1);
            articlesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        emptyLayout.setOnClickListener(v -> EventBus.getDefault().post(new TabChangeEvent()));

        ArrayList<ArticleObject> list = new ArrayList<>();

        articlesList.setOnItemClickListener(new ArticleItemClickListener(getActivity()));
        articlesList.setMyShelfArticles(true);
        // Liked mode starts from page 1 and loads only when connected; offline, the list is hidden
        // and nothing is requested.
        if (!getArguments().getBoolean("downloads", false)) {
            BaseListRequest.Builder builder = MainApplication.contentManager.loadLikedUnionArticles();
            builder.page(1);
            articlesList.setBuilder(builder);
            articlesList.setMainArticles(true);
            if (Connectivity.isConnected()) {
                articlesList.getAdapter().loadUnionArticles();
            } else {
                articlesList.setVisibility(View.GONE);
            }
        } else {
            // Downloads mode puts articles before RSS items, and hides the list when the adapter
            // ends up with no items.
            list.addAll(DbWorker.getDownloadedArticles(true));
            list.addAll(DbWorker.getDownloadedRss(true));
            articlesList.getAdapter().setAdditionalArticles(list);
            if (articlesList.getAdapter().getItemCount() == 0)
                articlesList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from onViewCreated so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
        articlesList.removeAllViews();
        super.onDestroyView();
    }

}
