/*
 * Binds PodcastsHistoryFragment's two view fields to views in the source view by id, and nulls
 * them again on unbind. It serves as the Unbinder that the fragment stores.
 */
package ru.fensazo.android.main.fragments.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList;

import ru.fensazo.android.R;

public class PodcastsHistoryFragment_ViewBinding implements Unbinder
{
    private PodcastsHistoryFragment target;

    public PodcastsHistoryFragment_ViewBinding(PodcastsHistoryFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType fails if the view is missing or of another type. The quoted field
        // name is used in that failure message.
        target.podcastsList = Utils.findRequiredViewAsType(source, R.id.my_podcasts, "field 'podcastsList'", MyPodcastsList.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    }

    @Override
    public void unbind()
    {
        // Nulling target after reading it makes unbind one-shot: a second call finds null and
        // throws.
        PodcastsHistoryFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.podcastsList = null;
        target.emptyLayout = null;
    }
}
