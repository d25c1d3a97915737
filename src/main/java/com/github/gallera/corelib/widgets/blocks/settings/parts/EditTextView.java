/*
 * Settings row for one text field that switches between a read-only text view and an edit field
 * stacked in the same place. Tapping the text view hides it, shows the edit field, focuses it and
 * raises the keyboard. When the edit field loses focus with changed text, the row switches back
 * and updates the cached ProfileObject for first and last names. It then passes the new value to
 * the controller's save under fieldName and posts a ProfileChangeEvent. If there is no connection
 * when the row is built, taps show the no-connection dialog instead.
 */
package com.github.gallera.corelib.widgets.blocks.settings.parts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.backlib.events.ProfileChangeEvent;
import com.github.gallera.corelib.backlib.events.SaveProfileEvent;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.other.AccessibilityManager;
import com.github.gallera.corelib.utils.other.Connectivity;
import com.github.gallera.corelib.widgets.baseviews.CoreEditText;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;
import com.github.gallera.corelib.widgets.blocks.settings.BaseSettingsView;
import com.github.gallera.corelib.widgets.blocks.settings.FieldNames;

import org.greenrobot.eventbus.EventBus;

public class EditTextView extends BaseSettingsView {
    protected CoreEditText editText;
    protected CoreTextView unfocusable;
    protected String value;
    protected String hint;

    public EditTextView(Context context) {
        super(context);
    }

    public EditTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public EditTextView(Context context, int style) {
        super(context, style);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The hint is set on both views, so it appears on whichever one is visible while the text is
     * empty.
     */
    public EditTextView setHint(String hint) {
        this.hint = hint;
        editText.setHint(hint);
        unfocusable.setHint(hint);
        return this;
    }

    public EditTextView setInputType(int type) {
        this.editText.setInputType(type);
        return this;
    }

    @Override
    public void setValueId(Integer valueId) {
        // The edit field takes the value id, and the row keeps its layout id as its own view id.
        super.setValueId(valueId);
        editText.setId(valueId);
    }

    @Override
    public void setValue(Object value) {
        // The value must be a String or null. The same text goes to both views and becomes the
        // baseline that the focus listener compares against.
        this.value = ((String) value);
        editText.setText(this.value);
        unfocusable.setText(this.value);
    }

    @Override
    public void init() {
        super.init();
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.settings_item_size)));
        addView(createView());

        // Connectivity is checked only here, once per construction. The row's own click listener
        // replaces the one set in BaseSettingsView.init, so in this case a listener given to
        // setClickListener is not called.
        if (!Connectivity.isConnected()) {
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            });
            editText.setFocusable(false);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccessibilityManager.getInstance().showNoConnectionDialog();
                }
            });
        }
    }

    public SaveProfileEvent event;

    public RelativeLayout createView() {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new CoreEditText(context);
        editText.setBackgroundDrawable(null);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));
        editText.setHintTextColor(getResources().getColor(R.color.settings_hint_color));
        editText.setTextColor(getResources().getColor(R.color.settings_color));
        editText.setSingleLine(true);
        editText.setPadding(0, 0, 0, 0);

        editText.setOnFocusChangeListener((view, b) -> {
            // Without a cached profile, focus changes are ignored entirely.
            if (ProfileObject.getInstance() == null) return;

            if (!b)
                if (!editText.getText().toString().equals(value)) {
                    value = editText.getText().toString();

                    unfocusable.setText(value);
                    unfocusable.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);

                    // A switch on a String throws NullPointerException when fieldName is null, so
                    // setFieldName must be called before the user edits the row.
                    switch (fieldName) {
                        case FieldNames.LAST_NAME:
                            ProfileObject.getInstance().setLastName(value);
                            break;
                        case FieldNames.FIRST_NAME:
                            ProfileObject.getInstance().setFirstName(value);
                            break;
                    }

                    // controller comes from SettingsLayout.setConfigurator. controller.save is
                    // called for any fieldName, not only the two handled in the switch above.
                    controller.save(fieldName, value);

                    EventBus.getDefault().post(new ProfileChangeEvent());
                }
        });

        unfocusable = new CoreTextView(getContext());
        unfocusable.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        unfocusable.setBackgroundDrawable(null);
        unfocusable.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.settings_text_size));
        unfocusable.setHintTextColor(getResources().getColor(R.color.settings_hint_color));
        unfocusable.setTextColor(getResources().getColor(R.color.settings_color));
        unfocusable.setSingleLine(true);
        unfocusable.setEllipsize(TextUtils.TruncateAt.END);
        unfocusable.setPadding(0, 0, 0, 0);
        // The row starts in display mode: only the read-only text view is shown, ellipsized at the
        // end when the text is too long.
        editText.setVisibility(View.GONE);
        unfocusable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextView.this.unfocusable.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                // Focus is requested before the keyboard is shown, because showSoftInput acts on
                // the focused view.
                editText.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        layout.addView(editText);
        layout.addView(unfocusable);
        return layout;
    }
}
