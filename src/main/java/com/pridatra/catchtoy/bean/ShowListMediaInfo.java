/*
 * Read-only media entry of a feed post, filled from JSON; type holds the same strings as
 * UploadFileJsonInfo's TYPE_VIDEO and TYPE_IMAGE.
 */
package com.pridatra.catchtoy.bean;

/**
 * An uploaded file of a post in the feed: {type ("video"/"image"), cover (image URL), url (the
 * video, or the image itself)}.
 */
public class ShowListMediaInfo {

    private String type;
    private String cover;
    private String url;

    public String getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
