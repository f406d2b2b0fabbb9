/* Stand-in for the Aliyun VOD upload SDK's VODUploadCallback: the upload events of a VODUploadClient. */
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public abstract class VODUploadCallback {
    public abstract void onUploadSucceed(UploadFileInfo info);

    public abstract void onUploadFailed(UploadFileInfo info, String code, String message);

    public abstract void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize);

    public abstract void onUploadTokenExpired();

    public abstract void onUploadRetry(String code, String message);

    public abstract void onUploadRetryResume();

    /** Called before each file is sent; the receiver gives it its credentials here. */
    public abstract void onUploadStarted(UploadFileInfo info);
}
