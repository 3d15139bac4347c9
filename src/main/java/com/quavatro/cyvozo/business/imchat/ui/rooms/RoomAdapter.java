/*
 * Shows live rooms as cards and reports taps to a caller. The constructor copies the given list
 * into its own ArrayList, so later changes to the caller's list do not show here.
 * onCreateViewHolder and onBindViewHolder only delegate to createRoomHolder and bindRoomHolder,
 * which inflate a RoomHolder and fill it from one LiveModel. Clicks on a card are handed to the
 * PageCallBack passed at construction.
 */
package com.quavatro.cyvozo.business.imchat.ui.rooms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.format.CountFormatter;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.font.FontManager;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter {

    private List<LiveModel> models;
    private BottomRoomsView.PageCallBack listener;

    public RoomAdapter(List<LiveModel> data, BottomRoomsView.PageCallBack l) {
        // Copying means a null list throws here rather than later.
        this.models = new ArrayList<>(data);
        this.listener = l;
    }

    @NonNull
    public RoomHolder createRoomHolder(@NonNull ViewGroup parent, int viewType) {
        return RoomHolder.create(parent);
    }

    public void bindRoomHolder(@NonNull RoomHolder holder, final int position) {
        // The model is captured as final, so a click reports the model that was bound here, not
        // one looked up again at click time.
        final LiveModel model = models.get(position);
        holder.bind(model);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // VdsAgent is told of the click before the callback receives the model.
                    VdsAgent.onClick(this, v);
                    listener.onRoomClick(model);
                }
            });
        } else {
            // Holders are reused, so a listener left from an earlier bind must be cleared when
            // there is no callback.
            holder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRoomHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is built by createRoomHolder.
        bindRoomHolder((RoomHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0;
    }

    private static Drawable createTagBackground(Context context, String colorStr) {
        // This default color stays whenever parsing throws, for example on a malformed or missing
        // color string.
        int color = 0xffff6793;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
        }

        // mutate() gives this tag its own drawable state, so setColor does not recolor other views
        // sharing room_tag_bg; the cast requires that resource to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.room_tag_bg).mutate();
        drawable.setColor(color);
        return drawable;
    }

    public static class RoomHolder extends RecyclerView.ViewHolder {

        private SafetySimpleDraweeView hostImage;
        private TextView tagView;
        private SafetySimpleDraweeView livingIcon;
        private TextView livingCountView;
        private TextView nameView;

        /**
         * Inflated with attachToRoot false, because the RecyclerView attaches item views itself.
         */
        public static RoomHolder create(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_recommend_room_item, parent, false);
            return new RoomHolder(itemView);
        }

        public RoomHolder(View itemView) {
            super(itemView);

            hostImage = (SafetySimpleDraweeView) itemView.findViewById(R.id.room_host_img);
            tagView = (TextView) itemView.findViewById(R.id.room_tag);
            livingIcon = (SafetySimpleDraweeView) itemView.findViewById(R.id.ic_room_living);
            livingCountView = (TextView) itemView.findViewById(R.id.room_living_count);
            // The count text uses a font loaded from assets through FontManager.
            livingCountView.setTypeface(FontManager.getInstance().getTypeface(itemView.getContext().getAssets(), "home_komet_pro_heavy_italic.otf"));
            nameView = (TextView) itemView.findViewById(R.id.room_name);
        }

        public void bind(LiveModel model) {
            // With zero online users the count is shown in a muted color with a static icon;
            // otherwise it is white and the icon goes through ImageLoader.
            livingCountView.setText(CountFormatter.format(model.online_users));
            if (model.online_users == 0) {
                livingCountView.setTextColor(itemView.getContext().getResources().getColor(R.color.home_past_icon_border_no));
                livingIcon.setImageResource(R.drawable.home_pw_item_no_online);
            } else {
                livingCountView.setTextColor(Color.WHITE);
                ImageLoader.loadResource(livingIcon, R.drawable.home_pw_item_white_online, true);
            }

            // desc is shown when it is non-empty, otherwise the room name.
            nameView.setText(TextUtils.isEmpty(model.desc) ? model.name : model.desc);

            // The tag appears only when room_title is non-empty, and its background color comes
            // from model.color.
            if (TextUtils.isEmpty(model.room_title)) {
                tagView.setVisibility(View.GONE);
                // VdsAgent is told of each visibility change made to the tag.
                VdsAgent.onSetViewVisibility((View) tagView, View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) tagView, View.VISIBLE);
                tagView.setText(model.room_title);
                tagView.setBackground(createTagBackground(itemView.getContext(), model.color));
            }

            // model.creator must not be null here.
            hostImage.setImageURI(model.creator.portrait);

        }
    }

}
