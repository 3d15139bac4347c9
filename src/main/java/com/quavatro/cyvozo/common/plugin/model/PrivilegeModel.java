/*
 * Carries a user's privilege level, icon and an optional dialog with its head line marks, and
 * copies them through an Android Parcel. DialogInfoBean and HeadLineBean are not Parcelable, so
 * writeToParcel flattens them by hand: a presence flag, a count, then an icon and a name for each
 * mark. The Parcel constructor reads that same layout back, so any change to one side must be made
 * to the other.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A user's privilege (noble) info: its level, icon and the head line marks shown with the user. */
public class PrivilegeModel implements Parcelable {
    public int level;
    public String icon;
    public DialogInfoBean dialog_info;

    public PrivilegeModel() {
    }

    protected PrivilegeModel(Parcel in) {
        this.level = in.readInt();
        this.icon = in.readString();
        // Flag 1 means a dialog was written; any other value leaves dialog_info null. A dialog
        // that was written always comes back with a list, which is empty when the writer had none.
        if (in.readInt() == 1) {
            this.dialog_info = new DialogInfoBean();
            this.dialog_info.head_line = new ArrayList<>();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                DialogInfoBean.HeadLineBean h = new DialogInfoBean.HeadLineBean();
                h.icon = in.readString();
                h.name = in.readString();
                this.dialog_info.head_line.add(h);
            }
        }
    }

    /** The head line marks of the dialog info, or null when there is none. */
    public List<DialogInfoBean.HeadLineBean> getHead_line() {
        return dialog_info == null ? null : dialog_info.head_line;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeString(this.icon);
        // A missing dialog writes only the flag 0 and stops, so the reader expects no count after
        // it.
        if (dialog_info == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(1);
        List<DialogInfoBean.HeadLineBean> list = dialog_info.head_line;
        // A null list is written with a count of 0 and so comes back as an empty list, not null.
        // Example: two marks write 1, 2, then icon and name of the first and of the second.
        int n = list == null ? 0 : list.size();
        dest.writeInt(n);
        for (int i = 0; i < n; i++) {
            dest.writeString(list.get(i).icon);
            dest.writeString(list.get(i).name);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PrivilegeModel{level=" + level + ", icon='" + icon + "'}";
    }

    public static final Creator<PrivilegeModel> CREATOR = new Creator<PrivilegeModel>() {
        @Override
        public PrivilegeModel createFromParcel(Parcel source) {
            return new PrivilegeModel(source);
        }

        @Override
        public PrivilegeModel[] newArray(int size) {
            return new PrivilegeModel[size];
        }
    };

    public static class DialogInfoBean {
        public List<HeadLineBean> head_line;

        public static class HeadLineBean {
            public String icon;
            public String name;

            public String getIcon() {
                return icon;
            }
        }
    }
}
