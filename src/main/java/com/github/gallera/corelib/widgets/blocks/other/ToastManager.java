/*
 * Static helpers that show a short message with an optional icon using the toast_view layout and a
 * custom font. showToast uses a standard short Toast with that view at the bottom center of the
 * screen. showClickableToast shows the same layout in a focusable PopupWindow over the activity
 * content; a tap runs the callback and closes it, and it closes on its own after 5000 ms. For both
 * methods, an iconId of -1 hides the icon.
 */
package com.github.gallera.corelib.widgets.blocks.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.backlib.events.ToastClickableEvent;
import com.github.gallera.corelib.utils.gui.GuiUtils;
import com.github.gallera.corelib.utils.gui.Sizes;

public class ToastManager {

    public static void showToast(Activity activity, Context context, int iconId, int stringId) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // When the activity has a container with this id, inflate attaches the layout to it and
        // returns the container; otherwise the root is null and the inflated toast view itself is
        // returned.
        View layout = inflater.inflate(R.layout.toast_view, (ViewGroup) activity.findViewById(R.id.custom_toast_container));

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(activity.getResources().getString(stringId));
        // The typeface is loaded from the asset path named by the custom_font string resource on
        // every call.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.custom_font)));

        ImageView image = (ImageView) layout.findViewById(R.id.toast_icon);

        // -1 is the no-icon value; GONE removes the icon's space, so the text stands alone.
        if (iconId != -1) {
            image.setImageDrawable(activity.getResources().getDrawable(iconId));
        } else {
            image.setVisibility(View.GONE);
        }

        Toast toast = new Toast(context);
        // The vertical offset above the bottom edge is 24dp on tablets and 8dp otherwise.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, Sizes.dpToPxExt(GuiUtils.isTablet()? 24 : 8));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

    public static void showClickableToast(Activity activity, int iconId, int stringId, ToastClickableEvent.ClickCallback callback) {

        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_view, (ViewGroup) activity.findViewById(R.id.custom_toast_container));

            PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            TextView text = (TextView) layout.findViewById(R.id.toast_text);
            text.setText(activity.getResources().getString(stringId));
            text.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.custom_font)));

            ImageView image = (ImageView) layout.findViewById(R.id.toast_icon);

            if (iconId != -1) {
                image.setImageDrawable(activity.getResources().getDrawable(iconId));
            } else {
                image.setVisibility(View.GONE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            }

            // show the popup at the bottom center of the content view
            popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER, 0, 100);

            // Tapping anywhere on the message runs the callback, when one is given, and then
            // closes the popup.
            layout.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onClick();
                }
                popup.dismiss();
            });

            // new Handler() uses the calling thread's Looper, so this method must run on a thread
            // that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(popup::dismiss, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
