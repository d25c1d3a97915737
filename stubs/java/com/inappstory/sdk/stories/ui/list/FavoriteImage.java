// Stand-in for the InAppStory SDK's com.inappstory.sdk.stories.ui.list.FavoriteImage (the SDK is
// not served by the registry): the cover of one favorite story, shown in the favorites cell.
package com.inappstory.sdk.stories.ui.list;

public class FavoriteImage {
    private final Image image;

    public FavoriteImage(String url) {
        this.image = new Image(url);
    }

    public Image getImage() {
        return image;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
