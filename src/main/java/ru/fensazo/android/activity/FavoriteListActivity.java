/*
 * Shows the user's favourite stories as a grid, using the InAppStory StoriesList with custom item
 * views. onCreate configures the toolbar, builds an AppearanceManager whose item callbacks bind
 * titles, images and videos into inflated layouts, then picks a column count from the device form
 * factor and loads the stories. CustomSpaceItemDecoration uses the same form-factor rule to size
 * every card and set its spacing, so the two column counts must stay equal. Menu items go to the
 * current fragment first, and the home button closes the screen with slide animations.
 */
package ru.fensazo.android.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;
import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.ui.list.StoriesList;
import com.inappstory.sdk.stories.ui.video.VideoPlayer;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.R;

public class FavoriteListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable d = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the icon's shape but paints its visible pixels white.
        d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(d);
        // The title view is looked up inside the toolbar by android.R.id.title and must be a
        // CoreTextView there, or the cast throws.
        CoreTextView title = (CoreTextView) toolbar.findViewById(android.R.id.title);
        title.setText(getResources().getString(R.string.fav_title));

        narrativesList = (StoriesList) findViewById(R.id.favList);
        // The asset path of the font comes from the custom_font string resource.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.custom_font));
        AppearanceManager appearanceManager = new AppearanceManager();
        // Enables the favourite, like and share controls, applies the custom font and a 2dp item
        // margin, and supplies the item-view callbacks below.
        appearanceManager.csHasFavorite(true).csHasLike(true).csHasShare(true).csCustomFont(typeface)
                .csListItemMargin(Sizes.dpToPxExt(2)).csListItemInterface(new IStoriesListItem() {
            @Override
            public View getView() {
                // Inflated without a parent, so the root layout params from the XML are not
                // applied. CustomSpaceItemDecoration sets the width and height later.
                return LayoutInflater.from(FavoriteListActivity.this)
                        .inflate(R.layout.item_narrative_custom_new_video, null, false);
            }

            @Override
            public void setTitle(View itemView, String title, Integer color) {
                ((AppCompatTextView) itemView.findViewById(R.id.title)).setText(title);
                // A null color keeps the text color defined in the layout.
                if (color != null) {
                    ((AppCompatTextView) itemView.findViewById(R.id.title)).setTextColor(color);
                }
            }

            @Override
            public void setImage(View itemView, String url, int backgroundColor) {
                UniversalImageView image = (UniversalImageView) itemView.findViewById(R.id.image);
                // Item views are recycled, so the previous item's image, bitmap and background are
                // cleared before binding.
                image.setImageDrawable(null);
                image.setImageBitmap(null);
                image.setBackgroundColor(Color.TRANSPARENT);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A null or empty url shows a solid backgroundColor instead of an image.
                if (url != null && !url.isEmpty()) {
                    image.setImageURI(url);
                } else {
                    image.setBackgroundColor(backgroundColor);
                }
            }

            @Override
            public void setVideo(View itemView, String videoUrl, String url, int backgroundColor) {
                UniversalImageView image = (UniversalImageView) itemView.findViewById(R.id.image);
                image.setImageDrawable(null);
                image.setImageBitmap(null);
                image.setBackgroundColor(Color.TRANSPARENT);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (url != null && !url.isEmpty()) {
                    image.setImageURI(url);
                } else {
                    image.setBackgroundColor(backgroundColor);
                }
                ((VideoPlayer) itemView.findViewById(R.id.video)).loadVideo(videoUrl);
            }

            @Override
            public void setOpened(View itemView, boolean isOpened) {
                // The background is hidden whatever the value of isOpened.
                itemView.findViewById(R.id.background).setVisibility(View.INVISIBLE);
            }

            @Override
            public View getVideoView() {
                return null;
            }

            @Override
            public void setHasAudio(View itemView, boolean hasAudio) {

            }
        });
        // column count depends on the device form factor
        int spanCount = GuiUtils.isLandTablet() ? 8 : (GuiUtils.isTablet() ? 6 : 3);
        narrativesList.setAppearanceManager(appearanceManager);
        // Vertical grid with spanCount columns; this must match the multiplier used in
        // CustomSpaceItemDecoration.
        narrativesList.setLayoutManager(new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false));
        narrativesList.addItemDecoration(new CustomSpaceItemDecoration());
        try {
            // A DataException is caught and only its stack trace printed, so the activity stays
            // open.
            narrativesList.loadStories();
        } catch (DataException e) {
            e.printStackTrace();
        }
    }

    public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {

            int pos = parent.getChildAdapterPosition(itemView);

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            int multiplier = 3;
            if (GuiUtils.isLandTablet()) {
                multiplier = 8;
            } else if (GuiUtils.isTablet()) {
                multiplier = 6;
            }
            // For example, on a 1080 px phone where dpToPxExt(12) returns 36: (1080 - 4 * 36) / 3
            // = 312 px wide, and the next line gives (int) 391.4 = 391 px high.
            int cardWidth = (Sizes.getScreenSize().x - (multiplier + 1) * Sizes.dpToPxExt(12)) / multiplier;
            int cardHeight = (int) (cardWidth * 1.2545455f);
            params.height = cardHeight;
            params.width = cardWidth;


            outRect.left = Sizes.dpToPxExt(8);
            outRect.right = 0;
            // Positions below multiplier form the first row and get a 12dp top gap; later rows get
            // 6dp. NO_POSITION (-1) also falls into the first-row case.
            outRect.top = pos < multiplier ? Sizes.dpToPxExt(12) : Sizes.dpToPxExt(6);
            outRect.bottom = Sizes.dpToPxExt(6);

            itemView.setLayoutParams(params);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment in fragments_layout gets the first chance to handle the item. If there is
        // none, or it declines, the activity handles it.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
        if (currentFragment != null) {
            if (currentFragment.onOptionsItemSelected(item)) {
                return true;
            }
        }
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home arrow finishes the activity, sliding the previous screen in from the left
            // and this one out to the right.
            finishActivityWithCustomAnimation(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assigned in onCreate, which also reads and configures both views.
     */
    StoriesList narrativesList;
    Toolbar toolbar;
}
