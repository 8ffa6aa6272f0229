/*
 * Adds pinch zoom, drag and tap reporting to an ImageView by taking over its touch events and its
 * image matrix. Each change to the user matrix goes through applyMatrix, which recomputes the base
 * fit from the current drawable and view size, multiplies in the user matrix, shifts both so the
 * image is centered or fills the edges, sets the result on the view and notifies the listener.
 * onTouch feeds every event to the tap and scale detectors and then drags by the average pointer;
 * drag hands the gesture back to the parent when the image can't move sideways. Size changes and
 * update() run the same path.
 */
package com.galvafen.library.photoview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 类描述：给 ImageView 加上双指缩放和拖动。
 * <p>
 * 图片先按 ImageView 原来的 scaleType 摆放（CENTER_CROP 铺满，其余按 FIT_CENTER 完整显示），
 * 这是基础矩阵；用户的缩放和拖动记在附加矩阵里，两者相乘后设给 ImageView（scaleType 改为 MATRIX）。
 * 缩放倍数是相对基础摆放而言的，限制在 {@link #MIN_SCALE} 到 {@link #MAX_SCALE} 之间；
 * 图片比视图小时居中，比视图大时不留空边。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * 1.0 means the base fit, so the user can't shrink the image below it.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    /**
     * Read before the scale type is replaced; it picks fill or fit in applyMatrix.
     */
    private final boolean mCenterCrop;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * 用户的缩放和拖动，作用在视图坐标上；save()/restore() 存取的就是它。
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Base times user matrix plus the edge correction; this is what the view draws with and what
     * getDisplayRect maps through.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;

    /**
     * Average pointer position from the previous event, used for drag deltas.
     */
    private float mLastX;
    private float mLastY;

    private OnMatrixChangedListener mMatrixChangeListener;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mCenterCrop = imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP;
        // From here on the view draws only with the matrix set in applyMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Replaces any touch listener the view already had.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // A factor that isn't finite would corrupt the matrix, so the event is
                        // ignored.
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        // Clamps the step so scale times factor stays in range. Example: at scale
                        // 2.5 a factor of 1.5 is cut to 3.0 / 2.5 = 1.2, which lands exactly on
                        // MAX_SCALE.
                        factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                        // Scaling about the finger focus keeps the point under the fingers in
                        // place, before applyMatrix corrects the edges.
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        mTapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Uses the draw matrix from the last applyMatrix.
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null) {
                    // 相对图片显示区域的位置，点在图片外时超出 0~1
                    mPhotoTapListener.onPhotoTap(mImageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }
        });
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 当前图片在视图中的显示区域；没有图片时返回 null。
     */
    public RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // mDrawMatrix already holds the base, user and edge offsets, so this is the rectangle the
        // image is drawn in.
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 视图当前显示内容的截图（ImageView 的 drawing cache，用完由调用方 destroyDrawingCache）。
     */
    public Bitmap getVisibleRectangleBitmap() {
        mImageView.buildDrawingCache();
        return mImageView.getDrawingCache();
    }

    /**
     * 以视图中心为轴缩放到 scale 倍（相对基础摆放），超出范围时取边界值，拖动位置复位。
     */
    public void setScale(float scale) {
        scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
        // setScale replaces the whole user matrix, which is why any drag is lost. Example: a
        // 1080x1920 content area with setScale(2) scales about (540, 960).
        mSuppMatrix.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /**
     * 换了图片后调用：清掉用户的缩放和拖动，按新图片重新摆放。
     */
    public void update() {
        // Identity means scale 1, which is exactly the base fit.
        mSuppMatrix.reset();
        applyMatrix();
    }

    /**
     * 保存用户的缩放和拖动（附加矩阵的 9 个值）。
     */
    public Float[] save() {
        // Values follow the Matrix.getValues order, row by row from MSCALE_X.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        Float[] result = new Float[9];
        for (int i = 0; i < 9; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * 恢复 save() 保存的矩阵，作用于当前图片；null、不足 9 个值或含 null 时不做处理。
     */
    public void restore(Float[] matrix) {
        // Entries past the ninth are ignored.
        if (matrix == null || matrix.length < 9) {
            return;
        }
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            if (matrix[i] == null) {
                return;
            }
            values[i] = matrix[i];
        }
        // Applied as is; applyMatrix then centers or clamps the edges for the current image and
        // view size, which may differ from when it was saved.
        mSuppMatrix.setValues(values);
        applyMatrix();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without an image the touch is not consumed.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event before the drag code, which relies on the scale
        // detector's isInProgress.
        mTapDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);

        // 取各手指的平均位置拖动，抬起的那根手指不计；手指数变化时重设起点，避免跳动
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event; skipping its index keeps
        // the average on the fingers that stay. Example: fingers at x=100 and x=300, lifting the
        // second, give x=100 as the new start.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // count is at least 1, because POINTER_UP comes only with two or more pointers.
        x /= count;
        y /= count;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture at the first touch so a scrolling parent doesn't take it;
                // drag may release it again.
                requestDisallowIntercept(true);
                // fall through
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging also happens during a pinch, following the fingers' average; only a
                // single finger may hand off to the parent.
                drag(x - mLastX, y - mLastY, event.getPointerCount() == 1);
                mLastX = x;
                mLastY = y;
                break;
            default:
                break;
        }
        // Every event is consumed, so the view keeps getting the rest of the gesture.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change rebuilds the matrix; a move with the same size keeps the same fit.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            applyMatrix();
        }
    }

    /**
     * 单指拖到图片横向的边上拖不动时，交还给父视图（如 ViewPager 翻页）。
     */
    private void drag(float dx, float dy, boolean singleFinger) {
        // Compares how far the left edge really moved, after the edge correction, with the
        // requested dx. Example: the image is flush at left 0 and dx is 20; applyMatrix pushes it
        // back, the edge moves 0, 0 < 19, so the parent may intercept.
        float oldLeft = displayLeft();
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
        if (singleFinger && !mScaleDetector.isInProgress()
                && Math.abs(displayLeft() - oldLeft) < Math.abs(dx) - 1) {
            requestDisallowIntercept(false);
        }
    }

    private float displayLeft() {
        RectF rect = getDisplayRect();
        return rect == null ? 0 : rect.left;
    }

    private void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Length of the first column, so a rotation in the user matrix doesn't change the result;
        // with plain scaling it equals MSCALE_X. Example: scale 2 gives sqrt(4 + 0) = 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private int getWidth() {
        // Content size inside the padding, the area the matrix places the image in.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * 按当前图片和视图大小算出基础矩阵，乘上附加矩阵并修正边界后设给 ImageView，再通知监听者。
     * 视图还没有大小时先不处理，等布局后再做。
     */
    private void applyMatrix() {
        Drawable drawable = mImageView.getDrawable();
        float width = getWidth();
        float height = getHeight();
        // Returns before the first layout or without an image; the user matrix is kept and applied
        // once both exist.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        mBaseMatrix.reset();
        // A drawable with no intrinsic size, such as a color reporting -1, keeps an identity base.
        if (drawableWidth > 0 && drawableHeight > 0) {
            // Example: a 2000x1000 image in a 1000x1000 view. Fit takes min(0.5, 1) = 0.5, giving
            // 1000x500 moved down 250; crop takes max = 1, giving 2000x1000 moved left 500.
            float scale = mCenterCrop
                    ? Math.max(width / drawableWidth, height / drawableHeight)
                    : Math.min(width / drawableWidth, height / drawableHeight);
            mBaseMatrix.setScale(scale, scale);
            mBaseMatrix.postTranslate((width - drawableWidth * scale) / 2, (height - drawableHeight * scale) / 2);
        }
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user matrix after the base, in view coordinates, so focus points
        // and drags are in screen pixels.
        mDrawMatrix.postConcat(mSuppMatrix);

        // Not null here, because the drawable was checked above.
        RectF rect = getDisplayRect();
        float dx = fixOffset(rect.left, rect.right, width);
        float dy = fixOffset(rect.top, rect.bottom, height);
        // The correction goes into the user matrix too, so it is kept and the next gesture starts
        // from a valid position.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);

        mImageView.setImageMatrix(mDrawMatrix);
        if (mMatrixChangeListener != null) {
            // A new rect after the correction, so the listener sees the final position.
            mMatrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    /**
     * 一个方向上需要的位移：比视图短就居中，比视图长就不让两边露空。
     */
    private static float fixOffset(float start, float end, float size) {
        // Example with size 1000: span 100..700 is 600 wide, so it moves by 200 - 100 = 100 to
        // center; span 50..1550 moves by -50; span -600..900 moves by 100; span -200..1200 stays.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * Called after every applyMatrix, including those from layout and update, not only user
     * gestures.
     */
    public interface OnMatrixChangedListener {
        /**
         * @param rect 变化后图片在视图中的显示区域
         */
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /**
         * @param view 被点击的 ImageView
         * @param x    点击点相对图片显示区域的横向位置，0 为左边，1 为右边
         * @param y    点击点相对图片显示区域的纵向位置，0 为上边，1 为下边
         */
        void onPhotoTap(View view, float x, float y);
    }
}
