/*
 * Holds one user's profile as mapped from JSON by Gson through the @SerializedName keys, and
 * carries it between Android components as a Parcelable. Parcelable construction reads values in
 * exactly the order writeToParcel writes them. The nested UserAuthExtra and PortraitAlbum types
 * use the same pattern for their own fields. Identity is the numeric id alone, so equality and
 * hashing ignore every other field. Helper methods derive display values: a decoded nick, a city
 * taken from a hometown string, and the selected entries of the verification list.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.util.ContentDecoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances rebuilt from a Parcel get only the fields that writeToParcel writes; any other field
 * keeps its declared initializer, for example isIntimate is false and intimates is an empty list.
 */
public class UserModel extends BaseModel implements Parcelable {
    private static final long serialVersionUID = 1;
    @SerializedName("charm_level")
    public int charmLevel;
    public ArrayList<HeadFrameInfo> head_frame;
    @SerializedName("isFollowing")
    public boolean isFollowing = false;
    @SerializedName("is_intimate")
    public boolean isIntimate = false;
    @SerializedName("order_status")
    public int orderStatus;
    @SerializedName("online_status")
    public boolean isOnline;
    @SerializedName("liverank")
    public LiveRank liverank;
    @SerializedName("skill_card")
    public SkillCardInfo skillCardInfo;
    @SerializedName("id")
    public int id = 0;
    @SerializedName("verify_list")
    public ArrayList<VerifyInfo> verify_list;
    @SerializedName("show_uid")
    public String show_uid = "";
    @SerializedName("nick")
    public String nick = "";
    @SerializedName("portrait")
    public String portrait = "";
    @SerializedName("good_id")
    public String good_id = "";
    @SerializedName("gender")
    public int gender;
    @SerializedName("location")
    public String location;
    @SerializedName("description")
    public String description;
    @SerializedName("third_platform")
    public String third_platform;
    @SerializedName("rank_veri")
    public int rank_veri;
    @SerializedName("veri_info")
    public String veri_info;
    @SerializedName("verified_url")
    public String verified_url;
    @SerializedName("level")
    public int level;
    @SerializedName("relation")
    public String relation = "null";
    @SerializedName("intimate")
    public List<Intimate> intimates = new ArrayList();

    /**
     * Fills only id, nick and portrait; every other field keeps its initializer, so show_uid and
     * good_id stay "" and location stays null.
     */
    public UserModel(int uid, String nick, String portrait) {
        this.id = uid;
        this.nick = nick;
        this.portrait = portrait;
    }

    /**
     * Passes the stored nick through ContentDecoder.decode on each call; the field keeps its raw
     * received form, which is also what toString and writeToParcel use.
     */
    public String getNick() {
        return ContentDecoder.decode(this.nick);
    }

    public String getPortrait() {
        return this.portrait;
    }

    @Override
    public String toString() {
        // Prints the raw nick field rather than getNick, and lists most fields but not all; for
        // example charmLevel, verify_list and the counters are absent.
        return "UserModel{id=" + this.id + ", show_uid='" + this.show_uid + '\'' + ", nick='" + this.nick + '\'' + ", portrait='" + this.portrait + '\'' + ", gender=" + this.gender + ", location='" + this.location + '\'' + ", description='" + this.description + '\'' + ", third_platform='" + this.third_platform + '\'' + ", rank_veri=" + this.rank_veri + ", veri_info='" + this.veri_info + '\'' + ", level=" + this.level + ", relation='" + this.relation + '\'' + ", isFollowing=" + this.isFollowing + ", emotion='" + this.emotion + '\'' + ", inke_verify=" + this.inke_verify + ", hometown='" + this.hometown + '\'' + ", verified='" + this.verified + '\'' + ", profession='" + this.profession + '\'' + ", verified_reason='" + this.verified_reason + '\'' + ", birth='" + this.birth + '\'' + ", verify_type='" + this.verify_type + '\'' + ", verify_info='" + this.verify_info + '\'' + ", gmutex='" + this.gmutex + '\'' + ", ext=" + this.ext + ", liverank=" + this.liverank + ", head_frame=" + this.head_frame + ", head_frame_url=" + this.head_frame_url + ", privilege_info=" + this.privilege_info + ", hang_pic='" + this.hang_pic + '\'' + ", ptr='" + this.ptr + '\'' + '}';
    }

    @Override
    public boolean equals(Object object) {
        // Two UserModel objects are equal whenever their ids match, even if nick or portrait
        // differ, so two fresh instances both with id 0 are equal.
        if (object instanceof UserModel) {
            if (this.id == ((UserModel) object).id) {
                return true;
            }
            return false;
        }
        // For a non-UserModel argument, the result comes from BaseModel's equals.
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Returns id directly so that objects equal by id share a hash code, as hashed collections
        // require.
        return this.id;
    }

    // Returns the city part after '&' without a trailing "市", or a default when there is none.
    public String getHomeTownCity(String hometown) {
        if (TextUtils.isEmpty(hometown)) {
            return "火星";
        }
        // Works only on the hometown argument, not on the hometown field. With "广东&深圳市", substring
        // from the '&' gives "&深圳市", removing '&' gives "深圳市", and dropping "市" gives "深圳".
        String str = "";
        if (hometown.contains("&")) {
            // replace strips every remaining '&', so "a&b&c" yields "bc".
            str = hometown.substring(hometown.indexOf("&")).replace("&", "");
        }
        if (str.endsWith("市")) {
            // replace removes every "市" in the string, not just the trailing one, so "市中区市"
            // becomes "中区".
            str = str.replace("市", "");
        }
        // Covers input without '&' (str is still "") and input that reduces to nothing, such as
        // "省&市"; both return the same fixed default.
        if (TextUtils.isEmpty(str)) {
            return "火星";
        }
        return str;
    }

    @SerializedName("emotion")
    public String emotion;
    @SerializedName("inke_verify")
    public int inke_verify;
    @SerializedName("hometown")
    public String hometown;
    @SerializedName("verified")
    public String verified;
    @SerializedName("profession")
    public String profession;
    @SerializedName("verified_reason")
    public String verified_reason;
    @SerializedName("birth")
    public String birth;
    @SerializedName("verify_type")
    public String verify_type;
    @SerializedName("verify_info")
    public String verify_info;
    @SerializedName("gmutex")
    public String gmutex;
    @SerializedName("ext")
    public UserCrownInfo ext;
    @SerializedName("privilege_info")
    public PrivilegeModel privilege_info;
    public String hang_pic;

    @SerializedName("ptr")
    public String ptr;

    public long beliked_num;

    public int follow_num;

    public int fans_num;

    /**
     * Entries are deserialized with their plain field names as JSON keys; dy_url here is a field
     * of the entry, separate from the top-level head_frame_dy_url.
     */
    public static class HeadFrameInfo implements Serializable {
        public int id;
        public String name;
        public String url;
        public String expire_at_str;
        public String title;
        public boolean is_selected;
        public String dy_url;
    }

    /**
     * is_selected drives the two selection methods of UserModel; null entries in verify_list are
     * skipped by them.
     */
    public static class VerifyInfo implements Serializable {
        public int id;
        public String type;
        public String verified_prefix;
        public String reason;
        public String url;
        public long expire_at;
        public String expire_at_str;
        public boolean is_selected;
    }

    public UserAuthExtra verify_extra;
    public String head_frame_url;
    @SerializedName("dy_url")
    public String head_frame_dy_url;
    @SerializedName("had_skill")
    public int onceOwnSkillCard;

    /**
     * Parcels its boolean as one byte and its album list through writeList, and reads them back in
     * the same order.
     */
    public static class UserAuthExtra extends BaseModel implements Parcelable {
        public boolean show;
        public String tips;
        public String nick_extra;
        public String desc_extra;
        public List<PortraitAlbum> portrait_album;

        public static class PortraitAlbum extends BaseModel implements Parcelable {
            public String img;
            public int status;
            public String type;

            @Override
            public int describeContents() {
                // Zero tells Android the parcel contains no file descriptors; the same holds for
                // the other describeContents methods here.
                return 0;
            }

            public PortraitAlbum() {

            }

            /**
             * Reads img, status and type in the order writeToParcel writes them; changing one side
             * without the other shifts every later value.
             */
            protected PortraitAlbum(Parcel in) {
                this.img = in.readString();
                this.status = in.readInt();
                this.type = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int i) {
                dest.writeString(this.img);
                dest.writeInt(this.status);
                dest.writeString(this.type);
            }

            /**
             * Android uses this static CREATOR to rebuild PortraitAlbum objects, including those
             * inside UserAuthExtra's list.
             */
            public static final Creator<PortraitAlbum> CREATOR = new Creator<PortraitAlbum>() {

                @Override
                public PortraitAlbum[] newArray(int size) {
                    return new PortraitAlbum[size];
                }

                @Override
                public PortraitAlbum createFromParcel(Parcel in) {
                    return new PortraitAlbum(in);
                }
            };
        }

        /**
         * Returns the first album whose type equals the argument, or null when the list is null or
         * nothing matches. Each entry's type must be non-null, because equals is called on it.
         */
        public PortraitAlbum getAlbumByType(String type) {
            if (this.portrait_album != null) {
                for (PortraitAlbum portraitAlbum : this.portrait_album) {
                    if (portraitAlbum.type.equals(type)) {
                        return portraitAlbum;
                    }
                }
            }
            return null;
        }

        /**
         * Same search as getAlbumByType, but returns the matching entry's img, which can itself be
         * null.
         */
        public String getAlbumImgByType(String type) {
            if (this.portrait_album != null) {
                for (PortraitAlbum portraitAlbum : this.portrait_album) {
                    if (portraitAlbum.type.equals(type)) {
                        return portraitAlbum.img;
                    }
                }
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            // Writes true as 1 and false as 0; the constructor treats any non-zero byte as true.
            dest.writeByte((byte) (this.show ? 1 : 0));
            dest.writeString(this.tips);
            dest.writeString(this.nick_extra);
            dest.writeString(this.desc_extra);
            dest.writeList(this.portrait_album);
        }

        public UserAuthExtra() {

        }

        protected UserAuthExtra(Parcel in) {
            // Reads in the same order that writeToParcel writes: show, tips, nick_extra,
            // desc_extra, then the list.
            this.show = in.readByte() != (byte) 0;
            this.tips = in.readString();
            this.nick_extra = in.readString();
            this.desc_extra = in.readString();
            // A fresh list is created before readList fills it, so portrait_album is non-null
            // after unparceling; the class loader lets Android resolve the PortraitAlbum elements.
            this.portrait_album = new ArrayList();
            in.readList(this.portrait_album, PortraitAlbum.class.getClassLoader());
        }

        public static final Creator<UserAuthExtra> CREATOR = new Creator<UserAuthExtra>() {
            @Override
            public UserAuthExtra createFromParcel(Parcel source) {
                return new UserAuthExtra(source);
            }

            @Override
            public UserAuthExtra[] newArray(int size) {
                return new UserAuthExtra[size];
            }
        };
    }

    /**
     * Returns null when CollectionUtils reports verify_list empty, but a new list, possibly empty,
     * when entries exist and none are selected; callers must handle both results. Selected entries
     * keep their list order.
     */
    public List<VerifyInfo> getSelectedVerifyList() {
        if (CollectionUtils.isEmpty(verify_list)) {
            return null;
        }
        List<VerifyInfo> selectedList = new ArrayList<>();
        for (VerifyInfo verifyInfo : verify_list) {
            if (verifyInfo != null && verifyInfo.is_selected) {
                selectedList.add(verifyInfo);
            }
        }
        return selectedList;
    }

    /**
     * Returns the first selected, non-null entry in list order, or null when there is none.
     */
    public VerifyInfo getSelectedVerify() {
        if (CollectionUtils.isEmpty(verify_list)) {
            return null;
        }
        for (VerifyInfo verifyInfo : verify_list) {
            if (verifyInfo != null && verifyInfo.is_selected) {
                return verifyInfo;
            }
        }
        return null;
    }

    /**
     * Leaves every field at its initializer; Gson or the caller fills values afterwards.
     */
    public UserModel() {

    }

    /**
     * The order here is a contract with writeToParcel: each read must match the write at the same
     * position and of the same type, or later fields get shifted values.
     */
    protected UserModel(Parcel in) {
        this.id = in.readInt();
        this.show_uid = in.readString();
        this.nick = in.readString();
        this.portrait = in.readString();
        this.good_id = in.readString();
        this.gender = in.readInt();
        this.location = in.readString();
        this.description = in.readString();
        this.third_platform = in.readString();
        this.rank_veri = in.readInt();
        this.veri_info = in.readString();
        this.verified_url = in.readString();
        this.level = in.readInt();
        this.relation = in.readString();
        // Booleans travel as a single byte, with any non-zero value read back as true; isOnline
        // uses the same scheme.
        this.isFollowing = in.readByte() != (byte) 0;
        this.emotion = in.readString();
        this.inke_verify = in.readInt();
        this.hometown = in.readString();
        this.verified = in.readString();
        this.profession = in.readString();
        this.verified_reason = in.readString();
        this.birth = in.readString();
        this.verify_type = in.readString();
        this.verify_info = in.readString();
        this.gmutex = in.readString();
        // Nested Parcelables are read with their own class loaders so Android can find their
        // CREATOR; the written value may be null, in which case the field ends up null.
        this.ext = (UserCrownInfo) in.readParcelable(UserCrownInfo.class.getClassLoader());
        this.privilege_info = (PrivilegeModel) in.readParcelable(PrivilegeModel.class.getClassLoader());
        this.hang_pic = in.readString();
        this.ptr = in.readString();
        this.verify_extra = (UserAuthExtra) in.readParcelable(UserAuthExtra.class.getClassLoader());
        this.head_frame_url = in.readString();
        this.head_frame_dy_url = in.readString();
        // beliked_num is the only long in the sequence and must stay paired with readLong and
        // writeLong.
        this.beliked_num = in.readLong();
        this.follow_num = in.readInt();
        this.fans_num = in.readInt();
        this.orderStatus = in.readInt();
        this.isOnline = in.readByte() != (byte) 0;
        this.onceOwnSkillCard = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added to the class needs a write here and a matching read in the Parcel
        // constructor, both at the same position.
        dest.writeInt(this.id);
        dest.writeString(this.show_uid);
        dest.writeString(this.nick);
        dest.writeString(this.portrait);
        dest.writeString(this.good_id);
        dest.writeInt(this.gender);
        dest.writeString(this.location);
        dest.writeString(this.description);
        dest.writeString(this.third_platform);
        dest.writeInt(this.rank_veri);
        dest.writeString(this.veri_info);
        dest.writeString(this.verified_url);
        dest.writeInt(this.level);
        dest.writeString(this.relation);
        dest.writeByte((byte) (this.isFollowing ? 1 : 0));
        dest.writeString(this.emotion);
        dest.writeInt(this.inke_verify);
        dest.writeString(this.hometown);
        dest.writeString(this.verified);
        dest.writeString(this.profession);
        dest.writeString(this.verified_reason);
        dest.writeString(this.birth);
        dest.writeString(this.verify_type);
        dest.writeString(this.verify_info);
        dest.writeString(this.gmutex);
        dest.writeParcelable(this.ext, flags);
        dest.writeParcelable(this.privilege_info, flags);
        dest.writeString(this.hang_pic);
        dest.writeString(this.ptr);
        dest.writeParcelable(this.verify_extra, flags);
        dest.writeString(this.head_frame_url);
        dest.writeString(this.head_frame_dy_url);
        dest.writeLong(this.beliked_num);
        dest.writeInt(this.follow_num);
        dest.writeInt(this.fans_num);
        dest.writeInt(this.orderStatus);
        dest.writeByte((byte) (this.isOnline ? 1 : 0));
        dest.writeInt(this.onceOwnSkillCard);
    }

    /**
     * Android requires this static CREATOR to rebuild UserModel objects, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
