/*
 * A horizontally paging carousel of promo banners, filled from a server request keyed by the place
 * attribute. loadBanners swaps in the fetched list, hides the view when nothing comes back, and
 * picks a rotating start page; refresh sets the negative page margin and scaling transformer that
 * let shrunken neighbour banners peek in. The inner adapter reads promoObjects live and binds each
 * page to an image and a debounced click handler. That handler sends the banner's target to one of
 * the listeners set through the setters.
 */
package com.github.gallera.corelib.widgets.blocks.banners;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.apiclient.ContentManager;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.backlib.events.ViewClickEvent;
import com.github.gallera.corelib.models.objects.ImageSet;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PromoBannerObject;
import com.github.gallera.corelib.models.requests.BaseIdRequest;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.InfinitePagerAdapter;
import com.github.gallera.corelib.widgets.baseviews.UniversalImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BannersList extends ViewPager {
    /**
     * Each listener is called without a null check, so bannerClick and the listener for every
     * banner type the server may send must be set before a banner is tapped.
     */
    OnItemClickListener bannerClick;
    OnItemClickListener<String> urlClick;
    OnItemClickListener<Pair<Integer, Integer>> articleClick;
    OnItemClickListener<IssueObject> issueClick;
    OnItemClickListener<Integer> categoryClick;

    /**
     * Replaced wholesale by each successful load; the adapter reads this field directly, so a new
     * list shows up only after notifyDataSetChanged.
     */
    public List<PromoBannerObject> promoObjects = new ArrayList<>();
    BannersAdapter adapter = new BannersAdapter();

    /**
     * Sent as the request id by loadBanners; stays null when the view is built with the code-only
     * constructor.
     */
    private String place;
    private int device;

    public BannersList(Context context) {
        super(context);
        init(null);
    }

    public BannersList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.BannersList));
    }

    /**
     * Maps the pager's position back to a list index by modulo, and returns null while no banners
     * are loaded.
     */
    public PromoBannerObject getCurrentBanner() {
        if (promoObjects != null && !promoObjects.isEmpty()) {
            return promoObjects.get(getCurrentItem() % promoObjects.size());
        } else {
            return null;
        }

    }

    public String getPlace() {
        return place;
    }

    private void init(TypedArray attrs) {
        if (attrs != null) {
            place = attrs.getString(R.styleable.BannersList_bannersListPlace);
            device = attrs.getInt(R.styleable.BannersList_bannersDevice, 1);
            // The typed array is recycled here, so it must not be read after this point.
            attrs.recycle();
        }
        setOffscreenPageLimit(3);
        refresh();
        // The adapter is attached after refresh, whose notify call on the still-unattached adapter
        // has nothing to redraw.
        setAdapter(adapter);
    }

    public void loadBanners() {
        ContentManager.loadBanners(new BaseIdRequest.Builder().id(place), new ContextedResponseCallback<List<PromoBannerObject>>(getContext()) {
            @Override
            public void onSuccess(List<PromoBannerObject> r) {
                // A null response becomes an empty list, so the view is hidden rather than the
                // adapter failing on size().
                promoObjects = r != null ? r : new ArrayList<>();
                if (promoObjects == null || promoObjects.size() == 0) {
                    BannersList.this.setVisibility(GONE);
                } else {
                    BannersList.this.setVisibility(VISIBLE);
                    adapter.notifyDataSetChanged();
                    // Start from a different banner on each load, counter wraps at 100
                    int po = SharedPreferencesAPI.getInt("current_banner_item", 0);
                    // Adding r.size() keeps the start page away from position 0. For example, a
                    // counter of 7 with 3 banners gives 7 % 3 + 3 = 4, and getCurrentBanner then
                    // shows banner 4 % 3 = 1.
                    BannersList.this.setCurrentItem(po % r.size() + r.size());
                    po++;
                    // When the incremented counter reaches 100 it is stored as 0.
                    SharedPreferencesAPI.saveInt("current_banner_item", po < 100 ? po : 0);
                }
            }

            @Override
            public void error404(String message) {
                // A 404 hides the carousel; other errors are left to the callback's default
                // handling.
                BannersList.this.setVisibility(GONE);
            }
        });
    }

    public void refresh() {
        if (GuiUtils.isLandTablet()) {
            // The negative margin pulls neighbouring pages over the current one by 21.2% of the
            // screen width plus 24 dp. For example, on a 1000 px screen where 24 dp is 48 px, the
            // margin is -212 - 48 = -260 px.
            setPageMargin((int) (Sizes.getScreenSize().x * -0.212f) - Sizes.dpToPxExt(24));
        } else if (GuiUtils.isTablet()) {
            setPageMargin((int) (Sizes.getScreenSize().x * -0.212f) - Sizes.dpToPxExt(24));
        } else {
            setPageMargin((int) (Sizes.getScreenSize().x * -0.212f) - Sizes.dpToPxExt(24));
        }

        setPageTransformer(false, (page, position) -> {
            // s is the centred page's scale, 1 minus 64 dp (96 dp on tablets) over the screen
            // width. For example, 128 px on a 1000 px screen gives s = 0.872.
            float s = 1 - ((float) Sizes.dpToPxExt(GuiUtils.isTablet() ? 96 : 64)) / Sizes.getScreenSize().x;
            // Scale shrinks linearly with distance from centre. With s = 0.872, a page at position
            // ±1 is scaled to 0.872 - 0.423 = 0.449, so the neighbours look smaller beside the
            // main banner.
            float scaleX = GuiUtils.isLandTablet() ? s - 0.423f * Math.abs(position) : GuiUtils.isTablet() ? s - 0.423f * Math.abs(position) : s - 0.423f * Math.abs(position);
            float scaleY = GuiUtils.isLandTablet() ? s - 0.423f * Math.abs(position) : GuiUtils.isTablet() ? s - 0.423f * Math.abs(position) : s - 0.423f * Math.abs(position);
            page.setScaleX(scaleX);
            page.setScaleY(scaleY);
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setBannerClick(OnItemClickListener bannerClick) {
        this.bannerClick = bannerClick;
    }

    public void setUrlClick(OnItemClickListener<String> urlClick) {
        this.urlClick = urlClick;
    }

    public void setArticleClick(OnItemClickListener<Pair<Integer, Integer>> simpleArticleClick) {
        this.articleClick = simpleArticleClick;
    }

    public void setIssueClick(OnItemClickListener<IssueObject> issueClick) {
        this.issueClick = issueClick;
    }

    public void setCategoryClick(OnItemClickListener<Integer> categoryClick) {
        this.categoryClick = categoryClick;
    }

    /**
     * Builds each banner page from R.layout.banner_view and wires its click. The clicked flag is
     * shared by all pages, so one tap blocks every banner until it is cleared.
     */
    public class BannersAdapter extends InfinitePagerAdapter implements OnItemClickListener {

        boolean pauseClick = false;
        boolean clicked = false;

        @Override
        public int getActualCount() {
            // The real banner count, as opposed to the pager's position range, whose positions
            // getCurrentBanner folds back with modulo.
            return promoObjects.size();
        }

        @Override
        protected int getLayout(int position) {
            return R.layout.banner_view;
        }

        @Override
        protected void bind(View v, int position) {
            // The tag records the index that this page was bound with.
            v.setTag(position);
            final PromoBannerObject object = promoObjects.get(position);
            UniversalImageView iv = v.findViewById(R.id.promoBackground);
            if (GuiUtils.isTablet()) {
                iv.setImageURI(ImageSet.getProperTabletImage(object.getImage()));
            } else {
                iv.setImageURI(ImageSet.getProperMedImage(object.getImage()));
            }
            v.setOnClickListener(view -> {
                if (!clicked) {
                    clicked = true;
                    EventBus.getDefault().post(new ViewClickEvent("banner"));
                    // This timer always clears the flag after 1400 ms, even when offline or when
                    // the type matches no case. The 400 ms resets below can free it sooner once a
                    // target has been dispatched.
                    new Handler().postDelayed(() -> clicked = false, 1400);
                    if (Connectivity.isConnected()) {
                        // bannerClick always fires with null before the type-specific listener,
                        // even if that later fetch fails.
                        bannerClick.onItemClick(null);
                        switch (object.getType()) {
                            case "issue":
                                // The issue is fetched first, so the flag's 400 ms reset waits for
                                // the response.
                                ContentManager.getIssueByIdWithoutStructure(object.getIssueId(), new ContextedResponseCallback<IssueObject>(getContext()) {
                                    @Override
                                    public void onSuccess(IssueObject r) {
                                        issueClick.onItemClick(r);
                                        new Handler().postDelayed(() -> clicked = false, 400);
                                    }
                                });
                                break;
                            case "issueArticle":
                                articleClick.onItemClick(new Pair<>(object.getIssueId(), object.getIssueArticleId()));
                                new Handler().postDelayed(() -> clicked = false, 400);
                                break;
                            case "category":
                                categoryClick.onItemClick(object.getCategoryId());
                                new Handler().postDelayed(() -> clicked = false, 400);
                                break;
                            case "magazine":
                                ContentManager.getIssueByMagazineId(object.getMagazineId(), new ContextedResponseCallback<List<IssueObject>>(getContext()) {
                                    @Override
                                    public void onSuccess(List<IssueObject> r) {
                                        new Handler().postDelayed(() -> clicked = false, 400);
                                        // Only the first issue of the magazine is opened, and an
                                        // empty list opens nothing.
                                        if (r.size() > 0) issueClick.onItemClick(r.get(0));
                                    }
                                });
                                break;
                            case "url":
                                urlClick.onItemClick(object.getUrl());
                                new Handler().postDelayed(() -> clicked = false, 400);
                                break;
                        }
                    } else {
                        AccessibilityManager.getInstance().showNoConnectionDialog();
                    }
                }
            });
        }

        @Override
        public int getItemPosition(Object o) {
            // POSITION_NONE makes the pager discard and rebind every page on notifyDataSetChanged,
            // so a new promoObjects list is never shown through stale pages.
            return POSITION_NONE;
        }

        @Override
        public void onItemClick(Object object) {

        }

    }

}
