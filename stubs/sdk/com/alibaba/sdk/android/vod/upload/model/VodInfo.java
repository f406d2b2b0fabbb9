/* Stand-in for the Aliyun VOD upload SDK's VodInfo: the name and description a file is uploaded under. */
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String fileName;
    private String desc;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
