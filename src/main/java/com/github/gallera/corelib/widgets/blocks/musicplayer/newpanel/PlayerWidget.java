/*
 * Builds a sliding-up player: a SlidingUpPanel holding a two-page pager (PlayerMainScreen, then
 * PlayerPlaylistScreen), a bottom player bar and a row of two page dots. Construction inflates and
 * binds the layout, registers on the default EventBus, sets up the adapter and dots, and hides the
 * bar and dots at alpha 0. As the panel slides, the bar fades in near one end of the slide and the
 * dots fade out near the other, each switching between GONE and VISIBLE as its alpha reaches or
 * leaves 0. Collapse events return the pager to page 0 after 300 ms.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer.newpanel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.backlib.events.PlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.SetScrollableEvent;
import com.github.gallera.corelib.widgets.blocks.musicplayer.BottomPlayerBar;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PlayerMainScreen;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PlayerPlaylistScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerWidget extends RelativeLayout {
    @BindView(R2.id.sliding_up_pager)
    SlidingViewPager pager;

    @BindView(R2.id.circles_layout)
    LinearLayout circlesLayout;

    @BindView(R2.id.sliding_up_layout)
    SlidingUpPanel slidingUpPanel;

    @BindView(R2.id.media_player)
    BottomPlayerBar mediaPlayer;

    /**
     * The adapter's getItem fills these in; each stays null until the pager has created that page.
     */
    PlayerMainScreen playerMainScreenFragment;
    PlayerPlaylistScreen playlistFragment;

    PlayerMainScreen.OpenArticleClickListener openArticleClickListener;
    PlayerMainScreen.OpenArticleClickListener onItemClickListener;

    /**
     * Only main-page fragments that getItem creates after this call receive the listener; a
     * fragment that already exists does not get it.
     */
    public void setOpenArticleClickListener(PlayerMainScreen.OpenArticleClickListener openArticleClickListener) {
        this.openArticleClickListener = openArticleClickListener;
    }

    /**
     * Unlike setOpenArticleClickListener, this also pushes the listener into a playlist fragment
     * that already exists.
     */
    public void setOnItemClickListener(PlayerMainScreen.OpenArticleClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if(playlistFragment!=null)
            playlistFragment.setOnOpenItemClickListener(onItemClickListener);
    }

    public PlayerWidget(Context context) {
        super(context);
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePlayer(PlayerCollapseEvent e){
        // pager is checked because unbinding on detach can set it to null before the 300 ms delay
        // ends.
        new Handler().postDelayed(() -> { if (pager != null) pager.setCurrentItem(0); },300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePPlayer(PodcastPlayerCollapseEvent e){
        new Handler().postDelayed(() -> { if (pager != null) pager.setCurrentItem(0); },300);
    }

    public PlayerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.player_sliding_panel, this, true);
        ButterKnife.bind(this,view);
        EventBus.getDefault().register(this);
        // The context must be an AppCompatActivity for this cast to succeed.
        pager.setAdapter(new PlayerPagerAdapter(((AppCompatActivity)getContext()).getSupportFragmentManager(), this.getContext()));
        buildCircles();
        // The bar and dots start hidden at alpha 0; onPanelSlide sets their alpha and visibility
        // once the panel moves.
        mediaPlayer.setAlpha(0);
        mediaPlayer.setVisibility(GONE);
        circlesLayout.setVisibility(GONE);
        circlesLayout.setAlpha(0);
        mediaPlayer.setClickable(true);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pageNumber) {
                if (pageNumber == 0) {
                    EventBus.getDefault().post(new SetScrollableEvent(true));
                }
                setIndicator(pageNumber);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mediaPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts only on a collapsed panel and expands it.
                if(slidingUpPanel.getPanelState() == SlidingUpPanel.COLLAPSED)
                    slidingUpPanel.setPanelState(SlidingUpPanel.EXPANDED);
            }
        });

        slidingUpPanel.setPanelSlideListener(new SlidingUpPanel.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The bar's alpha is 1 - (1 - offset) * 3, floored at 0: offset 1 gives 1, 0.8
                // gives 0.4, and any offset at or below about 0.67 gives 0.
                mediaPlayer.setAlpha(Math.max(1-(1 - slideOffset) * 3,0));
                // Visibility changes only when it disagrees with alpha, so GONE goes with alpha 0
                // and VISIBLE with any alpha above it.
                if (mediaPlayer.getAlpha() == 0 && mediaPlayer.getVisibility() == View.VISIBLE) {
                    mediaPlayer.setVisibility(View.GONE);
                }
                else if (mediaPlayer.getAlpha() > 0 && mediaPlayer.getVisibility() == View.GONE)
                    mediaPlayer.setVisibility(View.VISIBLE);

                // The dots fade much faster from the other end: 1 - offset * 8 gives 1 at offset
                // 0, 0.2 at 0.1 and 0 from 0.125 up.
                circlesLayout.setAlpha(Math.max(1-slideOffset*8,0));
                if (circlesLayout.getAlpha() == 0 && circlesLayout.getVisibility() == View.VISIBLE) {
                    circlesLayout.setVisibility(View.GONE);
                }
                else if (circlesLayout.getAlpha() > 0 && circlesLayout.getVisibility() == View.GONE)
                    circlesLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPanelStateChanged(View panel, int previousState, int newState) {

            }
        });
    }

    private void buildCircles() {
        final float scale = getResources().getDisplayMetrics().density;
        int padding_in_dp = 2;
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        // Clearing first keeps the row at two dots; setIndicator needs both child 0 and child 1 to
        // exist.
        circlesLayout.removeAllViews();
        for (int i = 0; i < 2; i++) {
            ImageView circle = new ImageView(getContext());
            circle.setImageResource(R.drawable.circle_gray_fill);
            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding_in_px, 0, padding_in_px, 0);
            circlesLayout.addView(circle);
        }
        setIndicator(0);
    }

    /**
     * Index 0 darkens the first dot and index 1 the second; any other index changes nothing.
     */
    private void setIndicator(int index) {
        ImageView firstDot = (ImageView) circlesLayout.getChildAt(0);
        ImageView secondDot = (ImageView) circlesLayout.getChildAt(1);
        switch (index) {
            case 0:
                firstDot.setImageResource(R.drawable.circle_black_solid);
                secondDot.setImageResource(R.drawable.circle_gray_fill);
                break;
            case 1:
                firstDot.setImageResource(R.drawable.circle_gray_fill);
                secondDot.setImageResource(R.drawable.circle_black_solid);
                break;
        }
    }

    /**
     * Set only in onFinishInflate, which runs when this view is inflated from XML; otherwise it
     * stays null and detach skips unbinding.
     */
    Unbinder unbinder;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber registers twice, so this registers only after a
        // detach has removed the registration made in init.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Unbinding sets the bound fields to null, which the delayed collapse runnables check for.
        if (unbinder != null)
            unbinder.unbind();
    }


    /**
     * Creates the two pages and records each new fragment in the outer widget's fields.
     */
    public class PlayerPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public Context getContext() {
            return context;
        }


        public PlayerPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }


        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0: {
                    // FragmentPagerAdapter calls getItem only for a position that has no fragment
                    // in the FragmentManager yet.
                    playerMainScreenFragment = PlayerMainScreen.newInstance();
                    if(openArticleClickListener!=null)
                        playerMainScreenFragment.setOpenArticleClickListener(openArticleClickListener);
                    return playerMainScreenFragment;
                }
                case 1: {
                    // The playlist page is created with a null header and takes
                    // onItemClickListener, not openArticleClickListener.
                    playlistFragment = PlayerPlaylistScreen.newInstance(null);
                    if(onItemClickListener!=null)
                        playlistFragment.setOnOpenItemClickListener(onItemClickListener);
                    return playlistFragment;
                }
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // With POSITION_NONE, notifyDataSetChanged makes the pager instantiate every page
            // again.
            return POSITION_NONE; //don't return POSITION_UNCHANGED
        }
    }
}
