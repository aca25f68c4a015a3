/*
 * Stand-in for the HorizontalPager library (com.github.ysamlan.horizontalpager), with the
 * listener setter that the app calls: a small pager. Its children lie side by side, each
 * as wide as the pager, and one of them (the current screen) is shown. A horizontal drag moves
 * the screens with the finger; on release a fling goes to the neighbour screen, otherwise the
 * nearest screen is shown. Each switch of screen is reported to the OnScreenSwitchListener.
 */
package com.github.ysamlan.horizontalpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class HorizontalPager extends ViewGroup {

    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    private final int touchSlop;
    private final int minFlingVelocity;
    private int currentScreen;
    private OnScreenSwitchListener listener;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public HorizontalPager(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    // Sets the screen-switch listener.
    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps to the screen at once with scrollTo, so this stub has no animated slide; the library's
     * pager moves to the screen with a Scroller animation.
     */
    private void snapTo(int screen) {
        int target = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(target * getWidth(), 0);
        if (target != currentScreen) {
            currentScreen = target;
            if (listener != null) {
                listener.onScreenSwitched(target);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean widthKnown = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = widthKnown
                ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(widthKnown ? width : maxWidth,
                resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        if (!dragging) {
            currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
            scrollTo(currentScreen * width, 0);
        }
    }

    // A mostly horizontal move past the touch slop starts a drag.
    private boolean startsDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    // Every event the pager gets feeds the velocity, also those that go on to a child.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            endTouch();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(event)) {
                    dragging = true;
                    lastX = event.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(event)) {
                    dragging = true;
                    lastX = event.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                    int x = getScrollX() + (int) (lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    float velocity = 0;
                    if (velocityTracker != null) {
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getXVelocity();
                    }
                    int target;
                    if (velocity > minFlingVelocity) {
                        target = currentScreen - 1;
                    } else if (velocity < -minFlingVelocity) {
                        target = currentScreen + 1;
                    } else {
                        int width = Math.max(1, getWidth());
                        target = (getScrollX() + width / 2) / width;
                    }
                    dragging = false;
                    snapTo(target);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    snapTo(currentScreen);
                }
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void endTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
