/*
 * Immutable announcement of one file: the constructor sets type, fileName and path, and type has
 * no getter, so it is set only here.
 */
package com.pridatra.catchtoy.bean;

/**
 * A file of a post, announced to the server before its upload: {type, fileName, path}.
 */
public class UploadFileJsonInfo {

    /**
     * The two values for type; they are the same strings the feed reports for a post's files.
     */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";

    private String type;
    private String fileName;
    private String path;

    public UploadFileJsonInfo(String type, String fileName, String path) {
        this.type = type;
        this.fileName = fileName;
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
