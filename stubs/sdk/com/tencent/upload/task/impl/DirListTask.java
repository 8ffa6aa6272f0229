/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.impl.DirListTask (served by
 * no registry): lists a folder in a bucket (see UploadManager for where), a page at a time. The
 * entries (folders type 0, files type 1) come sorted by name; a listing for videos
 * (Const.FileType.Video) gives each file its video attributes (Dentry.getVideoInfo). When more
 * entries remain, the result says so (hasMore) and its content is the cursor to pass as the next
 * task's context. A folder that does not exist is a failure.
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DirListTask extends ITask {

    public interface IListener {

        void onSuccess(CmdTaskRsp result);

        void onFailure(int retCode, String errMsg);
    }

    public static class CmdTaskRsp {

        /** This page's entries */
        public ArrayList<Dentry> inodes = new ArrayList<>();
        /** Whether entries remain after this page */
        public boolean hasMore;
        /** The cursor for the next page when hasMore, "" otherwise */
        public String content = "";
    }

    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_FILE = 1;

    private final Const.FileType fileType;
    private final String path;
    private final int num;
    private final boolean reverse;
    private final String context;
    private final IListener listener;

    /**
     * @param path    the folder's path in the bucket, e.g. "/123/"
     * @param num     entries per page; 0 or less for all of them
     * @param pattern which entries to list; the stand-in lists all whatever the value
     * @param reverse true for the entries in reverse name order
     * @param context null or "" for the first page, else the content of the previous page
     */
    public DirListTask(Const.FileType fileType, String bucket, String path, int num, int pattern,
                       boolean reverse, String context, IListener listener) {
        super(bucket);
        this.fileType = fileType;
        this.path = path;
        this.num = num;
        this.reverse = reverse;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run(File filesDir) {
        LocalStore store;
        List<String> parts;
        try {
            store = new LocalStore(filesDir, getBucket());
            parts = LocalStore.parts(path);
        } catch (LocalStore.BadRequestException e) {
            fail(LocalStore.ERROR_BAD_REQUEST, e.getMessage());
            return;
        }
        int start;
        try {
            start = context == null || context.length() == 0 ? 0 : Integer.parseInt(context);
        } catch (NumberFormatException e) {
            start = -1;
        }
        if (start < 0) {
            fail(LocalStore.ERROR_BAD_REQUEST, "bad context: " + context);
            return;
        }
        File folder = store.file(parts);
        File[] children = folder.isDirectory() ? folder.listFiles() : null;
        if (children == null) {
            fail(LocalStore.ERROR_NOT_FOUND, "no such folder: " + LocalStore.bucketPath(parts, true));
            return;
        }
        List<File> entries = new ArrayList<>(Arrays.asList(children));
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        if (reverse) {
            Collections.reverse(entries);
        }

        int end = num > 0 ? Math.min(entries.size(), start + num) : entries.size();
        CmdTaskRsp result = new CmdTaskRsp();
        for (int i = start; i < end; i++) {
            result.inodes.add(entry(store, parts, entries.get(i)));
        }
        result.hasMore = end < entries.size();
        result.content = result.hasMore ? String.valueOf(end) : "";
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    private Dentry entry(LocalStore store, List<String> folderParts, File file) {
        List<String> parts = new ArrayList<>(folderParts);
        parts.add(file.getName());
        Dentry dentry = new Dentry();
        dentry.name = file.getName();
        dentry.type = file.isDirectory() ? TYPE_FOLDER : TYPE_FILE;
        dentry.path = LocalStore.bucketPath(parts, file.isDirectory());
        dentry.accessUrl = store.url(parts, file.isDirectory());
        dentry.createTime = file.lastModified() / 1000;
        if (!file.isDirectory() && fileType == Const.FileType.Video) {
            dentry.setVideoInfo(new Dentry.VideoInfo(store.readVideoAttr(parts)));
        }
        return dentry;
    }

    private void fail(int code, String message) {
        if (listener != null) {
            listener.onFailure(code, message);
        }
    }
}
