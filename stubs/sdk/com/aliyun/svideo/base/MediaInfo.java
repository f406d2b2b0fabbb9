/* Stand-in for the Aliyun short-video kit's MediaInfo: the video file an AlivcSvideoEditParam crops. */
package com.aliyun.svideo.base;

/**
 * Holds only filePath here; the kit's MediaInfo carries more, such as the video's duration.
 */
public class MediaInfo {
    public String filePath;
}
