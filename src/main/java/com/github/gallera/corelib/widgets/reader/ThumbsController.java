/*
 * Keeps the thumbnail strip in step with the page pager that ReaderController owns. It hands the
 * page list and the pager's layout settings to ThumbsLayout, sends thumb taps back to the pager's
 * openPage, and highlights the active thumb. setThumbsLayout must run before setPages, refresh and
 * the show or hide methods, because each of them uses thumbsLayout. refresh also needs setPages to
 * have stored a non-empty list, because it reads pages.get(0).
 */
package com.github.gallera.corelib.widgets.reader;

import android.os.Handler;
import android.os.Looper;

import com.github.gallera.corelib.models.objects.IssuePageObject;

import java.util.List;

/**
 * контроллер для адаптера страниц при листании
 *
 */
public class ThumbsController implements IThumbsLayout {
    ThumbsLayout thumbsLayout;
    List<IssuePageObject> pages;

    ReaderController controller;

    public ThumbsController(ReaderController controller) {
        this.controller = controller;

    }

    /**
     * Page count, reader state and cover flag are read from the pager controller at the moment of
     * the call.
     */
    public void setPages(List<IssuePageObject> pages) {
        this.pages = pages;
        thumbsLayout.setPages(pages, controller.getReaderViewPagerController().pageCount, controller.getReaderViewPagerController().readerState, controller.getReaderViewPagerController().hasCover);
    }

    /**
     * Rebuilds the thumbs for a new layout and redraws the adapter. It then highlights the active
     * thumb 500 ms later on the main thread, reading the pager's current item at that moment.
     */
    public void refresh(ReaderViewPager.PageCount pageCount, ReaderViewPager.ReaderState readerState) {
        this.thumbsLayout.setPages(pages, pageCount, readerState, controller.getReaderViewPagerController().hasCover);
        thumbsLayout.getAdapter().notifyDataSetChanged();
        int index = controller.page - pages.get(0).getIndex();
        if (index >= 0) {
            int offset = pages.get(0).getIndex();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // In both page modes a pager position is used directly as the thumb position. Other
            // states that are not HYBRID set no highlight.
            if (pageCount == ReaderViewPager.PageCount.DOUBLE && readerState == ReaderViewPager.ReaderState.PAGES) {
                setActive(controller.getReaderViewPagerController().readerViewPager.getCurrentItem());
            } else if (pageCount == ReaderViewPager.PageCount.SINGLE && readerState == ReaderViewPager.ReaderState.PAGES) {
                setActive(controller.getReaderViewPagerController().readerViewPager.getCurrentItem());
            } else if (readerState == ReaderViewPager.ReaderState.HYBRID) {
                // In hybrid mode the thumb position is the current item's pdfIndex minus the first
                // item's. For example, 12 - 2 gives thumb 10.
                setActive(controller.getReaderViewPagerController().pages.get(controller.getReaderViewPagerController().readerViewPager.getCurrentItem()).pdfIndex - controller.getReaderViewPagerController().pages.get(0).pdfIndex);
            }
        }, 500);

    }

    @Override
    public void hideLayout(boolean instantly) {
        thumbsLayout.hideLayout(instantly);
    }

    @Override
    public ReaderController getController() {
        return controller;
    }

    @Override
    public void onThumbClick(int pos) {
        controller.getReaderViewPagerController().openPage(pos, false);
    }

    /**
     * True when the pager item at pos is a two-page spread.
     */
    @Override
    public boolean checkDouble(int pos) {
        return controller.getReaderViewPagerController().pages.get(pos) instanceof ReaderViewPagerController.TwoPages;
    }


    public void setActive(int position) {
        thumbsLayout.getAdapter().setActive(position);


    }

    @Override
    public void showLayout(boolean instantly) {
        thumbsLayout.showLayout(instantly);
    }

    public void setThumbsLayout(ThumbsLayout thumbsLayout) {
        this.thumbsLayout = thumbsLayout;
    }
}
