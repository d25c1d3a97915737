/*
 * A RelativeLayout that slides up and down inside its parent by changing its own top margin:
 * margin 0 is expanded, maxHeight minus Sizes.getActionBarHeight() is collapsed, and maxHeight is
 * hidden. onInterceptTouchEvent decides whether a move is vertical and, if so, takes the gesture
 * from the children and moves the panel. onTouchEvent moves the panel when the touch reaches the
 * panel itself. A horizontal move sets xMove and leaves the rest of the gesture to the children
 * until ACTION_UP or ACTION_CANCEL. On release the panel snaps to expanded or collapsed by speed
 * or position, and the listener gets a slide offset for each frame and the new state when the
 * animation ends.
 */
package com.github.gallera.corelib.widgets.blocks.musicplayer.newpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.gallera.corelib.utils.gui.Sizes;

public class SlidingUpPanel extends RelativeLayout {

    /**
     * Each state except DRAGGING matches a top margin and is set only when its animation ends:
     * EXPANDED 0, COLLAPSED maxHeight minus Sizes.getActionBarHeight(), HIDDEN maxHeight. DRAGGING
     * is set only in onInterceptTouchEvent, once it takes over a vertical move.
     */
    public static final int HIDDEN = 0,
            COLLAPSED = 1,
            EXPANDED = 2,
            DRAGGING = 3;

    /**
     * Keeps its old value while a snap animation runs, so getPanelState can still return DRAGGING
     * until onAnimationEnd sets the final state.
     */
    private int state = HIDDEN;
    /**
     * Raw Y of the finger minus the top margin at ACTION_DOWN, so raw Y minus _yDelta is the
     * margin that keeps the same point of the panel under the finger.
     */
    private int _yDelta;
    private int _xDelta;
    /**
     * Set on every global layout; stays 0 until the first layout callback runs.
     */
    int maxHeight = 0;

    /**
     * Set only at ACTION_DOWN, to the same value as _yDelta.
     */
    private int _yLastDelta;
    /**
     * Raw X of the previous move event until a drag starts; speedX is measured from it for each
     * event.
     */
    private int _xLastDelta;
    public boolean focused = false;

    private int startState;
    PanelSlideListener panelSlideListener = null;
    /**
     * Current top margin minus the margin the finger asks for, so it is positive when the finger
     * moves up; on release, values beyond 30 either way choose the snap direction.
     */
    private int speedY = 0;
    private int speedX = 0;
    /**
     * Set once a move is judged horizontal; while true, moves are ignored so the children keep the
     * gesture.
     */
    boolean xMove = false;

    public SlidingUpPanel(Context context) {
        super(context);
        init();
    }

    public SlidingUpPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingUpPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * slideOffset is topMargin / (maxHeight - Sizes.getActionBarHeight()), 0 when expanded and 1
     * when collapsed; with maxHeight 1000, an action bar value of 100 and margin 450, it is 0.5.
     */
    public interface PanelSlideListener {

        // Вызов колбэка при смене позиции панели
        void onPanelSlide(View panel, float slideOffset);

        // Колбэк изменения состояния панели:
        //      HIDDEN  - скрыта.
        //      COLLAPSED - свернута.
        //      EXPANDED - раскрыта.
        // Этот же метод вызывается и при передвижении панели, состояние в этом случае - DRAGGING
        void onPanelStateChanged(View panel, int previousState, int newState);
    }

    /**
     * Only starts an animation; the state changes when the animation ends. DRAGGING and unknown
     * values do nothing.
     */
    public void setPanelState(int state){
        switch (state) {
            case COLLAPSED:
                animateDown();
                break;

            case EXPANDED:
                animateUp();
                break;

            case HIDDEN:
                animateHide();
        }
    }

    public int getPanelState(){
        return state;
    }

    private void init() {
        // Runs after every layout pass, so maxHeight is recomputed each time.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

            // Если высота лейаута MATCH_PARENT, фиксируем ее по измеренной высоте с учетом верхнего отступа
            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                // A fixed height lets a larger top margin move the panel down instead of shrinking
                // it.
                layoutParams.height = getMeasuredHeight() + layoutParams.topMargin;
                setLayoutParams(layoutParams);
            }
            // Example: a measured height of 800 with a top margin of 200 gives maxHeight 1000, the
            // height of the panel at margin 0.
            maxHeight = getMeasuredHeight() + layoutParams.topMargin;
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first, so children and the intercept logic see the ACTION_UP before xMove is
        // cleared for the next gesture.
        boolean b = super.dispatchTouchEvent(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                if (xMove) {
                    xMove = false;
                }
                break;

        }
        return b;
    }

    // Взять View под точкой
    public View findTopChildUnder(int x, int y) {
        final int childCount = getChildCount();
        // Goes from the last child to the first, so where children overlap the one drawn on top is
        // returned; x and y are in this panel's own coordinates.
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }

        return null;
    }

    // Встанавливаем слушатель событий панели
    public void setPanelSlideListener(PanelSlideListener panelSlideListener) {
        this.panelSlideListener = panelSlideListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) { //перехват вертикального перетаскивания панели

        // Raw screen coordinates are used because the panel moves under the finger, which would
        // shift local coordinates.
        final int Ycurrent = (int) event.getRawY();
        final int Xcurrent = (int) event.getRawX();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:


                _yDelta = Ycurrent - layoutParams.topMargin;
                _xDelta = Xcurrent;

                _yLastDelta = Ycurrent - layoutParams.topMargin;
                _xLastDelta = Xcurrent;
                // With no move before ACTION_UP, speedY stays 0 and the snap is chosen by position
                // only.
                speedY = 0;

                break;

            case MotionEvent.ACTION_MOVE:

                if (xMove) {
                    break;
                }

                // Example: ACTION_DOWN at raw Y 800 with margin 600 gives _yDelta 200; a move to
                // raw Y 780 asks for margin 580, so speedY = 600 - 580 = 20.
                speedY = layoutParams.topMargin - (Ycurrent - _yLastDelta);

                if (state != DRAGGING) {
                    // Before the drag starts, this per-event X step is compared with speedY; for
                    // example, a 30 px sideways step against speedY 20 sets xMove and leaves the
                    // gesture to the children.
                    speedX = -(Xcurrent - _xLastDelta);
                    _xLastDelta = Xcurrent;
                    if (Math.abs(speedY) < Math.abs(speedX)) { //горизонтальное движение не перехватываем
                        xMove = true;
                        break;
                    }
                }

                // The listener hears the switch to DRAGGING once, with the state the drag started
                // from.
                if (state != DRAGGING) {
                    if(panelSlideListener != null)
                        panelSlideListener.onPanelStateChanged(this, state, DRAGGING);
                    state = DRAGGING;
                }

                // The new margin is applied only if it lies strictly between 0 and the collapsed
                // margin; past either end the panel stays where it was last put.
                if (((Ycurrent - _yDelta) < (maxHeight - Sizes.getActionBarHeight())) && ((Ycurrent - _yDelta) > 0)) {
                    layoutParams.topMargin = (Ycurrent - _yDelta);
                    setLayoutParams(layoutParams);
                    if(panelSlideListener != null)
                        panelSlideListener.onPanelSlide(this, (float) layoutParams.topMargin / (maxHeight - Sizes.getActionBarHeight()));
                }
                super.onInterceptTouchEvent(event);
                // Returning true takes the gesture: children get ACTION_CANCEL, and later events
                // go to onTouchEvent.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Without a drag, the release counts as a tap and is passed as a click to the
                // topmost child under the point, unless that child handles the click itself.
                if(state != DRAGGING) {
                    View view = findTopChildUnder((int) event.getX(), (int) event.getY());
                    if(view != null && !view.isClickable())
                        view.callOnClick();
                }
                // Snap rule: speedY above 30 expands and below -30 collapses; otherwise a margin
                // above half of maxHeight collapses, so maxHeight 1000 with margin 600 and speedY
                // 10 collapses.
                xMove = false;

                //Анимация

                if (speedY > 30) {
                    animateUp();
                } else if(speedY < -30) {
                    animateDown();
                } else if (layoutParams.topMargin > maxHeight / 2) {
                    animateDown();
                } else {
                    animateUp();
                }

                break;
        }
        ((ViewGroup) getParent()).invalidate();
        return super.onInterceptTouchEvent(event);
    }

    //анимация скрытия панели
    private void animateHide() {

        // Slides to maxHeight in 200 ms; unlike the other two animations it sends no onPanelSlide
        // calls, only the final state change.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, maxHeight);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            // The same LayoutParams object is changed on each frame and applied again with
            // setLayoutParams so that a new layout happens.
            layoutParams.topMargin = (Integer) valueAnimator1.getAnimatedValue();

            setLayoutParams(layoutParams);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The listener is called only if the state really changes; the previous state it
                // receives may be DRAGGING.
                if(state != HIDDEN)
                    if(panelSlideListener != null)
                        panelSlideListener.onPanelStateChanged(SlidingUpPanel.this, state, HIDDEN);
                state = HIDDEN;
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.start();
    }

    private void animateDown() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        ValueAnimator valueAnimator;
        // The target is also the divisor of the slide offset, so the last frame reports 1.
        valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, maxHeight - Sizes.getActionBarHeight());
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            layoutParams.topMargin = (Integer) valueAnimator1.getAnimatedValue();
            if(panelSlideListener != null)
                panelSlideListener.onPanelSlide(SlidingUpPanel.this, (float) layoutParams.topMargin / (maxHeight - Sizes.getActionBarHeight()));
            setLayoutParams(layoutParams);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(state != COLLAPSED)
                    if(panelSlideListener != null)
                        panelSlideListener.onPanelStateChanged(SlidingUpPanel.this, state, COLLAPSED);
                state = COLLAPSED;
                super.onAnimationEnd(animation);
            }
        });


        valueAnimator.start();
    }

    private void animateUp() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        ValueAnimator valueAnimator;
        // Margin 0 is the expanded position, where the slide offset reaches 0.
        valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, 0);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            layoutParams.topMargin = (Integer) valueAnimator1.getAnimatedValue();
            if(panelSlideListener != null)
                panelSlideListener.onPanelSlide(SlidingUpPanel.this, (float) layoutParams.topMargin / (maxHeight - Sizes.getActionBarHeight()));
            setLayoutParams(layoutParams);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(state != EXPANDED)
                    if(panelSlideListener != null)
                        panelSlideListener.onPanelStateChanged(SlidingUpPanel.this, state, EXPANDED);
                state = EXPANDED;
                super.onAnimationEnd(animation);
            }
        });

        valueAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { //сам процесс перемещения и отпускания

        final int Ycurrent = (int) event.getRawY();
        final int Xcurrent = (int) event.getRawX();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        boolean consumed = super.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for ACTION_DOWN makes the rest of the gesture arrive here when no
                // child took the touch.
                return true;

            case MotionEvent.ACTION_MOVE:

                if(xMove) {
                    break;
                }

                // This method never changes state; only onInterceptTouchEvent sets DRAGGING.
                speedY = layoutParams.topMargin - (Ycurrent - _yDelta);

                if (((Ycurrent - _yDelta) < (maxHeight - Sizes.getActionBarHeight())) && ((Ycurrent - _yDelta) > 0)) {
                    layoutParams.topMargin = (Ycurrent - _yDelta);
                    setLayoutParams(layoutParams);
                    if(panelSlideListener != null)
                        panelSlideListener.onPanelSlide(SlidingUpPanel.this, (float) layoutParams.topMargin / (maxHeight - Sizes.getActionBarHeight()));
                }
                super.onTouchEvent(event);

                ((ViewGroup) getParent()).invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //если в состоянии перемещения то нельзя считать что было касание на кнопке, ибо это не так.
                if(state != DRAGGING) {
                    // Here the view under the point gets callOnClick whether or not it is
                    // clickable, unlike the check in onInterceptTouchEvent.
                    View view = findTopChildUnder((int) event.getX(), (int) event.getY());
                    if(view != null)
                        view.callOnClick();
                }
                // Uses the same snap rule as onInterceptTouchEvent, with the speedY from the last
                // move.
                xMove = false;

                //Анимация

                if (speedY > 30) {
                    animateUp();
                } else if(speedY < -30) {
                    animateDown();
                } else if (layoutParams.topMargin > maxHeight / 2) {
                    animateDown();
                } else {
                    animateUp();
                }

                break;
        }
        return consumed;
    }

}
