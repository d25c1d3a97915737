// Stand-in for the InAppStory SDK's com.inappstory.sdk.AppearanceManager (the SDK is not served by
// the registry): how the stand-in's story lists look, as the app sets it up, plus the app's
// home-screen widget class that the widget service reports to.
package com.inappstory.sdk;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Typeface;

import com.inappstory.sdk.stories.ui.views.IGetFavoriteListItem;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

public class AppearanceManager {
    private static Class<? extends AppWidgetProvider> widgetClass;
    private static int widgetCornerRadius;

    private boolean hasFavorite;
    private boolean hasLike;
    private boolean hasShare;
    private Typeface customFont;
    private int listItemMargin;
    private IStoriesListItem listItemInterface;
    private IGetFavoriteListItem favoriteListItemInterface;

    /**
     * Registers the app's widget provider (and the corner radius of its cells); the widget
     * service sends its update broadcasts to this class.
     */
    public static synchronized void csWidgetAppearance(Context context, Class<? extends AppWidgetProvider> widget, int cornerRadius) {
        widgetClass = widget;
        widgetCornerRadius = cornerRadius;
    }

    public static synchronized Class<? extends AppWidgetProvider> getWidgetClass() {
        return widgetClass;
    }

    public AppearanceManager csHasFavorite(boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
        return this;
    }

    public AppearanceManager csHasLike(boolean hasLike) {
        this.hasLike = hasLike;
        return this;
    }

    public AppearanceManager csHasShare(boolean hasShare) {
        this.hasShare = hasShare;
        return this;
    }

    public AppearanceManager csCustomFont(Typeface font) {
        this.customFont = font;
        return this;
    }

    public AppearanceManager csListItemMargin(int margin) {
        this.listItemMargin = margin;
        return this;
    }

    public AppearanceManager csListItemInterface(IStoriesListItem listItemInterface) {
        this.listItemInterface = listItemInterface;
        return this;
    }

    public AppearanceManager csFavoriteListItemInterface(IGetFavoriteListItem favoriteListItemInterface) {
        this.favoriteListItemInterface = favoriteListItemInterface;
        return this;
    }

    public boolean hasFavorite() {
        return hasFavorite;
    }

    public int getListItemMargin() {
        return listItemMargin;
    }

    public IStoriesListItem getListItemInterface() {
        return listItemInterface;
    }

    public IGetFavoriteListItem getFavoriteListItemInterface() {
        return favoriteListItemInterface;
    }
}
