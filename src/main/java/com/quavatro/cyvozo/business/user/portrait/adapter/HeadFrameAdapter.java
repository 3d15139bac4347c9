/*
 * Binds a list of head frame entries into fixed-width grid cells, sized for three cells across the
 * screen. Each cell shows one of three things: a default frame for id 0, an animated SVGA frame
 * when dy_url is set, or a static image from url. It also shows an optional label, a name, an
 * expiry text and a selected marker. The animated frame loads asynchronously, and its callbacks
 * compare the animation view's tag with the requested URL so that results for a recycled cell are
 * dropped. Clicks go to a listener set through setOnItemClickListener.
 */
package com.quavatro.cyvozo.business.user.portrait.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.user.portrait.view.UserPortraitFrameView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HeadFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<UserModel.HeadFrameInfo> frames;
    private int itemWidth;
    private int iconSize;
    private ViewGroup.LayoutParams itemParams;
    private UserPortraitFrameView.OnItemClickListener clickListener;


    /**
     * The cell width is the screen width minus 60dp of padding and 12dp of gaps, divided by 3. For
     * example, on a 1080px screen at density 3, that is (1080 − 180 − 36) / 3 = 288px. A single
     * LayoutParams object is shared by every cell.
     */
    public HeadFrameAdapter(Context context, ArrayList<UserModel.HeadFrameInfo> frames) {
        this.context = context;
        this.frames = frames;
        int padding = DensityUtils.dip2px(this.context, 60F);
        int interval = DensityUtils.dip2px(this.context, 12F);
        this.itemWidth = (DensityUtils.getScreenWidth(context) - padding - interval) / 3;
        this.iconSize = DensityUtils.dip2px(this.context, 55F);
        this.itemParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Ids are simply positions, so they do not follow an entry if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_user_portrait_frame, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FrameViewHolder frameHolder = (FrameViewHolder) holder;
        frameHolder.button.setLayoutParams(itemParams);
        UserModel.HeadFrameInfo frameInfo = frames.get(position);
        // Both icons are hidden first because holders are recycled. If an entry with a nonzero id
        // has neither URL, the cell ends up showing no frame image.
        frameHolder.icon.setVisibility(View.INVISIBLE);
        frameHolder.dynamicIcon.setVisibility(View.INVISIBLE);
        // The tag records which animated URL this cell currently expects. The async parse
        // callbacks check it before touching the views. Id 0 clears the tag, so any pending
        // animation for the previous entry is ignored.
        frameHolder.dynamicIcon.setTag(frameInfo.id == 0 ? null : frameInfo.dy_url);
        if (frameInfo.id == 0) {
            frameHolder.icon.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(frameHolder.icon, R.drawable.default_head_frame, true);
        } else if (!TextUtils.isEmpty(frameInfo.dy_url)) {
            // Only the animation view is made visible here. The static icon stays hidden unless
            // parsing fails.
            frameHolder.dynamicIcon.setVisibility(View.VISIBLE);
            loadSvgFrame(frameInfo.dy_url, frameInfo.url, frameHolder.icon, frameHolder.dynamicIcon);
        } else if (!TextUtils.isEmpty(frameInfo.url)) {
            frameHolder.icon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(frameInfo.url, frameHolder.icon, R.drawable.default_head_frame, iconSize, iconSize, ImageRequest.CacheChoice.SMALL);
        }
        frameHolder.labelView.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(frameInfo.title)) {
            frameHolder.labelView.setText(frameInfo.title);
            frameHolder.labelView.setVisibility(View.VISIBLE);
        }
        frameHolder.nameView.setText(frameInfo.name);
        frameHolder.dateView.setText(frameInfo.expire_at_str);
        // Selection changes both the check mark and the cell border drawable.
        if (frameInfo.is_selected) {
            frameHolder.selectedView.setVisibility(View.VISIBLE);
            frameHolder.button.setBackgroundResource(R.drawable.shape_white_bg_5_line_selected);
        } else {
            frameHolder.selectedView.setVisibility(View.GONE);
            frameHolder.button.setBackgroundResource(R.drawable.shape_white_bg_5_line);
        }
        frameHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position captured at bind time is reported, not the holder's live
                    // adapter position.
                    clickListener.onClick(v, position);
                }
            }
        });
    }

    // Plays the animated frame; falls back to the static image if parsing fails.
    private void loadSvgFrame(final String dyUrl, final String url, final SafetySimpleDraweeView icon, final SVGAImageView svgView) {
        // Each call creates its own parser, and the result arrives through the callback below.
        SVGAParser parser = new SVGAParser(this.context);
        SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // The work is posted onto the view's thread, and it is skipped if the cell has
                // since been rebound to a different animated URL.
                svgView.post(() -> {
                    if (!dyUrl.equals(svgView.getTag())) {
                        return;
                    }
                    icon.setVisibility(View.INVISIBLE);
                    svgView.setVisibility(View.VISIBLE);
                    svgView.setVideoItem(videoItem);
                    svgView.startAnimation();
                });
            }

            @Override
            public void onError() {
                // On a parse error, the cell falls back to the static url image, again only if the
                // cell still expects this animated URL.
                icon.post(() -> {
                    if (!dyUrl.equals(svgView.getTag())) {
                        return;
                    }
                    icon.setVisibility(View.VISIBLE);
                    svgView.setVisibility(View.INVISIBLE);
                    ImageLoader.loadImage(url, icon, R.drawable.default_head_frame, iconSize, iconSize, ImageRequest.CacheChoice.SMALL);
                });
                AppLogger.d("UserHeadView, 加载播放svga动画失败！");
            }
        };
        try {
            parser.parse(new URL(dyUrl), callback);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public void setOnItemClickListener(UserPortraitFrameView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Each child view is looked up once when the cell is inflated and then reused across binds.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout button;
        SafetySimpleDraweeView icon;
        TextView labelView;
        TextView nameView;
        TextView dateView;
        ImageView selectedView;
        SVGAImageView dynamicIcon;

        public FrameViewHolder(View view) {
            super(view);
            button = view.findViewById(R.id.item_frame_btn);
            icon = view.findViewById(R.id.item_frame_drawable);
            nameView = view.findViewById(R.id.item_frame_name);
            dateView = view.findViewById(R.id.item_frame_date);
            selectedView = view.findViewById(R.id.item_frame_selected);
            labelView = view.findViewById(R.id.item_frame_label);
            dynamicIcon = view.findViewById(R.id.item_frame_dy_drawable);
        }
    }
}
