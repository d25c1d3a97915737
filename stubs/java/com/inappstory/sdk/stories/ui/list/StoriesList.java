// Stand-in for the InAppStory SDK's com.inappstory.sdk.stories.ui.list.StoriesList (the SDK is not
// served by the registry): a RecyclerView listing the stories of the InAppStoryManager in the
// app's own cells (AppearanceManager's IStoriesListItem), followed by the app's favorites cell
// when favorites are enabled and some stories are favorites. A story click opens the story; a
// click on the favorites cell goes to the app's OnFavoriteItemClick.
package com.inappstory.sdk.stories.ui.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.InAppStoryManager;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.Story;
import com.inappstory.sdk.stories.ui.views.IGetFavoriteListItem;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

import java.util.ArrayList;
import java.util.List;

public class StoriesList extends RecyclerView {
    private static final int TYPE_STORY = 0;
    private static final int TYPE_VIDEO_STORY = 1;
    private static final int TYPE_FAVORITE = 2;

    private AppearanceManager appearanceManager = new AppearanceManager();
    private OnFavoriteItemClick onFavoriteItemClick;
    private final StoriesAdapter adapter = new StoriesAdapter();
    private final ItemDecoration marginDecoration = new ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            outRect.right = appearanceManager.getListItemMargin();
        }
    };

    public StoriesList(Context context) {
        super(context);
        init();
    }

    public StoriesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoriesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(marginDecoration);
    }

    public void setAppearanceManager(AppearanceManager appearanceManager) {
        this.appearanceManager = appearanceManager;
        invalidateItemDecorations();
    }

    public void setOnFavoriteItemClick(OnFavoriteItemClick onFavoriteItemClick) {
        this.onFavoriteItemClick = onFavoriteItemClick;
    }

    /**
     * (Re)loads the list from the InAppStoryManager, which has to be created first.
     */
    public void loadStories() throws DataException {
        InAppStoryManager manager = InAppStoryManager.getInstance();
        if (manager == null) {
            throw new DataException("InAppStoryManager must be created before loading stories");
        }
        adapter.setStories(manager.getStories());
        if (getAdapter() != adapter) {
            setAdapter(adapter);
        }
    }

    public interface OnFavoriteItemClick {
        void onClick();
    }

    private class StoriesAdapter extends Adapter<ViewHolder> {
        private final List<Story> stories = new ArrayList<>();
        private final List<FavoriteImage> favoriteImages = new ArrayList<>();

        void setStories(List<Story> loaded) {
            stories.clear();
            stories.addAll(loaded);
            favoriteImages.clear();
            for (Story story : loaded) {
                if (story.favorite) {
                    favoriteImages.add(new FavoriteImage(story.image));
                }
            }
            notifyDataSetChanged();
        }

        private boolean showsFavoriteCell() {
            return appearanceManager.hasFavorite() && appearanceManager.getFavoriteListItemInterface() != null
                    && !favoriteImages.isEmpty();
        }

        private int cellSize() {
            return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        }

        @Override
        public int getItemCount() {
            return stories.size() + (showsFavoriteCell() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= stories.size()) {
                return TYPE_FAVORITE;
            }
            String video = stories.get(position).video;
            return video != null && !video.isEmpty() ? TYPE_VIDEO_STORY : TYPE_STORY;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_FAVORITE) {
                view = appearanceManager.getFavoriteListItemInterface().getFavoriteItem(new ArrayList<>(favoriteImages), cellSize());
            } else {
                IStoriesListItem item = appearanceManager.getListItemInterface();
                view = viewType == TYPE_VIDEO_STORY ? item.getVideoView() : null;
                if (view == null) {
                    view = item.getView();
                }
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            View view = holder.itemView;
            if (getItemViewType(position) == TYPE_FAVORITE) {
                IGetFavoriteListItem favoriteItem = appearanceManager.getFavoriteListItemInterface();
                favoriteItem.bindFavoriteItem(view, new ArrayList<>(favoriteImages), cellSize());
                view.setOnClickListener(v -> {
                    if (onFavoriteItemClick != null) {
                        onFavoriteItemClick.onClick();
                    }
                });
                return;
            }
            Story story = stories.get(position);
            IStoriesListItem item = appearanceManager.getListItemInterface();
            item.setTitle(view, story.title, story.titleColor);
            if (getItemViewType(position) == TYPE_VIDEO_STORY) {
                item.setVideo(view, story.video, story.image, story.backgroundColor);
            } else {
                item.setImage(view, story.image, story.backgroundColor);
            }
            item.setOpened(view, story.opened);
            item.setHasAudio(view, story.hasAudio);
            view.setOnClickListener(v -> {
                InAppStoryManager manager = InAppStoryManager.getInstance();
                int at = holder.getAdapterPosition();
                if (manager == null || at == NO_POSITION || at >= stories.size()) {
                    return;
                }
                manager.showStory(Integer.toString(stories.get(at).id), getContext(), appearanceManager);
                notifyItemChanged(at);
            });
        }
    }
}
