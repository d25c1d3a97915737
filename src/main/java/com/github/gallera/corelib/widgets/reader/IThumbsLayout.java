/*
 * Contract for a thumbnail strip that can be shown or hidden and reports thumb clicks.
 */
package com.github.gallera.corelib.widgets.reader;

public interface IThumbsLayout {

    ReaderController getController();

    void hideLayout(boolean instantly);

    void showLayout(boolean instantly);

    void onThumbClick(int position);

    boolean checkDouble(int position);
}
