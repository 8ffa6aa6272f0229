/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.impl.FileUploadTask (served
 * by no registry): stores a copy of a device file at a path in a bucket (see UploadManager for
 * where), replacing what was stored there. The listener hears SENDING, progress after each 64 KiB
 * (progress > 0 except for an empty file), then SUCCEED and onUploadSucceed with the stored
 * entry's URL, or FAILED and onUploadFailed (nothing is left behind).
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileUploadTask extends ITask {

    private static final int CHUNK = 64 * 1024;

    private final String srcPath;
    private final String destPath;
    private final String bizAttr;
    private final IUploadTaskListener listener;

    /**
     * @param srcPath  the device file to upload
     * @param destPath its path in the bucket, e.g. "/123/cover/a.jpg"; a path ending in "/" is a
     *                 folder, and the file keeps its own name in it
     * @param bizAttr  the app's own text about the file (kept for videos only)
     */
    public FileUploadTask(String bucket, String srcPath, String destPath, String bizAttr,
                          IUploadTaskListener listener) {
        super(bucket);
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.bizAttr = bizAttr;
        this.listener = listener;
    }

    /** Whether a file already stored at the path may be replaced */
    boolean replacesExisting() {
        return true;
    }

    /** Called once the copy is in place; keeps what belongs with it */
    void afterStored(LocalStore store, List<String> parts, String bizAttr) throws IOException {
        store.deleteAttr(parts);
    }

    @Override
    public void run(File filesDir) {
        state(TaskState.SENDING);
        File source = srcPath != null ? new File(srcPath) : null;
        if (source == null || !source.isFile()) {
            fail(LocalStore.ERROR_NOT_FOUND, "no such file: " + srcPath);
            return;
        }
        LocalStore store;
        List<String> parts;
        try {
            store = new LocalStore(filesDir, getBucket());
            parts = LocalStore.parts(destPath);
        } catch (LocalStore.BadRequestException e) {
            fail(LocalStore.ERROR_BAD_REQUEST, e.getMessage());
            return;
        }
        if (parts.isEmpty() || destPath.endsWith("/")) {
            parts.add(source.getName());
        }
        File target = store.file(parts);
        if (target.isDirectory()) {
            fail(LocalStore.ERROR_EXISTS, "a folder is stored at " + LocalStore.bucketPath(parts, true));
            return;
        }
        if (target.exists() && !replacesExisting()) {
            fail(LocalStore.ERROR_EXISTS, "a file is already stored at " + LocalStore.bucketPath(parts, false));
            return;
        }
        File folder = target.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            fail(LocalStore.ERROR_IO, "cannot create " + LocalStore.bucketPath(parts.subList(0, parts.size() - 1), true));
            return;
        }
        try {
            copy(source, target);
            afterStored(store, parts, bizAttr);
        } catch (IOException e) {
            target.delete();
            fail(LocalStore.ERROR_IO, "storing failed: " + e.getMessage());
            return;
        }
        FileInfo info = new FileInfo();
        info.url = store.url(parts, false);
        state(TaskState.SUCCEED);
        if (listener != null) {
            listener.onUploadSucceed(info);
        }
    }

    private void copy(File source, File target) throws IOException {
        long total = source.length();
        long done = 0;
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[CHUNK];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    progress(done, Math.max(total, done));
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (done == 0) {
            progress(0, 0);
        }
    }

    private void progress(long done, long total) {
        if (listener != null) {
            listener.onUploadProgress(done, total);
        }
    }

    private void state(TaskState state) {
        if (listener != null) {
            listener.onUploadStateChange(state);
        }
    }

    private void fail(int code, String message) {
        state(TaskState.FAILED);
        if (listener != null) {
            listener.onUploadFailed(code, message);
        }
    }
}
