/*
 * Base row for the settings screen: a horizontal, vertically centred LinearLayout with side
 * padding that holds the ids, field name and controller a concrete row needs. Every constructor
 * calls init, which subclasses override (calling super.init first) to build their child views. The
 * view is its own click listener and forwards each click to the listener given to
 * setClickListener, if there is one. setValue and save have empty bodies here, and rows such as
 * AvatarView and EditTextView override setValue.
 */
package com.github.gallera.corelib.widgets.blocks.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.gallera.corelib.R;

public class BaseSettingsView extends LinearLayout implements View.OnClickListener {
    public Context context;
    public SettingsController controller;
    View.OnClickListener onClickListener;

    Integer layoutId;
    Integer valueId;
    Integer titleId;

    public String fieldName;
    /**
     * Stays -1 unless the (Context, int) constructor is used. That constructor assigns it before
     * init runs, so an overriding init can read it.
     */
    public int style = -1;

    public BaseSettingsView setController(SettingsController controller) {
        this.controller = controller;
        return this;
    }

    public BaseSettingsView setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    /**
     * This unboxes the Integer field, so calling it before setLayoutId throws
     * NullPointerException. getTitleId and getValueId behave the same way.
     */
    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getValueId() {
        return valueId;
    }

    public BaseSettingsView setLayoutId(Integer layoutId) {
        this.layoutId = layoutId;
        // Using the layout id as the view id is what lets SettingsLayout.setValues find this row
        // with findViewById.
        setId(layoutId);
        return this;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }

    public void setValueId(Integer valueId) {
        this.valueId = valueId;
    }

    public BaseSettingsView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BaseSettingsView(Context context, int style) {
        super(context);
        this.style = style;
        this.context = context;
        init();
    }

    public BaseSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BaseSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
        setPadding(getResources().getDimensionPixelSize(R.dimen.settings_horizontal_padding), 0, getResources().getDimensionPixelSize(R.dimen.settings_horizontal_padding), 0);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void save() {

    }

    public void setValue(Object value) {
    }
}
