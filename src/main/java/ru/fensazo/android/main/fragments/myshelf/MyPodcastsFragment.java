/*
 * Shows the user's podcasts in one of two modes, chosen by the boolean "downloads" argument:
 * podcasts stored on the device, read from DbWorker, or liked podcasts loaded through the list's
 * builder when online. onViewCreated binds the views, registers with the default EventBus and
 * fills the list, and onDestroyView unregisters, so the event handlers only touch the list while
 * its view exists. Each handler first checks the mode, then removes, reloads, clears or appends
 * items through the list's adapter to follow likes, deletions and finished downloads posted on the
 * bus.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gallera.corelib.backlib.events.DeleteAllEvent;
import com.github.gallera.corelib.backlib.events.DeleteAllStoredEvent;
import com.github.gallera.corelib.backlib.events.PodcastDislikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastLikeEvent;
import com.github.gallera.corelib.backlib.events.PodcastUnlikeEvent;
import com.github.gallera.corelib.backlib.events.RemovePodcastEvent;
import com.github.gallera.corelib.backlib.events.SourceTypes;
import com.github.gallera.corelib.backlib.events.SuccessEvent;
import com.github.gallera.corelib.backlib.events.TabChangeEvent;
import com.github.gallera.corelib.models.objects.PodcastObject;
import com.github.gallera.corelib.storage.db.DbWorker;
import com.github.gallera.corelib.storage.db.cursors.ContentIterator;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;
import com.github.gallera.corelib.widgets.blocks.rubricslist.MyPodcastsList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.R;
import ru.fensazo.android.utils.guiutils.PodcastItemClickListener;

public class MyPodcastsFragment extends Fragment {

    /**
     * Возвращает новый экземпляр фрагмента
     *
     * @param isDownloads true, если нужно создать фрагмент для скачанных выпусков, false, если для избранных
     * @return фрагмент
     */
    public static MyPodcastsFragment newInstance(boolean isDownloads) {
        // The mode is stored in the arguments bundle so it survives fragment recreation; every
        // reader takes false as the default, which means liked-podcast mode.
        MyPodcastsFragment fragment = new MyPodcastsFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("downloads", isDownloads);
        fragment.setArguments(bundle);

        return fragment;
    }

    @BindView(R.id.my_podcasts)
    MyPodcastsList podcastsList;

    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_podcasts, container, false);
    }

    /**
     * Ивент на удаление всех скачанных подкастов
     * @param event объект события
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEvent(DeleteAllEvent event) {
        // Only podcast deletions matter here. In downloads mode the list is emptied and its
        // builder reset to page 1; onViewCreated sets the builder to null in this mode, hence the
        // null check. In liked mode the list is reloaded instead.
        if (event.getContentType() == ContentIterator.ContentType.PODCASTS) {
            if (getArguments().getBoolean("downloads", false)) {
                if (podcastsList.getBuilder() != null) {
                    podcastsList.getBuilder().page(1);
                }
                podcastsList.getAdapter().clearPodcasts();
            } else {
                podcastsList.getAdapter().reloadPodcasts();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ивент на удаление подкаста из хранилища
     * @param event объект события
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removePodcastEvent(RemovePodcastEvent event) {
        // Single deletions from storage concern only the downloads list, so liked mode ignores
        // them.
        if (!getArguments().getBoolean("downloads", false)) {
            return;
        }

        podcastsList.getAdapter().removePodcast(event.getObjectId());
    }


    /**
     * Ивент на удаление подкаста из избранного
     * @param event объект события
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unfavPodcastEvent(PodcastDislikeEvent event) {
        // Dislikes, and unlikes in the next handler, drop the podcast from the liked list by id;
        // downloads mode ignores both.
        if (getArguments().getBoolean("downloads", false)) {
            return;
        }

        podcastsList.getAdapter().removePodcast(event.getPodcastId());
    }

    /**
     * Ивент на снятие лайка с подкаста
     *
     * @param event объект события
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unfavPodcastEvent(PodcastUnlikeEvent event) {
        if (getArguments().getBoolean("downloads", false)) {
            return;
        }

        podcastsList.getAdapter().removePodcast(event.getPodcastId());
    }

    /**
     * Ивент на лайк подкаста
     * @param event объект события
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void favPodcastEvent(PodcastLikeEvent event) {
        if (getArguments().getBoolean("downloads", false)) {
            return;
        }

        // A new like reloads the whole liked list rather than inserting one item.
        podcastsList.getAdapter().reloadPodcasts();
    }

    /**
     * Ивент на удаление всех выпусков из хранилища
     * @param event объект события
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeStoredEvent(DeleteAllStoredEvent event) {
        if (event.getContentType() == ContentIterator.ContentType.PODCASTS) {
            if (getArguments().getBoolean("downloads", false)) {
                if (podcastsList.getBuilder() != null) {
                    podcastsList.getBuilder().page(1);
                }
                podcastsList.getAdapter().clearPodcasts();
            } else {
                // Without a connection the liked list cannot be reloaded, so it is cleared,
                // matching the offline branch of onViewCreated.
                if (Connectivity.isConnected()) {
                    podcastsList.getAdapter().reloadPodcasts();
                } else {
                    podcastsList.getAdapter().clearPodcasts();
                }
            }
        }
    }

    /**
     * Ивент на успешную загрузку подкаста
     * @param event объект события
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successEvent(SuccessEvent event) {
        if (!getArguments().getBoolean("downloads", false)) {
            return;
        }

        // Only podcast downloads count. If the podcast is already shown, just its row is redrawn
        // and the method returns; otherwise it is read from DbWorker and appended. Example: with
        // three items shown, the new podcast lands at index 3 and notifyItemInserted(3) is sent.
        if (event.getSourceType() == SourceTypes.PODCAST_TYPE) {
            if (podcastsList.podcasts != null) {
                for (int i = 0; i < podcastsList.podcasts.size(); i++) {
                    Object object = podcastsList.podcasts.get(i);
                    if (object instanceof PodcastObject && ((PodcastObject) object).getId() == event.getObjectId()) {
                        podcastsList.getAdapter().notifyItemChanged(i);
                        return;
                    }
                }
            }

            podcastsList.podcasts.add(DbWorker.getPodcast(event.getObjectId()));
            podcastsList.getAdapter().notifyItemInserted(podcastsList.podcasts.size() - 1);
            // The list may have been hidden as empty in onViewCreated, so it is shown again after
            // an insert.
            podcastsList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Registration comes after binding, so handlers, which run on the main thread, find
        // podcastsList already set.
        EventBus.getDefault().register(this);


        // Tapping the empty-state view posts a TabChangeEvent on the default bus.
        emptyLayout.setOnClickListener(view1 -> EventBus.getDefault().post(new TabChangeEvent()));

        podcastsList.setOnItemClickListener(new PodcastItemClickListener(getActivity()));

        if (getArguments().getBoolean("downloads", false)) {
            // Downloads mode has no builder; items come only from the database here and from later
            // SuccessEvents. An empty result hides the list.
            podcastsList.setBuilder(null);
            podcastsList.getAdapter().setAdditionalPodcasts(DbWorker.getDownloadedPodcasts(true));
            if (podcastsList.getAdapter().getItemCount() == 0) {
                podcastsList.setVisibility(View.GONE);
            }
        } else {
            // Liked mode filters the builder with like(1) and loads only when online; offline the
            // list is hidden.
            podcastsList.getBuilder().like(1);
            if (Connectivity.isConnected()) {
                podcastsList.getAdapter().loadPodcasts();
            } else {
                podcastsList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are removed stops events from reaching a list that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        podcastsList.removeAllViews();
        super.onDestroyView();
    }
}
