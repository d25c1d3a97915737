package com.github.gallera.corelib.widgets.reader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.models.objects.ArticleObject;
import com.github.gallera.corelib.storage.db.DbWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the issue reader. Its adapter shows the controller's page list: PDF pages (one or a
 * spread) through ReaderPageFragment and article entries through ReaderArticleFragment. Page
 * changes are reported to the controller.
 */
public class ReaderViewPager extends ViewPager {

    /**
     * What the reader shows: PDF pages only, articles only, or articles with the PDF pages that
     * belong to no article.
     */
    public enum ReaderState implements Parcelable {
        HYBRID,
        PAGES,
        ARTICLES;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel d, int f) {
            d.writeString(name());
        }

        public static final Creator<ReaderState> CREATOR = new Creator<ReaderState>() {
            @Override
            public ReaderState createFromParcel(Parcel source) {
                return ReaderState.valueOf(source.readString());
            }

            @Override
            public ReaderState[] newArray(int size) {
                return new ReaderState[size];
            }
        };
    }

    /**
     * One page per screen, or two-page spreads.
     */
    public enum PageCount {
        DOUBLE,
        SINGLE
    }

    private ReaderViewPagerController controller;
    private ReaderPagerAdapter adapter;

    public ReaderViewPager(Context context) {
        super(context);
        init();
    }

    public ReaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (controller != null) {
                    controller.setPage(position);
                    controller.changeCurrentPageIndex(position);
                }
            }
        });
    }

    public void setController(ReaderViewPagerController controller) {
        this.controller = controller;
    }

    /**
     * Must run before the controller's setMode, which hands the page list to this adapter.
     */
    public void createAdapter(FragmentManager fragmentManager) {
        adapter = new ReaderPagerAdapter(fragmentManager);
        setAdapter(adapter);
    }

    @Override
    public ReaderPagerAdapter getAdapter() {
        return adapter;
    }

    public class ReaderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The entries shown, in pager order.
         */
        public List<ReaderViewPagerController.Page> localPages = new ArrayList<>();

        ReaderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the entries and refreshes the pager.
         */
        public void setPages(List<ReaderViewPagerController.Page> pages) {
            localPages = pages;
            notifyDataSetChanged();
        }

        /**
         * PDF entries are ISSUE pages, everything else is an ARTICLE.
         */
        public ReaderController.ReaderType getCurrentType(int position) {
            return localPages.get(position) instanceof ReaderViewPagerController.PdfPage
                    ? ReaderController.ReaderType.ISSUE
                    : ReaderController.ReaderType.ARTICLE;
        }

        public int getCurrentArticleId(int position) {
            return localPages.get(position).articleId;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            ReaderViewPagerController.Page page = localPages.get(position);
            ReaderController readerController = controller != null ? controller.getReaderController() : null;
            if (page instanceof ReaderViewPagerController.TwoPages) {
                return ReaderPageFragment.obtain((ReaderViewPagerController.TwoPages) page).setController(readerController);
            }
            if (page instanceof ReaderViewPagerController.PdfPage) {
                return ReaderPageFragment.obtain((ReaderViewPagerController.PdfPage) page).setController(readerController);
            }
            // A stored copy with content renders at once; otherwise the article is fetched by id.
            ArticleObject article = DbWorker.getArticle(page.articleId);
            if (article != null && article.getContent() != null) {
                return ReaderArticleFragment.obtain(article);
            }
            return ReaderArticleFragment.obtain(true, page.articleId);
        }

        @Override
        public int getCount() {
            return localPages.size();
        }

        /**
         * The list is rebuilt on every mode change, so every page is recreated.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
