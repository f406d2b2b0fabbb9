/* Stand-in for the Aliyun short-video kit's VideoUtil: file-path helpers. */
package com.aliyun.svideo.base.utils;

public class VideoUtil {
    /** The last path segment: "a/b/c.mp4" gives "c.mp4". */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
