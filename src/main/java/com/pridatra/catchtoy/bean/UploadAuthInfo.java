/*
 * Stores the values of an upload-credential response as six private strings, each behind a plain
 * getter and setter, with no parsing or checks of its own. Gson matches fields by name, so it
 * would expect capitalized keys such as VideoId.
 */
package com.pridatra.catchtoy.bean;

/**
 * 视频上传凭证属性
 */
public class UploadAuthInfo {

    private String VideoId;
    private String ImageId;
    private String ImageURL;
    private String UploadAddress;
    private String RequestId;
    private String UploadAuth;

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String value) {
        VideoId = value;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String value) {
        ImageId = value;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String value) {
        ImageURL = value;
    }

    public String getUploadAddress() {
        return UploadAddress;
    }

    public void setUploadAddress(String value) {
        UploadAddress = value;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String value) {
        RequestId = value;
    }

    public String getUploadAuth() {
        return UploadAuth;
    }

    public void setUploadAuth(String value) {
        UploadAuth = value;
    }
}
