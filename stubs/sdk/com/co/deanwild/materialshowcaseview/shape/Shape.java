/*
 * Stand-in for MaterialShowcaseView's com.co.deanwild.materialshowcaseview.shape.Shape (the app
 * calls a modified copy whose builder has methods of its own: setEditHint, setShare...). The
 * outline of the hole the guide overlay leaves over its target.
 */
package com.co.deanwild.materialshowcaseview.shape;

import android.graphics.Path;
import android.graphics.RectF;

public interface Shape {
    /**
     * Adds the hole's outline to path. target: the bounds of the target view(s) in the overlay;
     * width: the builder's setWidth in pixels, or 0.
     */
    void addTo(Path path, RectF target, int width);
}
