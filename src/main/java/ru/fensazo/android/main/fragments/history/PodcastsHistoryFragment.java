/*
 * Shows the podcast listening history as a single list. After the views are bound, the list's
 * builder is put in history mode and sorted by opened_at. Podcasts load only when the device is
 * online; offline, an empty list is hidden. Tapping the empty layout posts a TabChangeEvent on the
 * default EventBus. The Unbinder kept here is released in onDestroyView.
 */
package ru.fensazo.android.main.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.gallera.corelib.backlib.events.TabChangeEvent;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.PodcastItemClickListener;

public class PodcastsHistoryFragment extends Fragment
{
    @BindView(R.id.my_podcasts)
    MyPodcastsList podcastsList;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    private Unbinder unbinder;

    public static PodcastsHistoryFragment newInstance()
    {
        return new PodcastsHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_my_podcasts, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first because every line below uses the bound fields; the returned
        // unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        emptyLayout.setOnClickListener(v -> EventBus.getDefault().post(new TabChangeEvent()));

        // The builder is configured before loadPodcasts so the request uses history mode and the
        // opened_at sort.
        podcastsList.getBuilder().history(1);
        podcastsList.getBuilder().sort("opened_at");
        podcastsList.setOnItemClickListener(new PodcastItemClickListener(getActivity()));
        // Offline, nothing is loaded, and the list is hidden only if it holds no items.
        if (Connectivity.isConnected())
        {
            podcastsList.getAdapter().loadPodcasts();
        }
        else if (podcastsList.getAdapter().getItemCount() == 0)
        {
            podcastsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Views are cleared before unbinding because unbind sets podcastsList to null. The
        // unbinder is then nulled so a second onDestroyView cannot call unbind again, which would
        // throw IllegalStateException.
        podcastsList.removeAllViews();
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

}
