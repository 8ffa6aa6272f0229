/*
 * Stand-in for MaterialShowcaseView's com.co.deanwild.materialshowcaseview.shape.RectangleShape
 * (the app calls a modified copy whose builder has methods of its own: setEditHint, setShare,
 * setPhoneAndArea...). A rectangle of the given size on the target's centre; a size of 0 takes the
 * builder's setWidth or the target's own size.
 */
package com.co.deanwild.materialshowcaseview.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class RectangleShape implements Shape {

    final int width;
    final int height;

    public RectangleShape(int width, int height) {
        this.width = width;
        this.height = height;
    }

    RectF bounds(RectF target, int builderWidth) {
        float w = width > 0 ? width : builderWidth > 0 ? builderWidth : target.width();
        float h = height > 0 ? height : target.height();
        return new RectF(target.centerX() - w / 2f, target.centerY() - h / 2f, target.centerX() + w / 2f, target.centerY() + h / 2f);
    }

    @Override
    public void addTo(Path path, RectF target, int width) {
        RectF r = bounds(target, width);
        if (r.width() > 0 && r.height() > 0) {
            path.addRect(r, Path.Direction.CW);
        }
    }
}
