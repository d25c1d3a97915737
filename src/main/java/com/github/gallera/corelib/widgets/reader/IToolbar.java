/*
 * Contract for a reader toolbar that shows, hides and navigates back.
 */
package com.github.gallera.corelib.widgets.reader;

public interface IToolbar {
    void showLayout(boolean instantly);
    void hideLayout(boolean instantly);

    void back();
}
