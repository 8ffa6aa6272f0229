/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.IUploadTaskListener (served
 * by no registry): told how a file or video upload goes. Called on the upload thread.
 */
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

public interface IUploadTaskListener {

    /** The file is stored; result.url is where */
    void onUploadSucceed(FileInfo result);

    void onUploadFailed(int errorCode, String errorMsg);

    /** progress bytes of totalSize are stored */
    void onUploadProgress(long progress, long totalSize);

    void onUploadStateChange(ITask.TaskState state);
}
