/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.ITask (served by no
 * registry): a task an UploadManager runs, an upload (FileUploadTask, VideoUploadTask) or a folder
 * command (DirCreateTask, DirListTask), all working on one bucket.
 */
package com.tencent.upload.task;

import java.io.File;

public abstract class ITask {

    /** The stages of an upload, told to IUploadTaskListener.onUploadStateChange */
    public enum TaskState {
        /** The file is being stored */
        SENDING,
        SUCCEED,
        FAILED
    }

    private final String bucket;

    protected ITask(String bucket) {
        this.bucket = bucket;
    }

    /** The request signature; the stand-in checks none, so it is dropped. */
    public void setAuth(String auth) {
    }

    protected String getBucket() {
        return bucket;
    }

    /**
     * Carries out the task on the store under the app's files dir and tells the listener; called
     * by UploadManager on its background thread.
     */
    public abstract void run(File filesDir);
}
