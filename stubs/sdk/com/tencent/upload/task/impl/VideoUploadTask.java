/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.impl.VideoUploadTask (served
 * by no registry): a FileUploadTask for a video that also keeps the video's attributes (title,
 * description, cover address), which a DirListTask for videos gives back.
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;

import java.io.IOException;
import java.util.List;

public class VideoUploadTask extends FileUploadTask {

    private final VideoAttr videoAttr;
    private final boolean overwrite;

    /**
     * @param overwrite true to replace a file already stored at destPath; with false such an
     *                  upload fails
     */
    public VideoUploadTask(String bucket, String srcPath, String destPath, String bizAttr,
                           VideoAttr videoAttr, boolean overwrite, IUploadTaskListener listener) {
        super(bucket, srcPath, destPath, bizAttr, listener);
        this.videoAttr = videoAttr;
        this.overwrite = overwrite;
    }

    @Override
    boolean replacesExisting() {
        return overwrite;
    }

    @Override
    void afterStored(LocalStore store, List<String> parts, String bizAttr) throws IOException {
        store.writeVideoAttr(parts, videoAttr, bizAttr);
    }
}
