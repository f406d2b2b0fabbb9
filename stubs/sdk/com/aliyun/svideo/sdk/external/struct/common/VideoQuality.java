/* Stand-in for the Aliyun short-video SDK's VideoQuality: the encoding quality of a recorded or cropped video. */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD
}
