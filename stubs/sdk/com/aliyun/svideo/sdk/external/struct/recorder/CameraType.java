/* Stand-in for the Aliyun short-video SDK's CameraType: the camera the recorder opens with. */
package com.aliyun.svideo.sdk.external.struct.recorder;

/**
 * Only FRONT here; the SDK's enum also has BACK.
 */
public enum CameraType {
    FRONT
}
