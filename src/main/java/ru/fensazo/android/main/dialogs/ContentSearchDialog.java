/*
 * Search dialog for content: it shows autocomplete suggestions from the API and, when one is
 * chosen or a query is submitted, opens a search results fragment in the current main activity.
 * The two static onOptionsItemSelected overloads are the entry points from an activity menu or a
 * tab fragment menu. They open either this dialog or the QR scanner, which first needs camera
 * permission. Suggestions come from getCall, pass unchanged through getItems, and are shown by
 * SuggestionsAdapter, which appends one extra shadow row after the last suggestion. On Lollipop
 * and later the dialog's root view is revealed with a circular animation on its first layout.
 */
package ru.fensazo.android.main.dialogs;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.backlib.events.ViewClickEvent;
import com.github.gallera.corelib.models.objects.AutocompleteSearchResult;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.utils.qrscanner.QrScannerActivity;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.search.searchbar.SearchDialog;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import ru.fensazo.android.BaseActivity;
import ru.fensazo.android.CustomMainApplication;
import ru.fensazo.android.R;
import ru.fensazo.android.activity.MainFragmentActivity;
import ru.fensazo.android.search.SearchResultsFragment;
import ru.fensazo.android.search.SearchResultsPresenter;
import ru.fensazo.android.tabbar.fragments.BaseTabFragment;
import ru.fensazo.android.utils.guiutils.FragmentWorker;

public class ContentSearchDialog extends SearchDialog<List<AutocompleteSearchResult>, AutocompleteSearchResult, ContentSearchDialog.ViewHolder> {
    /**
     * Sets a 280 ms hide delay and a chooser listener. The listener opens the results 300 ms
     * later, a little after that hide delay, and uses whatever activity is current when the
     * runnable fires, not one captured now.
     */
    public ContentSearchDialog() {
        super();
        hideDelay = 280;
        setOnSuggestionChooseListener((searchResult, query) -> {
            // A chosen suggestion wins over the typed text: choosing a result named "Books" after
            // typing "boo" searches for "Books". With no suggestion, the raw query is used.
            final String queryRes = searchResult != null ? searchResult.name : query;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchResultsFragment fragment = new SearchResultsFragment();
                    fragment.setPresenter(new SearchResultsPresenter(BaseActivity.getCurrentActivity()));
                    Bundle bundle = new Bundle();
                    bundle.putString("query", queryRes);
                    fragment.setArguments(bundle);
                    // The current activity must be a MainFragmentActivity when the runnable fires,
                    // or this cast throws ClassCastException; the results fragment is added over
                    // its current fragment.
                    FragmentWorker.addFragmentDubAllowed(((MainFragmentActivity)BaseActivity.getCurrentActivity()).getCurrentFragment(), fragment);
                    CustomMainApplication.getAnalyticsStrategy().searchQuery(queryRes);
                }
            }, 300);
        });
    }

    /**
     * Returns true only when the permission is granted; any other result gives false.
     */
    private static boolean checkPermission(BaseActivity act, String permission) {
        int result = ActivityCompat.checkSelfPermission(act, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the search and QR menu items for an activity and returns true for both, even when it
     * only shows the no-connection dialog or only asks for permission; any other item returns
     * false.
     */
    public static boolean onOptionsItemSelected(BaseActivity act, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                // The click event is posted before the connectivity check, so it is sent even when
                // offline.
                EventBus.getDefault().post(new ViewClickEvent("search"));
                if (Connectivity.isConnected()) {
                    CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_searchstringscreen);
                    new ContentSearchDialog().show(act);
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
                return true;
            case R.id.qr_scan:
                EventBus.getDefault().post(new ViewClickEvent("QR"));
                // Without camera permission, this call only requests it with request code 16 and
                // returns; the scanner opens only on a later tap once permission is granted.
                if (!checkPermission(act, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, 16);
                    return true;
                }
                Intent intent = new Intent(act, QrScannerActivity.class);
                act.startActivity(intent);
                CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_qrscannerscreen);
                return true;
        }

        return false;
    }

    /**
     * Same behaviour for a tab fragment, except that no ViewClickEvent is posted and the dialog is
     * shown from the fragment; the permission request and the scanner launch go through the
     * fragment's BaseActivity.
     */
    public static boolean onOptionsItemSelected(BaseTabFragment fragment, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                if (Connectivity.isConnected()) {
                    CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_searchstringscreen);
                    new ContentSearchDialog().show(fragment);
                } else {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
                return true;
            case R.id.qr_scan:
                if (!checkPermission(fragment.getBaseActivity(), Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(fragment.getBaseActivity(), new String[]{Manifest.permission.CAMERA}, 16);
                    return true;
                }
                Intent intent = new Intent(fragment.getBaseActivity(), QrScannerActivity.class);
                fragment.getBaseActivity().startActivity(intent);
                CustomMainApplication.getAnalyticsStrategy().sendScreen(R.string.analytic_screen_qrscannerscreen);
                return true;
        }

        return false;
    }


    @Override
    protected SuggestionsAdapter createAdapter() {
        return new SuggestionsAdapter();
    }

    @Override
    protected ViewHolder createSuggestionViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_search_content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        //Circular reveal of the dialog from the top right corner
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed on the first call so the reveal plays once, not on every later
                    // relayout.
                    v.removeOnLayoutChangeListener(this);

                    //reveal center
                    int x = Sizes.getScreenSize().x;
                    int y = 0;
                    int max_x = Sizes.getScreenSize().x;
                    int max_y = getView().getHeight();
                    //radius of animation
                    float startRadius = 0;
                    // Half the larger side plus the larger distance to the far edges; with the
                    // centre at the top-right corner, the second term is the view height. Example:
                    // width 1080 and height 1600 give 1600 / 2 + max(0, 1600) = 2400 px, with
                    // integer division done before conversion to float.
                    float endRadius = Math.max(max_x, max_y) / 2 + Math.max(max_x - x, max_y - y);

                    Animator r = ViewAnimationUtils.createCircularReveal(v, x, y, startRadius, endRadius);
                    r.setDuration(500);
                    r.start();
                }
            });

        return view;
    }

    @Override
    protected Collection<AutocompleteSearchResult> getItems(List<AutocompleteSearchResult> items) {
        return items;
    }

    @Override
    public Call<List<AutocompleteSearchResult>> getCall(String textQuery, int page) {
        switch (page) {
            case 1:
                return ApiClient.getApi().searchAutocomplete(textQuery, 20, ProfileObject.getCurrentToken(), 20, page);
            default:
                return null;
        }
    }

    @Override
    public Call<List<AutocompleteSearchResult>> getCall(String searchType, String textQuery, int page) {
        switch (page) {
            case 1:
                return ApiClient.getApi().searchAutocomplete(textQuery, 20, ProfileObject.getCurrentToken(), 20, page);
            default:
                return null;
        }
    }

    /**
     * Common base for both row types, binding the superclass holder to this dialog's generic
     * types.
     */
    protected abstract class ViewHolder extends SearchDialog<List<AutocompleteSearchResult>, AutocompleteSearchResult, ViewHolder>.SuggestionViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Row for one suggestion; bind writes the result's name into the row's text view.
     */
    protected class SuggestionViewHolder extends ViewHolder {
        SuggestionViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_search_content, parent, false));
        }

        @Override
        protected void bind(AutocompleteSearchResult searchItem) {
        CoreTextView textView = (CoreTextView)itemView.findViewById(R.id.test_text_view);
            textView.setText(searchItem.name);
        }
    }

    /**
     * Row placed after the suggestions with no data; bind does nothing, so its layout shows as
     * inflated.
     */
    protected class ShadowViewHolder extends ViewHolder {
        ShadowViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_search_shadow, parent, false));
        }

        @Override
        protected void bind(AutocompleteSearchResult searchItem) {
        }
    }

    /**
     * Adds one shadow row after all suggestions. With 3 suggestions getItemCount is 4, positions 0
     * to 2 are type 0, and position 3 is type 1.
     */
    protected class SuggestionsAdapter extends SearchDialog<List<AutocompleteSearchResult>, AutocompleteSearchResult, ViewHolder>.SuggestionsAdapter {
        protected SuggestionsAdapter() {
            super();
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The position equal to the superclass count is the extra row; with an empty list that
            // is position 0, so only the shadow row is shown.
            if (position == super.getItemCount())
                return 1;
            else
                return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 gets a suggestion row; every other type gets the shadow row.
            if (viewType == 0) {
                return new SuggestionViewHolder(parent);
            } else {
                return new ShadowViewHolder(parent);
            }
        }
    }
}
