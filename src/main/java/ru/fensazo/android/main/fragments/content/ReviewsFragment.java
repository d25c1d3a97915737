package ru.fensazo.android.main.fragments.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.models.objects.SummaryReview;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

/**
 * All reviews of a summary (argument "summaryId"), the "more reviews" screen of SummaryFragment.
 * Reviews are loaded a page at a time (GET v3/audio-episode-review) as the list nears its end and
 * shown with ReviewHolder rows, in a list placed into a plain container.
 */
public class ReviewsFragment extends BaseFragment {

    private static final int PER_PAGE = 20;

    private final List<SummaryReview> reviews = new ArrayList<>();
    private RecyclerView list;
    private int loadedPage = 0;
    private int pageCount = 1;
    private boolean loading = false;

    @Override
    public String getFragmentTag() {
        return "REVIEWS_FRAGMENT";
    }

    @Override
    protected int getFragmentAnalyticsScreen() {
        return -1;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_main_empty;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = new RecyclerView(getContext());
        ((ViewGroup) view).addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new ReviewsAdapter());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for when one of the last three rows shows.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() > reviews.size() - 4) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || loadedPage >= pageCount) {
            return;
        }
        loading = true;
        ApiClient.getApi().audioEpisodeReviews(Integer.toString(getArguments().getInt("summaryId")),
                ProfileObject.getCurrentToken(), PER_PAGE, loadedPage + 1)
                .enqueue(new ResponseCallback<List<SummaryReview>>() {
                    @Override
                    public void onSuccess(List<SummaryReview> data) {
                        loadedPage++;
                        if (data != null && list != null) {
                            int start = reviews.size();
                            reviews.addAll(data);
                            list.getAdapter().notifyItemRangeInserted(start, data.size());
                        }
                    }

                    @Override
                    public void onSuccess(List<SummaryReview> data, int pagesCnt, int totalCount) {
                        pageCount = pagesCnt;
                        onSuccess(data);
                    }

                    @Override
                    public void releaseUi() {
                        loading = false;
                    }
                });
    }

    private class ReviewsAdapter extends RecyclerView.Adapter<ReviewHolder> {

        @NonNull
        @Override
        public ReviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_layout, parent, false);
            return new ReviewHolder(view, getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull ReviewHolder holder, int position) {
            holder.bind(reviews.get(position));
        }

        @Override
        public int getItemCount() {
            return reviews.size();
        }
    }
}
