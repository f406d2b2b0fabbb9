/*
 * Read-only comment row that Gson fills from a post's commentList; the getters return the fields
 * unchanged.
 */
package com.pridatra.catchtoy.bean.playershow;

/**
 * A comment on a post: {id, userName, content}.
 */
public class PlayerShowCommitEntity {

    private String id;
    private String userName;
    private String content;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }
}
