/*
 * Draws a three-bar menu icon that morphs into an arrow as progress goes from 0 to 1. draw()
 * rebuilds one path each frame from values interpolated by lerp, then rotates and centres it on
 * the canvas. Callers drive the animation through setProgress, which triggers a redraw, while
 * subclasses supply the layout direction that picks which way the finished arrow points.
 */
package com.galvafen.library.core.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import io.galvafen.library.R;

public abstract class DrawerArrowDrawable extends Drawable {

    /**
     * Angle the top and bottom strokes reach at full progress, in radians because Math.cos and
     * Math.sin take radians.
     */
    private static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45);

    protected final Paint mPaint = new Paint();
    protected final Path mPath = new Path();
    /**
     * Expected in 0..1; values outside are not clamped and extrapolate past the icon shapes.
     */
    protected float mProgress;
    /**
     * Either 1 or -1; multiplies the canvas rotation so the spin direction can be reversed.
     */
    protected float mVerticalMirror = 1f;
    protected Context context;

    // 线条长度
    protected float mBarSize;
    // 中间的箭头尺寸大小
    protected float mMiddleArrowSize;
    // 线条的厚度
    protected float mBarThickness;
    // 上和下箭头的长度
    protected float mTopBottomArrowSize;
    // 线条之间的间距
    protected float mBarGap;
    /**
     * Used as both intrinsic width and height, so the drawable is square.
     */
    protected int mSize;

    public DrawerArrowDrawable(Context context) {
        this.context = context;
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.white));
        mSize = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
        mBarSize = context.getResources().getDimensionPixelSize(R.dimen.dp_18);
        mTopBottomArrowSize = context.getResources().getDimensionPixelSize(R.dimen.dp_11);
        mBarThickness = context.getResources().getDimensionPixelSize(R.dimen.dp_2);
        mBarGap = context.getResources().getDimensionPixelSize(R.dimen.dp_3);
        mMiddleArrowSize = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(mBarThickness);
    }

    /**
     * 设置画笔颜色
     *
     * @param resId
     */
    public void setColor(int resId) {
        // Takes a color resource id, not a color value; it is resolved through the stored context.
        mPaint.setColor(context.getResources().getColor(resId));
    }

    /**
     * 按进度在两个值之间线性插值
     *
     * @param from
     * @param to
     * @param progress
     * @return
     */
    protected float lerp(float from, float to, float progress) {
        // Returns from at progress = 0 and to at progress = 1; for example lerp(0, 180, 0.5) = 90.
        return from + progress * (to - from);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // At progress 0 the outer strokes are full bar length and flat, giving three parallel
        // bars; at 1 they shorten and tilt into the arrow head.
        float arrowSize = lerp(mBarSize, mTopBottomArrowSize, mProgress);
        float middleBarSize = lerp(mBarSize, mMiddleArrowSize, mProgress);
        // At full progress the middle bar starts half a thickness later, the same overhang the
        // square cap adds, so its end does not poke past the arrow tip.
        float middleBarCut = lerp(0, mBarThickness / 2, mProgress);
        float rotation = lerp(0, ARROW_HEAD_ANGLE, mProgress);
        //从0-180
        float canvasRotate = lerp(0, 180, mProgress);
        // Outer strokes start one gap plus one thickness above and below the middle bar and slide
        // to its line at progress 1, where they meet at the tip.
        float topBottomBarOffset = lerp(mBarGap + mBarThickness, 0, mProgress);
        //绘制了中间的线，宽度为middleBarSize,
        mPath.rewind();
        // The path is built around the origin; arrowEdge is the left end of the middle bar, where
        // the arrow head forms.
        float arrowEdge = -middleBarSize / 2f;
        mPath.moveTo(arrowEdge + middleBarCut, 0f);
        mPath.rLineTo(middleBarSize - middleBarCut, 0f);
        //绘制下方的斜线，起点为middle的一端
        float arrowWidth = Math.round(arrowSize * Math.cos(rotation));
        float arrowHeight = Math.round(arrowSize * Math.sin(rotation));
        mPath.moveTo(arrowEdge, topBottomBarOffset);
        mPath.rLineTo(arrowWidth, arrowHeight);
        //绘制上方的斜线，起点为middle的同一端
        mPath.moveTo(arrowEdge, -topBottomBarOffset);
        mPath.rLineTo(arrowWidth, -arrowHeight);
        mPath.moveTo(0f, 0f);
        mPath.close();

        canvas.save();
        //在RTL的情况下不需要进行旋转
        if (!isLayoutRtl()) {
            canvas.rotate(180, bounds.centerX(), bounds.centerY());
        }
        canvas.rotate(canvasRotate * mVerticalMirror, bounds.centerX(),
                bounds.centerY());
        // Canvas transforms apply to the path in reverse order, so the path is first moved to the
        // bounds centre and then rotated about that centre.
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    /**
     * invalidateSelf asks the host view to redraw with the new value.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    /**
     * Returning true skips the 180-degree pre-rotation in draw().
     */
    public abstract boolean isLayoutRtl();

    /**
     * @param verticalMirror true 时旋转方向为正，false 时旋转方向取反
     */
    public void setVerticalMirror(boolean verticalMirror) {
        mVerticalMirror = verticalMirror ? 1.0f : -1.0f;
    }
}
