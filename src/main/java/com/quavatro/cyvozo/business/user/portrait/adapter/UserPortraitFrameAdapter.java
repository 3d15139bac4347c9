/*
 * Shows the user's avatar frame options as a list of cells, each about a third of the screen width
 * after fixed margins. The constructor computes the cell width, the image size and one shared
 * LayoutParams once. onBindViewHolder reads the HeadFrameInfo at each position, then loads its
 * image, fills the texts and applies selected or unselected styling. Clicks are sent to the
 * listener given through setOnItemClickListener, with the position that was bound. The listener is
 * checked at click time, so it can be set after the adapter is attached.
 */
package com.quavatro.cyvozo.business.user.portrait.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.user.portrait.view.UserPortraitFrameView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.imageloader.ImageLoader2;
import com.quavatro.cyvozo.mechanism.imageloader.ImageLoader3;

import java.util.ArrayList;

/** 头像框设置的适配器 */
public class UserPortraitFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /** 用户头像框内容数据集合 */
    private ArrayList<UserModel.HeadFrameInfo> frameItems;

    /** 每一个头像框的布局参数 */
    private ViewGroup.LayoutParams layoutParams;

    /** 每一个头像框的宽度 */
    private int itemWidth;

    /** 头像框图片的尺寸 */
    private int itemHeight;

    /** 每条头像框的监听事件 */
    private UserPortraitFrameView.OnFrameClickListener listener;

    public UserPortraitFrameAdapter(Context context, ArrayList<UserModel.HeadFrameInfo> frameItems) {

        this.context = context;

        this.frameItems = frameItems;

        // Three cells share the screen width minus 72dp of margins, with integer division. For
        // example, a 1080px screen at density 3 gives (1080 - 180 - 36) / 3 = 288px per cell.
        this.itemWidth = (DensityUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 60.0F)
                - DensityUtils.dp2px(context, 12.0F)) / 3;

        // A single 55dp value is passed as both the width and the height of the requested image,
        // so frames load as squares.
        this.itemHeight = DensityUtils.dp2px(context, 55.0F);

        // Every holder's frameButton receives this same instance, so changing it later would
        // resize all cells at once.
        this.layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_user_portrait_frame, parent, false);

        return new PortraitFrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        PortraitFrameViewHolder viewHolder = (PortraitFrameViewHolder) holder;

        viewHolder.frameButton.setLayoutParams(layoutParams);

        UserModel.HeadFrameInfo frameItem = frameItems.get(position);

        // An id of 0 marks the "no frame" entry, which shows the local default drawable. Other
        // entries load their url at the 55dp square size, and the same default drawable is also
        // passed to the loader.
        if (frameItem.id == 0) {
            // 如果是没有头像框，加载默认图
            ImageLoader2.display(viewHolder.frameImage, R.drawable.default_head_frame, true);
        } else {
            ImageLoader3.load(frameItem.url, viewHolder.frameImage, R.drawable.default_head_frame, itemHeight, itemHeight);
        }

        // The label is reset to INVISIBLE before every bind, so a recycled holder never keeps the
        // previous item's title. INVISIBLE rather than GONE keeps the label's space in the layout.
        // Each VdsAgent call reports the same visibility change to the GrowingIO tracker.
        viewHolder.labelText.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility((View) viewHolder.labelText, View.INVISIBLE);
        if (!TextUtils.isEmpty(frameItem.title)) {
            viewHolder.labelText.setText(frameItem.title);
            viewHolder.labelText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) viewHolder.labelText, View.VISIBLE);
        }


        viewHolder.nameText.setText(frameItem.name);

        viewHolder.dateText.setText(frameItem.expire_at_str);

        // Both branches set the check icon and the background explicitly, because a recycled
        // holder may still carry the other state.
        if (frameItem.is_selected) {

            viewHolder.selectedIcon.setVisibility(View.VISIBLE);

            viewHolder.frameButton.setBackgroundResource(R.drawable.shape_white_bg_5_line_selected);

        } else {

            viewHolder.selectedIcon.setVisibility(View.GONE);

            viewHolder.frameButton.setBackgroundResource(R.drawable.shape_white_bg_5_line);

        }

        // A new listener is created on each bind and captures that bind's position. If items move
        // without a rebind, the reported index can be stale.
        viewHolder.frameButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onFrameClick(view, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return frameItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an item's id changes whenever it moves in the list.
        return position;
    }

    /** 设置holder中的每一项监听 */
    public void setOnItemClickListener(UserPortraitFrameView.OnFrameClickListener listener) {
        this.listener = listener;
    }

    /** 头像框的item holder */
    public class PortraitFrameViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout frameButton;

        SafetySimpleDraweeView frameImage;

        ImageView selectedIcon;

        TextView nameText;

        TextView dateText;

        TextView labelText;

        /**
         * Each view is looked up once here and reused on every bind, so the item layout must
         * contain all six ids.
         */
        public PortraitFrameViewHolder(View itemView) {
            super(itemView);

            frameButton = (RelativeLayout) itemView.findViewById(R.id.item_frame_btn);

            frameImage = (SafetySimpleDraweeView) itemView.findViewById(R.id.item_frame_drawable);

            nameText = (TextView) itemView.findViewById(R.id.item_frame_name);

            dateText = (TextView) itemView.findViewById(R.id.item_frame_date);

            selectedIcon = (ImageView) itemView.findViewById(R.id.item_frame_selected);

            labelText = (TextView) itemView.findViewById(R.id.item_frame_label);
        }
    }
}
