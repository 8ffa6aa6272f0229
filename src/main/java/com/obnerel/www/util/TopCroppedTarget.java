package com.obnerel.www.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Shows the top 85% of the bitmap, e.g. 1000px tall gives 850px, in place of the whole one.
 */
final class TopCroppedTarget extends BitmapImageViewTarget{
    ImageView imageView;

    @Override
        protected void setResource(Bitmap resource) {
            super.setResource(resource);
            Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), (int) (resource.getHeight() * 0.85));
            imageView.setImageBitmap(bitmap);
        }


    protected TopCroppedTarget(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
