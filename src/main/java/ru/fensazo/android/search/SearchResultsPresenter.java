package ru.fensazo.android.search;

import android.app.Activity;

import ru.fensazo.android.BasePresenter;

/**
 * Presenter of the search results screen; it passes the activity on.
 */
public class SearchResultsPresenter extends BasePresenter {

    public SearchResultsPresenter(Activity activity) {
        super(activity);
    }
}
