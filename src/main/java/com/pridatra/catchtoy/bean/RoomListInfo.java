/*
 * Read-only list of rooms for one toy; each room's state reuses RoomStatBean, so it parses the
 * same keys as the room info.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * The rooms of one toy. JSON: {roomList:[{id, roomStat:{status}}]}; status -1 is unavailable.
 */
public class RoomListInfo {

    private List<RoomListBean> roomList;

    public List<RoomListBean> getRoomList() {
        return roomList;
    }

    public static class RoomListBean {
        private String id;
        /**
         * Null when the room has no roomStat key.
         */
        private RoomInfo.RoomInfoBean.RoomStatBean roomStat;

        public String getId() {
            return id;
        }

        public RoomInfo.RoomInfoBean.RoomStatBean getRoomStat() {
            return roomStat;
        }
    }
}
