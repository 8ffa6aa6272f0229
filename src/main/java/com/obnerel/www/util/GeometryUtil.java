/*
 * Small float geometry helpers for PointF: linear interpolation, Euclidean distance, and the two
 * points at a given distance on either side of an anchor along a slope.
 */
package com.obnerel.www.util;

import android.graphics.PointF;

public class GeometryUtil {

  public static float lerp(float proportion, Number start, Number end) {
    // A proportion of 0.25 between 0 and 8 gives 2, and values outside 0..1 extrapolate beyond the
    // ends.
    return (start.floatValue() + (end.floatValue() - start.floatValue()) * proportion);
  }

  public static float distance(PointF a, PointF b) {
    return (float) Math.sqrt(Math.pow(a.y - b.y, 2) + Math.pow(a.x - b.x, 2));
  }

  public static PointF interpolate(PointF a, PointF b, float proportion) {
    return new PointF(lerp(proportion, a.x, b.x),
        lerp(proportion, a.y, b.y));
  }

  /**
   * Returns the two points at distance radius from anchorPoint along a line with the given slope
   * (horizontal when slope is null).
   */
  public static PointF[] getOffsetPoints(PointF anchorPoint, float radius, Double slope) {
    PointF[] points = new PointF[2];

    float offsetX = radius;
    float offsetY = 0;

    if (slope != null) {
      // A slope of 1 gives 45 degrees, so a radius of 10 shifts both points by about 7.07 on each
      // axis.
      float angle = (float) Math.atan(slope);
      offsetX = (float) (radius * Math.cos(angle));
      offsetY = (float) (radius * Math.sin(angle));
    }

    points[0] = new PointF(anchorPoint.x + offsetX, anchorPoint.y + offsetY);
    points[1] = new PointF(anchorPoint.x - offsetX, anchorPoint.y - offsetY);

    return points;
  }


}
