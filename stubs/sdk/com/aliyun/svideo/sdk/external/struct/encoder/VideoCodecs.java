/* Stand-in for the Aliyun short-video SDK's VideoCodecs: the encoder a recorded or cropped video uses. */
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
