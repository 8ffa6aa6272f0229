/*
 * Round avatar view. The drawable is drawn normally into an offscreen layer, then a path covering
 * everything outside the inscribed circle of the padded content area is painted with DST_OUT,
 * erasing those pixels before the layer is composited. The circle is rebuilt on each draw, so size
 * and padding changes apply at once.
 */
package com.obnerel.www.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类描述：圆形图片（头像）。图片照常按 scaleType 画出，再把内容区（除去 padding）内切圆以外的部分擦掉，
 * 所以任何 Drawable（包括图片加载库的占位图和渐变动画）都显示为圆形，边缘抗锯齿；
 * 宽高不等时取较短的一边为直径，居中。
 */
public class RoundImageView extends ImageView {

    /**
     * Anti-aliased mask paint, which gives the circle its smooth edge.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 内切圆以外的区域（INVERSE_WINDING），每次绘制按当前尺寸和 padding 重建
     */
    private final Path outsideCircle = new Path();

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where the drawn source is transparent, so filling the
        // outside region erases the image there.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Inverse fill makes the path cover everything except the circle.
        outsideCircle.setFillType(Path.FillType.INVERSE_WINDING);
    }

    private void updateCircle() {
        outsideCircle.reset();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 100×80 view with 10 px padding on each side has 80×60 content, so radius 30
        // and center (50, 40). If padding exceeds the size, the radius clamps to 0 and the mask
        // covers the whole layer.
        float radius = Math.max(0, Math.min(contentWidth, contentHeight)) / 2f;
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        outsideCircle.addCircle(centerX, centerY, radius, Path.Direction.CW);
        outsideCircle.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable or zero size, the view draws plainly with no layer or mask.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The image is drawn into its own layer, so clearing outside the circle leaves the
        // background behind the view untouched.
        int saveCount;
        // From API 21 saveLayer takes no flags; older versions need ALL_SAVE_FLAG.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        } else {
            saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        super.onDraw(canvas);
        updateCircle();
        canvas.drawPath(outsideCircle, maskPaint);
        // Restoring composites the masked layer onto the canvas; without it, the erased pixels
        // would punch through whatever lies beneath.
        canvas.restoreToCount(saveCount);
    }
}
