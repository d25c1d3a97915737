/*
 * Renders an article's partial HTML in a WebView and offers subscribe and logout actions for
 * readers without full access. onViewCreated sets up the toolbar, reads font scale and mode
 * preferences, and installs a link handler that opens web links in a Custom Tab. It then posts the
 * load of the content after inject has added a top margin and a style that blocks text selection.
 * A layout listener fades out a black mask once the WebView is at least screen height, and the
 * loaded flag ensures this runs only once. Back presses and logout both finish the hosting
 * activity.
 */
package ru.fensazo.android.reader;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.github.gallera.corelib.apiclient.ApiSettings;
import com.github.gallera.corelib.backlib.events.AppsFlyerTrackingEvent;
import com.github.gallera.corelib.backlib.events.OpenExternalLinkEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.UserTokenObject;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.other.SharedPreferencesAPI;
import com.github.gallera.corelib.widgets.baseviews.BackPressHandler;
import com.github.gallera.corelib.widgets.baseviews.CoreButton;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.musicplayer.PodcastsManager;
import com.vk.sdk.VKSdk;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.login.LoginAuthActivity;
import ru.fensazo.android.main.activities.SubscriptionActivity;
import ru.fensazo.android.main.dialogs.SubscriptionDialogFragment;

public class PartialReaderFragment extends BaseFragment implements BackPressHandler {
    /**
     * JavaScript URLs that set the body text color, and the color of each figcaption, to black or
     * to white.
     */
    public static final String dayString = "javascript:document.body.style.setProperty(\"color\", \"black\"); var figs = document.getElementsByTagName(\"figcaption\");     for(i = 0; i < figs.length; i++)    {    figs[i].style.setProperty(\"color\", \"black\");    } ";
    public static final String nightString = "javascript:document.body.style.setProperty(\"color\", \"white\"); var figs = document.getElementsByTagName(\"figcaption\");     for(i = 0; i < figs.length; i++)    {    figs[i].style.setProperty(\"color\", \"white\");    } ";

    /**
     * Base WebView font size, to which the saved scale preference is added; for example scale 2
     * gives 18.
     */
    private int defaultFS = 16;
    private boolean nightMode = false;
    private int scale = 0;

    @BindView(R.id.partialWebView)
    WebView wv;
    @BindView(R.id.subscribe_button)
    CoreButton subscribeButton;
    @BindView(R.id.blackMask)
    FrameLayout blackMask;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @OnClick(R.id.subscribe_button)
    void subscribe() {
        // The magazine title labels both the tracking event and the subscription screen as its
        // content.
        String magazineTitle = getArguments().getString("magazineTitle");
        EventBus.getDefault().post(new AppsFlyerTrackingEvent("af_initiated_checkout").setAfContent(magazineTitle).setAfContentType("rss"));
        // Tablets show subscription as a dialog over the current activity, and other devices open
        // it as a full activity.
        if (GuiUtils.isTablet()) {
            DialogFragment dialogFragment = new SubscriptionDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("af_contentType", "rss");
            bundle.putString("af_content", magazineTitle);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(BaseActivity.getCurrentActivity().getSupportFragmentManager(), "DialogFragment");
        } else {
            Intent startSubscription = new Intent(BaseActivity.getCurrentActivity(), SubscriptionActivity.class);
            startSubscription.putExtra("af_contentType", "rss");
            startSubscription.putExtra("af_content", magazineTitle);
            startActivity(startSubscription);
        }
    }

    @OnClick(R.id.logoutButton)
    void logout() {
        // Stops playback and marks the player invisible before leaving, so no podcast keeps
        // playing after logout.
        PodcastsManager.getInstance().stop();
        PodcastsManager.getInstance().playerIsVisible = false;
        Intent i = new Intent(getActivity(), LoginAuthActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the login screen is the
        // only activity left in it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SharedPreferencesAPI.saveStringSet("firstRssIds", new HashSet<>());
        // Saving null for the profile and token clears the stored session before the login screen
        // starts.
        ProfileObject.save(null);
        UserTokenObject.save(null);
        startActivity(i);
        // Social logouts are attempted last, and any exception they throw is swallowed so the
        // local logout still completes.
        try {
            VKSdk.logout();
            LoginManager.getInstance().logOut();
        } catch (Exception ignore) {}
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // When detached from an activity it returns false, leaving the back press for other
        // handlers.
        if (getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        String magazineTitle = getArguments().getString("magazineTitle");
        Drawable icon = getResources().getDrawable(R.drawable.ic_back);
        // Tints the back arrow white to match the menu icons tinted by the activity.
        icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icon);
        CoreTextView titleTextView = toolbar.findViewById(android.R.id.title);
        titleTextView.setText(magazineTitle);
        nightMode = SharedPreferencesAPI.getBoolean("mode");
        scale = SharedPreferencesAPI.getInt("scale", 0);
        String partialContent = getArguments().getString("partialContent");
        String articleSlug = getArguments().getString("articleSlug");

        wv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        final WebSettings settings = wv.getSettings();
        // JavaScript is required by the injected onClick alert and by the day and night color
        // scripts.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultFontSize(defaultFS + scale);
        settings.setDefaultTextEncodingName("UTF-8");
        wv.setBackgroundColor(getResources().getColor(android.R.color.white));


        wv.addOnLayoutChangeListener((view1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // The layout listener ignores layouts shorter than the screen, so the mask stays until
            // content fills at least one screen height.
            if (wv.getHeight() < Sizes.getScreenSize().y) return;
            // loaded makes the fade happen only once, even though layout changes keep arriving.
            if(loaded) return;
            loaded = true;
            // Waits 100 ms and then fades the mask from opaque to clear over 500 ms. When the fade
            // ends the mask is set to GONE, so it no longer blocks touches.
            new Handler().postDelayed(() -> {
                blackMask.setAlpha(1f);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(500);
                blackMask.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        blackMask.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }, 100);
        });

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no connection it shows a dialog and returns false, which lets the WebView
                // attempt the URL itself.
                if (!Connectivity.isConnected()) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                    return false;
                }
                // Only http and https links leave the WebView. They open in a Custom Tab with a
                // black toolbar, and an OpenExternalLinkEvent is posted, and any other scheme
                // returns false.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                            .addDefaultShareMenuItem()
                            .setToolbarColor(getActivity().getResources().getColor(R.color.black))
                            .setShowTitle(true)
                            .setCloseButtonIcon(BitmapFactory.decodeResource(getActivity()
                                    .getResources(), R.drawable.ic_back))
                            .build();
                    customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
                    EventBus.getDefault().post(new OpenExternalLinkEvent(url, false));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // On KitKat and later, the site URL plus the slug serves as the base URL so relative links
        // in the fragment resolve. Older versions load the data without a base URL. In both cases,
        // posting defers the load until the view has been attached.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            wv.post(() -> wv.loadDataWithBaseURL(ApiSettings.getInstance().getWebUrl() + articleSlug, inject(partialContent, Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8", null));
        } else {
            wv.post(() -> wv.loadData(inject(partialContent, Sizes.getScreenSize().x), "text/html; charset=utf-8", "UTF-8"));
        }
    }

    /**
     * Declared after onViewCreated but read by its layout listener, and once set it is never reset
     * here.
     */
    boolean loaded = false;

    private static String inject(String html, int width) {
        // Null content becomes an empty page rather than throwing.
        if (html == null) return "";
        // Every occurrence of "<body" gains a 10px top margin and a click handler that raises a
        // JavaScript alert.
        return injectUnselectableStyle(html.replace("<body", "<body style=\"margin-top:10px\" onClick=\"alert('click')\""), width);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        // Calls the base variant that keeps the existing items, so the activity's sound button is
        // not removed.
        super.onCreateOptionsMenuNotClear(menu, inflater);
    }

    @Override
    public String getFragmentTag() {
        return "PARTIAL_READER_FRAGMENT";
    }

    /**
     * Only an exact "<head>" tag gets the style, so a head with attributes, or no head at all,
     * leaves the page selectable.
     */
    public static String injectUnselectableStyle(String html, int width) {
        // Adds a style to the <head> tag that disables text selection in the page
        return html.replace("<head>",
                "<head>"
                        + "<style>"
                        + "*{"
                        + "-webkit-touch-callout: none;"
                        + "-webkit-user-select: none;"
                        + "-khtml-user-select: none;"
                        + "-moz-user-select: none;"
                        + "-ms-user-select: none;"
                        + "user-select: none;"
                        + "} "
                        + "</style>"
        );
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_partial_reader;
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return R.string.analytic_screen_previewreaderscreen;
    }
}
