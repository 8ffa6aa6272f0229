/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.UploadManager (served by no
 * registry). No cloud is reached: the "cloud" is the app's files dir. A bucket is the folder
 * <files dir>/upload/<bucket>, and a path in the bucket ("/123/cover/a.jpg") is a folder and file
 * below it; an uploaded file is copied there, and its URL is
 * http://<bucket>.video.cloud.example<path>. Video attributes are kept beside, under
 * <files dir>/upload-attrs/<bucket>/. Tasks run one after
 * another on a background thread, and their listeners are called on that thread. The signature
 * set with ITask.setAuth is not checked.
 */
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UploadManager {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "upload-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;

    /**
     * @param appId         the cloud account (not needed here)
     * @param fileType      the kind of file this manager uploads
     * @param persistenceId a name for the manager's task queue (not needed here)
     */
    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Queues a file or video upload.
     *
     * @return false when the task is null
     */
    public boolean upload(ITask task) {
        return submit(task);
    }

    /**
     * Queues a folder command (create or list).
     *
     * @return false when the task is null
     */
    public boolean sendCommand(ITask task) {
        return submit(task);
    }

    private boolean submit(final ITask task) {
        if (task == null) {
            return false;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                task.run(context.getFilesDir());
            }
        });
        return true;
    }
}
