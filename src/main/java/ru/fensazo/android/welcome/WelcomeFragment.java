/*
 * Shows a three-slide intro in a ViewPager with a row of dot indicators, and the last slide leads
 * on to the login screen. When the view is created it saves the "tutorial" preference as true and
 * attaches an adapter that builds one PageFragment per PAGES entry. It then builds the dots and
 * listens for page changes so that each selection repaints them. Each PageFragment gets only its
 * index as an argument and reads its image and texts back from the shared static PAGES array. The
 * array order therefore sets both the slide order and the last-slide check.
 */
package ru.fensazo.android.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.login.LoginAuthActivity;

public class WelcomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Number of dots built and repainted; it equals PAGES.length (3) only by value, because the
     * adapter counts PAGES directly.
     */
    private static int WELCOME_PAGES_COUNT = 3;

    private static final Page[] PAGES = new Page[]{
            new ImagePage(R.drawable.intro_bg1, R.string.welcome_slide_title_1,
                    R.string.welcome_slide_text_1),
            new ImagePage(R.drawable.intro_bg2, R.string.welcome_slide_title_2,
                    R.string.welcome_slide_text_2),
            new ImagePage(R.drawable.intro_bg3, R.string.welcome_slide_title_3,
                    R.string.welcome_slide_text_3)};

    @BindView(R.id.welcomeScreens)
    ViewPager welcomeScreens;
    @BindView(R.id.circles)
    LinearLayout mCirclesLayout;

    private int position;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag is written as soon as the welcome view exists, before any slide is swiped or
        // the button is pressed.
        SharedPreferencesAPI.saveBoolean("tutorial",true);

        ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(
                getChildFragmentManager());
        welcomeScreens.setAdapter(adapter);
        buildCircles();

        // buildCircles has already painted the dot for the current item, so the first page is
        // shown correctly without a page event.
        welcomeScreens.addOnPageChangeListener(this);
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_welcomepresentationscreen;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String getFragmentTag() {
        return "WELCOME_FRAGMENT";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setIndicator(position);
    }

    /**
     * Fills the dot at index i and empties the rest, so i = 1 gives empty, solid, empty. An index
     * at or above the dot count leaves the dots as they are, but position is still stored. The
     * dots must already have been added by buildCircles, because each child is fetched and cast to
     * ImageView.
     */
    private void setIndicator(int i) {

        if (i < WELCOME_PAGES_COUNT) {
            for (int j = 0; j < WELCOME_PAGES_COUNT; j++) {
                ImageView circle = (ImageView) mCirclesLayout.getChildAt(j);
                if (j == i) {
                    circle.setImageResource(R.drawable.circle_white_solid);
                } else {
                    circle.setImageResource(R.drawable.circle_white_empty);
                }
            }
        }
        position = i;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_welcome;
    }

    private void buildCircles() {
        // Converts 2 dp to pixels, rounded to nearest. At density 3.0, 2 * 3 + 0.5 = 6.5, which
        // truncates to 6 px on each side.
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (2 * scale + 0.5f);

        for (int i = 0; i < WELCOME_PAGES_COUNT; i++) {
            ImageView circle = new ImageView(getActivity());
            circle.setImageResource(R.drawable.circle_white_empty);
            circle.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            mCirclesLayout.addView(circle);
        }
        // Runs once every dot exists and paints the pager's current item, which is 0 on a fresh
        // pager.
        setIndicator(welcomeScreens.getCurrentItem());
    }

    private static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return PAGES[position].getFragment(position);
        }

        @Override
        public int getCount() {
            return PAGES.length;
        }
    }

    private static abstract class Page {
        abstract Fragment getFragment(int myPos);
    }

    private static class ImagePage extends Page {

        final int bg;
        final int title;
        final int text;

        public ImagePage(int bg, int title, int text) {
            this.bg = bg;
            this.title = title;
            this.text = text;
        }

        @Override
        Fragment getFragment(int myPos) {
            // Only the index goes into the arguments; PageFragment looks up the image and texts in
            // PAGES itself, so the bundle stays a single int across recreation.
            Fragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putInt("page", myPos);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static class PageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_welcome_part_page, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The cast holds because every PAGES entry is an ImagePage.
            int page = getArguments().getInt("page");
            ImagePage imagePage = (ImagePage) PAGES[page];
            ImageView bg = view.findViewById(R.id.bg);
            bg.setImageResource(imagePage.bg);
            TextView title = view.findViewById(R.id.title);
            title.setText(imagePage.title);
            TextView text = view.findViewById(R.id.text);
            text.setText(imagePage.text);
            // Only the final slide shows the next button. It opens LoginAuthActivity and finishes
            // the host activity, so Back does not return to the intro.
            if (page == PAGES.length - 1) {
                View nextButton = view.findViewById(R.id.next_button);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(v -> {
                    startActivity(new Intent(getContext(), LoginAuthActivity.class));
                    getActivity().finish();
                });
            }
        }
    }
}
