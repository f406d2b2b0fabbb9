/*
 * Read-only upload grant for one file, filled from JSON; fileName ties it to the announced file,
 * and uploadAuth holds the grant's details as an UploadAuthInfo.
 */
package com.pridatra.catchtoy.bean;

/**
 * The server's upload grant for one announced file: {fileName, type, uploadAuth:{...}}.
 */
public class MediaUploadInfo {

    private String fileName;
    private String type;
    private UploadAuthInfo uploadAuth;

    public String getFileName() {
        return fileName;
    }

    public String getType() {
        return type;
    }

    public UploadAuthInfo getUploadAuth() {
        return uploadAuth;
    }
}
