/*
 * Connects a SearchDialog to its inflated views. It finds the edit text and recycler view and
 * assigns them to the dialog's fields, and routes editor actions, text changes and clear clicks to
 * the dialog's methods. The back button is wired only when the layout has one. The constructor
 * does the wiring and unbind undoes it, detaching each listener and nulling the fields; unbind may
 * run only once.
 */
package com.github.gallera.corelib.widgets.blocks.search.searchbar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gallera.corelib.R;

public class SearchDialog_ViewBinding implements Unbinder {
  private SearchDialog target;

  private View searchEditTextView;
  private TextWatcher searchEditTextWatcher;

  private View clearButtonView;

  @UiThread
  public SearchDialog_ViewBinding(SearchDialog target, View source) {
    this.target = target;

    View view;
    // Required views throw if the id is missing from the layout, with a message naming the members
    // that need it.
    view = Utils.findRequiredView(source, R.id.search_edit_text, "field 'mSearchEditText', method 'onSearchEditorAction', and method 'queryChanged'");
    target.mSearchEditText = Utils.castView(view, R.id.search_edit_text, "field 'mSearchEditText'", EditText.class);
    searchEditTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The dialog's return value tells the editor whether the action was consumed.
        return target.onSearchEditorAction(p1);
      }
    });
    searchEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, so the dialog reloads on every edit; the char sequence is
        // cast to Editable, which an EditText supplies.
        target.queryChanged(Utils.castParam(p0, "onTextChanged", 0, "queryChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchEditTextWatcher);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clear_button, "method 'clearQuery'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearQuery();
      }
    });
    // The back button is looked up without the required check, so layouts without it still bind.
    view = source.findViewById(R.id.back_button);
    if (view != null) {
      backButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.hide();
        }
      });
    }
  }

  private View backButtonView;

  @Override
  @CallSuper
  public void unbind() {
    SearchDialog target = this.target;
    // A second unbind throws instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.recyclerView = null;

    ((TextView) searchEditTextView).setOnEditorActionListener(null);
    ((TextView) searchEditTextView).removeTextChangedListener(searchEditTextWatcher);
    searchEditTextWatcher = null;
    searchEditTextView = null;

    clearButtonView.setOnClickListener(null);
    clearButtonView = null;

    // Mirrors the optional lookup: there is nothing to detach when the layout had no back button.
    if (backButtonView != null) {
      backButtonView.setOnClickListener(null);
      backButtonView = null;
    }
  }
}
