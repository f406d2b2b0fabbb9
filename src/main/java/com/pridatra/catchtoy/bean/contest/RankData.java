/*
 * Carries one user's entry in a contest ranking as a Parcelable, so it can travel between Android
 * components inside a Bundle or Intent. Almost every field is kept as a String as received, and
 * only contest_rank is an int. The Parcel constructor and writeToParcel must read and write the
 * same twelve fields in the same order. CREATOR is the entry point Android uses to rebuild
 * instances from a Parcel.
 */
package com.pridatra.catchtoy.bean.contest;

import android.os.Parcel;
import android.os.Parcelable;

public class RankData implements Parcelable {
    private String id ;
    private String user_id ;
    private String contest_id ;
    private String ticket_fee ;
    private String game_num ;
    private String game_use ;
    private String prize_yes ;
    private String time_total ;
    private String status ;
    private String created_at ;

    /**
     * The rank is the only numeric field, so it is written with writeInt and read with readInt.
     * Changing its type means changing both sides.
     */
    private int contest_rank ;
    private String rank_bonus ;

    /**
     * Reached only through CREATOR. It reads fields by position, so adding a field here without
     * the same change in writeToParcel shifts every later value into the wrong field.
     */
    protected RankData(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        contest_id = in.readString();
        ticket_fee = in.readString();
        game_num = in.readString();
        game_use = in.readString();
        prize_yes = in.readString();
        time_total = in.readString();
        status = in.readString();
        created_at = in.readString();
        contest_rank = in.readInt();
        rank_bonus = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContest_id() {
        return contest_id;
    }

    public void setContest_id(String contest_id) {
        this.contest_id = contest_id;
    }

    public String getTicket_fee() {
        return ticket_fee;
    }

    public void setTicket_fee(String ticket_fee) {
        this.ticket_fee = ticket_fee;
    }

    public String getGame_num() {
        return game_num;
    }

    public void setGame_num(String game_num) {
        this.game_num = game_num;
    }

    public String getGame_use() {
        return game_use;
    }

    public void setGame_use(String game_use) {
        this.game_use = game_use;
    }

    public String getPrize_yes() {
        return prize_yes;
    }

    public void setPrize_yes(String prize_yes) {
        this.prize_yes = prize_yes;
    }

    public String getTime_total() {
        return time_total;
    }

    public void setTime_total(String time_total) {
        this.time_total = time_total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getContest_rank() {
        return contest_rank;
    }

    public void setContest_rank(int contest_rank) {
        this.contest_rank = contest_rank;
    }

    public String getRank_bonus() {
        return rank_bonus;
    }

    public void setRank_bonus(String rank_bonus) {
        this.rank_bonus = rank_bonus;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire order the Parcel constructor expects: ten strings, then the int
     * rank, then rank_bonus. Parcel writes a null string and reads it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(contest_id);
        dest.writeString(ticket_fee);
        dest.writeString(game_num);
        dest.writeString(game_use);
        dest.writeString(prize_yes);
        dest.writeString(time_total);
        dest.writeString(status);
        dest.writeString(created_at);
        dest.writeInt(contest_rank);
        dest.writeString(rank_bonus);
    }

    /**
     * Android looks up this public static field by its name, CREATOR, to unparcel RankData.
     * newArray supplies typed arrays when a list of them is unparcelled.
     */
    public static final Creator<RankData> CREATOR = new Creator<RankData>() {
        @Override
        public RankData createFromParcel(Parcel in) {
            return new RankData(in);
        }

        @Override
        public RankData[] newArray(int size) {
            return new RankData[size];
        }
    };
}
