/*
 * Stand-in for MaterialShowcaseView's com.co.deanwild.materialshowcaseview.shape.CircleShape (the
 * app calls a modified copy whose builder has methods of its own: setEditHint, setShare...). A
 * circle on the target's centre, as wide as the builder's setWidth, else as the target's longer
 * side.
 */
package com.co.deanwild.materialshowcaseview.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class CircleShape implements Shape {

    @Override
    public void addTo(Path path, RectF target, int width) {
        float diameter = width > 0 ? width : Math.max(target.width(), target.height());
        if (diameter > 0) {
            path.addCircle(target.centerX(), target.centerY(), diameter / 2f, Path.Direction.CW);
        }
    }
}
