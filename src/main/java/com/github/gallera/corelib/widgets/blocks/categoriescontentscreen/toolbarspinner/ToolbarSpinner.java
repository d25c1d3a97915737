/*
 * Builds a Toolbar that inflates a layout holding a WindowSpinner and a hidden animated title
 * block, and exposes both through getters. The styleable boolean tabletVersion picks the dropdown
 * width, the horizontal offset and the list height. The height is written by reflection into
 * AppCompatSpinner's private popup before the dropdown is first opened. setAdapter stores the
 * adapter and hands it to the spinner, whose selection listener the adapter installs itself.
 */
package com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

import java.lang.reflect.Field;

public class ToolbarSpinner extends Toolbar {

    WindowSpinner spinner;
    RelativeLayout animLayout;
    CoreTextView animText;

    CategorySpinnerAdapter adapter;

    public WindowSpinner getSpinner() {
        return spinner;
    }

    public RelativeLayout getAnimLayout() {
        return animLayout;
    }

    public CoreTextView getAnimText() {
        return animText;
    }

    public void setAdapter(CategorySpinnerAdapter adapter) {
        this.adapter = adapter;
        spinner.setAdapter(adapter);
    }

    public ToolbarSpinner(Context context) {
        super(context);
        // No attributes are available, so init gets null and tabletVersion stays false, which
        // gives the phone sizing.
        init(null);
    }

    public ToolbarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray obtained here is read and recycled inside init.
        init(context.obtainStyledAttributes(attrs, R.styleable.ToolbarSpinner));
    }

    public ToolbarSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.ToolbarSpinner));
    }

    private void init(TypedArray attrs) {

        // Passing this as the root attaches the inflated layout to the toolbar. The returned view
        // is that root, so the lookups below find its children.
        View view = inflate(getContext(), R.layout.toolbar_spinner, this);
        animText     = (CoreTextView)  view.findViewById(R.id.spinner_anim_title);
        animLayout   = (RelativeLayout) view.findViewById(R.id.spinner_anim_layout);
        spinner      = (WindowSpinner) view.findViewById(R.id.spinner_nav);

        // The animated title block starts hidden; callers can reach it through getAnimLayout and
        // getAnimText.
        animLayout.setVisibility(View.GONE);

        boolean tabletVersion = false;
        if (attrs != null) {
            tabletVersion = attrs.getBoolean(R.styleable.ToolbarSpinner_tabletVersion, false);
            // The array is recycled right after its only value is read. It must not be touched
            // again.
            attrs.recycle();
        }

        // Изменение ширины дропдауна спинера в зависимости от версии для планшетов
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (tabletVersion) {
                spinner.setVerticalScrollBarEnabled(false);
                spinner.setHorizontalScrollBarEnabled(false);
                spinner.setDropDownWidth(Sizes.dpToPxExt(300));
            } else {
                spinner.setDropDownWidth(Sizes.dpToPxExt(280));
                spinner.setDropDownHorizontalOffset(-Sizes.dpToPxExt(16));
            }
        }
        // On tablets the list is fixed at 445dp. Otherwise it wraps its content when the screen
        // size's y exceeds 525dp in pixels, and is fixed at 525dp when it does not. Example: with
        // y = 2000 and dpToPxExt(525) = 1575, the difference is 425 > 0, so WRAP_CONTENT is used.
        int h = tabletVersion ? Sizes.dpToPxExt(445)
                : (Sizes.getScreenSize().y - Sizes.dpToPxExt(525) > 0)
                ? ViewGroup.LayoutParams.WRAP_CONTENT : Sizes.dpToPxExt(525);

        // А также фиксим высоту списка спинера
        try {
            // The height is set through AppCompatSpinner's private mPopup field. The catch below keeps the
            // default height when that field is absent, inaccessible or of another type.
            final Field popup = androidx.appcompat.widget.AppCompatSpinner.class.getDeclaredField("mPopup");
            // The field is private, so access has to be opened before get() can read it.
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            androidx.appcompat.widget.ListPopupWindow popupWindow = (androidx.appcompat.widget.ListPopupWindow) popup.get(spinner);
            // The height is set once on the popup object, which the spinner reuses each time its
            // dropdown opens.
            popupWindow.setHeight(h);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {

            // mPopup is missing, inaccessible or not a ListPopupWindow: the default height is kept
        }
    }
}
