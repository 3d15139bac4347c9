/*
 * Holds one live room's data as parsed from server answers, answers type and ownership questions
 * about it, and flattens it into an Android Parcel so it can travel between screens. The type
 * checks compare live_type and sub_live_type with the string constants, and isCreator compares the
 * creator's id with the signed-in uid from UserManager. equals and hashCode go by id alone, and a
 * placeholder room equals nothing but itself. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so the two must change together, field by field.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * A live room as the server lists and returns it (room lists, room info, create answers) and as
 * the room screens keep it while the user is inside.
 */
public class LiveModel extends BaseModel implements Parcelable {
    /** live_type of a multi-seat room. */
    public static final String LIVE_TYPE_MULTI = "multi";
    /** sub_live_type of a multi-seat room drawn with the new seat layout. */
    public static final String SUB_LIVE_TYPE_MULTI_NEW_UI = "multi_new";
    /** live_type of a club room. */
    public static final String LIVE_TYPE_CLUB = "club";

    public String id;
    public String name;
    public String desc;
    public String image;
    public String room_title;
    public String color;
    public String live_type;
    public String sub_live_type;
    public String token;
    public String channel_id;
    public String share_addr;
    public String share_desc;
    public String tag_name;
    public String extend_type;
    public String start;
    public String end;
    public String stime;
    public String etime;
    public int show_id;
    public int online_users;
    public int pub_stat;
    public int slot;
    public long sync_key;
    public boolean isLock;
    public boolean isFavorite;
    public boolean first_create;
    public UserModel creator;
    public UserModel share_user;
    public RoomBgInfo bg;

    /** Set on the client only: where the user came from and who led him in. */
    public transient FromEntity fromEntity;
    /**
     * Client-side like the fields around it; transient only keeps it out of Java serialization,
     * and writeToParcel still carries it, as it does fromEntity, bgIndex and isNull.
     */
    public transient int fromUid;
    /** Client-side: the background variant a list cell draws. */
    public transient int bgIndex;
    /** Client-side: a placeholder cell that holds no room yet. */
    public transient boolean isNull;

    public LiveModel() {
    }

    /** A placeholder room for a list cell that has no data yet ({@code isNull}). */
    public LiveModel(boolean isNull) {
        this.isNull = isNull;
    }

    /** True when the signed-in user created this room. */
    public boolean isCreator() {
        // An id of 0 counts as no creator, so it never matches. Example: creator.id 1234 and
        // getUid() 1234 gives true; a null creator gives false before UserManager is asked.
        return creator != null && creator.id != 0 && creator.id == UserManager.getInstance().getUid();
    }

    public boolean isMultiLive() {
        return LIVE_TYPE_MULTI.equals(live_type);
    }

    public boolean isMultiWithNewUi() {
        // Requires isMultiLive as well, so a sub_live_type of multi_new on a room of another type
        // still gives false.
        return isMultiLive() && SUB_LIVE_TYPE_MULTI_NEW_UI.equals(sub_live_type);
    }

    /** A room with seats: a club room or a voice room ("audiolive", the rooms the voice-room screen opens). */
    public boolean isAudioClub() {
        // Both checks put the literal first, so a null live_type gives false rather than throwing.
        return LIVE_TYPE_CLUB.equals(live_type) || "audiolive".equals(live_type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveModel)) {
            return false;
        }
        LiveModel other = (LiveModel) o;
        // A placeholder on either side makes two rooms unequal even with the same id, unless they
        // are the same object. Two non-placeholder rooms whose ids are both null compare equal,
        // since TextUtils.equals treats two nulls as equal.
        return !isNull && !other.isNull && TextUtils.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        // Uses id alone, matching equals: equal rooms always share an id and so a hash;
        // placeholders sharing an id may share a hash too.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Prints only a few fields; token, share data and the client-side fields are left out.
        return "LiveModel{id='" + id + "', name='" + name + "', live_type='" + live_type + "', show_id=" + show_id
                + ", online_users=" + online_users + ", creator=" + creator + '}';
    }

    /**
     * Reads in the same order writeToParcel writes; a field added to one side only would shift
     * every later read. Booleans come back from single bytes, any nonzero byte meaning true.
     */
    protected LiveModel(Parcel in) {
        this.dm_error = in.readInt();
        this.error_msg = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.image = in.readString();
        this.room_title = in.readString();
        this.color = in.readString();
        this.live_type = in.readString();
        this.sub_live_type = in.readString();
        this.token = in.readString();
        this.channel_id = in.readString();
        this.share_addr = in.readString();
        this.share_desc = in.readString();
        this.tag_name = in.readString();
        this.extend_type = in.readString();
        this.start = in.readString();
        this.end = in.readString();
        this.stime = in.readString();
        this.etime = in.readString();
        this.show_id = in.readInt();
        this.online_users = in.readInt();
        this.pub_stat = in.readInt();
        this.slot = in.readInt();
        this.sync_key = in.readLong();
        this.isLock = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.first_create = in.readByte() != 0;
        // Nested models are read with their own class loader; a null written by writeParcelable
        // reads back as null.
        this.creator = in.readParcelable(UserModel.class.getClassLoader());
        this.share_user = in.readParcelable(UserModel.class.getClassLoader());
        this.bg = in.readParcelable(RoomBgInfo.class.getClassLoader());
        this.fromEntity = in.readParcelable(FromEntity.class.getClassLoader());
        this.fromUid = in.readInt();
        this.bgIndex = in.readInt();
        this.isNull = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited dm_error and error_msg go first, then this class's fields, in the order
        // the Parcel constructor expects.
        dest.writeInt(this.dm_error);
        dest.writeString(this.error_msg);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.image);
        dest.writeString(this.room_title);
        dest.writeString(this.color);
        dest.writeString(this.live_type);
        dest.writeString(this.sub_live_type);
        dest.writeString(this.token);
        dest.writeString(this.channel_id);
        dest.writeString(this.share_addr);
        dest.writeString(this.share_desc);
        dest.writeString(this.tag_name);
        dest.writeString(this.extend_type);
        dest.writeString(this.start);
        dest.writeString(this.end);
        dest.writeString(this.stime);
        dest.writeString(this.etime);
        dest.writeInt(this.show_id);
        dest.writeInt(this.online_users);
        dest.writeInt(this.pub_stat);
        dest.writeInt(this.slot);
        dest.writeLong(this.sync_key);
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.isLock ? 1 : 0));
        dest.writeByte((byte) (this.isFavorite ? 1 : 0));
        dest.writeByte((byte) (this.first_create ? 1 : 0));
        dest.writeParcelable(this.creator, flags);
        dest.writeParcelable(this.share_user, flags);
        dest.writeParcelable(this.bg, flags);
        dest.writeParcelable(this.fromEntity, flags);
        dest.writeInt(this.fromUid);
        dest.writeInt(this.bgIndex);
        dest.writeByte((byte) (this.isNull ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel source) {
            return new LiveModel(source);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
