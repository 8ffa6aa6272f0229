/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.VideoAttr (served by no
 * registry): what a video upload records about the video, given back in folder listings.
 */
package com.tencent.upload.task;

public class VideoAttr {

    /** Whether the video is to be reviewed; kept, nothing reviews it */
    public boolean isCheck;
    public String title;
    public String desc;
    /** Address of the cover image */
    public String coverUrl;
}
