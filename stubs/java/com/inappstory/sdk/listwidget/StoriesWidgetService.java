// Stand-in for the InAppStory SDK's com.inappstory.sdk.listwidget.StoriesWidgetService (the SDK is
// not served by the registry): the RemoteViewsService behind the app's stories widget list, and
// loadData, which tells the widget provider registered through
// AppearanceManager.csWidgetAppearance what to show, by broadcast: "ias_w.UPDATE_AUTH" with no
// InAppStoryManager (no signed-in user), "ias_w.UPDATE_NO_CONNECTION" when offline,
// "ias_w.UPDATE_EMPTY_WIDGETS" with no stories, else "ias_w.UPDATE_SUCCESS_WIDGETS".
package com.inappstory.sdk.listwidget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.InAppStoryManager;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.Story;

import java.util.ArrayList;
import java.util.List;

public class StoriesWidgetService extends RemoteViewsService {

    public static void loadData(Context context) throws DataException {
        Class<? extends AppWidgetProvider> widgetClass = AppearanceManager.getWidgetClass();
        if (widgetClass == null) {
            throw new DataException("Widget appearance is not set");
        }
        InAppStoryManager manager = InAppStoryManager.getInstance();
        String action;
        if (manager == null) {
            action = "ias_w.UPDATE_AUTH";
        } else if (!isConnected(context)) {
            action = "ias_w.UPDATE_NO_CONNECTION";
        } else if (manager.getStories().isEmpty()) {
            action = "ias_w.UPDATE_EMPTY_WIDGETS";
        } else {
            action = "ias_w.UPDATE_SUCCESS_WIDGETS";
        }
        Intent intent = new Intent(context, widgetClass);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StoriesFactory(getApplicationContext());
    }

    /**
     * One row per story: its title, and a fill-in intent with "item_id" and "item_position" for
     * the widget's click template.
     */
    private static class StoriesFactory implements RemoteViewsFactory {
        private final Context context;
        private final List<Story> stories = new ArrayList<>();

        StoriesFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            stories.clear();
            InAppStoryManager manager = InAppStoryManager.getInstance();
            if (manager != null) {
                stories.addAll(manager.getStories());
            }
        }

        @Override
        public void onDestroy() {
            stories.clear();
        }

        @Override
        public int getCount() {
            return stories.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Story story = stories.get(position);
            RemoteViews views = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
            views.setTextViewText(android.R.id.text1, story.title);
            Intent fillIn = new Intent();
            fillIn.putExtra("item_id", story.id);
            fillIn.putExtra("item_position", position);
            views.setOnClickFillInIntent(android.R.id.text1, fillIn);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return stories.get(position).id;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
