// Stand-in for the InAppStory SDK's com.inappstory.sdk.stories.callbacks.AppClickCallback (the
// SDK is not served by the registry): receives a click on an in-story button that hands an
// action ("url", ...) and its data over to the app.
package com.inappstory.sdk.stories.callbacks;

public interface AppClickCallback {
    void onAppClick(String type, String data);
}
