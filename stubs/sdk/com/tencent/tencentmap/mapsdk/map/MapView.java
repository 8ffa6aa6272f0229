/*
 * Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.map.MapView (served by no
 * registry): a plain View showing its TencentMap (see there for what is drawn). Dragging a finger
 * pans the map; the camera listener hears onCameraChange while dragging and
 * onCameraChangeFinish when the finger lifts. Usable in layouts.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

    private final TencentMap map = new TencentMap(this);
    private float lastX;
    private float lastY;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    /** Nothing to start: the map draws whenever the view does */
    public void onResume() {
    }

    /** Nothing to pause */
    public void onPause() {
    }

    /**
     * Drops the camera callbacks and screenshots not yet delivered; the camera stays where the
     * last move put it
     */
    public void stopAnimation() {
        map.stopAnimation();
    }

    /** Same as stopAnimation: the view keeps nothing else to release */
    public void onDestroyView() {
        map.stopAnimation();
    }

    /** Ends the map: markers go, and no callback is made any more */
    public void onDestroy() {
        map.destroy();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!map.isDestroyed()) {
            map.draw(canvas, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.isDestroyed()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - event.getX();
                float dy = lastY - event.getY();
                lastX = event.getX();
                lastY = event.getY();
                if ((dx != 0 || dy != 0) && map.panBy(dx, dy)) {
                    dragged = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    map.finishPan();
                } else {
                    performClick();
                }
                dragged = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    map.finishPan();
                }
                dragged = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
