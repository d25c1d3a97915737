/*
 * Connects a MyPodcastsFragment to its views: the constructor looks up the podcasts list and the
 * empty-state view by id in the given root, casts them and stores them in the fragment's fields,
 * and unbind clears those fields again.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList;

import ru.fensazo.android.R;

public class MyPodcastsFragment_ViewBinding implements Unbinder {
    private MyPodcastsFragment target;

    public MyPodcastsFragment_ViewBinding(MyPodcastsFragment target, View source) {
        this.target = target;

        target.podcastsList = Utils.findRequiredViewAsType(source, R.id.my_podcasts, "field 'podcastsList'", MyPodcastsList.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    }

    @Override
    public void unbind() {
        MyPodcastsFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.podcastsList = null;
        target.emptyLayout = null;
    }
}
