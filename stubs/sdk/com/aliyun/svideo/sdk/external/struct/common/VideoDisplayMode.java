/* Stand-in for the Aliyun short-video SDK's VideoDisplayMode: how a video is cropped to its frame. */
package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Only FILL here; the SDK's enum also has SCALE.
 */
public enum VideoDisplayMode {
    FILL
}
