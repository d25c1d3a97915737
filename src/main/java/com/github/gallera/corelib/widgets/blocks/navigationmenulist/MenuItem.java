/*
 * Builds a horizontal menu row in code, with no XML layout: an optional tinted icon, a name text
 * and, in double mode, a second text followed by an optional flexible spacer. Sizes, colors, flags
 * and the name come from the NavigationMenuItem attributes when the item is inflated from XML;
 * otherwise the field defaults apply. The row intercepts every touch, so it acts as one clickable
 * item. The only exception is a touch on a ClickableSpan in the name, which goes to the name view
 * instead.
 */
package com.github.gallera.corelib.widgets.blocks.navigationmenulist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.gallera.corelib.R;
import com.github.gallera.corelib.utils.gui.Sizes;
import com.github.gallera.corelib.widgets.baseviews.CoreTextView;

public class MenuItem extends LinearLayout {

    Context context;

    boolean isDouble = false;
    boolean isCentered = false;
    boolean hasIcon = true;

    /**
     * -1 means no icon resource; init then leaves the icon view empty.
     */
    int icon = -1;

    /**
     * Used as a pixel count with COMPLEX_UNIT_PX, so the default 14 means 14 px, not 14 sp.
     */
    int textSize = 14;
    int horizontalTextMargins = Sizes.dpToPxExt(8);
    int verticalTextMargins = Sizes.dpToPxExt(8);

    boolean underlineSecond;

    int textColor = getResources().getColor(R.color.menu_item_text_color);
    String name = "";

    CoreTextView nameTV;
    CoreTextView secondTV;

    /**
     * Works only for an item built with the double flag set, because secondTV is created only in
     * that mode.
     */
    public void setDouble(String stringSecondary){
        secondTV.setText(stringSecondary);
    }

    /**
     * Has the same double-mode precondition as setDouble; passing false clears any underline
     * background.
     */
    public void setUnderlineSecond(boolean underline) {
        this.underlineSecond = underline;
        if (underline)
            secondTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.underline_background));
        else
            secondTV.setBackgroundDrawable(null);
    }

    public MenuItem(Context context) {
        super(context);
        init(null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.NavigationMenuItem));
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.NavigationMenuItem));
    }

    /**
     * LinkMovementMethod lets clickable spans in the name respond to taps, and it is also what
     * isOverNameLink checks for.
     */
    public void setName(Spannable spannableName){
        name = spannableName.toString();
        nameTV.setText(spannableName);
        nameTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Leaves the movement method unchanged, so a LinkMovementMethod set by an earlier Spannable
     * call stays in place.
     */
    public void setName(String stringName) {
        name = stringName;
        nameTV.setText(stringName);
    }

    /**
     * typedArray is null when the item is built from code; all the field defaults then stay.
     */
    protected void init(TypedArray typedArray) {
        context = getContext();

        setOrientation(HORIZONTAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.clickable_item));

        if (typedArray != null) {
            hasIcon = typedArray.getBoolean(R.styleable.NavigationMenuItem_navigationMenuItemHasIcon, hasIcon);
            if (hasIcon) {
                // The icon attribute is read only when the item has an icon, so icon stays -1
                // otherwise.
                icon = typedArray.getResourceId(R.styleable.NavigationMenuItem_navigationMenuItemDrawable, icon);
            }

            textSize = typedArray.getDimensionPixelSize(R.styleable.NavigationMenuItem_navigationMenuItemTextSize, textSize);
            // These two flags fall back to false, not to the current field values.
            isDouble = typedArray.getBoolean(R.styleable.NavigationMenuItem_navigationMenuItemDouble, false);
            isCentered = typedArray.getBoolean(R.styleable.NavigationMenuItem_navigationMenuItemCentered, false);

            // Margins are read as raw pixel layout dimensions; the dp-based field defaults apply
            // when an attribute is absent.
            horizontalTextMargins = typedArray.getLayoutDimension(R.styleable.NavigationMenuItem_navigationMenuItemHorizontalTextMargins, horizontalTextMargins);
            verticalTextMargins = typedArray.getLayoutDimension(R.styleable.NavigationMenuItem_navigationMenuItemVerticalTextMargins, verticalTextMargins);

            textColor = typedArray.getColor(R.styleable.NavigationMenuItem_navigationMenuItemTextColor, textColor);
            // getString returns null for a missing attribute, and TextView shows null as empty
            // text.
            name = typedArray.getString(R.styleable.NavigationMenuItem_navigationMenuItemName);

            // Recycled once all reads are done; the array must not be used after this.
            typedArray.recycle();
        }

        // CENTER groups the children in the middle of the row; otherwise they line up from the
        // start and are centered only vertically.
        if (!isCentered)
            setGravity(Gravity.CENTER_VERTICAL);
        else
            setGravity(Gravity.CENTER);

        if (hasIcon) {
            AppCompatImageView iconView = new AppCompatImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.icons_size),
                    getResources().getDimensionPixelSize(R.dimen.icons_size)
            );
            // The icon's 16dp right margin supplies the gap before the name, which is why the name
            // gets no left margin when an icon exists.
            params.setMargins(horizontalTextMargins, Sizes.dpToPxExt(8), Sizes.dpToPxExt(16) , Sizes.dpToPxExt(8));
            iconView.setLayoutParams(params);

            // no icon resource set: leave the image empty
            Drawable d = icon != -1 ? getResources().getDrawable(icon) : null;
            if (d != null) {
                // mutate gives this row its own drawable state, so the gray filter does not tint
                // other users of the same resource.
                d.mutate();
                d.setColorFilter(getResources().getColor(R.color.half_gray), PorterDuff.Mode.SRC_ATOP);
            }
            iconView.setImageDrawable(d);

            addView(iconView);
        }

        nameTV = new CoreTextView(context);
        nameTV.setText(name);
        nameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nameTV.setTextColor(textColor);
        LinearLayout.LayoutParams params;
        // In double mode the name wraps its content so the second text sits right after it;
        // otherwise the name takes the remaining width through weight 1.
        if (isDouble)
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        if (hasIcon) {
            params.setMargins(0, verticalTextMargins, horizontalTextMargins, verticalTextMargins);
        } else {
            // Without an icon the name gets the horizontal margin on its left. In double mode its
            // right margin is 0, so with 8dp margins the two texts sit side by side with no gap.
            params.setMargins(horizontalTextMargins, verticalTextMargins, isDouble ? 0 : horizontalTextMargins, verticalTextMargins);
        }
        nameTV.setLayoutParams(params);
        addView(nameTV);

        if (isDouble) {
            secondTV = new CoreTextView(context);
            secondTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            secondTV.setTextColor(textColor);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, verticalTextMargins, horizontalTextMargins, verticalTextMargins);
            secondTV.setLayoutParams(params);
            addView(secondTV);

            // The weighted spacer takes up the leftover width, keeping both texts packed at the
            // start. Centered rows skip it so that CENTER gravity can center them.
            if (!isCentered) {
                View space = new View(context);
                params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
                params.setMargins(0, verticalTextMargins, horizontalTextMargins, verticalTextMargins);
                space.setLayoutParams(params);
                addView(space);
            }
        }
    }

    /**
     * Takes every touch for the row, except touches on a link in the name text, which reach the
     * name view so the link can be activated.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the whole gesture to this row's own touch handling instead of to
        // the children.
        return !isOverNameLink(ev);
    }

    /**
     * Checks that the name can hold links, that the touch lies inside the name view and inside the
     * horizontal extent of the text line under it, and that a ClickableSpan covers that character
     * offset.
     */
    private boolean isOverNameLink(MotionEvent ev) {
        if (nameTV == null || !(nameTV.getMovementMethod() instanceof LinkMovementMethod)
                || !(nameTV.getText() instanceof Spanned) || nameTV.getLayout() == null)
            return false;
        if (ev.getX() < nameTV.getLeft() || ev.getX() > nameTV.getRight()
                || ev.getY() < nameTV.getTop() || ev.getY() > nameTV.getBottom())
            return false;
        // Moves the touch from this row's coordinates into text-layout coordinates. For example,
        // touch x 120, view left 40, total left padding 10 and no scroll give x 70.
        int x = (int) ev.getX() - nameTV.getLeft() - nameTV.getTotalPaddingLeft() + nameTV.getScrollX();
        int y = (int) ev.getY() - nameTV.getTop() - nameTV.getTotalPaddingTop() + nameTV.getScrollY();
        Layout layout = nameTV.getLayout();
        int line = layout.getLineForVertical(y);
        // Touches past the ends of a line's text would otherwise snap to the nearest character and
        // could hit a link at the line's edge.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line))
            return false;
        int offset = layout.getOffsetForHorizontal(line, x);
        return ((Spanned) nameTV.getText()).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }
}
