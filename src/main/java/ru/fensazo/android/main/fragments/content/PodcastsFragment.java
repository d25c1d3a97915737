/*
 * Shows the podcast episodes of one rubric (cycle) or one issue, chosen by the fragment's string
 * arguments. onViewCreated lays out the list, makes the toolbar the action bar with a white back
 * arrow, and installs an outer callback that, each time the list delivers episodes, builds the
 * playlist the item click listener plays from. It then loads from one of three sources: a rubric
 * passed as JSON, a rubric id fetched from the API first, or an issue loaded from the API when
 * online or from downloaded podcasts when offline. The home button is first offered to a fragment
 * tagged "DialogFragment" and otherwise goes back.
 */
package ru.fensazo.android.main.fragments.content;

import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.AudioPlaylist;
import com.github.gallera.corelib.models.objects.IssueObject;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.models.objects.PodcastSubcategory;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.rubricslist.PodcastsList;
import com.google.gson.Gson;

import java.util.List;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.PodcastItemClickListener;

public class PodcastsFragment extends BaseFragment {

    PodcastItemClickListener podcastItemClickListener;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.podcastLists)
    PodcastsList podcastsList;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a landscape tablet the list is centred with side margins of half the difference
        // between the screen sides. For a 1920x1200 screen that is (1920 - 1200) / 2 = 360 on each
        // side, leaving a list 1200 wide, the length of the short side.
        if (GuiUtils.isLandTablet()) {
            Point sizes = Sizes.getScreenSize();
            int margin = (Math.max(sizes.x, sizes.y) - Math.min(sizes.x, sizes.y)) / 2;
            // The cast requires the list's parent to be a LinearLayout; any other parent makes it
            // throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) podcastsList.getLayoutParams();
            params.setMargins(margin, 0, margin, 0);
            podcastsList.setLayoutParams(params);
        } else {
            // Every other device gets zero margins, so the list fills the full width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) podcastsList.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            podcastsList.setLayoutParams(params);
        }
        ((BaseActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((BaseActivity)getActivity()).getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        Drawable d = getResources().getDrawable(R.drawable.ic_back);
        d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        ab.setHomeAsUpIndicator(d);
        podcastItemClickListener = new PodcastItemClickListener(getActivity());
        podcastsList.getAdapter().setOnOpenItemClickListener(podcastItemClickListener);
        // Runs after the list has loaded episodes, so the playlist holds exactly the episodes
        // shown; a rubric id takes precedence over an issue id.
        podcastsList.outerCallback = new ResponseCallback<List<PodcastObject>>() {
            @Override
            public void onSuccess(List<PodcastObject> response) {
                {
                    if(getArguments().getString("rubricId") != null) {
                        if (getArguments().getString("episodeId") != null) {
                            // Both ids must parse as decimal integers, or parseInt throws
                            // NumberFormatException.
                            podcastsList.loadPodcast(true, Integer.parseInt(getArguments().getString("episodeId")), Integer.parseInt(getArguments().getString("rubricId")));
                            // Removing the episode id means the episode opens only on the first
                            // successful load, not again when the list reloads.
                            getArguments().remove("episodeId");
                        }
                        // Playlist type 1 is used for rubrics and type 0 for issues.
                        podcastItemClickListener.playlist = new AudioPlaylist(AudioPlaylist.CYCLE_TYPE, Integer.parseInt(getArguments().getString("rubricId")), response);
                        podcastsList.cycleId = Integer.parseInt(getArguments().getString("rubricId"));
                    } else
                    if(getArguments().getString("issueId") != null){
                        podcastItemClickListener.playlist = new AudioPlaylist(AudioPlaylist.ISSUE_TYPE, Integer.parseInt(getArguments().getString("issueId")), response);
                        podcastsList.issueId = Integer.parseInt(getArguments().getString("issueId"));
                    }
                }
            }
        };
        // A rubric passed as JSON skips the network fetch of the cycle; its id still comes from
        // the "rubricId" argument, so both arguments are expected together.
        if(getArguments().getString("rubric") != null){
            PodcastSubcategory.PodcastCycle podcastCycle = new Gson().fromJson(getArguments().getString("rubric"), PodcastSubcategory.PodcastCycle.class);

            MainApplication.getAnalyticsStrategy().openPodcastCategory(podcastCycle.getRubricSlug());

            podcastsList.getBuilder().rubricId(getArguments().getString("rubricId"));
            // Asks for up to 100 episodes per page.
            podcastsList.getBuilder().perPage(100);
            podcastsList.setRubricObject(podcastCycle);
            podcastsList.getAdapter().loadPodcasts();

            ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(getResources().getString(R.string.podcasts));
            CustomMainApplication.getAnalyticsStrategy().sendScreen(getResources().getString(R.string.analytic_screen_cyclescreen, getArguments().getString("rubricId")));
        } else
        if (getArguments().getString("rubricId") != null) {
            // With only an id, the cycle is fetched first, and the list is configured from the
            // response's own id once it arrives. The title and screen analytics below are set at
            // once, without waiting for the response.
            ApiClient.getApi().cycle(getArguments().getString("rubricId"), ProfileObject.getCurrentToken(), null, null).enqueue(new ResponseCallback<PodcastSubcategory.PodcastCycle>() {
                @Override
                public void onSuccess(PodcastSubcategory.PodcastCycle response) {
                    MainApplication.getAnalyticsStrategy().openPodcastCategory(response.getRubricSlug());

                    podcastsList.getBuilder().rubricId(Integer.toString(response.getId()));
                    podcastsList.getBuilder().perPage(100);
                    podcastsList.setRubricObject(response);
                    podcastsList.getAdapter().loadPodcasts();
                }
            });

            ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(getResources().getString(R.string.podcasts));
            CustomMainApplication.getAnalyticsStrategy().sendScreen(getResources().getString(R.string.analytic_screen_cyclescreen, getArguments().getString("rubricId")));
        } else if (getArguments().getString("issueId") != null) {
            ((CoreTextView) toolbar.findViewById(android.R.id.title)).setText(getArguments().getString("issueTitle"));
            // Offline, the list shows only podcasts stored in the local database for this issue
            // id.
            if (Connectivity.isConnected()) {
                ApiClient.getApi().issue(getArguments().getString("issueId"), ProfileObject.getCurrentToken(), "audio_episodes", "id").enqueue(new ResponseCallback<IssueObject>() {
                    @Override
                    public void onSuccess(IssueObject response) {
                        podcastsList.getAdapter().loadPodcasts(response.getAudioEpisodes());
                    }
                });
            } else {
                podcastsList.getAdapter().loadPodcasts(DbWorker.getDownloadedPodcasts(false, Integer.parseInt(getArguments().getString("issueId"))));
            }

        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home: {
                // An open dialog fragment gets the first chance to handle home; the activity goes
                // back only if the dialog is missing or returns false.
                Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag("DialogFragment");
                if (dialog!=null) {
                    if (dialog.onOptionsItemSelected(item))
                        return true;
                }
                getActivity().onBackPressed();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        String id = getArguments().getString("issueId");
        inflater.inflate(R.menu.menu_empty, menu);
        // mutate() gives each icon its own drawable state, so the white tint does not carry over
        // to other uses of the same drawable.
        for (int i = 0; i < menu.size(); i++) {
            Drawable d = menu.getItem(i).getIcon();
            if (d != null) {
                d.mutate();
                d.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        // Returns -1 instead of a screen resource; both rubric branches of onViewCreated send
        // their own screen name, which includes the rubric id.
        return -1;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_podcasts;
    }

    @Override
    public String getFragmentTag() {
        return "PODCASTS_FRAGMENT";
    }

    @Override
    public boolean hasHome() {
        return true;
    }
}
