/*
 * Routes a tapped podcast either to the text it is linked to or to the audio player. A podcast
 * linked to an RSS article or an issue article opens that text through AppRouter: always when
 * online, and offline only when DbWorker holds the linked content. Every other case starts
 * playback through PodcastsManager with the playlist field, which stays null unless it is assigned
 * directly.
 */
package ru.fensazo.android.utils.guiutils;

import android.app.Activity;

import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.utils.others.AppRouter;

public class PodcastItemClickListener implements OnItemClickListener<PodcastObject> {
    public Activity context;
    public AudioPlaylist playlist;

    public PodcastItemClickListener(Activity context) {
        this.context = context;
    }

    @Override
    public void onItemClick(PodcastObject podcastObject) {
        if(Connectivity.isConnected()) {
            if(podcastObject.getArticleId()!=null) { //rss link podcast
                // The context is cast to BaseActivity for routing, so the host must be a
                // BaseActivity whenever a linked text is opened.
                AppRouter.getInstance().showRss(podcastObject.getArticleId(), (BaseActivity) context);
            } else if(podcastObject.getIssueArticleId()!=null) {//issue link podcast
                AppRouter.getInstance().showArticle(podcastObject.getIssueArticleId(), (BaseActivity) context);
            } else {
                PodcastsManager.getInstance().loadPodcast(podcastObject, playlist);
            }
        } else {
            if(podcastObject.getArticleId()!=null) { //rss link podcast
                if(DbWorker.hasRss(podcastObject.getArticleId(), true)) {
                    AppRouter.getInstance().showRss(podcastObject.getArticleId(), (BaseActivity) context);
                } else {
                    PodcastsManager.getInstance().loadPodcast(podcastObject, playlist);
                }
            } else if(podcastObject.getIssueArticleId()!=null) {//issue link podcast
                // Offline, either the stored article or its stored issue is enough to open the
                // text. The issue id is sent as -1 when it is null or not positive, so 0 gives -1
                // and 42 gives 42.
                if(DbWorker.hasArticle(podcastObject.getIssueArticleId(), true, true) || DbWorker.hasIssue(podcastObject.getIssueId(), true)) {
                    AppRouter.getInstance().showArticle(Integer.toString(podcastObject.getIssueArticleId()), podcastObject.getIssueId()!=null&&podcastObject.getIssueId()>0?podcastObject.getIssueId():-1, (BaseActivity) context, null);
                } else {
                    PodcastsManager.getInstance().loadPodcast(podcastObject, playlist);
                }
            } else {
                PodcastsManager.getInstance().loadPodcast(podcastObject, playlist);
            }
        }
    }
}
