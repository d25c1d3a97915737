/*
 * Shows the user's bonus content. It sets up the toolbar with a back arrow and a fixed title, then
 * fetches bonuses for the current profile token and appends one block per section to a vertical
 * container. Each section is drawn from its first non-empty list, checked in the order issues,
 * episodes, summaries, categories. Summaries and categories get a separate title view added before
 * them, while the issues and episodes widgets carry the title themselves. The empty layout is
 * hidden during the request and shown when there are no sections.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.BonusSectionObject;
import com.github.gallera.corelib.models.objects.BonusesObject;
import com.github.gallera.corelib.models.objects.PodcastSubcategory;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.audiocategorieslist.AudioCategoriesList;
import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsPager;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.activity.ScreensManager;
import ru.fensazo.android.podcasts.PodcastSummaryListLayout;
import ru.fensazo.android.utils.guiutils.AnimatedItemClickListener;

public class BonusesFragment extends BaseFragment
{
    @BindView(R.id.toolbarLayout)
    View toolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;
    @BindView(R.id.container)
    LinearLayout bonusesLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionbar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
        backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionbar.setHomeAsUpIndicator(backArrow);
        String toolbarTitle = getResources().getString(R.string.my_bonuses);
        ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(toolbarTitle);

        // Hidden up front and made visible again in onSuccess only if the response has no
        // sections.
        emptyLayout.setVisibility(View.GONE);
        // enqueue runs the request asynchronously, so the container stays empty until onSuccess
        // appends the sections.
        ApiClient.getApi().getBonuses(ProfileObject.getCurrentToken()).enqueue(new ResponseCallback<BonusesObject>()
        {
            @Override
            public void onSuccess(BonusesObject response)
            {
                // A null response, a null section list and an empty section list all lead to the
                // empty layout.
                if (response != null && response.getSections() != null && !response.getSections().isEmpty())
                {
                    // Only one list per section is shown; for example, a section with both issues
                    // and episodes shows only the issues. A section with all four lists empty adds
                    // nothing. Each getter is called without a null check.
                    for (BonusSectionObject section: response.getSections())
                    {
                        if (!section.getIssues().isEmpty())
                        {
                            bonusesLayout.addView(createIssuesSection(section));
                        }
                        else if (!section.getEpisodes().isEmpty())
                        {
                            bonusesLayout.addView(createEpisodesSection(section));
                        }
                        else if (!section.getSummaries().isEmpty())
                        {
                            bonusesLayout.addView(getTitleView(section.getTitle()));
                            bonusesLayout.addView(createSummariesSection(section));
                        }
                        else if (!section.getCategories().isEmpty())
                        {
                            bonusesLayout.addView(getTitleView(section.getTitle()));
                            bonusesLayout.addView(createCategoriesSection(section));
                        }
                    }
                }
                else
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the issue list straight from the section data and notifies the adapter, so nothing is
     * fetched. Stickers are off and taps go to AnimatedItemClickListener.
     */
    private View createIssuesSection(BonusSectionObject section)
    {
        IssuesListLayout issuesListLayout = new IssuesListLayout(getContext());
        issuesListLayout.hasSticker = false;
        issuesListLayout.setOnItemClickListener(new AnimatedItemClickListener(getBaseActivity()));
        issuesListLayout.setIssuesTitle(section.getTitle());
        issuesListLayout.loadedIssues.addAll(section.getIssues());
        issuesListLayout.getAdapter().notifyDataSetChanged();
        return issuesListLayout;
    }

    private PodcastSummaryListLayout createSummariesSection(BonusSectionObject section)
    {
        // Built the same way as the issues section, but with no click listener and no title of its
        // own; onSuccess adds the title view before it.
        PodcastSummaryListLayout summaryListLayout = new PodcastSummaryListLayout(getContext());
        summaryListLayout.hasSticker = false;
        summaryListLayout.setSummaries(section.getSummaries());
        summaryListLayout.getAdapter().notifyDataSetChanged();
        return summaryListLayout;
    }

    private PodcastsPager createEpisodesSection(BonusSectionObject section)
    {
        PodcastsPager podcastsPager = new PodcastsPager(getContext());
        podcastsPager.setPodcastsTitle(section.getTitle());
        podcastsPager.setPodcasts(section.getEpisodes());
        return podcastsPager;
    }

    private AudioCategoriesList createCategoriesSection(BonusSectionObject section)
    {
        AudioCategoriesList audioCategoriesList = new AudioCategoriesList(getContext());
        // With a parent id, the audio screen is opened from the activity's current fragment,
        // passing the parent and subcategory ids as strings. Otherwise the activity opens it with
        // false and the item's own id. Both paths cast the host to MainFragmentActivity.
        audioCategoriesList.getAdapter().onItemClickListener = (OnItemClickListener<PodcastSubcategory>) item -> {
            if (item.getParentId() != null)
            {
                ScreensManager.openAudioScreen(((MainFragmentActivity) getBaseActivity()).getCurrentFragment(),
                                               Integer.toString(item.getParentId()), Integer.toString(item.getId()));
            }
            else
            {
                ((MainFragmentActivity) getBaseActivity())
                        .openAudioScreen(false, Integer.toString(item.getId()));
            }
        };
        audioCategoriesList.setCategories(section.getCategories());
        return audioCategoriesList;
    }

    /**
     * Builds the section header used before summaries and categories. It is full width and wraps
     * its height. Padding is 16 dp left, 10 dp top, 10 dp right and 6 dp bottom. The text is black
     * and uses the demi custom font. Its size is 20 dp converted to pixels and applied in pixel
     * units.
     */
    private CoreTextView getTitleView(String title)
    {
        CoreTextView titleView = new CoreTextView(getContext());
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                           ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setPadding(Sizes.dpToPxExt(16), Sizes.dpToPxExt(10), Sizes.dpToPxExt(10), Sizes.dpToPxExt(6));
        titleView.setTextColor(getResources().getColor(R.color.black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Sizes.dpToPxExt(20));
        titleView.setCustomFont(getContext(), getResources().getString(R.string.custom_font_demi), Typeface.NORMAL);
        titleView.setLayoutParams(tvParams);
        titleView.setText(title);
        return titleView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Same home handling as the other shelf screens: remove this fragment with a fade, then
        // pop the back stack at once. Other items return false.
        switch (item.getItemId())
        {
            case android.R.id.home:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
                        .remove(this).commit();
                getFragmentManager().popBackStackImmediate();
                return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected int getFragmentAnalyticsScreen()
    {
        return R.string.analytic_screen_mybonusesscreen;
    }

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.bonuses_fragment;
    }

    /**
     * A fixed tag, since there is only one bonuses screen.
     */
    @Override
    public String getFragmentTag()
    {
        return "BONUSES_FRAGMENT";
    }
}
