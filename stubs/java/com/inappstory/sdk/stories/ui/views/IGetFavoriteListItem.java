// Stand-in for the InAppStory SDK's com.inappstory.sdk.stories.ui.views.IGetFavoriteListItem (the
// SDK is not served by the registry): the app's own "favorites" cell at the end of a StoriesList.
package com.inappstory.sdk.stories.ui.views;

import android.view.View;

import com.inappstory.sdk.stories.ui.list.FavoriteImage;

import java.util.List;

public interface IGetFavoriteListItem {
    View getFavoriteItem(List<FavoriteImage> images, int cellSize);

    void bindFavoriteItem(View view, List<FavoriteImage> images, int cellSize);
}
