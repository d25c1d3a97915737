/*
 * Contract for the reader's page container: page selection, index and count updates, mode
 * switching, access to its ReaderController, and statistics reporting on open, update and close.
 */
package com.github.gallera.corelib.widgets.reader;

public interface IReaderViewPager {

    void setPage(int position);

    void changeCurrentPageIndex(int currPageIndex);

    void changePageCount(ReaderViewPager.PageCount pageCountEvent);

    void changeMode();

    ReaderController getReaderController();


    void addStatistics();

    void tapTouch();

    void sendStatisticClose();

    void sendStatisticOpen();

    boolean sendStatisticUpdate();
}
