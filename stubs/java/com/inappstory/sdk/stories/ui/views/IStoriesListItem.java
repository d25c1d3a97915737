// Stand-in for the InAppStory SDK's com.inappstory.sdk.stories.ui.views.IStoriesListItem (the SDK
// is not served by the registry): the app's own cell for a story in a StoriesList.
package com.inappstory.sdk.stories.ui.views;

import android.view.View;

public interface IStoriesListItem {
    View getView();

    /**
     * The cell for a story with a video cover; null means getView() is used for it too.
     */
    View getVideoView();

    void setTitle(View itemView, String title, Integer titleColor);

    void setImage(View itemView, String url, int backgroundColor);

    void setVideo(View itemView, String videoUrl, String url, int backgroundColor);

    void setOpened(View itemView, boolean isOpened);

    void setHasAudio(View itemView, boolean hasAudio);
}
