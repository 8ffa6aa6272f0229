/*
 * ImageView that hands touch zoom and drag to a PhotoViewAttacher created in its constructor. Each
 * setImage override resets the zoom through update after the superclass has installed the new
 * drawable, so the base fit is worked out for the new image.
 */
package com.galvafen.library.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类描述：可双指缩放、拖动的 ImageView，手势由 {@link PhotoViewAttacher} 处理；换图后缩放复位。
 */
public class PhotoView extends ImageView {
    /**
     * ImageView 的构造方法里可能先设置图片，那时它还是 null。
     */
    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created after super so the attacher reads the scale type set from attrs; it then
        // switches the view to MATRIX.
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Skipped while the super constructor runs; once the view is laid out, the size change
        // calls applyMatrix.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
