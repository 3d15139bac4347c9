/*
 * Shows a user avatar inside a fixed square, with either a static frame image or an SVGA animated
 * frame laid over it. The constructor reads the size, border and ratio attributes, and initView
 * then sizes the frame layers to the full square and the avatar to a smaller square derived from
 * the ratio. setImageUrls is the usual entry point: it skips a repeated identical set of URLs,
 * sets the avatar, and then chooses between the SVGA and the frame. SVGA loads finish
 * asynchronously and are checked against svgaLoadToken, so only the newest request is applied.
 * releaseSvga, startSvga and pauseSvga control the animation afterwards.
 */
package com.quavatro.cyvozo.business.user.portrait.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView;
import com.quavatro.cyvozo.logger.AppLogger;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 统一新版用户头像控件 头像框、svga
 */
public class UserHeadView extends RelativeLayout {
    /**
     * Used for ratio when the attribute is absent; baseSize is divided by it to get the avatar's
     * inner size.
     */
    private static float defaultRatio = 1.36F;
    SVGAParser svgaParser = new SVGAParser(getContext());
    /**
     * baseSize is the outer square side in pixels, defaulting to 50dp; portraitSize is computed
     * from it in initView.
     */
    private int baseSize, portraitSize;// 头像写死大小
    private float ratio;
    private int borderWidth;
    private AutoScaleDraweeView portraitView;// 头像图片
    private AutoScaleDraweeView portraitFrameView;// 头像框图片
    private SVGAImageView svgaView;    // 动效头像框动画
    /**
     * Each setSvgaOrFrameUrl call increments this value. Async callbacks capture it and act only
     * while it is unchanged, so an older load that finishes late cannot overwrite newer content.
     */
    private int svgaLoadToken;
    private RelativeLayout rootLayout;

    public UserHeadView(Context context) {
        this(context, null);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.UserHeadView);
        // Indexes are positions in R.styleable.UserHeadView. These fields must be set before
        // initView runs, because it sizes the views from them.
        this.baseSize = ta.getDimensionPixelSize(2, DensityUtils.dp2px(context, 50));
        this.borderWidth = ta.getDimensionPixelSize(0, 0);
        this.ratio = ta.getFloat(1, defaultRatio);
        // Returns the TypedArray to its pool, so it must come after every read.
        ta.recycle();

        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_head, this);
        rootLayout = findViewById(com.galleza.ssvoice.R.id.root);
        portraitView = findViewById(R.id.drawable_user_portrait);
        portraitFrameView = findViewById(R.id.drawable_user_portrait_frame);
        ViewStub viewStub = findViewById(R.id.head_svga_stub);
        // 布局中没有 ViewStub 时直接查找已存在的 svga 控件
        if (viewStub == null) {
            svgaView = findViewById(R.id.drawable_user_portrait_frame_dy);
        } else {
            svgaView = (SVGAImageView) viewStub.inflate();
        }
        // One LayoutParams instance is shared by the root, the frame and the SVGA view, which
        // makes all three a baseSize square.
        RelativeLayout.LayoutParams rootParams =
                new RelativeLayout.LayoutParams(baseSize, baseSize);
        rootLayout.setLayoutParams(rootParams);
        portraitFrameView.setLayoutParams(rootParams);
        portraitFrameView.setTargetSize(baseSize, baseSize);
        svgaView.setLayoutParams(rootParams);
        // The SVGA view stays hidden until setSvgaOrFrameUrl chooses it.
        svgaView.setVisibility(GONE);

        // Example: baseSize 136px, ratio 1.36 and borderWidth 2 give 100 + 4 + 0.5 = 104.5, which
        // the int cast truncates to 104. The added 0.5 makes the cast round to the nearest pixel.
        portraitSize = (int) ((baseSize / ratio) + (borderWidth * 2) + 0.5);
        //设置头像大小、头像自定义宽度
        RelativeLayout.LayoutParams portraitParams = (RelativeLayout.LayoutParams) portraitView.getLayoutParams();
        portraitParams.width = portraitSize;
        portraitParams.height = portraitSize;
        portraitView.setLayoutParams(portraitParams);
        portraitView.setTargetSize(portraitSize, portraitSize);

        // The white border is drawn only when the hierarchy already has rounding params; without
        // them borderWidth still enlarges the avatar but draws nothing.
        RoundingParams roundingParams = portraitView.getHierarchy().getRoundingParams();
        if (roundingParams != null && borderWidth > 0) {
            roundingParams.setBorder(Color.WHITE, borderWidth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置该view的默认宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whatever the parent's spec requested, the view reports baseSize by baseSize; the super
        // call still measures the children first.
        setMeasuredDimension(baseSize, baseSize);
    }


    public void setPortraitUrl(String url) {
        // A null or empty URL falls back to the bundled default avatar.
        if (TextUtils.isEmpty(url)) {
            portraitView.setActualImageResource(R.drawable.default_head_small);
        } else {
            portraitView.setImageURI(url);
        }
    }

    public void setPortraitFrameUrl(String portraitUrl) {
        // An empty URL hides the frame rather than clearing its image.
        if (TextUtils.isEmpty(portraitUrl)) {
            portraitFrameView.setVisibility(View.GONE);
        } else {
            portraitFrameView.setVisibility(View.VISIBLE);
            portraitFrameView.setImageURI(portraitUrl);
        }
    }

    /**
     * 设置 头像框（简单动态） / 动效 只会有一个展示
     *
     * @param portraitUrl 头像框url
     * @param svgaUrl     svga url
     */
    public void setSvgaOrFrameUrl(String portraitUrl, String svgaUrl) {
        // Incrementing first invalidates any SVGA load still in flight from an earlier call.
        svgaLoadToken++;
        //策略 简单动态头像 和 svga 只展示一个；svga有的时候，优先展示svga
        if (!StringUtils.isEmpty(svgaUrl) && (svgaUrl.startsWith("http://") || svgaUrl.startsWith("https://"))) {
            portraitFrameView.setVisibility(View.GONE);
            svgaView.setVisibility(View.VISIBLE);
            loadSvga(svgaUrl, portraitUrl);
        } else if (!StringUtils.isEmpty(portraitUrl)) {
            svgaView.setVisibility(View.GONE);
            portraitFrameView.setVisibility(View.VISIBLE);
            setPortraitFrameUrl(portraitUrl);
        } else {
            portraitFrameView.setVisibility(View.GONE);
            svgaView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像、头像框和svga
     *
     * @param portraitUrl      头像
     * @param portraitFrameUrl 头像框url
     * @param svgaUrl          svga url
     */
    public void setImageUrls(String portraitUrl, String portraitFrameUrl, String svgaUrl) {
        // The three URLs are concatenated (a null becomes "null") and hashed into a key kept in
        // the view tag.
        String tag = HashUtil.hash(portraitUrl + portraitFrameUrl + svgaUrl);
        if (this.getTag() != null) {
            if (this.getTag().toString().equals(tag)) {
                AppLogger.info("UnionUserHeadView", "-setImage:" + tag + "-return ,url is them same");
                return;
            }
        }
        // The tag is stored before loading, so an immediate repeat with the same three URLs
        // returns early above.
        this.setTag(tag);
        // 设置头像
        setPortraitUrl(portraitUrl);
        // 设置 头像框
        setSvgaOrFrameUrl(portraitFrameUrl, svgaUrl);
    }


    /**
     * 加载 并 播放动效头像框
     */
    private void loadSvga(String svgaUrl, final String frameUrl) {
        AppLogger.info("UserHeadView", "-setImage:" + svgaUrl + " " + this);
        // Captured per load and compared in both callbacks against the current field value.
        final int token = svgaLoadToken;
        SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(final SVGAVideoEntity videoItem) {
                // post runs the update on the view's UI thread.
                post(() -> playVideo(videoItem));
            }

            private void playVideo(SVGAVideoEntity videoItem) {
                if (svgaView != null && token == svgaLoadToken) {
                    svgaView.setVideoItem(videoItem);
                    svgaView.startAnimation();
                }
            }

            @Override
            public void onError() {
                // On failure this falls back to the frame URL passed in; an empty frame URL ends
                // up hiding the frame.
                post(() -> showFrame(frameUrl));
                AppLogger.error("UserHeadView, 加载播放svga动画失败！");
            }

            private void showFrame(String frameUrl) {
                if (portraitFrameView != null && token == svgaLoadToken) {
                    setPortraitFrameUrl(frameUrl);
                }
            }
        };
        try {
            // A malformed URL is only printed, and no completion callback runs for it.
            svgaParser.parse(new URL(svgaUrl), parseCompletion);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Replaces the hash that setImageUrls compares against, so a reattached view does not skip
        // reloading its URLs.
        setTag("");
    }


    /**
     * 释放svga
     **/
    public void releaseSvga() {
        // Stops the animation, drops the loaded video and hides the view; the tag is then reset
        // for the same reason as on detach.
        if (svgaView != null) {
            svgaView.stopAnimation();
            svgaView.clear();
            svgaView.setVisibility(GONE);
        }
        setTag("");
    }

    public void startSvga() {
        if (svgaView == null) {
            return;
        }
        // Acts only while the SVGA is visible, so a view currently showing the static frame is not
        // started.
        if (svgaView.getVisibility() == VISIBLE) {
            svgaView.startAnimation();
        }
    }

    public void pauseSvga() {
        if (svgaView == null) {
            return;
        }
        if (svgaView.getVisibility() == VISIBLE) {
            svgaView.stopAnimation();
        }
    }
}
