/*
 * Read-only room snapshot from a socket push: who is playing, who is watching, and where this user
 * stands in the queue. The numbers are ints, so any missing count or position reads as 0.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * Room state pushed over the websocket (machine.user): the player at the machine, the watchers
 * and the queue. JSON: {code, gameUser:{uid,avatar,nickname}, userList:[{avatar}], myQueue,
 * queueCount, status}; uid 0 means nobody is playing.
 */
public class RoomArrInfo {

    private String code;
    private GameUserBean gameUser;
    private List<UserListBean> userList;
    private int myQueue;
    private int queueCount;
    private int status;

    public String getCode() {
        return code;
    }

    public GameUserBean getGameUser() {
        return gameUser;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public int getMyQueue() {
        return myQueue;
    }

    public int getQueueCount() {
        return queueCount;
    }

    public int getStatus() {
        return status;
    }

    public static class GameUserBean {
        /**
         * An int, so a gameUser without a uid also reads as nobody playing.
         */
        private int uid;
        private String avatar;
        private String nickname;

        public int getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * Each watcher carries only an avatar; no id or name is parsed.
     */
    public static class UserListBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
