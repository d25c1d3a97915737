package com.github.gallera.corelib.widgets.reader;

/**
 * Reader toolbar that slides in or out, animated or not.
 */
public interface IToolbar {
    void showLayout(boolean animated);
    void hideLayout(boolean animated);

    void back();
}
