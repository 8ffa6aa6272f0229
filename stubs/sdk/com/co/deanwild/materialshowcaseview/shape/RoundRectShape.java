/*
 * Stand-in for MaterialShowcaseView's com.co.deanwild.materialshowcaseview.shape.RoundRectShape
 * (the app calls a modified copy whose builder has methods of its own: setEditHint, setShare,
 * setPhoneAndArea...). Like RectangleShape, with corners rounded by half the shorter side.
 */
package com.co.deanwild.materialshowcaseview.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class RoundRectShape extends RectangleShape {

    public RoundRectShape(int width, int height) {
        super(width, height);
    }

    @Override
    public void addTo(Path path, RectF target, int width) {
        RectF r = bounds(target, width);
        if (r.width() > 0 && r.height() > 0) {
            float radius = Math.min(r.width(), r.height()) / 2f;
            path.addRoundRect(r, radius, radius, Path.Direction.CW);
        }
    }
}
