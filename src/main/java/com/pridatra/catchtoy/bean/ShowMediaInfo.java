/*
 * Read-only reply after a post is created: its id plus one MediaUploadInfo grant for each
 * announced file.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * A post created on the server, with a grant per file: {id, media:[...]}.
 */
public class ShowMediaInfo {

    private String id;
    private List<MediaUploadInfo> media;

    public String getId() {
        return id;
    }

    public List<MediaUploadInfo> getMedia() {
        return media;
    }
}
