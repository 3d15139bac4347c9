/*
 * Shows the users in a room as a RecyclerView of portraits; the adapter itself is every row's
 * click listener. Each bound row carries its UserModel as the view tag. onClick reads the user
 * back from the tag and opens either MyRoomUserInfoDialog or RoomUserInfoDialog, depending on
 * isMyRoom, then sends the dialog through EventCenter. Binding and creating holders are wrapped in
 * TraceCompat sections, so they appear as named slices in system traces.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.app.Activity;
import androidx.core.os.TraceCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

import java.util.ArrayList;

/**
 *房间用户列表
 */
public class RoomUserAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    protected ArrayList<UserModel> users;
    protected Activity activity;
    protected RoomUserInfoBaseDialog.RoomUserInfoListener callback;
    protected boolean isMyRoom;
    private boolean canShowDialog = true;
    protected LiveModel liveModel;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindUserViewHolder((RoomUserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createUserViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null user list counts as empty.
        return users == null ? 0 : users.size();
    }

    @Override
    public long getItemId(int position) {
        UserModel user = users.get(position);
        // Null entries map to id 0; otherwise the user's own id is used.
        return user == null ? 0 : user.id;
    }

    public void bindUserViewHolder(RoomUserViewHolder holder, int position) {

        TraceCompat.beginSection("RoomUserAdapter.onBind");
        try {
            UserModel model = this.users.get(position);
            // Only users with an id of at least 1 get a portrait and a click handler. Other rows
            // keep their space but show nothing. The tag and the listener are set on both
            // branches, so a recycled row keeps nothing from its previous user.
            if (model != null && model.id >= 1) {
                holder.portrait.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(model.getPortrait(), holder.portrait, R.drawable.default_head_small, 33, 33);
                holder.itemView.setTag(model);
                holder.itemView.setOnClickListener(this);
            } else {
                holder.portrait.setVisibility(View.INVISIBLE);
                holder.itemView.setTag(model);
                holder.itemView.setOnClickListener(null);
            }
        } finally {
            // The finally block closes the trace section even if binding throws, which keeps the
            // begin/end calls paired.
            TraceCompat.endSection();
        }
    }

    public RoomUserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        TraceCompat.beginSection("RooUserAdapter.onCreateViewHolder");
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_user_item_normal, parent, false);
            return new RoomUserViewHolder(v);
        } finally {
            TraceCompat.endSection();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // This is the model stored by bindUserViewHolder. Only rows with id >= 1 have this
        // listener, so u belongs to such a row.
        UserModel u = (UserModel)v.getTag();
        // No dialog is opened unless canShowDialog is true and an Activity is set to host it.
        if (this.canShowDialog && this.activity != null) {
            String obj_type = "";
            // Without a liveModel the dialog receives an empty object type.
            if(liveModel !=null)
                obj_type = liveModel.live_type;
            RoomUserInfoBaseDialog dialog ;
            if (this.isMyRoom) {
                dialog = new MyRoomUserInfoDialog(this.activity);
                dialog.bindUser(u, true, null,obj_type);
                dialog.setListener(this.callback);
            } else{
                dialog = new RoomUserInfoDialog(this.activity);
                dialog.bindUser(u, true, null,obj_type);
                dialog.setListener(this.callback);
            }
            DialogHelper.showDialog(dialog);
            // The dialog is sent as the event payload after it has been shown.
            EventCenter.getInstance().sendMessage(3036, 0, 0, dialog);
        }
    }

    class RoomUserViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as RecyclerView.ViewHolder's own itemView; the constructor assigns
         * both from v.
         */
        public View itemView;
        public SimpleDraweeView portrait;

        RoomUserViewHolder(View v) {
            super(v);
            itemView = v;
            portrait = v.findViewById(R.id.user_portrait);
        }
    }

}
