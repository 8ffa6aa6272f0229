/*
 * Manages video entries in the local storage that the upload SDK uses: updates a video's cover,
 * title, description and business attributes, or deletes a video with its attributes. Each call
 * opens a store for the bucket under the app's files directory and splits the remote path into
 * parts that address the file. A missing file raises FileNotFoundException.
 */
package com.obnerel.www.video.upload.api;

import com.obnerel.www.AppContext;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.impl.LocalStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 微视频云的管理接口：更新视频属性、删除视频。
 * 操作的是上传 SDK（UploadManager）存放视频的同一个空间，找不到或删不掉时抛出异常
 */
public class VideoCloud {

    /**
     * appId、secretId、secretKey 是云账号；视频空间就在本机（见 UploadManager），不用它们
     */
    public VideoCloud(int appId, String secretId, String secretKey) {
    }

    /**
     * A fresh store per call; no store is kept between operations.
     */
    private LocalStore store(String bucketName) throws Exception {
        return new LocalStore(AppContext.getAppContext().getFilesDir(), bucketName);
    }

    /**
     * 更新视频的封面、标题、描述和业务属性
     *
     * @param remotePath 视频在 bucket 中的全路径，如 "/123/1500000000123.mp4"
     */
    public void updateVideo(String bucketName, String remotePath, String videoCover, String bizAttr,
                            String title, String desc) throws Exception {
        LocalStore store = store(bucketName);
        List<String> parts = LocalStore.parts(remotePath);
        // A missing file, or a directory at that path, is rejected before any attributes are read
        // or written.
        if (!store.file(parts).isFile()) {
            throw new FileNotFoundException("no such video: " + remotePath);
        }
        // Read-modify-write, so attribute fields not set here keep their stored values.
        VideoAttr attr = store.readVideoAttr(parts);
        attr.coverUrl = videoCover;
        attr.title = title;
        attr.desc = desc;
        store.writeVideoAttr(parts, attr, bizAttr);
    }

    /**
     * 删除 bucket 中 remotePath 处的视频（连同它的属性）
     */
    public void delete(String bucketName, String remotePath) throws Exception {
        LocalStore store = store(bucketName);
        List<String> parts = LocalStore.parts(remotePath);
        File file = store.file(parts);
        if (!file.isFile()) {
            throw new FileNotFoundException("no such video: " + remotePath);
        }
        // The attributes are removed only after the file is gone; if the delete fails, both stay
        // and IOException is thrown.
        if (!file.delete()) {
            throw new IOException("cannot delete " + remotePath);
        }
        store.deleteAttr(parts);
    }
}
