/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps): the map view. It
 * draws no map (it stays blank), but it is a real ViewGroup: it holds its overlays, a controller
 * that remembers centre and zoom, and child views placed with MapView.LayoutParams at a map
 * point. Map points become view pixels by a plain scale (256 * 2^zoom pixels round the world,
 * the centre in the middle of the view). A tap goes to the overlays, topmost first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Places child views at map points by a flat scale from the controller's centre and zoom, and
 * hands taps to the overlays; unlike the Maps v1 MapView, which fetches and draws map tiles, it
 * draws nothing.
 */
public class MapView extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The map point the child is anchored at; null anchors it at the centre of the view.
        public GeoPoint point;
        // Which part of the child sits on the point, as Gravity bits.
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }

    private static final int DEFAULT_ALIGNMENT = Gravity.TOP | Gravity.LEFT;

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tapping;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    // No zoom controls are shown.
    public void setBuiltInZoomControls(boolean on) {
    }

    public void displayZoomControls(boolean takeFocus) {
    }

    /**
     * Latitude is scaled as linearly as longitude here, with no Mercator stretch as the real map
     * applies, so points far from the equator sit nearer the centre than on a real map.
     */
    void toPixels(GeoPoint point, Point out) {
        double pixelsPerDegree = 256.0 * (1 << controller.zoom) / 360.0;
        double dLon = (point.getLongitudeE6() - controller.center.getLongitudeE6()) / 1E6;
        double dLat = (point.getLatitudeE6() - controller.center.getLatitudeE6()) / 1E6;
        out.x = getWidth() / 2 + (int) Math.round(dLon * pixelsPerDegree);
        out.y = getHeight() / 2 - (int) Math.round(dLat * pixelsPerDegree);
    }

    /**
     * A drag never pans the map here, unlike the real view; moving past the touch slop only
     * cancels the tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapping) {
                    tapping = false;
                    tap((int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void tap(int x, int y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (i < overlays.size() && overlays.get(i).tap(x, y, this)) {
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Point p = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.point != null) {
                toPixels(lp.point, p);
            } else {
                p.set(getWidth() / 2, getHeight() / 2);
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = p.x;
            int y = p.y;
            switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    x -= w / 2;
                    break;
                case Gravity.RIGHT:
                    x -= w;
                    break;
                default:
                    break;
            }
            switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    y -= h / 2;
                    break;
                case Gravity.BOTTOM:
                    y -= h;
                    break;
                default:
                    break;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
                DEFAULT_ALIGNMENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, DEFAULT_ALIGNMENT);
    }
}
