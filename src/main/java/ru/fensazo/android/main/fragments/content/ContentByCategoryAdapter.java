/*
 * Two RecyclerView adapters turn a list of ContentSection objects into rows, each with a title, a
 * hidden sticker, a "more" control and a nested list. SummaryCategoryAdapter fills a
 * PodcastSummaryListLayout with the section's podcasts, and CyclesCategoryAdapter fills a
 * PodcastCyclesListLayout with its cycles. Each bind also hands the nested list a request builder
 * keyed by the section's audio category id, so it can load more of that section. Both adapters
 * keep the caller's list by reference and pass the row index of a tap on "more" to the listener
 * given at construction. The two holders share view ids, including R.id.cyclesLayout, and each
 * leaves the nested-list field it does not use null.
 */
package ru.fensazo.android.main.fragments.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gallera.corelib.models.objects.ContentSection;
import com.github.gallera.corelib.models.requests.content.CyclesRequest;
import com.github.gallera.corelib.utils.other.OnItemClickListener;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.util.List;

import ru.fensazo.android.MainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.podcasts.PodcastCyclesListLayout;
import ru.fensazo.android.podcasts.PodcastSummaryListLayout;

/**
 * Holds no state of its own and only groups the static adapter and holder classes below.
 */
public class ContentByCategoryAdapter {

    public static class SummaryCategoryAdapter extends RecyclerView.Adapter<PodcastSummaryListItemHolder>{
        List<ContentSection> categories;
        public OnItemClickListener moreClickListener;

        public SummaryCategoryAdapter(List<ContentSection> categories, OnItemClickListener moreClickListener){
            this.categories = categories;
            this.moreClickListener = moreClickListener;
        }

        /**
         * Empties the same list object the caller passed in, so the caller's list is cleared too,
         * then redraws every row.
         */
        public void clear(){
            categories.clear();
            notifyDataSetChanged();
        }

        @Override
        public PodcastSummaryListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_summary_subcategory, parent, false);
            return new PodcastSummaryListItemHolder(v);
        }

        @Override
        public void onBindViewHolder(PodcastSummaryListItemHolder holder, final int position) {
            holder.title.setText(categories.get(position).getTitle());
            holder.sticker.setVisibility(View.GONE);

            // The lambda captures the position at bind time, so a tap reports the index this row
            // had when it was last bound.
            holder.more.setOnClickListener(view -> moreClickListener.onItemClick(position));
            // The podcasts already held by the section are shown first, and later pages are
            // requested sorted by MagazinesFragment.DATE.
            holder.podcastSummariesListLayout.setSummaries(categories.get(position).getPodcasts());
            // Further pages for this row come from the section's audio category id.
            holder.podcastSummariesListLayout.setBuilder(MainApplication.contentManager.loadSummariesBuilder(categories.get(position).getAudioCategory().id, MagazinesFragment.DATE));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
        
    }

    public static class CyclesCategoryAdapter extends RecyclerView.Adapter<PodcastSubcategoryItemHolder>{
        List<ContentSection> categories;
        public OnItemClickListener moreClickListener;

        public CyclesCategoryAdapter(List<ContentSection> categories, OnItemClickListener moreClickListener){
            this.categories = categories;
            this.moreClickListener = moreClickListener;
        }

        @Override
        public PodcastSubcategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_podcast_subcategory, parent, false);
            return new PodcastSubcategoryItemHolder(v);
        }

        @Override
        public void onBindViewHolder(PodcastSubcategoryItemHolder holder, final int position) {
            holder.title.setText(categories.get(position).getTitle());
            holder.sticker.setVisibility(View.GONE);

            holder.more.setOnClickListener(view -> moreClickListener.onItemClick(position));
            holder.podcastCyclesListLayout.setCycles(categories.get(position).getCycles());
            // Unlike the summary rows, further cycles are requested through a fresh
            // CyclesRequest.Builder filtered by the section's audio category id as subcategory.
            holder.podcastCyclesListLayout.setBuilder(new CyclesRequest.Builder().subcategory(categories.get(position).getAudioCategory().id));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

    }

    /**
     * Holder for cycles rows, and also the parent of the summary holder, which reuses its title,
     * sticker and more fields.
     */
    public static class PodcastSubcategoryItemHolder extends RecyclerView.ViewHolder {
        CoreTextView title;
        RelativeLayout sticker;
        CoreTextView more;
        PodcastCyclesListLayout podcastCyclesListLayout;
        PodcastSummaryListLayout podcastSummariesListLayout;

        public PodcastSubcategoryItemHolder(View itemView) {
            super(itemView);
            title = (CoreTextView) itemView.findViewById(R.id.title);
            sticker = (RelativeLayout) itemView.findViewById(R.id.sticker);
            more = (CoreTextView) itemView.findViewById(R.id.more);
            // If the view under R.id.cyclesLayout is not a PodcastCyclesListLayout, the cast
            // throws, the exception is swallowed and the field stays null.
            try {
                podcastCyclesListLayout = (PodcastCyclesListLayout) itemView.findViewById(R.id.cyclesLayout);
            } catch (Exception e) {
                // ignored
            }
            // Cycles rows never use the summary list.
            podcastSummariesListLayout = null;
        }
    }

    /**
     * The parent constructor runs first, so its cycles cast is also attempted on this row's layout
     * and any failure is swallowed there. The lookups below repeat the parent's and overwrite the
     * same fields.
     */
    public static class PodcastSummaryListItemHolder extends PodcastSubcategoryItemHolder {
        public PodcastSummaryListItemHolder(View itemView) {
            super(itemView);
            title = (CoreTextView) itemView.findViewById(R.id.title);
            sticker = (RelativeLayout) itemView.findViewById(R.id.sticker);
            more = (CoreTextView) itemView.findViewById(R.id.more);
            // The sticker is hidden here at creation as well as on every bind.
            sticker.setVisibility(View.GONE);

            podcastSummariesListLayout = (PodcastSummaryListLayout) itemView.findViewById(R.id.cyclesLayout);
            // Only the summary list is set, so code that reads podcastCyclesListLayout from this
            // holder gets null.
            podcastCyclesListLayout = null;
        }
    }
}
