package com.quavatro.cyvozo.business.room.entity.roomparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * A live carried through an Intent or a saved state under "live_info": the live itself travels as
 * its JSON form, and where the user came from (fromEntity) as its own parcelable, so that
 * toLiveModel() gives back an equal live with the same origin.
 */
public class LiveParcelableParam implements Parcelable {

    private static final Gson GSON = new Gson();

    public final FromEntity fromEntity;
    private final String liveJson;

    public LiveParcelableParam(LiveModel live) {
        this.fromEntity = live == null ? null : live.fromEntity;
        this.liveJson = live == null ? null : GSON.toJson(live);
    }

    protected LiveParcelableParam(Parcel in) {
        this.liveJson = in.readString();
        this.fromEntity = in.readParcelable(FromEntity.class.getClassLoader());
    }

    /** A new LiveModel equal to the one wrapped, or null when none was. */
    public LiveModel toLiveModel() {
        if (liveJson == null) {
            return null;
        }
        LiveModel live = GSON.fromJson(liveJson, LiveModel.class);
        if (live != null) {
            live.fromEntity = fromEntity;
        }
        return live;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveJson);
        dest.writeParcelable(fromEntity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveParcelableParam> CREATOR = new Creator<LiveParcelableParam>() {
        @Override
        public LiveParcelableParam createFromParcel(Parcel in) {
            return new LiveParcelableParam(in);
        }

        @Override
        public LiveParcelableParam[] newArray(int size) {
            return new LiveParcelableParam[size];
        }
    };
}
