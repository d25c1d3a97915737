package ru.fensazo.android.main.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gallera.corelib.utils.gui.Sizes;

/**
 * AlertDialog.Builder whose title is a text line over a divider, both recolourable. The setters
 * return this builder so they chain with the platform ones.
 */
public class CustomDialogBuilder extends AlertDialog.Builder {

    private final TextView title;
    private final View divider;

    public CustomDialogBuilder(Context context) {
        super(context);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        title = new TextView(context);
        title.setTextSize(20);
        title.setPadding(Sizes.dpToPxExt(24), Sizes.dpToPxExt(20), Sizes.dpToPxExt(24), Sizes.dpToPxExt(16));
        titleLayout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        divider = new View(context);
        titleLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Sizes.dpToPxExt(2)));

        setCustomTitle(titleLayout);
    }

    @Override
    public CustomDialogBuilder setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public CustomDialogBuilder setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public CustomDialogBuilder setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    public CustomDialogBuilder setCustomView(View view) {
        setView(view);
        return this;
    }
}
