/*
 * Shows a swipeable, full-screen gallery of the image URIs passed in as fragment arguments, with a
 * row of dots below it. setArgs stores the start page, the title and the URI array as arguments.
 * onViewCreated reads them back, styles the toolbar, attaches PreviewAdapter to the ViewPager and,
 * when there is more than one image, builds one dot per image. The page-change listener then calls
 * setIndicator, which assumes child i of circlesLayout is the dot for image i.
 */
package ru.fensazo.android.issue;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

public class PreviewsFragment extends BaseFragment {

    /**
     * URI array read from the "images" argument in onViewCreated. The adapter and the dot code
     * both index into it, so it must be assigned before the adapter is attached.
     */
    private String[] images;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.circles)
    LinearLayout circlesLayout;

    @BindView(R.id.pager)
    ViewPager pager;

    public PreviewsFragment() {
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_previews;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_previewissuescreen;
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    /**
     * Must run before the view is created, because onViewCreated reads "pos", "title" and "images"
     * back from the arguments rather than from fields.
     */
    public void setArgs(int pos, String title, String[] images) {
        setArgument("pos", pos);
        setArgument("title", title);
        setArgument("images", images);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // SRC_ATOP paints white only where the icon is opaque, so the arrow keeps its shape but
        // becomes white; the overflow icon below is tinted the same way.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        supportActionBar.setHomeAsUpIndicator(upArrow);

        Drawable overflowIcon = toolbar.getOverflowIcon();
        overflowIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setOverflowIcon(overflowIcon);

        images = getArguments().getStringArray("images");
        // Pages get a 50dp bottom inset, and with clipping to padding turned off they can still
        // draw into that strip.
        pager.setClipToPadding(false);
        pager.setPadding(0, 0, 0, Sizes.dpToPxExt(50));
        pager.setAdapter(new PreviewAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // One image gets no dots, and an empty array hides the row too, since both fall into the
        // else branch.
        if (images.length > 1) {
            buildCircles();
        } else {
            circlesLayout.setVisibility(View.GONE);
        }

        // The dots already exist at this point, so the page-selected callback fired by moving to a
        // non-zero start page can mark the right one.
        pager.setCurrentItem(getArguments().getInt("pos"));
        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(getArguments().getString("title"));
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Each call builds a new view, adds it to the container and returns that same view as
            // the page key. isViewFromObject then matches it back with equals, and destroyItem
            // removes it.
            UniversalImageView imageView = new UniversalImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageURI(images[position]);
            collection.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

    }

    private void buildCircles() {
        // Converts 2dp to pixels with rounding; at density 3.0 this is (int)(6.0 + 0.5) = 6 px.
        // The value is used as left and right padding on each dot.
        int margin = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < images.length; ++i) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(R.drawable.circle_black_empty);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setAdjustViewBounds(true);
            image.setPadding(margin, 0, margin, 0);
            circlesLayout.addView(image);
        }
        // Starts with the first dot filled; if the start page differs, the page-change listener
        // corrects it.
        setIndicator(0);
    }

    /**
     * An index past the end changes nothing. Otherwise the dot at index is filled and every other
     * dot is emptied; for example, index 2 of 4 gives empty, empty, solid, empty.
     */
    private void setIndicator(int index) {
        if (index < images.length) {
            for (int i = 0; i < images.length; i++) {
                ImageView img = (ImageView) circlesLayout.getChildAt(i);
                if (i == index) {
                    img.setImageResource(R.drawable.circle_black_solid);
                } else {
                    img.setImageResource(R.drawable.circle_black_empty);
                }
            }
        }
    }
}
