/*
 * Draws a pull-to-refresh indicator made of a logo bitmap scaled by pull progress, a fixed
 * caption, and an arc with a gradient whose sweep grows as the user pulls. While pulling,
 * setPercent sets the arc sweep in mAngle. After start, each draw advances mLevel, turns it into a
 * rotation in mDegress, and calls invalidateSelf to request the next frame until stop clears
 * isRunning. onBoundsChange must run before the first draw, because mBounds is only built there.
 * setColorSchemeColors must come before setPercent or a running draw, since both index the colour
 * array.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.TypedValue;

import com.galvafen.library.util.ImageUtils;
import com.obnerel.www.R;

public class MaterialDrawable extends RefreshDrawable {

    /**
     * mLevel cycles from 0 up to this value, and updateLevel turns each block of 50 steps into one
     * full turn.
     */
    private static final int MAX_LEVEL = 200;
    private Handler mHandler = new Handler();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private int mHeight;
    private int mWidth;
    private Path mPath;
    private RectF mBounds;
    private float mAngle;
    private final Paint mFontPaint;
    private boolean isRunning;
    private int[] mColorSchemeColors;
    private int mLevel;
    private float mDegress;

    /**
     * mPaint strokes the ring and also carries the alpha for the logo bitmap, while mFontPaint
     * fills the caption text.
     */
    MaterialDrawable(Context context, SwipeRefreshView layout) {
        super(context, layout);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(2));
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mFontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFontPaint.setAntiAlias(true);
        mFontPaint.setColor(Color.rgb(204, 204, 204));
        mFontPaint.setTextSize(dp2px(9));
        mFontPaint.setFakeBoldText(false);
        mFontPaint.setStyle(Paint.Style.FILL);
        mFontPaint.setStrokeWidth(dp2px(2));
        mPath = new Path();
    }

    /**
     * Truncates toward zero, so at density 3.0, 2dp becomes 6px, and at density 1.5, 9dp becomes
     * 13px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        getContext().getResources().getDisplayMetrics());

    }

    private void drawRing(Canvas canvas) {
        mPath.reset();
        // Starts at 270 degrees, the top of the oval, and sweeps clockwise by mAngle; forceMoveTo
        // begins a new contour instead of joining a line from the previous point.
        mPath.arcTo(mBounds, 270, mAngle, true);
        //线性渐变 从0-100 在6个颜色间渐变
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, 100,
                new int[]{Color.rgb(255, 255, 255), Color.rgb(204, 204, 204),
                        Color.rgb(204, 204, 204),
                        Color.rgb(204, 204, 204),
                        Color.rgb(204, 204, 204),
                        Color.rgb(204, 204, 204)
                }, null, Shader.TileMode.MIRROR);
        // The gradient runs vertically from y 0 to 100 in canvas coordinates, and MIRROR reflects
        // it outside that band.
        mPaint.setShader(linearGradient);
        canvas.drawPath(mPath, mPaint);
        // Cleared so the gradient does not shade the logo bitmap drawn with mPaint on the next
        // frame.
        mPaint.setShader(null);
    }

    /**
     * Interpolates each ARGB channel linearly; fraction 0 gives startValue and 1 gives endValue,
     * and a red channel at 0.5 between 0 and 200 gives 100.
     */
    private int evaluate(float fraction, int startValue, int endValue) {
        final int startA = (startValue >> 24) & 0xFF;
        final int startR = (startValue >> 16) & 0xFF;
        final int startG = (startValue >> 8) & 0xFF;
        final int startB = (startValue) & 0xFF;

        final int endA = (endValue >> 24) & 0xFF;
        final int endR = (endValue >> 16) & 0xFF;
        final int endG = (endValue >> 8) & 0xFF;
        final int endB = (endValue) & 0xFF;

        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                (startB + (int) (fraction * (endB - startB)));
    }

    private void updateLevel(int level) {
        // Level 200 folds to 0; level 75 gives offset 25/50 = 0.5, so mDegress is 180.
        level = level == MAX_LEVEL ? 0 : level;
        int percent = level / 50;
        float offset = level % 50 / 50f;
        int startColor = mColorSchemeColors[0];
        int endColor = mColorSchemeColors[0];
        mPaint.setColor(evaluate(offset, startColor, endColor));
        mDegress = offset * 360;
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        BitmapFactory.Options op = new BitmapFactory.Options();
        Resources r = getContext().getResources();
        Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.logo, op);
        // Uses half the sweep as alpha, so a full pull of 340 gives alpha 170.
        mPaint.setAlpha((int) mAngle / 2);
        float alpha = mAngle >= 200 ? 200 : mAngle;
        // Caps the scale at 200/340 (about 0.59), so pulling past mAngle 200 no longer grows the
        // logo.
        float scale = alpha / 340;
        Bitmap tempBitmap = ImageUtils.getScaleBitmap(bmp, scale);
        if (tempBitmap != null) {

            canvas.drawBitmap(tempBitmap, mBounds.centerX() - tempBitmap.getWidth() / 2,
                    mBounds.centerY() - tempBitmap.getHeight() / 2, mPaint);
        }
        canvas.drawText("刷新开单姿势", mBounds.left - dp2px(12), mBounds.top + dp2px(40), mFontPaint);
        // Rotates after the bitmap and text are drawn, so only the ring spins; restore undoes the
        // rotation for the next frame.
        canvas.rotate(mDegress, mBounds.centerX(), mBounds.centerY());
        drawRing(canvas);
        canvas.restore();
        if (isRunning) {
            // Each frame steps the level, so from start's 50 the first frame uses 51, an offset of
            // 0.02, which is 7.2 degrees.
            mLevel = mLevel >= MAX_LEVEL ? 0 : mLevel + 1;
            updateLevel(mLevel);
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // The offset is ignored; the drawable only redraws.
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mWidth = getRefreshLayout().getFinalOffset();
        mHeight = mWidth;

        // Builds a square whose side is the layout's final offset, centred horizontally and raised
        // 5dp; with bounds width 1080 and offset 300 it spans x 390 to 690 before the 18dp inset
        // on every side.
        mBounds = new RectF(bounds.width() / 2 - mWidth / 2, bounds.top - dp2px(5),
                bounds.width() / 2 + mWidth / 2, bounds.top + mHeight - dp2px(5));
        mBounds.inset(dp2px(18), dp2px(18));
    }

    @Override
    public void setColorSchemeColors(int[] colorSchemeColors) {
        mColorSchemeColors = colorSchemeColors;
    }

    @Override
    public void setPercent(float percent) {
        // Needs at least two scheme colours. Percent 0 to 1 maps the sweep to 0 to 340 degrees, so
        // a 20 degree gap stays open.
        mPaint.setColor(evaluate(percent, mColorSchemeColors[0], mColorSchemeColors[1]));
        mAngle = 340 * percent;
    }

    @Override
    public void start() {
        mLevel = 50;
        isRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        isRunning = false;
        // Resets the rotation but not mLevel, and requests no redraw, so the reset shows on the
        // next draw.
        mDegress = 0;
    }
}
