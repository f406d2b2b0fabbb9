/* Stand-in for the Aliyun short-video SDK's FlashType: the recorder's flash setting. */
package com.aliyun.svideo.sdk.external.struct.recorder;

/**
 * Only ON here; the SDK's enum also has OFF and AUTO.
 */
public enum FlashType {
    ON
}
