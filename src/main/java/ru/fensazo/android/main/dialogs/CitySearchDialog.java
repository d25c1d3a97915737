/*
 * Provides a search dialog that asks the city autocomplete API for up to 20 matches per page,
 * starting at the given offset, and shows each result as a row with city and region. The base
 * SearchDialog drives the searching and paging through getCall and getItems; this class supplies
 * the request, the row layout and the binding.
 */
package ru.fensazo.android.main.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.models.objects.CitySearchResult;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.baseviews.EmptySpaceClickListener;
import com.github.gallera.corelib.widgets.blocks.search.searchbar.SearchDialog;

import java.util.List;

import retrofit2.Call;

import ru.fensazo.android.R;

public final class CitySearchDialog extends SearchDialog<List<CitySearchResult>, CitySearchResult, CitySearchDialog.ViewHolder> {

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_search_geo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogBody = super.onCreateView(inflater, container, savedInstanceState);
        // Adds line dividers between rows, and a tap on empty list space hides the dialog.
        recyclerView.addItemDecoration(new LineDecor(getActivity()));
        EmptySpaceClickListener.setOn(recyclerView, getActivity(), v -> hide());
        return dialogBody;
    }

    @Override
    public Call<List<CitySearchResult>> getCall(String partnerId, String searchString, int offset) {
        // The partner id must be numeric, because a non-numeric value makes Integer.parseInt throw
        // NumberFormatException; a null id is sent as null. The page size is fixed at 20, and the
        // offset chooses the page.
        return ApiClient.getApi().cityAutocomplete(searchString, partnerId != null ? Integer.parseInt(partnerId): null, null, 20, offset);
    }

    @Override
    public Call<List<CitySearchResult>> getCall(String searchString, int offset) {
        return ApiClient.getApi().cityAutocomplete(searchString, null, null, 20, offset);
    }


    @Override
    protected ViewHolder createSuggestionViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_search_location, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public List<CitySearchResult> getItems(List<CitySearchResult> response) {
        // The API response already is the list of suggestions, so it is returned as it is.
        return response;
    }

    /**
     * Finds the city and region text views once in the constructor; bind then only sets their text
     * for each result.
     */
    protected class ViewHolder extends SearchDialog<List<CitySearchResult>, CitySearchResult, ViewHolder>.SuggestionViewHolder {
        private CoreTextView cityTextView, regionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            cityTextView = (CoreTextView) itemView.findViewById(R.id.city_text_view);
            regionTextView = (CoreTextView) itemView.findViewById(R.id.region_text_view);
        }

        @Override
        protected void bind(CitySearchResult object) {
            cityTextView.setText(object.name);
            regionTextView.setText(object.region);
        }
    }
}
