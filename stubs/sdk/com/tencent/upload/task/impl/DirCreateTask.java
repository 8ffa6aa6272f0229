/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.impl.DirCreateTask (served
 * by no registry): creates a folder (and the folders above it) at a path in a bucket, see
 * UploadManager for where. A folder that already exists counts as created; a file in the way is a
 * failure.
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.ITask;

import java.io.File;
import java.util.List;

public class DirCreateTask extends ITask {

    public interface IListener {

        void onSuccess(CmdTaskRsp result);

        void onFailure(int ret, String msg);
    }

    public static class CmdTaskRsp {

        /** The folder's URL */
        public String accessUrl;
    }

    private final String path;
    private final IListener listener;

    /**
     * @param path    the folder's path in the bucket, e.g. "/123/cover/"
     * @param bizAttr the app's own text about the folder (not kept)
     */
    public DirCreateTask(Const.FileType fileType, String bucket, String path, String bizAttr, IListener listener) {
        super(bucket);
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run(File filesDir) {
        LocalStore store;
        File folder;
        List<String> parts;
        try {
            parts = LocalStore.parts(path);
            store = new LocalStore(filesDir, getBucket());
            folder = store.file(parts);
        } catch (LocalStore.BadRequestException e) {
            fail(LocalStore.ERROR_BAD_REQUEST, e.getMessage());
            return;
        }
        if (folder.isFile()) {
            fail(LocalStore.ERROR_EXISTS, "a file is stored at " + LocalStore.bucketPath(parts, false));
            return;
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            fail(LocalStore.ERROR_IO, "cannot create " + LocalStore.bucketPath(parts, true));
            return;
        }
        CmdTaskRsp result = new CmdTaskRsp();
        result.accessUrl = store.url(parts, true);
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    private void fail(int code, String message) {
        if (listener != null) {
            listener.onFailure(code, message);
        }
    }
}
