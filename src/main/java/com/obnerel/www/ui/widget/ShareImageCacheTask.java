/*
 * Downloads the dialog's imageUrl at its original size through Glide, copies the downloaded file
 * to a new image file and stores that file and its absolute path on the dialog. The dialog field
 * must be set before run(). run() blocks on the download, so it has to execute off the main
 * thread.
 */
package com.obnerel.www.ui.widget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.galvafen.image.PhotoUtil;
import com.obnerel.www.util.FileUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

class ShareImageCacheTask implements Runnable {
    ShareDialog dialog;

    @Override
    public void run() {
        try {

            FutureTarget<File> fileFutureTarget = Glide.with(dialog.context)
                    .load(dialog.imageUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // get() blocks until Glide finishes the download. Interruption or a failed load is
            // only printed, and the dialog's cache fields then keep their previous values.
            File file = fileFutureTarget.get();
            dialog.cachedImageFile = FileUtils.copyFileTo(file, PhotoUtil.getImageFile());
            dialog.cachedImagePath = dialog.cachedImageFile.getAbsolutePath();
            dialog.logger.d("h5ImageUrl:" + dialog.cachedImagePath + "File:-------------------->" + (dialog.cachedImageFile != null ? dialog.cachedImageFile.getAbsolutePath() : "File为空"));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
