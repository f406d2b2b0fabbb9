/*
 * Immutable picked item: type and path are fixed at construction, so changing a cell means
 * replacing the object.
 */
package com.pridatra.catchtoy.bean;

/**
 * A picked file of a post on this device: type -1 is the "add" cell (path ""), 0 an image,
 * 1 a video.
 */
public class ShowPhotoVideoInfo {

    private int type;
    private String path;

    public ShowPhotoVideoInfo(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
