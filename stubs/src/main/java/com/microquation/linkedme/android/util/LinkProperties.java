// Stand-in for LinkedME's LinkProperties: the properties of a deep link (channel, feature, tags,
// stage, control parameters), handed to the app as the Parcelable extra "lmLinkProperties".
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkProperties implements Parcelable {
    private String channel = "";
    private String feature = "";
    private String stage = "";
    private String lmLink = "";
    private boolean lmNewUser;
    private final ArrayList<String> tags = new ArrayList<>();
    private final HashMap<String, String> controlParams = new HashMap<>();

    public LinkProperties() {
    }

    /**
     * The properties of the deep link that opened the app, null when none was resolved. With no
     * LinkedME server here no link is ever resolved.
     */
    public static LinkProperties getReferredLinkProperties() {
        return null;
    }

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties addTag(String tag) {
        tags.add(tag);
        return this;
    }

    public LinkProperties setStage(String stage) {
        this.stage = stage;
        return this;
    }

    public String getStage() {
        return stage;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getLMLink() {
        return lmLink;
    }

    public boolean isLMNewUser() {
        return lmNewUser;
    }

    @Override
    public String toString() {
        return "LinkProperties{channel='" + channel + "', feature='" + feature + "', stage='" + stage
                + "', tags=" + tags + ", controlParams=" + controlParams + ", lmLink='" + lmLink
                + "', isLMNewUser=" + lmNewUser + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(feature);
        dest.writeString(stage);
        dest.writeString(lmLink);
        dest.writeInt(lmNewUser ? 1 : 0);
        dest.writeStringList(tags);
        dest.writeMap(controlParams);
    }

    protected LinkProperties(Parcel in) {
        channel = in.readString();
        feature = in.readString();
        stage = in.readString();
        lmLink = in.readString();
        lmNewUser = in.readInt() == 1;
        in.readStringList(tags);
        in.readMap(controlParams, String.class.getClassLoader());
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
