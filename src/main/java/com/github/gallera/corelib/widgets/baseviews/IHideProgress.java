package com.github.gallera.corelib.widgets.baseviews;

/**
 * Implemented by screens that can hide the progress indicator shown through IShowProgress.
 */
public interface IHideProgress {
    void hideProgress();
}
