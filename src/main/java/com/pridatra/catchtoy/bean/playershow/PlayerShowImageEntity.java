/*
 * A post's picture, either read by Gson from a feed item or built from an uploaded media entry.
 */
package com.pridatra.catchtoy.bean.playershow;

import com.pridatra.catchtoy.bean.ShowListMediaInfo;

/**
 * A picture of a post: {small (thumbnail), normal (large), type ("image"/"video"), url (the
 * video to play)}.
 */
public class PlayerShowImageEntity {

    private String small;
    private String normal;
    private String type;
    private String url;

    /**
     * Lets Gson create the object before it fills the fields.
     */
    public PlayerShowImageEntity() {
    }

    /**
     * An uploaded file shown through its cover.
     */
    public PlayerShowImageEntity(ShowListMediaInfo info) {
        // The cover serves as both thumbnail and large image, so a video shows its cover frame in
        // the grid and in the viewer.
        this.small = info.getCover();
        this.normal = info.getCover();
        this.type = info.getType();
        this.url = info.getUrl();
    }

    public String getSmall() {
        return small;
    }

    public String getNormal() {
        return normal;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
