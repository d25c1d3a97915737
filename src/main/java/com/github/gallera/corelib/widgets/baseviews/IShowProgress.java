package com.github.gallera.corelib.widgets.baseviews;

/**
 * Implemented by screens that can show a blocking progress indicator.
 */
public interface IShowProgress {
    void showProgress();
}
