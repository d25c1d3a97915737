package com.github.gallera.corelib.widgets.baseviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * View pager adapter that repeats its items in a loop. With more than one item the pager gets
 * LOOPS copies of the list, and every position is mapped back to an item index before
 * getLayout and bind see it. For example, with 3 items position 7 shows item 1.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {
    private static final int LOOPS = 1000;

    /**
     * Number of real items.
     */
    public abstract int getActualCount();

    /**
     * Layout to inflate for the item at this index.
     */
    protected abstract int getLayout(int position);

    /**
     * Fills an inflated page with the item at this index.
     */
    protected abstract void bind(View v, int position);

    @Override
    public int getCount() {
        int count = getActualCount();
        return count > 1 ? count * LOOPS : count;
    }

    /**
     * Item index for a pager position; 0 when there are no items.
     */
    private int getActualPosition(int position) {
        int count = getActualCount();
        return count > 0 ? position % count : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int actual = getActualPosition(position);
        View view = LayoutInflater.from(container.getContext()).inflate(getLayout(actual), container, false);
        bind(view, actual);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
