/*
 * Full-screen search dialog that turns each edit of the query text into a paged request, merges
 * the results into one deduplicated suggestion list and shows it in a RecyclerView. Text changes
 * restart at page 1 through applyFilter, and scrolling near the end moves to the next page. Both
 * paths go through loadSuggestions, which cancels the previous call and enqueues a new one built
 * by the subclass's getCall. The mLoading and mPaginationFinished flags are shared by the scroll
 * listener and the response callback, so a further page is not requested while one is in flight or
 * after an empty page. Choosing a row, or confirming the query from the keyboard, reports to the
 * listener and then hides the dialog.
 */
package com.github.gallera.corelib.widgets.blocks.search.searchbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Optional;
import butterknife.Unbinder;

import com.github.gallera.corelib.R2;
import com.github.gallera.corelib.apiclient.ContextedResponseCallback;
import com.github.gallera.corelib.backlib.events.SwitchFragmentEvent;
import com.github.gallera.corelib.widgets.baseviews.BaseFullscreenDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Subclasses supply the request, the conversion of a response into items, the layout and the row
 * view holder; VH is tied to this dialog's inner holder class so each holder can reach the shared
 * click listener.
 */
public abstract class SearchDialog<Response, Item,
        VH extends SearchDialog<Response, Item, VH>.SuggestionViewHolder>
        extends BaseFullscreenDialog {

    /**
     * Besides its name, this value is the fallback delay in milliseconds before hiding after an
     * editor action when hideDelay is not positive.
     */
    public static final int COUNT = 20;
    @BindView(R2.id.search_edit_text)
    protected EditText mSearchEditText;
    @BindView(R2.id.search_recycler_view)
    protected RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Holds the most recent request so the next loadSuggestions can cancel it; it becomes null
     * when a subclass returns no call.
     */
    Call call;
    public String mHintText;
    protected OnSuggestionChooseListener<Item> mOnSuggestionChooseListener;
    protected boolean mLoading = false;
    protected boolean mPaginationFinished = false;
    protected int mCurrentPage = 1;
    /**
     * Only editor actions check this length; loading itself skips just blank queries.
     */
    protected final int minimumQueryLength = 2;
    protected ArrayList<Item> mCurrentSuggestions = new ArrayList<>();
    protected SuggestionsAdapter mRecyclerViewAdapter;
    /**
     * Delay in milliseconds before hiding after an editor action; zero or less falls back to
     * COUNT.
     */
    protected int hideDelay = -1;
    private String mCurrentQuery;
    /**
     * Maps the clicked row back to its layout position and reports that item with the current
     * query, checking the position against the list size first. The dialog hides even when no
     * listener is set or the position is out of range.
     */
    protected final View.OnClickListener onSuggestionClickListener = view -> {
        if (mOnSuggestionChooseListener != null) {
            if (recyclerView != null && mCurrentSuggestions != null) {
                int position = recyclerView.getChildLayoutPosition(view);
                if (position < mCurrentSuggestions.size()) {
                    mOnSuggestionChooseListener.onChoose(mCurrentSuggestions.get(
                            recyclerView.getChildLayoutPosition(view)), mCurrentQuery);
                }
            }
        }
        hide();
    };

    @OnClick(R2.id.clear_button)
    void clearQuery() {
        // Only non-empty text is cleared; the resulting text change sets the query to empty, and
        // loadSuggestions then sends nothing.
        if (mSearchEditText.getText().length() != 0) {
            mSearchEditText.setText("");
        }
    }

    @OnEditorAction(R2.id.search_edit_text)
    protected boolean onSearchEditorAction(int actionId) {
        // Queries shorter than two characters are not submitted, and returning false leaves the
        // action to the editor.
        if (mCurrentQuery.length() < minimumQueryLength) {
            return false;
        }
        if (actionId == 666 || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            if (mOnSuggestionChooseListener != null) {
                mOnSuggestionChooseListener.onChoose(null, mCurrentQuery);
            }
            // Hiding is posted rather than done at once; with hideDelay unset the wait is COUNT,
            // 20 ms.
            new Handler().postDelayed(this::hide,
                    hideDelay>0? hideDelay: COUNT);
            return true;
        } else {
            return false;
        }
    }

    @OnTextChanged(R2.id.search_edit_text)
    void queryChanged(Editable s) {
        // Each edit restarts pagination: the end flag is reset and applyFilter goes back to page
        // 1, whose response clears the list.
        mCurrentQuery = s.toString();
        // Raised before the request so the scroll listener cannot ask for a later page of the old
        // query; for a blank query no request is made and it stays true until the next non-blank
        // edit.
        mLoading = true;
        mPaginationFinished = false;
        applyFilter();
    }

    /**
     * Any fragment switch posted on the bus closes the dialog, but only while it is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchFragmentEvent(SwitchFragmentEvent event) {
        if (isAdded()) {
            hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before the hint, adapter and initial text are touched, and this bus
        // registration is matched by the unregister in onDestroyView.
        View view = View.inflate(getContext(), getLayoutRes(), null);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        if (mHintText != null) {
            mSearchEditText.setHint(mHintText);
        }
        mRecyclerViewAdapter = createAdapter();
        LinearLayoutManager man = createLayoutManager();
        recyclerView.setLayoutManager(man);
        recyclerView.setAdapter(mRecyclerViewAdapter);

        // Only when no query is held yet is it taken from the "query" argument, defaulting to
        // empty; a recreated view keeps the query it had.
        if (mCurrentQuery == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurrentQuery = bundle.getString("query");
            }
            if (mCurrentQuery == null) {
                mCurrentQuery = "";
            }
            mSearchEditText.setText(mCurrentQuery);
        }
        // Also covers a recreated view, where the setText above is skipped and so no text change
        // starts a load.
        applyFilter();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Log.d("", "abb is loading "+ mLoading);
                Log.d("", "abb last visible position  "+man.findLastVisibleItemPosition());
                Log.d("", "abb item counts  "+mRecyclerViewAdapter.getItemCount());
                if (!mPaginationFinished && !mLoading) {

                    // When the last visible row is within three of the end, e.g. row 17 with 20
                    // items (17 >= 20 - 3), the next page is requested; mLoading, set again in
                    // loadSuggestions, blocks repeats until the callback clears it.
                    if (man.findLastVisibleItemPosition()
                            >= mRecyclerViewAdapter.getItemCount() - 3) {
                        mCurrentPage++;
                        loadSuggestions();
                    }
                }
            }
        });

        return view;
    }

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views, which is why onResume checks mSearchEditText for null.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected SuggestionsAdapter createAdapter() {
        return new SuggestionsAdapter();
    }

    protected abstract VH createSuggestionViewHolder(ViewGroup viewGroup);

    protected abstract Call<Response> getCall(String query, int page);

    protected abstract Call<Response> getCall(String searchType, String query, int page);

    protected abstract Collection<Item> getItems(Response response);

    protected abstract int getLayoutRes();

    public void onFragmentResume() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the soft keyboard are requested on each resume, but only when a context and
        // the field exist.
        if (getContext() != null && mSearchEditText != null) {
            mSearchEditText.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void applyFilter() {

        mCurrentPage = 1;
        loadSuggestions();
    }

    private void loadSuggestions() {
        // Blank queries send nothing and leave the list as it is.
        if (mCurrentQuery.trim().isEmpty()) {
            return;
        }
        // Cancelling the earlier call keeps an old response from landing after a newer query.
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        // A subclass may return null, in which case nothing is loaded and mLoading keeps its
        // previous value.
        Call<Response> call = getCall(mCurrentQuery, mCurrentPage);
        this.call = call;
        if (call == null) {
            return;
        }
        mLoading = true;
        call.enqueue(new ContextedResponseCallback<Response>(getContext()) {
            @Override
            public void releaseUi() {

            }

            @Override
            public void onSuccess(Response resp) {
                // Page 1 replaces the list, later pages append to it.
                if (mCurrentPage == 1) {
                    mCurrentSuggestions.clear();
                }
                Collection<Item> items =getItems(resp);
                // An empty or missing page marks the end, so the scroll listener stops requesting
                // more.
                if (items == null || items.size() == 0) {
                    mPaginationFinished = true;
                } else {
                    mCurrentSuggestions.addAll(items);
                    // Deduplicates by the Item's equals/hashCode, keeping the first occurrence
                    // and the response order.
                    Set<Item> s = new LinkedHashSet<>();
                    s.addAll(mCurrentSuggestions);
                    mCurrentSuggestions.clear();
                    mCurrentSuggestions.addAll(s);
                }
                // A successful response clears mLoading. A failed, not cancelled request clears it
                // too.
                mLoading = false;
                mRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(Response resp, int pageCount) {
                // Responses for a page beyond the reported page count are dropped without touching
                // the list or mLoading.
                if (mCurrentPage>pageCount) {
                    return;
                }
                onSuccess(resp);
            }

            @Override
            public void onError(int responseCode, String error) {
                // Checks the call captured for this request, so a cancelled request changes
                // neither the page nor the flag.
                if (call.isCanceled()) {
                    return;
                }
                // Rolls the page back so the next scroll retries the same page; page 1 is never
                // decremented.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                mLoading = false;
            }
        });
    }

    public void setOnSuggestionChooseListener(OnSuggestionChooseListener<Item> onSuggestionChooseListener) {
        mOnSuggestionChooseListener = onSuggestionChooseListener;
    }

    @Override
    @OnClick(R2.id.back_button)
    @Optional
    public void hide() {
        super.hide();
    }

    /**
     * item is null when the query was submitted from the keyboard rather than picked from the
     * list.
     */
    public interface OnSuggestionChooseListener<Item> {
        void onChoose(Item item, String query);
    }

    public abstract class SuggestionViewHolder extends RecyclerView.ViewHolder {
        protected SuggestionViewHolder(View iv) {
            super(iv);
            // Every row shares the dialog's listener, which resolves the item from the row's
            // position.
            itemView.setOnClickListener(onSuggestionClickListener);
        }

        protected abstract void bind(Item item);
    }

    public class SuggestionsAdapter extends RecyclerView.Adapter<VH> {

        protected SuggestionsAdapter() {

        }

        @Override
        public int getItemCount() {
            return mCurrentSuggestions.size();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createSuggestionViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(VH holder, int i) {
            // Positions past the list are left unbound.
            if (i < mCurrentSuggestions.size()) {
                holder.bind(mCurrentSuggestions.get(i));
            }
        }
    }
}
