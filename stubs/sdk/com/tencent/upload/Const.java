/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.Const (served by no registry):
 * the kinds of file an UploadManager and the folder commands deal with.
 */
package com.tencent.upload;

public class Const {

    private Const() {
    }

    public enum FileType {
        /** Any file */
        File,
        /** Videos: listed entries carry their video attributes (Dentry.getVideoInfo) */
        Video
    }
}
