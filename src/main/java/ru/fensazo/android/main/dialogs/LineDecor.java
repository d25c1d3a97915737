/*
 * Draws a 1 px line in the brighter color under each visible RecyclerView item, spanning the
 * list's width inside its padding, and reserves that pixel below every item.
 */
package ru.fensazo.android.main.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.fensazo.android.R;

public final class LineDecor extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();

    public LineDecor(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.brighter));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin, in the pixel reserved by
            // getItemOffsets: a child ending at 200 with margin 8 gets a line from 208 to 209.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + 1;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves one pixel under every item, the last one included.
        outRect.bottom = 1;
    }
}
