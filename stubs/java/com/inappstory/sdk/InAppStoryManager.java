// Stand-in for the InAppStory SDK's com.inappstory.sdk.InAppStoryManager (the SDK is not served
// by the registry): the stories service of one user. It talks to no stories server; it holds the
// stories it is given (none by default, so lists stay empty), keeps the app's user id, tags,
// placeholders and callbacks, and tracks which story is open and which were opened.
package com.inappstory.sdk;

import android.content.Context;

import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.Story;
import com.inappstory.sdk.stories.callbacks.AppClickCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppStoryManager {
    private static InAppStoryManager instance;

    /** The stories of this service, in list order. */
    final List<Story> stories = new ArrayList<>();

    private final Context context;
    private final boolean sandbox;
    private String userId;
    private List<String> tags;
    private Map<String, String> placeholders;
    private UrlClickCallback urlClickCallback;
    private AppClickCallback appClickCallback;
    private ExceptionCallback exceptionCallback;
    private Integer openStoryId;

    private InAppStoryManager(Builder builder) {
        this.context = builder.context;
        this.sandbox = builder.sandbox;
        this.userId = builder.userId;
        this.tags = builder.tags;
        this.placeholders = builder.placeholders;
    }

    public static synchronized InAppStoryManager getInstance() {
        return instance;
    }

    public static synchronized void setInstance(InAppStoryManager manager) {
        instance = manager;
    }

    /**
     * Closes the open story, if any.
     */
    public static void closeStoryReader() {
        InAppStoryManager manager = getInstance();
        if (manager != null) {
            synchronized (manager) {
                manager.openStoryId = null;
            }
        }
    }

    public synchronized List<Story> getStories() {
        return new ArrayList<>(stories);
    }

    public synchronized void setUserId(String userId) throws DataException {
        if (userId == null || userId.isEmpty()) {
            throw new DataException("User id must not be empty");
        }
        this.userId = userId;
    }

    public synchronized void setTags(ArrayList<String> tags) {
        this.tags = tags != null ? new ArrayList<>(tags) : new ArrayList<>();
    }

    public synchronized void setUrlClickCallback(UrlClickCallback callback) {
        this.urlClickCallback = callback;
    }

    public synchronized void setAppClickCallback(AppClickCallback callback) {
        this.appClickCallback = callback;
    }

    public synchronized void setCallback(ExceptionCallback callback) {
        this.exceptionCallback = callback;
    }

    /**
     * Hands an error of the stories service to the app's callback, if one is set.
     */
    public void reportException(Throwable throwable) {
        ExceptionCallback callback;
        synchronized (this) {
            callback = exceptionCallback;
        }
        if (callback != null) {
            callback.onException(throwable);
        }
    }

    /**
     * Nothing is downloaded by this stand-in, so there is no cached story content to delete.
     */
    public void clearCache() {
    }

    /**
     * Opens the story with this id, if the service has it, and marks it opened. An unknown id
     * opens nothing.
     */
    public synchronized void showStory(String id, Context context, AppearanceManager appearanceManager) {
        for (Story story : stories) {
            if (Integer.toString(story.id).equals(id)) {
                story.opened = true;
                openStoryId = story.id;
                return;
            }
        }
    }

    public interface UrlClickCallback {
        void onUrlClick(String link);
    }

    public interface ExceptionCallback {
        void onException(Throwable throwable);
    }

    public static class Builder {
        private String userId;
        private Context context;
        private boolean sandbox;
        private Map<String, String> placeholders = new HashMap<>();
        private List<String> tags = new ArrayList<>();

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder sandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder placeholders(Map<String, String> placeholders) {
            this.placeholders = placeholders != null ? new HashMap<>(placeholders) : new HashMap<>();
            return this;
        }

        /**
         * Comma-separated tags; empty parts are dropped.
         */
        public Builder tags(String tags) {
            this.tags = new ArrayList<>();
            if (tags != null) {
                for (String tag : tags.split(",")) {
                    if (!tag.trim().isEmpty()) {
                        this.tags.add(tag.trim());
                    }
                }
            }
            return this;
        }

        /**
         * Builds the manager and makes it the instance.
         */
        public InAppStoryManager create() throws DataException {
            if (context == null) {
                throw new DataException("Context must not be null");
            }
            InAppStoryManager manager = new InAppStoryManager(this);
            setInstance(manager);
            return manager;
        }
    }
}
