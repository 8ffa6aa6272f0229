/*
 * Stand-in for TakePhoto's com.jph.takephoto.app.TakePhoto (TakePhoto is not served by the
 * registries this build uses). The photo-taking entry points the app calls; TakePhotoImpl starts
 * the system picker or camera and hands the picked or captured file back through
 * TakeResultListener.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Picks one picture from the gallery (ACTION_PICK) and hands back its file. */
    void onPickFromGallery();

    /** Picks one picture from the gallery, crops it to the options' aspect and writes it to outPutUri. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Takes a picture with the camera (ACTION_IMAGE_CAPTURE) into outPutUri and crops it there. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Restores a pick in progress saved by onSaveInstanceState. */
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /** Passes every activity result in; only the picker's and camera's own request codes are handled. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
