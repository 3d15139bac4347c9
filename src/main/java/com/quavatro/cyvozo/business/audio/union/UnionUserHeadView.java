/*
 * A circular seat avatar built from a head image, a static or SVGA-animated frame, a breath-light
 * ring, a mute badge, a position icon and a flower image. setHeadImage hashes the three URLs into
 * the view tag and skips the whole reload when the hash matches; reset and detaching from the
 * window replace the tag. frameLoadId is a generation counter that setHeadImage and reset
 * increment; each SVGA parse captures it, and its callbacks, posted to the view's handler, drop
 * their result if the id has since moved on or the view has no handler. setPosition only resizes
 * the children for position 0, the host seat.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.utils.DensityUtils;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.common.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

public class UnionUserHeadView extends CustomBaseViewFrameLayout {

    private UnionLinkUserHeadBreathLightView breathLightView;

    private SimpleDraweeView headView, headFrameView;
    private SVGAImageView headFrameDyView;

    public AutoScaleDraweeView flowerView;

    private ImageView positionImage, muteView;
    private View rootLayout;


    private int position = 0;
    private int headSize = 0;
    private int rootSize = 0;
    private int breathLightSize = 0;
    private int frameSize = 0;
    /**
     * Selects the position icon: 1 shows the auto icon, and the starting 0 shows the other one.
     */
    private int positionIndex = 0;
    private Context context;

    public UnionUserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The parser and the pixel sizes are set up once here; the sizes are used only by
        // setPosition, e.g. the head becomes 66dp and the frame and root 87dp.
        svgaParser = new SVGAParser(getContext());
        headSize = DensityUtils.dp2px(context, 66);
        breathLightSize = DensityUtils.dp2px(context, 75);
        rootSize = DensityUtils.dp2px(context, 87);
        frameSize = DensityUtils.dp2px(context, 87);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inke_union_link_user_head;
    }


    @Override
    protected void initView() {
        headView = findViewById(R.id.head_view);
        headFrameView = findViewById(R.id.head_view_frame);
        headFrameDyView = findViewById(R.id.head_view_frame_dy);
        positionImage = findViewById(R.id.linkUserPositionImage);
        // Runs right after positionImage is found, so the icon matches the starting positionIndex
        // of 0.
        updatePositionImage();
        breathLightView = findViewById(R.id.breath_light_view);
        muteView = findViewById(R.id.head_view_mute);
        rootLayout = findViewById(R.id.rl_root);
        flowerView = findViewById(R.id.make_friend_link_flower);
    }

    public void setPosition(int position) {
        this.position = position;
        // Non-host positions only flag the breath light and return; only position 0 marks it as
        // host and applies the fixed sizes below.
        if (position != 0) {
            if (breathLightView != null) breathLightView.setIsHost(false);
            return;
        } else {
            if (breathLightView != null) breathLightView.setIsHost(true);
        }
        // These casts require the children to sit in a RelativeLayout and rootLayout in a
        // FrameLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) breathLightView.getLayoutParams();
        params.height = breathLightSize;
        params.width = breathLightSize;
        breathLightView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        params.height = headSize;
        params.width = headSize;
        headView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) headFrameView.getLayoutParams();
        params.height = frameSize;
        params.width = frameSize;
        headFrameView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) headFrameDyView.getLayoutParams();
        params.height = frameSize;
        params.width = frameSize;
        headFrameDyView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) positionImage.getLayoutParams();
        params.height = headSize;
        params.width = headSize;
        positionImage.setLayoutParams(params);

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        frameParams.width = rootSize;
        frameParams.height = rootSize;
        rootLayout.setLayoutParams(frameParams);

    }


    public void startBreathLight(int gender) {
        breathLightView.showBreathLight(gender);
    }

    public void stopBreathLight() {
        breathLightView.cancelHide();
    }


    public void setHeadImage(String headL, String headFrameL, String headFrameDyL, int gender) {

        // Java string concatenation turns null URLs into "null", so null and empty inputs give
        // different hashes.
        String tag = (headL + headFrameL + headFrameDyL);

        tag = HashUtil.hash(tag);

        // Same URLs as the current tag means nothing is reloaded, which keeps a running SVGA frame
        // from restarting.
        if (this.getTag() != null && this.getTag().toString().equals(tag)) {
            AppLogger.log("UnionUserHeadView", "-setImage:" + headFrameDyL + "-return ,url is them same");
            return;
        } else {
            this.setTag(tag);
        }
        // Bumping the id makes any frame load still pending for the previous URLs discard its
        // result.
        frameLoadId++;
        breathLightView.setVisibility(View.VISIBLE);
        headView.setVisibility(View.VISIBLE);
        // Both frames start hidden, and showFrame reveals at most one of them.
        headFrameView.setVisibility(View.GONE);
        headFrameDyView.setVisibility(View.GONE);

        headView.setImageURI(headL);

        showFrame(headFrameL, headFrameDyL);

    }

    private void showFrame(String headFrameL, String headFrameDyL) {

        // A dynamic frame wins when present; the static frame is used only when the dynamic URL is
        // empty, and with both empty no frame shows.
        if (!TextUtils.isEmpty(headFrameDyL)) {
            headFrameDyView.setVisibility(View.VISIBLE);

            loadFrameAnimation(headFrameDyL, headFrameL);

        } else if (!TextUtils.isEmpty(headFrameL)) {
            headFrameView.setVisibility(View.VISIBLE);
            headFrameView.setImageURI(headFrameL);
        }
    }

    private void loadFrameAnimation(String headFrameDyL, String headFrameL) {
        // Captured per load so the callbacks can tell whether a newer setHeadImage or reset has
        // happened.
        final int loadId = frameLoadId;
        try {
            svgaParser.parse(new URL(headFrameDyL), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The result is moved onto the view's handler before any view is touched; a
                    // null handler means the view is not attached, and the result is dropped.
                    if (getHandler() == null) return;
                    getHandler().post(() -> showVideo(videoItem));
                }

                private void showVideo(SVGAVideoEntity videoItem) {
                    // A stale id means a newer load or a reset has happened, so this video is
                    // ignored.
                    if (loadId != frameLoadId) return;
                    if (headFrameDyView != null) {
                        headFrameDyView.setVideoItem(videoItem);
                        headFrameDyView.startAnimation();
                    }
                }

                @Override
                public void onError() {
                    // On a parse error the static frame URL is loaded instead, under the same
                    // stale-id check.
                    if (getHandler() == null) return;
                    getHandler().post(() -> showImage(headFrameL));

                    AppLogger.error("UnionUserHeadView, 加载播放svga动画失败！");

                }

                private void showImage(String headFrameL) {
                    if (loadId != frameLoadId) return;
                    if (headFrameView != null) {
                        headFrameView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(headFrameL, headFrameView);
                    }
                }
            });
        } catch (MalformedURLException e) {
            // An unparsable URL is only logged, leaving the dynamic frame view visible but empty.
            e.printStackTrace();
        }
    }

    private SVGAParser svgaParser;
    private int frameLoadId = 0;

    /**
     * Hides every layer, stops and clears the SVGA animation, resets the light and hides the mute
     * badge.
     */
    public void reset() {
        headView.setVisibility(View.GONE);

        headFrameView.setVisibility(View.GONE);

        headFrameDyView.setVisibility(View.GONE);
        headFrameDyView.stopAnimation();
        headFrameDyView.clear();

        breathLightView.resetLight();
        breathLightView.setVisibility(View.GONE);
        muteView.setVisibility(View.GONE);

        // Dropping the stored hash and bumping the id lets the next setHeadImage reload and
        // cancels frame loads still in flight.
        setTag("");
        frameLoadId++;
    }

    public void setMuteState(boolean mute) {
        if (mute) {
            // Muting also cancels a showing breath light; both branches leave the badge visible,
            // and only reset hides it.
            muteView.setVisibility(View.VISIBLE);
            muteView.setImageResource(R.drawable.inke_union_link_user_mute);
            if (breathLightView.isShowing()) {
                breathLightView.cancelHide();
            }
        } else {
            muteView.setVisibility(View.VISIBLE);
            muteView.setImageResource(R.drawable.inke_union_link_user_mute_no);
        }
    }


    public void setPositionImage(int index) {
        if (positionImage != null) {
            // The icon is redrawn only on change, so calling with 0 before any other value does
            // nothing.
            if (positionIndex != index) {
                positionIndex = index;
                updatePositionImage();
            }
        }
    }

    /**
     * 更新位置换图标
     */
    public void updatePositionImage() {
        // Only 1 maps to the auto icon; any other index maps to the unauto one.
        int icon = positionIndex == 1 ? R.drawable.inke_union_user_position : R.drawable.inke_union_user_position_unauto;
        positionImage.setImageResource(icon);
    }

    /**
     * 播麦员静麦的效果
     */
    public void setBorderWidth(int width) {
        RoundingParams param = headView.getHierarchy().getRoundingParams();
        // Without rounding params in the hierarchy the call is a no-op.
        if (param == null) return;
        param.setBorderColor(0xff50acff);
        param.setBorderWidth(width);
        // The edited params are set back on the hierarchy so the new border color and width are
        // applied.
        headView.getHierarchy().setRoundingParams(param);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the tag on detach makes a reattached view reload images even for the same URLs.
        this.setTag("");
    }
}
