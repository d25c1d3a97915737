/*
 * Extends AppCompatSpinner so that opening the dropdown also dims the window behind it. After the
 * normal click, performClick reaches through two private mPopup fields: first AppCompatSpinner's
 * ListPopupWindow, then the PopupWindow inside it. It passes that PopupWindow to dimBehind.
 * dimBehind is static: it walks up from the popup's content view to the view that owns the window
 * layout params, sets the dim flag at half strength and pushes the params to the WindowManager.
 * The constructors only forward to the superclass.
 */
package com.github.gallera.corelib.widgets.blocks.categoriescontentscreen.toolbarspinner;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import androidx.appcompat.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import java.lang.reflect.Field;

public class WindowSpinner extends AppCompatSpinner {


    public WindowSpinner(Context context) {
        super(context);
    }

    public WindowSpinner(Context context, int mode) {
        super(context, mode);
    }

    public WindowSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindowSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public boolean performClick() {
        // The superclass click runs first so the popup is already showing and attached to a window
        // before its layout params are changed.
        boolean handled = super.performClick();
        try {

            //Get the private mPopup field of AppCompatSpinner

            Field mPopupField = AppCompatSpinner.class.getDeclaredField("mPopup");
            mPopupField.setAccessible(true);

            //Get the ListPopupWindow stored in AppCompatSpinner.mPopup
            ListPopupWindow popupWindow = (ListPopupWindow)  mPopupField.get(this);

            //Get the internal popupwindow

            Field popupWWindow = ListPopupWindow.class.getDeclaredField("mPopup");
            popupWWindow.setAccessible(true);

            //Get the actual PopupWindow held by the ListPopupWindow
            PopupWindow popupWindow2 = (PopupWindow) popupWWindow.get(popupWindow);
            // These calls act on the spinner view itself, not on the popup list.
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            //Dim the content behind the shown popup
            dimBehind(popupWindow2);
        } catch (NoSuchFieldException e) {
            // Reflection failures are only logged. The click result is still returned, so the
            // dropdown opens without dimming.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return handled;
    }

    //Dims the content behind the popup window
    public static void dimBehind(PopupWindow popupWindow) {

        // Returns early when there is no popup or no content, since the walk up the hierarchy
        // starts from the content view.
        if (popupWindow == null || popupWindow.getContentView() == null) return;

        View container;
        // The container is found by climbing parents from the content view. The code goes one
        // level higher when the popup has a background, and one level higher again on API 23 and
        // above.
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }

        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The cast assumes the chosen container is the view added to the window, since only that
        // view carries WindowManager.LayoutParams.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount runs from 0 (no dim) to 1 (fully dark), so 0.5 darkens the content behind the
        // popup by half.
        p.dimAmount = 0.5f;
        // Re-applying the params to the already shown window makes the dim take effect
        // immediately.
        wm.updateViewLayout(container, p);
    }
}
