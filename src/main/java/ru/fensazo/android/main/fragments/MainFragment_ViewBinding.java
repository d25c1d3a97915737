package ru.fensazo.android.main.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.articleslist.ArticlesPager;
import com.github.gallera.corelib.widgets.blocks.articleslist.HorizontalArticlesList;
import com.github.gallera.corelib.widgets.blocks.banners.BannersList;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager;
import com.inappstory.sdk.stories.ui.list.StoriesList;

import ru.fensazo.android.podcasts.PodcastCyclesListLayout;
import ru.fensazo.android.podcasts.PodcastSummaryListLayout;
import ru.fensazo.android.R;

/**
 * Binds the views and click handlers of MainFragment; unbind() may run only once.
 */
public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View upcomingTextviewView;

  private View freeCategoriesTextviewView;

  private View newReleasesTextviewView;

  private View bookInfoTryView;

  private View popularListAllIssuesView;

  private View freeListAllIssuesView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bookTitle = Utils.findOptionalViewAsType(source, R.id.bookTitle, "field 'bookTitle'", CoreTextView.class);
    target.middleBanners = Utils.findOptionalViewAsType(source, R.id.middleBanners, "field 'middleBanners'", BannersList.class);
    target.brandLogo = Utils.findOptionalViewAsType(source, R.id.brandLogo, "field 'brandLogo'", AppCompatImageView.class);
    target.stories_container = source.findViewById(R.id.stories_container);
    target.newStories = Utils.findRequiredViewAsType(source, R.id.newStories, "field 'newStories'", StoriesList.class);
    target.articlesPager = Utils.findRequiredViewAsType(source, R.id.articles, "field 'articlesPager'", ArticlesPager.class);
    target.podcastsPager = Utils.findRequiredViewAsType(source, R.id.podcasts, "field 'podcastsPager'", PodcastsPager.class);
    target.recommendedArticlesList = Utils.findRequiredViewAsType(source, R.id.recommendedList, "field 'recommendedArticlesList'", HorizontalArticlesList.class);
    target.popularList = Utils.findOptionalViewAsType(source, R.id.category_list, "field 'popularList'", IssuesListLayout.class);
    target.freeList = Utils.findOptionalViewAsType(source, R.id.free_list, "field 'freeList'", IssuesListLayout.class);
    target.recommendedListLayout = Utils.findOptionalViewAsType(source, R.id.recommended_list, "field 'recommendedListLayout'", IssuesListLayout.class);
    target.lectionCycles = Utils.findRequiredViewAsType(source, R.id.lection_cycles, "field 'lectionCycles'", PodcastCyclesListLayout.class);
    target.lectionEpisodes = Utils.findRequiredViewAsType(source, R.id.lection_episodes, "field 'lectionEpisodes'", MyPodcastsList.class);
    target.summariesLayout = Utils.findRequiredViewAsType(source, R.id.summaries_layout, "field 'summariesLayout'", PodcastSummaryListLayout.class);
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    view = source.findViewById(R.id.upcoming_textview);
    if (view != null) {
      upcomingTextviewView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.lectionsMoreClick();
        }
      });
    }
    view = source.findViewById(R.id.free_categories_textview);
    if (view != null) {
      freeCategoriesTextviewView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.lectionsMoreClick();
        }
      });
    }
    view = source.findViewById(R.id.new_releases_textview);
    if (view != null) {
      newReleasesTextviewView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.booksMoreClick();
        }
      });
    }
    view = source.findViewById(R.id.book_info_try);
    if (view != null) {
      bookInfoTryView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.booksMoreClick();
        }
      });
    }
    view = source.findViewById(R.id.popular_list_all_issues);
    if (view != null) {
      popularListAllIssuesView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.issuesMoreClick();
        }
      });
    }
    view = source.findViewById(R.id.free_list_all_issues);
    if (view != null) {
      freeListAllIssuesView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.issuesMoreClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.bookTitle = null;
    target.middleBanners = null;
    target.brandLogo = null;
    target.stories_container = null;
    target.newStories = null;
    target.articlesPager = null;
    target.podcastsPager = null;
    target.recommendedArticlesList = null;
    target.popularList = null;
    target.freeList = null;
    target.recommendedListLayout = null;
    target.lectionCycles = null;
    target.lectionEpisodes = null;
    target.summariesLayout = null;
    target.scrollView = null;

    if (upcomingTextviewView != null) {
      upcomingTextviewView.setOnClickListener(null);
      upcomingTextviewView = null;
    }
    if (freeCategoriesTextviewView != null) {
      freeCategoriesTextviewView.setOnClickListener(null);
      freeCategoriesTextviewView = null;
    }
    if (newReleasesTextviewView != null) {
      newReleasesTextviewView.setOnClickListener(null);
      newReleasesTextviewView = null;
    }
    if (bookInfoTryView != null) {
      bookInfoTryView.setOnClickListener(null);
      bookInfoTryView = null;
    }
    if (popularListAllIssuesView != null) {
      popularListAllIssuesView.setOnClickListener(null);
      popularListAllIssuesView = null;
    }
    if (freeListAllIssuesView != null) {
      freeListAllIssuesView.setOnClickListener(null);
      freeListAllIssuesView = null;
    }
  }
}
