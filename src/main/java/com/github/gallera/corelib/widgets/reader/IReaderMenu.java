/*
 * Contract for the reader menu's actions: day and night switching, text size steps, and
 * issue-level and article-level follow, download, share and favourite handlers. Actions that
 * finish later report back through the callback passed in.
 */
package com.github.gallera.corelib.widgets.reader;

import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.download.DownloadManager;

import okhttp3.ResponseBody;

public interface IReaderMenu {

    void setNightMode();

    void setDayMode();

    void decTextSize();

    void incTextSize();

    /**
     * The follow result arrives as a raw response body rather than a parsed value.
     */
    void followIssueOnClick(ResponseCallback<ResponseBody> callback);

    void downloadIssueOnClick(DownloadManager.DownloadActionCallback callback);

    void shareIssueOnClick();

    void favouriteIssueOnClick(ResponseCallback<Boolean> callback);

    void downloadArticleOnClick(DownloadManager.DownloadActionCallback callback);

    void shareArticleOnClick();

    void favouriteArticleOnClick(ResponseCallback<Boolean> callback);

    void unfavouriteArticleOnClick(ResponseCallback<Boolean> callback);
}
