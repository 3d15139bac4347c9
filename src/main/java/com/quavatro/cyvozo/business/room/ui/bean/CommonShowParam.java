/*
 * Carries the media viewer's arguments and results between screens as a Parcelable: the calling
 * mode in from, the titles, the start index, the count already chosen, the full media list and the
 * chosen items. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order, because Parcel data is read back by position.
 */
package com.quavatro.cyvozo.business.room.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.common.widget.gallery.GalleryMediaItem;

import java.util.ArrayList;
import java.util.List;

public class CommonShowParam implements Parcelable {

    public String from;

    public String title;

    public String subtitle;

    public int selectedIndex;

    public int preselectedCount;

    public List<GalleryMediaItem> mediaList;

    public List<GalleryMediaItem> selectedList;


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.from);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.selectedIndex);
        dest.writeInt(this.preselectedCount);
        dest.writeList(this.mediaList);
        dest.writeList(this.selectedList);
    }

    public static final Parcelable.Creator<CommonShowParam> CREATOR = new Parcelable.Creator<CommonShowParam>() {
        @Override
        public CommonShowParam createFromParcel(Parcel source) {
            return new CommonShowParam(source);
        }

        @Override
        public CommonShowParam[] newArray(int size) {
            return new CommonShowParam[size];
        }
    };

    public CommonShowParam() {
    }

    protected CommonShowParam(Parcel in) {
        this.from = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.selectedIndex = in.readInt();
        this.preselectedCount = in.readInt();
        // A new ArrayList is created before each readList, so both lists are non-null objects
        // after unparceling, filled in the order they were written.
        this.mediaList = new ArrayList<GalleryMediaItem>();
        // GalleryMediaItem's class loader is passed so its entries can be re-created from the
        // parcel.
        in.readList(this.mediaList, GalleryMediaItem.class.getClassLoader());
        this.selectedList = new ArrayList<GalleryMediaItem>();
        in.readList(this.selectedList, GalleryMediaItem.class.getClassLoader());
    }
}
