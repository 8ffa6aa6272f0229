/*
 * Two callbacks, one for each source a replacement picture can come from.
 */
package com.obnerel.www.ui.widget;

/**
 * ReplacePictureDialog 的选择：拍照或从相册选取
 */
public interface ReplacePictureListener {

    void openCamera();

    void openAlbum();
}
