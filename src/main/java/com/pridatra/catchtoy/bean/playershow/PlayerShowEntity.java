/*
 * Gson-filled post of the player-show feed, holding its author, text, pictures, media and first
 * comments. Only the like flag and the praise count have setters, so a screen can update a liked
 * post in place without reloading the page.
 */
package com.pridatra.catchtoy.bean.playershow;

import com.pridatra.catchtoy.bean.ShowListMediaInfo;

import java.util.List;

/**
 * 晒单: a player's post of a won toy.
 * JSON: {id, avatar, userName, ctime (epoch seconds as text), top (1 = pinned), content,
 * image:[...], media:[...], commentList:[...], commentNum, praiseNum, like}.
 */
public class PlayerShowEntity {

    private String id;
    private String avatar;
    private String userName;
    /**
     * Kept as text; parse it and multiply by 1000 to get the milliseconds a Date expects.
     */
    private String ctime;
    private int top;
    private String content;
    /**
     * Gson leaves any of these lists null when its key is missing from the JSON, so check before
     * iterating.
     */
    private List<PlayerShowImageEntity> image;
    private List<ShowListMediaInfo> media;
    private List<PlayerShowCommitEntity> commentList;
    private int commentNum;
    private int praiseNum;
    private boolean like;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getCtime() {
        return ctime;
    }

    public int getTop() {
        return top;
    }

    public String getContent() {
        return content;
    }

    public List<PlayerShowImageEntity> getImage() {
        return image;
    }

    public List<ShowListMediaInfo> getMedia() {
        return media;
    }

    public List<PlayerShowCommitEntity> getCommentList() {
        return commentList;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * Changes only this local copy; nothing here sends the count to the server.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
