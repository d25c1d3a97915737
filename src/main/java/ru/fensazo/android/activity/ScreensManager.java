/*
 * Static navigation helpers that build the fragment for a requested screen, pack its inputs into a
 * Bundle, attach a presenter and hand it to FragmentWorker inside a tab fragment's child fragment
 * manager. Overloads taking a BaseActivity cast it to MainFragmentActivity and act on its current
 * tab, so they throw ClassCastException for any other activity; overloads taking a BaseTabFragment
 * or BaseFragment act on that fragment directly. Most methods first read the fragment now in
 * R.id.fragments_layout and return early if it already has the target type, so repeated taps do
 * not stack copies. Issue, summary and reviews screens skip that check and use
 * addFragmentDubAllowed instead. On tablets, profile, settings and trailers appear as dialogs
 * tagged "DialogFragment" rather than as pages pushed onto the tab.
 */
package ru.fensazo.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.issue.IssueFragment;
import ru.fensazo.android.issue.IssuePresenter;
import ru.fensazo.android.main.dialogs.ProfileDialogFragment;
import ru.fensazo.android.main.dialogs.SettingsDialogFragment;
import ru.fensazo.android.main.fragments.MainFragment;
import ru.fensazo.android.main.fragments.MainFragmentPresenter;
import ru.fensazo.android.main.fragments.OfferMainFragment;
import ru.fensazo.android.main.fragments.SubscriptionInfoFragment;
import ru.fensazo.android.main.fragments.SubscriptionListFragment;
import ru.fensazo.android.main.fragments.content.ArticlesFragment;
import ru.fensazo.android.main.fragments.content.AudioPageFragment;
import ru.fensazo.android.main.fragments.content.BaseFragmentsPresenter;
import ru.fensazo.android.main.fragments.content.MagazinesFragment;
import ru.fensazo.android.main.fragments.content.PodcastCyclesFragment;
import ru.fensazo.android.main.fragments.content.PodcastsFragment;
import ru.fensazo.android.main.fragments.content.ReviewsFragment;
import ru.fensazo.android.main.fragments.content.SummaryFragment;
import ru.fensazo.android.main.fragments.myshelf.BonusesFragment;
import ru.fensazo.android.main.fragments.myshelf.MyShelfFragment;
import ru.fensazo.android.main.fragments.settings.ProfileFragment;
import ru.fensazo.android.main.fragments.settings.SettingsFragment;
import ru.fensazo.android.tabbar.fragments.BaseTabFragment;
import ru.fensazo.android.tabbar.fragments.ShelfSettingsFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;
import ru.fensazo.android.video.VideoActivity;
import ru.fensazo.android.video.VideoDialogFragment;

/**
 * Has no fields; every method is static, and each call that opens a screen creates a new fragment
 * and a new presenter.
 */
public class ScreensManager {

    // Profile
    public static void openProfileScreen(BaseActivity activity) {
        // Assumes the caller is a MainFragmentActivity; the tab it returns owns the child fragment
        // manager that every later step uses.
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        // getChildFragmentManager throws IllegalStateException on a fragment that is not attached,
        // so this returns quietly while the tab is detached.
        if(!currTab.isAdded()) return;
        Fragment fragment = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Guard: if the profile page is already on top of this tab, a second call does nothing.
        if (fragment instanceof ProfileFragment)
            return;
        ProfileFragment profileFragment = new ProfileFragment();

        Bundle args = new Bundle();
        // Tells the fragment it is shown inline in the tab rather than inside a dialog.
        args.putBoolean("isDialogFragment", false);
        profileFragment.setArguments(args);

        profileFragment.setPresenter(new BaseFragmentsPresenter(activity));
        // On tablets a ProfileDialogFragment is shown over the tab's child fragment manager
        // instead of pushing a page onto the tab's stack.
        if (GuiUtils.isTablet()) {
            new ProfileDialogFragment().show(currTab.getChildFragmentManager(), "DialogFragment");
        } else
            FragmentWorker.addFragment(currTab, profileFragment);
    }

    //Settings
    public static void openSettingsScreen(BaseActivity activity) {
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        Fragment fragment = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Same guard as for the profile: a settings page already on top is not added again.
        if (fragment instanceof SettingsFragment) {
            return;
        }
        SettingsFragment settingsFragment = new SettingsFragment();

        settingsFragment.setPresenter(new BaseFragmentsPresenter(activity));
        // Tablet branch mirrors the profile screen, using SettingsDialogFragment as the dialog.
        if (GuiUtils.isTablet()) {
            new SettingsDialogFragment().show(currTab.getChildFragmentManager(), "DialogFragment");
        } else
            FragmentWorker.addFragment(currTab, settingsFragment);
    }

    //Audio page
    public static void openAudioPageScreen(BaseActivity activity, final int type, final int categoryId) {
        // The factory takes the type and category id; there is no guard against duplicates, so
        // every call pushes another audio page.
        AudioPageFragment audioFragment = AudioPageFragment.newInstance(type, categoryId);

        audioFragment.setPresenter(new BaseFragmentsPresenter(activity));

        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        FragmentWorker.addFragment(currTab, audioFragment);
    }

    //Issue
    public static void openIssueScreen(BaseActivity activity, final IssueObject issueObject) {
        IssueFragment issueFragment = new IssueFragment();
        Bundle args = new Bundle();

        // Если как-то вышли на страницу, на которой еще нет Description, то добавляем ее.
        IssueObject currIssue = DbWorker.getIssue(issueObject.getId());
        // DbWorker returns null when the issue is not stored locally; the passed object then keeps
        // whatever description it already had. Otherwise the caller's object is changed in place,
        // so the caller also sees the stored description.
        if(currIssue != null) {
            issueObject.setDescription(currIssue.getDescription());
        }

        // The whole issue travels to the fragment as a Parcelable argument, so it must be
        // populated before this line.
        args.putParcelable("issueObject", issueObject);
        issueFragment.setArguments(args);

        issueFragment.setPresenter(new IssuePresenter(activity));
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        // Duplicates are allowed, so opening one issue from another issue page stacks both pages.
        FragmentWorker.addFragmentDubAllowed(currTab, issueFragment);
    }

    /**
     * Delegates to the activity's own method and passes true as its first argument.
     */
    public static void openArticlesScreen(BaseActivity activity, Integer categoryId) {
        ((MainFragmentActivity) activity).openArticlesScreen(true, categoryId);
    }

    public static void openArticlesScreen(BaseTabFragment baseTabFragment, Integer categoryId) {
        // Guard against stacking a second articles list on top of an existing one.
        Fragment fragment = baseTabFragment.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        if (fragment instanceof ArticlesFragment) {
            return;
        }
        ArticlesFragment articlesFragment = new ArticlesFragment();
        // Without a category the fragment gets no arguments at all, not an empty Bundle. The key
        // used here is "category_id", while the magazines screen uses "categoryId".
        if (categoryId != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("category_id", categoryId);
            articlesFragment.setArguments(bundle);
        }

        // getActivity() returns null when the tab fragment is not attached, and that null then
        // goes to the presenter.
        articlesFragment.setPresenter(new BaseFragmentsPresenter(baseTabFragment.getActivity()));
        FragmentWorker.addFragment(baseTabFragment, articlesFragment);
    }

    /**
     * Forwards the category string from a deep link to the activity, again with true as the first
     * argument.
     */
    public static void openDeeplinkAudioScreen(BaseActivity activity, String category){
        ((MainFragmentActivity)activity).openAudioScreen(true, category);
    }

    public static void openMagazinesScreen(final BaseActivity activity, final Integer catalogId) {
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        // Guard against a second magazines list on top of the first.
        Fragment fragment = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        if (fragment instanceof MagazinesFragment) {
            return;
        }
        MagazinesFragment magazinesFragment = new MagazinesFragment();
        if (catalogId != null) {
            Bundle bundle = new Bundle();
            // The catalog id is stored under the key "categoryId".
            bundle.putInt("categoryId", catalogId);
            magazinesFragment.setArguments(bundle);
        }

        magazinesFragment.setPresenter(new BaseFragmentsPresenter(activity));
        FragmentWorker.addFragment(currTab, magazinesFragment);
    }

    public static void openMyContentScreen(BaseTabFragment tabFragment) {
        Fragment fragment = tabFragment.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Guard against a second shelf settings page on top of the first.
        if (fragment instanceof ShelfSettingsFragment) {
            return;
        }
        ShelfSettingsFragment shelfSettingsFragment = new ShelfSettingsFragment();

        // An empty Bundle is set so the fragment's arguments are never null on this path.
        Bundle args = new Bundle();
        shelfSettingsFragment.setArguments(args);
        shelfSettingsFragment.setPresenter(new BaseFragmentsPresenter(tabFragment.getActivity()));
        FragmentWorker.addFragment(tabFragment, shelfSettingsFragment);
    }

    public static void openMyContentScreen(BaseTabFragment tabFragment, Bundle arguments) {
        Fragment fragment = tabFragment.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        if (fragment instanceof ShelfSettingsFragment) {
            return;
        }
        ShelfSettingsFragment shelfSettingsFragment = new ShelfSettingsFragment();
        // Uses the caller's Bundle as is, which may be null, unlike the overload above.
        shelfSettingsFragment.setArguments(arguments);
        shelfSettingsFragment.setPresenter(new BaseFragmentsPresenter(tabFragment.getActivity()));
        FragmentWorker.addFragment(tabFragment, shelfSettingsFragment);
    }

    public static void openMagazinesScreen(final BaseTabFragment tabFragment, final Integer catalogId) {
        // Same guard and argument handling as the activity overload of openMagazinesScreen, but it
        // targets the given tab directly.
        Fragment fragment = tabFragment.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        if (fragment instanceof MagazinesFragment) {
            return;
        }
        MagazinesFragment magazinesFragment = new MagazinesFragment();
        if (catalogId != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("categoryId", catalogId);
            magazinesFragment.setArguments(bundle);
        }

        magazinesFragment.setPresenter(new BaseFragmentsPresenter(tabFragment.getActivity()));
        FragmentWorker.addFragment(tabFragment, magazinesFragment);
    }

    public static void openSubscriptionScreen(BaseActivity activity) {
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        Fragment fragment = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Checks both classes because either one may be showing, depending on the subscription
        // state at the time it was opened.
        if (fragment instanceof SubscriptionInfoFragment || fragment instanceof SubscriptionListFragment)
            return;

        BaseFragment subscriptionsFragment;

        // If the profile reports a catalog subscription, the info page is shown; otherwise the
        // list of subscriptions to choose from is shown.
        if (ProfileObject.getInstance().catalogSubscription()) {
            subscriptionsFragment = new SubscriptionInfoFragment();
        } else {
            subscriptionsFragment = new SubscriptionListFragment();
        }
        subscriptionsFragment.setPresenter(new BaseFragmentsPresenter(activity));
        FragmentWorker.addFragment(currTab, subscriptionsFragment);
    }

    public static void openAboutScreen(BaseActivity activity) {
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        Fragment fragment = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Guard against a second offer page on top of the first.
        if (fragment instanceof OfferMainFragment) {
            return;
        }
        OfferMainFragment offerMainFragment = new OfferMainFragment();
        offerMainFragment.setPresenter(new BaseFragmentsPresenter(activity));
        FragmentWorker.addFragment(currTab, offerMainFragment);
    }

    public static void openMyBonusesScreen(BaseActivity activity) {
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        Fragment fragment = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Guard against a second bonuses page on top of the first.
        if (fragment instanceof BonusesFragment) {
            return;
        }
        BonusesFragment bonusesFragment = new BonusesFragment();

        bonusesFragment.setPresenter(new BaseFragmentsPresenter(activity));
        FragmentWorker.addFragment(currTab, bonusesFragment);
    }

    /**
     * Works on any BaseFragment's child fragment manager, so it can open the offer page inside a
     * fragment that is not a tab.
     */
    public static void openAboutScreen(BaseFragment baseFragment) {
        Fragment fragment = baseFragment.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        if (fragment instanceof OfferMainFragment) {
            return;
        }
        OfferMainFragment offerMainFragment = new OfferMainFragment();
        offerMainFragment.setPresenter(new BaseFragmentsPresenter(baseFragment.getActivity()));
        FragmentWorker.addFragment(baseFragment, offerMainFragment);
    }

    public static void openAudioScreen(BaseActivity activity, String catId) {
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();

        Fragment fragment = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Only a plain list over a plain list is blocked. For example, a list with no arguments on
        // top and catId null returns early, but catId "5" pushes a new page, even when the page on
        // top already shows category "5".
        if (fragment instanceof PodcastCyclesFragment && fragment.getArguments() == null && catId == null)
            return;
        PodcastCyclesFragment podcastCyclesFragment = new PodcastCyclesFragment();
        if (catId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("category_id", catId);
            podcastCyclesFragment.setArguments(bundle);
        }
        podcastCyclesFragment.setPresenter(new BaseFragmentsPresenter(activity));
        FragmentWorker.addFragment(currTab, podcastCyclesFragment);
    }

    public static void openAudioScreen(BaseTabFragment tabFragment, String catId) {
        // Same as the three-argument overload with no subcategory.
        openAudioScreen(tabFragment, catId, null);
    }

    public static void openAudioScreen(BaseTabFragment tabFragment, String catId, String subcategoryId) {
        Fragment fragment = tabFragment.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Same guard as the activity overload; a call with a category always pushes a new page.
        if (fragment instanceof PodcastCyclesFragment && fragment.getArguments() == null && catId == null)
            return;
        PodcastCyclesFragment podcastCyclesFragment = new PodcastCyclesFragment();
        if (catId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("category_id", catId);
            // The subcategory is kept only together with a category. For example, catId null with
            // subcategoryId "3" produces a fragment with no arguments.
            if (subcategoryId != null)
                bundle.putString("subcategory_id", subcategoryId);

            podcastCyclesFragment.setArguments(bundle);
        }
        podcastCyclesFragment.setPresenter(new BaseFragmentsPresenter(tabFragment.getActivity()));
        FragmentWorker.addFragment(tabFragment, podcastCyclesFragment);
    }

    public static void openMyShelfScreen(BaseActivity activity, int openPage) {
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        Fragment fragment = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Guard: if the shelf is already on top, the requested openPage is ignored rather than
        // applied to it.
        if (fragment instanceof MyShelfFragment) {
            return;
        }
        MyShelfFragment myShelfFragment = new MyShelfFragment();

        Bundle args = new Bundle();
        // Tells the shelf which page to start on.
        args.putInt("openPage", openPage);

        myShelfFragment.setArguments(args);

        myShelfFragment.setPresenter(new BaseFragmentsPresenter(activity));
        FragmentWorker.addFragment(currTab, myShelfFragment);
    }

    public static void openMainScreen(BaseActivity activity, Bundle arguments) {
        final BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        Fragment fragmentInTab = currTab.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        // Guard against reopening the main screen while it is already on top of this tab.
        if (fragmentInTab instanceof MainFragment) {
            return;
        }
        MainFragment mainFragment = new MainFragment();
        // This screen gets a MainFragmentPresenter, not the BaseFragmentsPresenter that the other
        // screens use.
        mainFragment.setPresenter(new MainFragmentPresenter(activity));
        mainFragment.setArguments(arguments);
        // Goes through openRootFragmentWithClear rather than addFragment, unlike the other
        // screens.
        FragmentWorker.openRootFragmentWithClear(currTab, mainFragment);
    }

    public static void openMainScreen(final BaseTabFragment tabFragment, Bundle arguments) {
        Fragment fragmentInTab = tabFragment.getChildFragmentManager().findFragmentById(R.id.fragments_layout);
        if (fragmentInTab instanceof MainFragment) {
            return;
        }
        MainFragment mainFragment = new MainFragment();
        mainFragment.setPresenter(new MainFragmentPresenter(tabFragment.getActivity()));
        mainFragment.setArguments(arguments);
        // Same as the activity overload, but the presenter is built from the tab's activity, which
        // is null when the tab is detached.
        FragmentWorker.openRootFragmentWithClear(tabFragment, mainFragment);
    }

    public static void openCycleScreen(BaseActivity activity, final int cycleId) {
    }

    public static void openPodcastsScreen(BaseActivity activity, Integer issueId, String issueTitle, String rubricId, String rubric,
                                          String episodeId) {
        PodcastsFragment podcastsFragment = new PodcastsFragment();
        // An id of -1 counts the same as null. The null check comes first, so the comparison with
        // -1 never unboxes a null Integer.
        boolean hasIssue = issueId != null && issueId != -1;
        Bundle bundlePodcasts = new Bundle();
        if (hasIssue) {
            // For example, issueId 12 is stored as the string "12" next to its title, and any
            // rubric values are ignored on this branch.
            bundlePodcasts.putString("issueId", Integer.toString(issueId));
            bundlePodcasts.putString("issueTitle", issueTitle);
        } else {
            // Without an issue, each rubric value is added only when it is non-null.
            if (rubricId != null) {
                bundlePodcasts.putString("rubricId", rubricId);
            }
            if (rubric != null) {
                bundlePodcasts.putString("rubric", rubric);

            }

        }
        // The episode id is stored on both branches.
        if (episodeId != null) {
            bundlePodcasts.putString("episodeId", episodeId);
        }
        podcastsFragment.setArguments(bundlePodcasts);
        podcastsFragment.setPresenter(new BaseFragmentsPresenter(activity));
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        FragmentWorker.addFragment(currTab, podcastsFragment);
    }

    // VideoActivity
    public static void openTrailersScreen(BaseActivity activity, String owner, int index, int tabIndex) {
        // On tablets a dialog fragment receives owner, tabIndex and index as arguments. On phones
        // a separate VideoActivity receives the same three values as Intent extras, so both paths
        // must be kept in step.
        if (GuiUtils.isTablet()) {
            DialogFragment newFragment = new VideoDialogFragment();

            Bundle args = new Bundle();
            // This flag is false on the dialog path as well.
            args.putBoolean("isDialogFragment", false);
            args.putString("owner", owner);
            args.putInt("tabIndex", tabIndex);
            args.putInt("index", index);
            newFragment.setArguments(args);

            final BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
            // The dialog is attached to the current tab's child fragment manager, as with the
            // profile and settings dialogs.
            newFragment.show(currTab.getChildFragmentManager(), "DialogFragment");
        } else {
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("owner", owner);
            intent.putExtra("tabIndex", tabIndex);
            intent.putExtra("index", index);
            activity.startActivity(intent);
        }
    }

    /**
     * summaryObject is passed as a String, not as a Parcelable like the issue.
     */
    public static void openSummaryScreen(BaseActivity activity, String summaryObject, Integer backgroundColor, String autoPlay) {
        SummaryFragment summaryFragment = new SummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("summaryObject", summaryObject);
        // The color is stored only when it is given, so the fragment must handle a missing
        // "backgroundColor" key.
        if (backgroundColor != null) {
            bundle.putInt("backgroundColor", backgroundColor);
        }
        // Stored under the lower-case key "autoplay", which differs from the parameter name.
        if (autoPlay != null)
            bundle.putString("autoplay", autoPlay);

        summaryFragment.setArguments(bundle);
        summaryFragment.setPresenter(new BaseFragmentsPresenter(activity));
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        // Duplicates are allowed, so one summary can be opened from another one.
        FragmentWorker.addFragmentDubAllowed(currTab, summaryFragment);
    }

    public static void openSummaryReviewsScreen(BaseActivity activity, int summaryId) {
        ReviewsFragment reviewsFragment = new ReviewsFragment();
        Bundle bundle = new Bundle();
        // Only the summary id is passed; the reviews page gets nothing else from here.
        bundle.putInt("summaryId", summaryId);
        reviewsFragment.setArguments(bundle);
        reviewsFragment.setPresenter(new BaseFragmentsPresenter(activity));
        BaseTabFragment currTab = ((MainFragmentActivity) activity).getCurrentFragment();
        // Duplicates are allowed here too, so reviews of several summaries can stack in one tab.
        FragmentWorker.addFragmentDubAllowed(currTab, reviewsFragment);
    }
}
