/*
 * Holds a user's crown image and its background and copies them through an Android Parcel; the
 * Parcel constructor reads img, then bg, in the order writeToParcel writes them, so the two must
 * change together.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A user's crown decoration: the crown image and its background. */
public class UserCrownInfo implements Parcelable {
    public String img;
    public String bg;

    public UserCrownInfo() {
    }

    /**
     * Either string may be null; Parcel writes a null string and reads it back as null.
     */
    protected UserCrownInfo(Parcel in) {
        this.img = in.readString();
        this.bg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img);
        dest.writeString(this.bg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UserCrownInfo{img='" + img + "', bg='" + bg + "'}";
    }

    public static final Creator<UserCrownInfo> CREATOR = new Creator<UserCrownInfo>() {
        @Override
        public UserCrownInfo createFromParcel(Parcel source) {
            return new UserCrownInfo(source);
        }

        @Override
        public UserCrownInfo[] newArray(int size) {
            return new UserCrownInfo[size];
        }
    };
}
