/*
 * Hosts a two-page player: a ViewPager with a PlayerMainScreen fragment on page 0, a
 * PlayerPlaylistScreen fragment on page 1, and a row of two dots that marks the current page.
 * During construction the view inflates its layout, binds its child views and registers itself on
 * the default EventBus. It registers again on attach if needed and unregisters on detach.
 * Listeners and the playlist header are kept in fields so the adapter can hand them to fragments
 * it creates later, and the setters also push them into fragments that already exist. Collapse
 * events from the bus send the pager back to page 0 after 300 ms.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer;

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
import butterknife.OnClick;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.backlib.events.PlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerCollapseEvent;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetPodcastEvent;
import com.github.gallera.corelib.backlib.events.SetScrollableEvent;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.baseviews.SmartViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerScreen extends RelativeLayout {
    @BindView(R2.id.pages)
    SmartViewPager pager;
    @BindView(R2.id.circles)
    LinearLayout circlesLayout;

    /**
     * The adapter's getItem sets these each time it builds a page, so each stays null until the
     * pager has asked for that page.
     */
    PlayerMainScreen playerMainScreenFragment;
    PlayerPlaylistScreen playlistFragment;

    PlayerMainScreen.OpenArticleClickListener openArticleClickListener;

    OnItemClickListener<PodcastObject> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<PodcastObject> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    String playlistHeader;

    /**
     * Stores the header for a playlist fragment built later, which gets it through newInstance,
     * and also updates the fragment already built, if any.
     */
    public void setPlaylistHeader(String header){
        this.playlistHeader = header;
        if(playlistFragment!=null)
        playlistFragment.setHeader(header);
    }

    /**
     * Every constructor ends in init, so the layout, bindings and adapter exist however the view
     * is created.
     */
    public PlayerScreen(Context context) {
        super(context);
        init();
    }

    public PlayerScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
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
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @OnClick(R2.id.collapse_player)
    public void collapse(){
        // This view also subscribes to PlayerCollapseEvent, so while registered, the tap that
        // posts it also brings this pager back to page 0 through collapsePlayer.
        EventBus.getDefault().post(new PlayerCollapseEvent());
    }

    @OnClick(R2.id.circles)
    public void circleClick(){
        // Toggles between the two pages: from 0, (0 + 1) % 2 gives 1, and from 1, (1 + 1) % 2
        // gives 0.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % 2);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePlayer(PlayerCollapseEvent e){
        // The subscriber runs on the main thread, so this Handler uses the main looper; page 0 is
        // selected 300 ms after the event arrives.
        new Handler().postDelayed(() -> pager.setCurrentItem(0),300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePPlayer(PodcastPlayerCollapseEvent e){
        new Handler().postDelayed(() -> pager.setCurrentItem(0),300);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_player_screen, this, true);
        ButterKnife.bind(this,view);
        EventBus.getDefault().register(this);
        // The context must be an AppCompatActivity, since it is cast to one to reach the support
        // FragmentManager; any other context throws ClassCastException.
        pager.setAdapter(new PlayerPagerAdapter(((AppCompatActivity)getContext()).getSupportFragmentManager(), this.getContext()));
        // The dots are built before the page listener is added, because onPageSelected calls
        // setIndicator, which reads both dots.
        buildCircles();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pageNumber) {
                // Only a return to page 0 posts SetScrollableEvent(true); selecting page 1 just
                // moves the dark dot.
                if (pageNumber == 0) {
                    EventBus.getDefault().post(new SetScrollableEvent(true));
                }
                setIndicator(pageNumber);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void buildCircles() {
        // Converts 2 dp to pixels with rounding: at density 2.75, 5.5 + 0.5 = 6.0 gives 6 px; at
        // density 1.5, 3.0 + 0.5 = 3.5 truncates to 3 px.
        final float scale = getResources().getDisplayMetrics().density;
        int padding_in_dp = 2;
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        // Clearing first keeps the row at exactly two dots if this runs again.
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
     * Child 0 is the first page's dot and child 1 the second page's.
     * Only indexes 0 and 1 change anything, and both children must already exist.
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
     * Stores the listener for fragments built later and passes it to both existing fragments; the
     * playlist takes it through setOnOpenItemClickListener.
     */
    public void setOpenArticleClickListener(PlayerMainScreen.OpenArticleClickListener openArticleClickListener) {
        this.openArticleClickListener = openArticleClickListener;
        if(playerMainScreenFragment!=null)
            playerMainScreenFragment.setOpenArticleClickListener(openArticleClickListener);
        if(playlistFragment !=null)
            playlistFragment.setOnOpenItemClickListener(openArticleClickListener);
    }


    public void setHideArticleButton(boolean hide)
    {
    }

    /**
     * Creates the two pages and records each new fragment in the outer view's fields so the
     * setters can reach it.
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
                    // FragmentPagerAdapter calls getItem only when the FragmentManager has no
                    // fragment for this position yet, so this field holds the most recently
                    // created main page.
                    playerMainScreenFragment = PlayerMainScreen.newInstance();
                    // When a podcast is already current, PodcastPlayerSetPodcastEvent is posted
                    // 300 ms later rather than now, so it goes out after this method has returned
                    // the new fragment.
                    if(PodcastsManager.getInstance().getCurrentPodcast()!=null){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                            }
                        },300);
                    }
                    if(openArticleClickListener!=null)
                        playerMainScreenFragment.setOpenArticleClickListener(openArticleClickListener);
                    return playerMainScreenFragment;
                }
                case 1: {
                    playlistFragment = PlayerPlaylistScreen.newInstance(playlistHeader);
                    if(openArticleClickListener!=null)
                        playlistFragment.setOnOpenItemClickListener(openArticleClickListener);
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
            // With POSITION_NONE, every call to notifyDataSetChanged makes ViewPager treat each
            // page as removed and instantiate it again.
            return POSITION_NONE; //don't return POSITION_UNCHANGED
        }
    }
}
