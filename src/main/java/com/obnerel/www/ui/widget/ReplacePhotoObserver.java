/*
 * Swaps a picked image into an HPhotoView's element on its UI thread: marks the element
 * non-simple, points it at the thumbnail, clears its matrix, records the image time, saves it
 * through PhotoDao and reloads the view. photoView must be set before any update arrives.
 */
package com.obnerel.www.ui.widget;

import com.obnerel.www.bean.SysImageInfo;
import com.obnerel.www.dao.PhotoDao;

import java.util.Observable;
import java.util.Observer;

class ReplacePhotoObserver implements Observer {
    HPhotoView photoView;

    @Override
    public void update(Observable observable, Object data) {
        // The observable it is registered on is a SysImageInfo.
        final SysImageInfo imageInfo = (SysImageInfo) observable;
        photoView.imageView.post(new Runnable() {
            @Override
            public void run() {
                photoView.photo.setIsSimple(false);
                photoView.photo.setLocalPath(imageInfo.getThumbPath());
                photoView.photo.setBundleId(photoView.photo.getBundleId());
                photoView.photo.setMatrixValues(null);
                photoView.photo.setMatrix(null);
                photoView.photo.setCreateAt(imageInfo.getDateTime());
                new PhotoDao().saveOrUpdate(photoView.photo);
                photoView.loadFromPath(photoView.photo.getLocalPath());
            }
        });
    }

}
