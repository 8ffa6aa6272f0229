/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.data.FileInfo (served by no
 * registry): a stored file, as an upload reports it.
 */
package com.tencent.upload.task.data;

public class FileInfo {

    /** Where the stored file can be read: its URL in the bucket (see LocalStore) */
    public String url;
}
