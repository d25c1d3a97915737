package com.github.gallera.corelib.widgets.baseviews;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps that land on a RecyclerView where no item is.
 */
public class EmptySpaceClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private final GestureDetector gestureDetector;

    private EmptySpaceClickListener(final RecyclerView recyclerView, Context context, final View.OnClickListener listener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (recyclerView.findChildViewUnder(e.getX(), e.getY()) == null) {
                    listener.onClick(recyclerView);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The listener gets the RecyclerView itself as the clicked view.
     */
    public static void setOn(RecyclerView recyclerView, Context context, View.OnClickListener listener) {
        recyclerView.addOnItemTouchListener(new EmptySpaceClickListener(recyclerView, context, listener));
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }
}
