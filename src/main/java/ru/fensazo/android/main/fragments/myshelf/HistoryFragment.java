/*
 * Shows history as three stacked blocks (issues, articles and podcast episodes), each fed by a
 * history request builder from MainApplication.contentManager and started in onViewCreated. The
 * fragment registers on the default EventBus for the lifetime of its view and counts the three
 * load events. Once all three have arrived since the view was created, it hides every block and
 * shows the empty layout instead. Without a connection the empty layout is shown at once and no
 * load starts. The podcast block's playlist callback stores the returned playlist on that block's
 * click listener, so the listener must be set before loading starts.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.ArticlesLoadedEvent;
import com.github.gallera.corelib.backlib.events.IssuesLoadedEvent;
import com.github.gallera.corelib.backlib.events.PodcastsLoadedEvent;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesPager;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.AnimatedItemClickListener;
import ru.fensazo.android.utils.guiutils.ArticleItemClickListener;
import ru.fensazo.android.utils.guiutils.PodcastItemClickListener;

public class HistoryFragment extends Fragment {

    @BindView(R.id.history_articles)
    ArticlesPager historyArticles;

    @BindView(R.id.history_issues)
    IssuesListLayout historyIssues;

    @BindView(R.id.history_podcasts)
    PodcastsPager historyEpisodes;

    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    /**
     * Set by the load-event handlers and reset when the view is created. Whichever handler runs last sees the
     * other two flags set and switches to the empty layout.
     */
    boolean issuesLoaded;
    boolean articlesLoaded;
    boolean podcastsLoaded;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_history, container, false);
    }

    /**
     * Runs on the main thread. The three handlers differ only in which flag they set, so the order
     * the events arrive in does not matter: whichever one completes the set (for example articles
     * after issues and podcasts) switches to the empty layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void artLoadedEvent(ArticlesLoadedEvent event){
        articlesLoaded = true;
        if (issuesLoaded && podcastsLoaded){
            historyIssues.setVisibility(View.GONE);
            historyArticles.setVisibility(View.GONE);
            historyEpisodes.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void issLoadedEvent(IssuesLoadedEvent event){
        issuesLoaded = true;
        if (articlesLoaded && podcastsLoaded){
            historyIssues.setVisibility(View.GONE);
            historyArticles.setVisibility(View.GONE);
            historyEpisodes.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastsLoadedEvent(PodcastsLoadedEvent event) {
        podcastsLoaded = true;
        if (articlesLoaded && issuesLoaded){
            historyIssues.setVisibility(View.GONE);
            historyArticles.setVisibility(View.GONE);
            historyEpisodes.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * historyEpisodes stays null until ButterKnife has bound the view, so the refresh is skipped
     * when the field has not been bound.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (historyEpisodes != null)
            historyEpisodes.refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets the counting for each new view, so a fragment whose view is recreated does not
        // carry flags over and switch to the empty layout early.
        issuesLoaded = articlesLoaded = podcastsLoaded = false;
        // Registration lasts as long as the view and is undone in onDestroyView. EventBus rejects
        // registering the same subscriber twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);

        // Offline, the early return skips every builder and load call below, so none of the blocks
        // fetches anything.
        if (!Connectivity.isConnected()){
            historyIssues.setVisibility(View.GONE);
            historyArticles.setVisibility(View.GONE);
            historyEpisodes.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        historyIssues.setOnItemClickListener(new AnimatedItemClickListener((BaseActivity) getContext()));
        historyIssues.setIssuesTitle(getResources().getString(R.string.issues_title));
        historyIssues.setBuilder(MainApplication.contentManager.loadHistoryIssues());
        historyIssues.getAdapter().loadIssues();

        historyArticles.setArticlesTitle(getResources().getString(R.string.articles_title));
        historyArticles.setBuilder(MainApplication.contentManager.loadHistoryUnionArticles());
        historyArticles.loadUnionArticles();
        historyArticles.setOnItemClickListener(new ArticleItemClickListener(getActivity()));

        historyEpisodes.setPodcastsTitle(getString(R.string.podcast_choice_title));
        historyEpisodes.setBuilder(MainApplication.contentManager.loadHistoryAudioEpisodes());
        // Must come before loadPodcasts, because playlistCallback casts this listener back to
        // PodcastItemClickListener to hand it the playlist.
        historyEpisodes.setOnItemClickListener(new PodcastItemClickListener(getActivity()));
        historyEpisodes.loadPodcasts(playlistCallback);
    }

    /**
     * Passed to loadPodcasts. On success the playlist is stored in the episodes block's click
     * listener, which only works while that listener is a PodcastItemClickListener.
     */
    ResponseCallback<AudioPlaylist> playlistCallback = new ResponseCallback<AudioPlaylist>() {
        @Override
        public void onSuccess(AudioPlaylist response) {
            ((PodcastItemClickListener) historyEpisodes.getOnItemClickListener()).playlist = response;
        }
    };

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
