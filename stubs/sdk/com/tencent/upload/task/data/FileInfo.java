/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.data.FileInfo (served by no
 * registry): a stored file, as an upload reports it.
 */
package com.tencent.upload.task.data;

public class FileInfo {

    /** Where the stored file can be read: here the file:// URL of the stored copy */
    public String url;
}
