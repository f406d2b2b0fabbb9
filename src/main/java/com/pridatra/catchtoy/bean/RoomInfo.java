/*
 * Full state of one claw-machine room, parsed from JSON and passed between screens as a
 * Parcelable. Instead of writing each field, the parcel holds a single string, the Gson JSON of
 * the whole tree, and CREATOR parses it back. As a result the nested classes need no Parcelable
 * code of their own, and a field added to any nested bean travels without further changes.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * 房间信息: the machine, the room with its queue, the toy and the game timings.
 * JSON: {machineInfo:{code,type,live:{main:{rtmp,trtcRtmp},sub:{...}}},
 * roomInfo:{id,roomStat:{status,queuingNumber,myQueuingIndex}},
 * goodsInfo:{id,name,coin,poster,preview,images[]}, gameInfo:{game_end,wait_user}}.
 */
public class RoomInfo implements Parcelable {

    private MachineInfoBean machineInfo;
    private RoomInfoBean roomInfo;
    private GoodsInfoBean goodsInfo;
    private GameInfoBean gameInfo;

    /**
     * A new Gson on each call writes every non-null field under its own name, so the output has
     * the same key layout the server sends and fromJson can read it back.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public MachineInfoBean getMachineInfo() {
        return machineInfo;
    }

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    public static class MachineInfoBean {
        private String code;
        /**
         * "2" is a machine with two cameras (main and sub).
         */
        private String type;
        private LiveBean live;

        public String getCode() {
            return code;
        }

        public String getType() {
            return type;
        }

        public LiveBean getLive() {
            return live;
        }

        /**
         * The main and sub cameras, each with its own stream URLs.
         */
        public static class LiveBean {
            private CameraBean main;
            private CameraBean sub;

            public CameraBean getMain() {
                return main;
            }

            public CameraBean getSub() {
                return sub;
            }
        }

        /**
         * Stream URLs of one camera; trtcRtmp is preferred when set.
         */
        public static class CameraBean {
            private String rtmp;
            private String trtcRtmp;

            public String getRtmp() {
                return rtmp;
            }

            public String getTrtcRtmp() {
                return trtcRtmp;
            }
        }
    }

    public static class RoomInfoBean {
        private String id;
        private RoomStatBean roomStat;

        public String getId() {
            return id;
        }

        public RoomStatBean getRoomStat() {
            return roomStat;
        }

        /**
         * The only setter in the tree: the queue state can be replaced with a newer one without
         * reparsing the whole room.
         */
        public void setRoomStat(RoomStatBean roomStat) {
            this.roomStat = roomStat;
        }

        /**
         * The room's status and queue (status 1 = playing), read from the room info.
         */
        public static class RoomStatBean extends QueueInfo {
        }
    }

    public static class GoodsInfoBean {
        private String id;
        private String name;
        /**
         * An int price, unlike most values in these beans, so it can be used in arithmetic without
         * parsing.
         */
        private int coin;
        private String poster;
        private String preview;
        /**
         * Null, not empty, when the key is missing.
         */
        private List<String> images;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCoin() {
            return coin;
        }

        public String getPoster() {
            return poster;
        }

        public String getPreview() {
            return preview;
        }

        public List<String> getImages() {
            return images;
        }
    }

    /**
     * Seconds: game_end for a game, wait_user for the play-again choice.
     */
    public static class GameInfoBean {
        /**
         * Ints, so missing timings read as 0 seconds.
         */
        private int game_end;
        private int wait_user;

        public int getGame_end() {
            return game_end;
        }

        public int getWait_user() {
            return wait_user;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole tree travels as its JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are left out of the JSON and come back null after parsing.
        dest.writeString(toJson());
    }

    public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            // Parses the string that writeToParcel wrote; the result is a new tree, not the object
            // that was written.
            return new Gson().fromJson(source.readString(), RoomInfo.class);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };
}
